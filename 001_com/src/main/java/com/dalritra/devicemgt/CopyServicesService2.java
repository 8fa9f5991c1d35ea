/*
 * Declares, on top of CopyServicesService, the operations for PIT groups, PITs and PIT views, and
 * for asynchronous mirror groups, their members, incomplete members and remote arrays. Every
 * method reports failure through the checked SanModelException. The PIT getters come in pairs: one
 * is scoped by a MappableObject and a volPropsOnly flag, and the other takes no arguments. The
 * mirror getters pair a Lite form with a full form in the same way. The Lite form takes no device
 * collection or remote array, and the full form takes both.
 */
package com.dalritra.devicemgt;

import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.AmgIncompleteMember;
import com.dalritra.devicemgt.model.AmgMember;
import com.dalritra.devicemgt.model.ArrayMetaData;
import com.dalritra.devicemgt.model.AsyncMirrorGroup;
import com.dalritra.devicemgt.model.AsyncMirrorGroupSyncProgress;
import com.dalritra.devicemgt.model.JobProgress;
import com.dalritra.devicemgt.model.MappableObject;
import com.dalritra.devicemgt.model.Pit;
import com.dalritra.devicemgt.model.PitFullPolicy;
import com.dalritra.devicemgt.model.PitGroup;
import com.dalritra.devicemgt.model.PitView;
import com.dalritra.devicemgt.model.PitViewMode;
import com.dalritra.devicemgt.model.RemoteArrayData;
import com.dalritra.devicemgt.model.RemoteTarget;
import com.dalritra.devicemgt.model.StoragePool;
import com.dalritra.devicemgt.model.Volume;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface CopyServicesService2 extends CopyServicesService {
    // PIT operations
    String addPitGroup(MappableObject baseVolId, String name, int maxPits, int warnThresh,
                       int rollbackCount, PitFullPolicy fullPolicy, StoragePool storagePool) throws SanModelException;

    /**
     * The target PitGroup is the only argument; unlike addPitGroup and addPitView, no name or
     * storage pool is passed.
     */
    String addPit(PitGroup group) throws SanModelException;

    // view for a single existing PIT
    String addPitView(String pitDataId, int accessMode, String name, PitViewMode mode, int repoPercent,
                      MappableObject baseId, StoragePool storagePool) throws SanModelException;

    /**
     * The group, PIT and view deletes each take the model object itself, not an id string as
     * addPitView's pitDataId does.
     */
    void deletePitGroup(PitGroup group) throws SanModelException;

    void deletePit(Pit pit) throws SanModelException;

    // consistent PIT deletion
    void deletePits(List<Pit> pits) throws SanModelException;

    void deletePitView(PitView pitView) throws SanModelException;

    /**
     * The base is a MappableObject, the same type addPitGroup and addPitView accept, and
     * volPropsOnly is passed through as given.
     */
    List<Pit> getPits(MappableObject baseId, boolean volPropsOnly) throws SanModelException;

    List<PitView> getPitViews(MappableObject baseId, boolean volPropsOnly) throws SanModelException;

    List<PitGroup> getPitGroups(MappableObject baseId, boolean volPropsOnly) throws SanModelException;

    /**
     * These are the no-argument overloads of the three scoped getters above, with neither a base
     * object nor a volPropsOnly flag.
     */
    List<Pit> getPits() throws SanModelException;

    List<PitView> getPitViews() throws SanModelException;

    List<PitGroup> getPitGroups() throws SanModelException;

    /**
     * Takes the whole PitGroup object; changing the name has its own method, renamePitGroup.
     */
    void changePitGroupParams(PitGroup pitGroup) throws SanModelException;

    void changePitViewParams(PitView group) throws SanModelException;

    void renamePitGroup(PitGroup pitGroup, String name) throws SanModelException;

    void renamePitView(PitView pitView, String name) throws SanModelException;

    // ASYNC mirror operations
    List<RemoteArrayData> getAllRemoteArrayData(Collection<StorageDevice> devices) throws SanModelException;

    List<RemoteTarget> getRemoteTargets(Collection<StorageDevice> devices) throws SanModelException;

    List<String> getArvmPortTypes() throws SanModelException;

    List<ArrayMetaData> getArvmArrayCandidates(Collection<StorageDevice> devices) throws SanModelException;

    /**
     * This Lite variant takes only the volLookup flag; getAmgs below adds a device collection and
     * a remote array.
     */
    List<AsyncMirrorGroup> getAmgsLite(boolean volLookup) throws SanModelException;

    List<AsyncMirrorGroup> getAmgs(Collection<StorageDevice> devices, RemoteArrayData remoteArray, boolean volLookup)
            throws SanModelException;

    /**
     * The group is passed as ldmap; the full variant getAmgMembers adds the devices and the remote
     * array ahead of it.
     */
    List<AmgMember> getAmgMembersLite(AsyncMirrorGroup ldmap, boolean volLookup) throws SanModelException;

    List<AmgMember> getAmgMembers(Collection<StorageDevice> devices, RemoteArrayData remoteArray, AsyncMirrorGroup ldmap,
                                  boolean volLookup) throws SanModelException;

    /**
     * This follows the same Lite and full split as the member getters, for incomplete members.
     */
    List<AmgIncompleteMember> getAmgIncompleteMembersLite(AsyncMirrorGroup ldmap, boolean volLookup)
            throws SanModelException;

    List<AmgIncompleteMember> getAmgIncompleteMembers(Collection<StorageDevice> devices, RemoteArrayData remoteArray,
                                                      AsyncMirrorGroup ldmap, boolean volLookup) throws SanModelException;

    Map<String, String> getArvmArrays(Collection<StorageDevice> devices) throws SanModelException;

    /**
     * Returns each group mapped to its member list in one call, scoped by a collection of arvm id
     * strings rather than StorageDevice objects.
     */
    Map<AsyncMirrorGroup,List<AmgMember>> getAmgsAndMembers(Collection<String> arvmIds, RemoteArrayData remoteArray)
            throws SanModelException;

    /**
     * Activate and its deactivate counterpart take no arguments and return nothing.
     */
    void activateFibreChannelCheckPointBasedAsyncMirroring() throws SanModelException;

    void deactivateFibreChannelCheckPointBasedAsyncMirroring() throws SanModelException;

    /**
     * The group is built from plain values and the method returns void, so this call hands back no
     * group object or id.
     */
    void createAsyncMirrorGroup(RemoteArrayData remoteArrayData, String groupName, String secondaryTarget,
                                int priority, int recoveryPoint, int perSyncDelay, int repositoryUtilization,
                                boolean fullResync, String ownership) throws SanModelException;

    /**
     * The wait flag is also taken by the add-member methods; deletion takes the group object
     * itself.
     */
    void deleteAsyncMirrorGroup(AsyncMirrorGroup mgroup, boolean wait) throws SanModelException;

    /**
     * Takes both sides of a member in one call: the primary volume and pool, plus the secondary
     * volume and pool. The two methods below take the primary side and the secondary side
     * separately, and the secondary one starts from an AmgIncompleteMember.
     */
    void addAsyncMirrorGroupMember(AsyncMirrorGroup mgroup, StoragePool pool, Volume primary, StoragePool secPool,
                                   Volume secondary, RemoteArrayData remoteArray, long repoRaid, boolean wait) throws SanModelException;

    void addAsyncMirrorGroupPrimaryMember(AsyncMirrorGroup mgroup, StoragePool pool, Volume primary,
                                          RemoteArrayData remoteArray, long repoRaid, boolean wait) throws SanModelException;

    void addAsyncMirrorGroupSecondaryMember(AmgIncompleteMember iMember, StoragePool pool, Volume secondary,
                                            boolean fullResync, boolean wait) throws SanModelException;

    /**
     * Incomplete members are removed through removeAsyncMirrorGroupIncompleteMember instead, which
     * has no removeVolume flag.
     */
    void removeAsyncMirrorGroupMember(AmgMember member, boolean removeVolume) throws SanModelException;

    void removeAsyncMirrorGroupIncompleteMember(AmgIncompleteMember iMember) throws SanModelException;

    void changeAsyncMirrorGroupRole(AsyncMirrorGroup mgroup, boolean attempt, boolean fullsync)
            throws SanModelException;

    /**
     * Volume lists will be populated with just remote secondary volumes
     * eligible for being a secondary in an ARVM relationship
     * @param scope
     * @param syncPriority
     * @param groupId
     * @param remoteArray
     * @param pitRepoCapacity
     */
    Map<StoragePool,List<Volume>> getArvmSecondaryInfo(Collection<StorageDevice> scope, long syncPriority,
                                                     String groupId, RemoteArrayData remoteArray, int pitRepoCapacity)
            throws SanModelException;

    /**
     * Volume lists will be populated with just the volumes
     * eligible for an ARVM relationship
     * @param getDetails
     * @param pitRepoCapacity
     */
    Map<StoragePool,List<Volume>> getArvmVolumeCandidates(boolean getDetails, int pitRepoCapacity)
            throws SanModelException;

    /**
     * Both progress queries take the list of groups to report on. This one returns JobProgress
     * entries, and the next returns AsyncMirrorGroupSyncProgress entries.
     */
    List<JobProgress> getAsyncMirrorSyncProgress(List<AsyncMirrorGroup> syncing) throws SanModelException;

    List<AsyncMirrorGroupSyncProgress> getAsyncMirrorGroupSyncProgress(List<AsyncMirrorGroup> syncing)
            throws SanModelException;

    /**
     * Suspend, resume and synchronize each take only the group and return nothing.
     */
    void suspendAsyncMirrorGroup(AsyncMirrorGroup mgroup) throws SanModelException;

    void resumeAsyncMirrorGroup(AsyncMirrorGroup mgroup) throws SanModelException;

    void synchronizeAsyncMirrorGroup(AsyncMirrorGroup mgroup) throws SanModelException;
}
