// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

/**
 * Reference to a SYMbol async mirror group incomplete member object.
 */
public class AsyncMirrorGroupIncompleteMemberRef extends SYMbolRef {
}
