package com.dalritra.devicemgt;

import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.JobProgress;
import com.dalritra.devicemgt.model.RemoteArrayData;
import com.dalritra.devicemgt.model.RemoteCommunicationData;
import com.dalritra.devicemgt.model.RemoteMirrorCandidate;
import com.dalritra.devicemgt.model.RemoteMirrorPair;
import com.dalritra.devicemgt.model.Snapshot;
import com.dalritra.devicemgt.model.StoragePool;
import com.dalritra.devicemgt.model.Volume;
import com.dalritra.devicemgt.model.VolumeCopyCandidate;
import com.dalritra.devicemgt.model.VolumeCopyPair;

import java.util.Collection;
import java.util.List;

/**
 * Copy services of a storage system: remote volume mirrors, snapshots and volume copies.
 */
public interface CopyServicesService extends FeatureService {

	// remote volume mirrors

	void changeRemoteVolumeMirrorRole(Volume baseVolume, Volume remoteVolume, int role) throws SanModelException;

	void createRemoteVolumeMirror(Volume sourceVolume, Volume targetVolume, RemoteArrayData remoteArray,
			int copyType, int priority, boolean autoResync) throws SanModelException;

	void removeRemoteVolumeMirror(Volume sourceVolume, Volume targetVolume) throws SanModelException;

	void resyncRemoteVolumeMirror(Volume sourceVolume, Volume targetVolume) throws SanModelException;

	void suspendRemoteVolumeMirror(Volume sourceVolume, Volume targetVolume) throws SanModelException;

	void resetRemoteVolumeMirrorToSync(Volume sourceVolume, Volume targetVolume) throws SanModelException;

	void resetRemoteVolumeMirrorToAnsync(Volume sourceVolume, Volume targetVolume) throws SanModelException;

	RemoteCommunicationData testRemoteVolumeMirrorComm(Volume sourceVolume, Volume targetVolume)
			throws SanModelException;

	boolean isRemoteVolumeMirrorActive() throws SanModelException;

	// snapshots

	void createSnapshot(Volume baseVolume, String label, String repoLabel, long percent, StoragePool repoPool)
			throws SanModelException;

	void deleteSnapshot(Snapshot snap) throws SanModelException;

	void disableSnapshot(Snapshot snap) throws SanModelException;

	void reCreateSnapshot(Snapshot snap) throws SanModelException;

	void renameSnapshot(Snapshot snap, String newName) throws SanModelException;

	List<Snapshot> getSnapshots(Volume v) throws SanModelException;

	// volume copies

	void createVolumeCopy(VolumeCopyPair cp) throws SanModelException;

	void removeVolumeCopy(VolumeCopyPair pair) throws SanModelException;

	void setVolCopyParams(VolumeCopyPair pair) throws SanModelException;

	void startVolumeCopy(VolumeCopyPair cp) throws SanModelException;

	void stopVolumeCopy(VolumeCopyPair cp) throws SanModelException;

	List<VolumeCopyPair> fetchVolumeCopyPairs(boolean forceCacheUpdate) throws SanModelException;

	VolumeCopyCandidate fetchVolumeCopyTargetCandidates(VolumeCopyCandidate cand) throws SanModelException;

	List<JobProgress> getVolumeCopyProgress(List<VolumeCopyPair> pairs) throws SanModelException;

	int getVolumeCopyMinPriority();

	int getVolumeCopyMaxPriority();

	// mirror discovery and progress

	List<RemoteMirrorCandidate> fetchRemoteMirrorArrayCandidates(Collection<StorageDevice> devices,
			Volume sourceVolume) throws SanModelException;

	List<RemoteMirrorPair> fetchRemoteMirrorPairs(Collection<StorageDevice> devices) throws SanModelException;

	RemoteMirrorCandidate fetchRemoteMirrorTargetCandidates(StorageDevice device, RemoteMirrorCandidate cand,
			String targetArrayId) throws SanModelException;

	List<JobProgress> getMirrorSyncProgress(List<RemoteMirrorPair> pairs) throws SanModelException;

	void setMirrorParams(RemoteMirrorPair pair, StorageDevice remoteDevice) throws SanModelException;

	/**
	 * @return the data another storage system needs to mirror to this one
	 */
	RemoteArrayData getRemoteArrayData() throws SanModelException;

	List<String> getRemoteArrayIds() throws SanModelException;
}
