// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol high level vol bundle structure.
 */
public class HighLevelVolBundle extends XDRType {
	private AsyncMirrorGroup[] asyncMirrorGroup;
	private AsyncMirrorGroupIncompleteMember[] asyncMirrorGroupIncompleteMember;
	private AsyncMirrorGroupMember[] asyncMirrorGroupMember;
	private ConcatVolumeMember[] concatVolMember;
	private ConcatVolume[] concatVolume;
	private MetadataVolume[] metadataVol;
	private MirrorProxyVolume[] mirrorVol;
	private PIT[] pit;
	private PITGroup[] pitGroup;
	private PITView[] pitView;
	private RemoteVolume[] remoteVol;
	private SnapshotVolume[] snapshotVol;
	private ThinVolume[] thinVolume;
	private VolumeCopy[] volumeCopy;

	public AsyncMirrorGroup[] getAsyncMirrorGroup() { return asyncMirrorGroup; }
	public void setAsyncMirrorGroup(AsyncMirrorGroup[] asyncMirrorGroup) { this.asyncMirrorGroup = asyncMirrorGroup; }
	public AsyncMirrorGroupIncompleteMember[] getAsyncMirrorGroupIncompleteMember() { return asyncMirrorGroupIncompleteMember; }
	public void setAsyncMirrorGroupIncompleteMember(AsyncMirrorGroupIncompleteMember[] asyncMirrorGroupIncompleteMember) { this.asyncMirrorGroupIncompleteMember = asyncMirrorGroupIncompleteMember; }
	public AsyncMirrorGroupMember[] getAsyncMirrorGroupMember() { return asyncMirrorGroupMember; }
	public void setAsyncMirrorGroupMember(AsyncMirrorGroupMember[] asyncMirrorGroupMember) { this.asyncMirrorGroupMember = asyncMirrorGroupMember; }
	public ConcatVolumeMember[] getConcatVolMember() { return concatVolMember; }
	public void setConcatVolMember(ConcatVolumeMember[] concatVolMember) { this.concatVolMember = concatVolMember; }
	public ConcatVolume[] getConcatVolume() { return concatVolume; }
	public void setConcatVolume(ConcatVolume[] concatVolume) { this.concatVolume = concatVolume; }
	public MetadataVolume[] getMetadataVol() { return metadataVol; }
	public void setMetadataVol(MetadataVolume[] metadataVol) { this.metadataVol = metadataVol; }
	public MirrorProxyVolume[] getMirrorVol() { return mirrorVol; }
	public void setMirrorVol(MirrorProxyVolume[] mirrorVol) { this.mirrorVol = mirrorVol; }
	public PIT[] getPit() { return pit; }
	public void setPit(PIT[] pit) { this.pit = pit; }
	public PITGroup[] getPitGroup() { return pitGroup; }
	public void setPitGroup(PITGroup[] pitGroup) { this.pitGroup = pitGroup; }
	public PITView[] getPitView() { return pitView; }
	public void setPitView(PITView[] pitView) { this.pitView = pitView; }
	public RemoteVolume[] getRemoteVol() { return remoteVol; }
	public void setRemoteVol(RemoteVolume[] remoteVol) { this.remoteVol = remoteVol; }
	public SnapshotVolume[] getSnapshotVol() { return snapshotVol; }
	public void setSnapshotVol(SnapshotVolume[] snapshotVol) { this.snapshotVol = snapshotVol; }
	public ThinVolume[] getThinVolume() { return thinVolume; }
	public void setThinVolume(ThinVolume[] thinVolume) { this.thinVolume = thinVolume; }
	public VolumeCopy[] getVolumeCopy() { return volumeCopy; }
	public void setVolumeCopy(VolumeCopy[] volumeCopy) { this.volumeCopy = volumeCopy; }
}
