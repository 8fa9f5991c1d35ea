// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

/**
 * Reference to a SYMbol PIT object.
 */
public class PITRef extends SYMbolRef {
}
