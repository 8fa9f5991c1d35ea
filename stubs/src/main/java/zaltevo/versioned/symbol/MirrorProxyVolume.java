// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol mirror proxy volume structure.
 */
public class MirrorProxyVolume extends XDRType {
	private boolean autoResync;
	private AbstractVolRef baseVolume;
	private MirrorProxyStatus localMirrorStatus;
	private MirrorSyncPriority localPriority;
	private MirrorProxyRole localRole;
	private MirrorProxyWriteMode localWriteMode;
	private MirrorProxyRef mirrorProxyRef;
	private MirrorSyncPriority peerPriority;
	private MirrorProxyStatus remoteMirrorStatus;
	private MirrorProxyRole remoteRole;
	private RemoteVolRef remoteVolRef;

	public boolean getAutoResync() { return autoResync; }
	public void setAutoResync(boolean autoResync) { this.autoResync = autoResync; }
	public AbstractVolRef getBaseVolume() { return baseVolume; }
	public void setBaseVolume(AbstractVolRef baseVolume) { this.baseVolume = baseVolume; }
	public MirrorProxyStatus getLocalMirrorStatus() { return localMirrorStatus; }
	public void setLocalMirrorStatus(MirrorProxyStatus localMirrorStatus) { this.localMirrorStatus = localMirrorStatus; }
	public MirrorSyncPriority getLocalPriority() { return localPriority; }
	public void setLocalPriority(MirrorSyncPriority localPriority) { this.localPriority = localPriority; }
	public MirrorProxyRole getLocalRole() { return localRole; }
	public void setLocalRole(MirrorProxyRole localRole) { this.localRole = localRole; }
	public MirrorProxyWriteMode getLocalWriteMode() { return localWriteMode; }
	public void setLocalWriteMode(MirrorProxyWriteMode localWriteMode) { this.localWriteMode = localWriteMode; }
	public MirrorProxyRef getMirrorProxyRef() { return mirrorProxyRef; }
	public void setMirrorProxyRef(MirrorProxyRef mirrorProxyRef) { this.mirrorProxyRef = mirrorProxyRef; }
	public MirrorSyncPriority getPeerPriority() { return peerPriority; }
	public void setPeerPriority(MirrorSyncPriority peerPriority) { this.peerPriority = peerPriority; }
	public MirrorProxyStatus getRemoteMirrorStatus() { return remoteMirrorStatus; }
	public void setRemoteMirrorStatus(MirrorProxyStatus remoteMirrorStatus) { this.remoteMirrorStatus = remoteMirrorStatus; }
	public MirrorProxyRole getRemoteRole() { return remoteRole; }
	public void setRemoteRole(MirrorProxyRole remoteRole) { this.remoteRole = remoteRole; }
	public RemoteVolRef getRemoteVolRef() { return remoteVolRef; }
	public void setRemoteVolRef(RemoteVolRef remoteVolRef) { this.remoteVolRef = remoteVolRef; }
}
