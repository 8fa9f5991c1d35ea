// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.jrpc;

/**
 * Base of an XDR discriminated union: the first declared field is the
 * discriminator (an int or an enum type), and {@link #xdrArm} names the field
 * sent after it for each discriminator value.
 */
public abstract class XDRUnion extends XDRType {
	/** The name of the arm field for this discriminator value, or null for a void arm. */
	protected abstract String xdrArm(int discriminator);
}
