// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol remote volume structure.
 */
public class RemoteVolume extends XDRType {
	private ControllerRef manager;
	private byte[] refToken;
	private SAIdentifier remoteArrayId;
	private long remoteVolCapacity;
	private RemoteVolRef remoteVolRef;
	private RemoteVolumeState remoteVolState;
	private UserAssignedLabel remoteVolUserLabel;
	private byte[] remoteVolWWN;
	private byte[] worldWideName;

	public ControllerRef getManager() { return manager; }
	public void setManager(ControllerRef manager) { this.manager = manager; }
	public byte[] getRefToken() { return refToken; }
	public void setRefToken(byte[] refToken) { this.refToken = refToken; }
	public SAIdentifier getRemoteArrayId() { return remoteArrayId; }
	public void setRemoteArrayId(SAIdentifier remoteArrayId) { this.remoteArrayId = remoteArrayId; }
	public long getRemoteVolCapacity() { return remoteVolCapacity; }
	public void setRemoteVolCapacity(long remoteVolCapacity) { this.remoteVolCapacity = remoteVolCapacity; }
	public RemoteVolRef getRemoteVolRef() { return remoteVolRef; }
	public void setRemoteVolRef(RemoteVolRef remoteVolRef) { this.remoteVolRef = remoteVolRef; }
	public RemoteVolumeState getRemoteVolState() { return remoteVolState; }
	public void setRemoteVolState(RemoteVolumeState remoteVolState) { this.remoteVolState = remoteVolState; }
	public UserAssignedLabel getRemoteVolUserLabel() { return remoteVolUserLabel; }
	public void setRemoteVolUserLabel(UserAssignedLabel remoteVolUserLabel) { this.remoteVolUserLabel = remoteVolUserLabel; }
	public byte[] getRemoteVolWWN() { return remoteVolWWN; }
	public void setRemoteVolWWN(byte[] remoteVolWWN) { this.remoteVolWWN = remoteVolWWN; }
	public byte[] getWorldWideName() { return worldWideName; }
	public void setWorldWideName(byte[] worldWideName) { this.worldWideName = worldWideName; }
}
