// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.jrpc;

/**
 * Told by {@link RPCClientGeneric} about each reply it has decoded.
 */
public interface RPCClientListener {
	void replyReceived(int xid, XDRType result);
}
