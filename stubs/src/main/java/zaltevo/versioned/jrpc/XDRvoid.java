// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.jrpc;

/**
 * The XDR void: no bytes on the wire.
 */
public class XDRvoid extends XDRType {
}
