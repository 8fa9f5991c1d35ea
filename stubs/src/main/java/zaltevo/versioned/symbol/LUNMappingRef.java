// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

/**
 * Reference to a SYMbol LUN mapping object.
 */
public class LUNMappingRef extends SYMbolRef {
}
