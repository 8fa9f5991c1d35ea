// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol drive ref list: a counted list.
 */
public class DriveRefList extends XDRType {
	private DriveRef[] driveRef;

	public DriveRef[] getDriveRef() { return driveRef; }
	public void setDriveRef(DriveRef[] driveRef) { this.driveRef = driveRef; }
}
