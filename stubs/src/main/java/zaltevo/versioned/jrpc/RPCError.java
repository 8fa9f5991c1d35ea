// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.jrpc;

/**
 * An RPC failure: the message names what went wrong (for example
 * CONNECTION_LOST, PROTOCOL_ERROR, PROC_UNAVAIL).
 */
public class RPCError extends Exception {
	private static final long serialVersionUID = 1L;

	public RPCError(String message) {
		super(message);
	}
}
