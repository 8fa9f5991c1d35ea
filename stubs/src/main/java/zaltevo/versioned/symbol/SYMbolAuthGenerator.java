// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCAuthGenerator;
import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRType;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;

/**
 * The SYMbol password credential put on each call once a client has set it:
 * the client's address, the array's WWN and configuration generation (all in
 * the clear) and a SHA-256 digest over them and the array password, which an
 * array recomputes from its own password to accept write calls.
 */
public class SYMbolAuthGenerator implements RPCAuthGenerator {
	/** Credential flavor of the SYMbol password credential ("SY"). */
	private static final int FLAVOR = 0x5359;

	private final byte[] clientAddress;
	private final byte[] arrayWwn;
	private long configGeneration;
	private String password = "";

	public SYMbolAuthGenerator(InetAddress clientAddress, SAIdentifier saId) {
		this.clientAddress = clientAddress.getAddress();
		this.arrayWwn = saId.getWorldWideName();
	}

	public void setConfigGeneration(long configGeneration) {
		this.configGeneration = configGeneration;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public int getFlavor() {
		return FLAVOR;
	}

	/** XDR: opaque client address, opaque array WWN, hyper configuration generation, opaque digest. */
	@Override
	public byte[] getCredential() throws RPCError {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			XDRType.writeOpaque(out, clientAddress);
			XDRType.writeOpaque(out, arrayWwn);
			out.writeLong(configGeneration);
			XDRType.writeOpaque(out, SYMbolRVMAuthGen.digest(arrayWwn, configGeneration, clientAddress, password));
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new RPCError("INTERNAL_ERROR");
		}
	}
}
