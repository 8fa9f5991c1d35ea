// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

/**
 * Reference to a SYMbol async mirror group object.
 */
public class AsyncMirrorGroupRef extends SYMbolRef {
}
