// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.jrpc;

/**
 * Makes the credential that {@link RPCClientGeneric} puts on each call.
 */
public interface RPCAuthGenerator {
	/** The credential's flavor number in the call header. */
	int getFlavor();

	/** The credential's body in the call header. */
	byte[] getCredential() throws RPCError;
}
