// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol volume perms structure.
 */
public class VolumePerms extends XDRType {
	private boolean copySource;
	private boolean copyTarget;
	private boolean format;
	private boolean mapToLUN;
	private boolean mirrorPrimary;
	private boolean mirrorSecondary;
	private boolean readable;
	private boolean reconfigure;
	private boolean snapShot;
	private boolean writable;

	public boolean getCopySource() { return copySource; }
	public void setCopySource(boolean copySource) { this.copySource = copySource; }
	public boolean getCopyTarget() { return copyTarget; }
	public void setCopyTarget(boolean copyTarget) { this.copyTarget = copyTarget; }
	public boolean getFormat() { return format; }
	public void setFormat(boolean format) { this.format = format; }
	public boolean getMapToLUN() { return mapToLUN; }
	public void setMapToLUN(boolean mapToLUN) { this.mapToLUN = mapToLUN; }
	public boolean getMirrorPrimary() { return mirrorPrimary; }
	public void setMirrorPrimary(boolean mirrorPrimary) { this.mirrorPrimary = mirrorPrimary; }
	public boolean getMirrorSecondary() { return mirrorSecondary; }
	public void setMirrorSecondary(boolean mirrorSecondary) { this.mirrorSecondary = mirrorSecondary; }
	public boolean getReadable() { return readable; }
	public void setReadable(boolean readable) { this.readable = readable; }
	public boolean getReconfigure() { return reconfigure; }
	public void setReconfigure(boolean reconfigure) { this.reconfigure = reconfigure; }
	public boolean getSnapShot() { return snapShot; }
	public void setSnapShot(boolean snapShot) { this.snapShot = snapShot; }
	public boolean getWritable() { return writable; }
	public void setWritable(boolean writable) { this.writable = writable; }
}
