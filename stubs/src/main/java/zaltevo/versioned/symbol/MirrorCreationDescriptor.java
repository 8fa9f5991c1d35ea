// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol mirror creation descriptor structure.
 */
public class MirrorCreationDescriptor extends XDRType {
	private boolean autoResyncFlag;
	private AbstractVolRef baseVolume;
	private ConsistencyGroupRef consistencyGroupRef;
	private byte[] remoteNodeWWN;
	private RemoteMirrorAuthenticator remotePassword;
	private byte[] remoteVolWWN;
	private MirrorSyncPriority syncPriority;
	private MirrorProxyWriteMode writeMode;

	public boolean isAutoResyncFlag() { return autoResyncFlag; }
	public void setAutoResyncFlag(boolean autoResyncFlag) { this.autoResyncFlag = autoResyncFlag; }
	public AbstractVolRef getBaseVolume() { return baseVolume; }
	public void setBaseVolume(AbstractVolRef baseVolume) { this.baseVolume = baseVolume; }
	public ConsistencyGroupRef getConsistencyGroupRef() { return consistencyGroupRef; }
	public void setConsistencyGroupRef(ConsistencyGroupRef consistencyGroupRef) { this.consistencyGroupRef = consistencyGroupRef; }
	public byte[] getRemoteNodeWWN() { return remoteNodeWWN; }
	public void setRemoteNodeWWN(byte[] remoteNodeWWN) { this.remoteNodeWWN = remoteNodeWWN; }
	public RemoteMirrorAuthenticator getRemotePassword() { return remotePassword; }
	public void setRemotePassword(RemoteMirrorAuthenticator remotePassword) { this.remotePassword = remotePassword; }
	public byte[] getRemoteVolWWN() { return remoteVolWWN; }
	public void setRemoteVolWWN(byte[] remoteVolWWN) { this.remoteVolWWN = remoteVolWWN; }
	public MirrorSyncPriority getSyncPriority() { return syncPriority; }
	public void setSyncPriority(MirrorSyncPriority syncPriority) { this.syncPriority = syncPriority; }
	public MirrorProxyWriteMode getWriteMode() { return writeMode; }
	public void setWriteMode(MirrorProxyWriteMode writeMode) { this.writeMode = writeMode; }
}
