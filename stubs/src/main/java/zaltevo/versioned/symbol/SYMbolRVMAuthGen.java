// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Makes the authenticator that proves to a remote array that the caller knows
 * its password for remote mirroring: a SHA-256 digest over the remote array's
 * WWN, its configuration generation, what the request is about and the
 * password, so the password itself never travels.
 */
public class SYMbolRVMAuthGen {
	/** The authenticator for mirroring to the volume with the given WWN. */
	public static byte[] encodeRemoteAuthenticator(SAIdentifier remoteArray, String password, long configGeneration, byte[] volumeWwn) throws RPCError {
		return digest(remoteArray.getWorldWideName(), configGeneration, volumeWwn, password);
	}

	/** The authenticator for the remote object with the given label (for example an async mirror group). */
	public static byte[] encodeRemoteAuthenticator(SAIdentifier remoteArray, long configGeneration, UserAssignedLabel label, String password) throws RPCError {
		return digest(remoteArray.getWorldWideName(), configGeneration, label.getValue(), password);
	}

	/** SHA-256 over the WWN, the generation (8 bytes, big-endian), the subject and the password in UTF-8. */
	static byte[] digest(byte[] wwn, long configGeneration, byte[] subject, String password) throws RPCError {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.write(wwn);
			out.writeLong(configGeneration);
			out.write(subject);
			out.write(password.getBytes(StandardCharsets.UTF_8));
			return MessageDigest.getInstance("SHA-256").digest(bytes.toByteArray());
		} catch (NoSuchAlgorithmException | IOException e) {
			throw new RPCError("INTERNAL_ERROR");
		}
	}
}
