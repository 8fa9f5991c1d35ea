// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

/**
 * Reference to any kind of volume (a volume, snapshot or legacy volume).
 */
public class AbstractVolRef extends SYMbolRef {
}
