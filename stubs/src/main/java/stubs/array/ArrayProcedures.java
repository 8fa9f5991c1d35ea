// Stands in for a storage array (a device this machine lacks): the SYMbol procedures the stand-in array answers.
package stubs.array;

import zaltevo.versioned.jrpc.XDRType;
import zaltevo.versioned.symbol.AbstractVolRef;
import zaltevo.versioned.symbol.AsyncMirrorGroupActionResult;
import zaltevo.versioned.symbol.AsyncMirrorGroupAddPrimaryMemberDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorGroupAddSecondaryMemberDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorGroupCreationDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorGroupDeletionDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorGroupIncompleteMemberRef;
import zaltevo.versioned.symbol.AsyncMirrorGroupMemberRefList;
import zaltevo.versioned.symbol.AsyncMirrorGroupRefList;
import zaltevo.versioned.symbol.AsyncMirrorGroupRemoveMemberDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorGroupResumeDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorGroupRoleChangeDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorGroupSuspendDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorGroupSynchronizeDescriptor;
import zaltevo.versioned.symbol.ChangeQueryDescriptor;
import zaltevo.versioned.symbol.ClusterRef;
import zaltevo.versioned.symbol.ControllerDescriptor;
import zaltevo.versioned.symbol.CumulativeStatisticsDescriptor;
import zaltevo.versioned.symbol.DiskPoolCreationDescriptor;
import zaltevo.versioned.symbol.HostCreationDescriptor;
import zaltevo.versioned.symbol.HostPortCreateDescriptor;
import zaltevo.versioned.symbol.HostRef;
import zaltevo.versioned.symbol.InitiatorCreationDescriptor;
import zaltevo.versioned.symbol.InstanceReturned;
import zaltevo.versioned.symbol.LUNMappingCreationDescriptor;
import zaltevo.versioned.symbol.LUNMappingRef;
import zaltevo.versioned.symbol.MelExtent;
import zaltevo.versioned.symbol.MetadataVolCreationDescriptor;
import zaltevo.versioned.symbol.MirrorAutoResyncDescriptor;
import zaltevo.versioned.symbol.MirrorCandidateDescriptor;
import zaltevo.versioned.symbol.MirrorCreationDescriptor;
import zaltevo.versioned.symbol.MirrorProxyRef;
import zaltevo.versioned.symbol.MirrorRoleChangeDescriptor;
import zaltevo.versioned.symbol.MirrorSyncPriorityDescriptor;
import zaltevo.versioned.symbol.MirrorWriteModeDescriptor;
import zaltevo.versioned.symbol.PITGroupCreationDescriptor;
import zaltevo.versioned.symbol.PITGroupDeletionDescriptor;
import zaltevo.versioned.symbol.PITGroupParamsUpdateDescriptor;
import zaltevo.versioned.symbol.PITGroupRefList;
import zaltevo.versioned.symbol.PITRefList;
import zaltevo.versioned.symbol.PITViewCreationDescriptor;
import zaltevo.versioned.symbol.PITViewDeletionDescriptor;
import zaltevo.versioned.symbol.PITViewParamsUpdateDescriptor;
import zaltevo.versioned.symbol.RemoteCommunicationCheckDescriptor;
import zaltevo.versioned.symbol.ReturnCode;
import zaltevo.versioned.symbol.ReturnCodeWithRef;
import zaltevo.versioned.symbol.ReturnCodeWithRefList;
import zaltevo.versioned.symbol.SYMbolRefPair;
import zaltevo.versioned.symbol.SYMbolRefWithUAL;
import zaltevo.versioned.symbol.SnapshotCreationDescriptor;
import zaltevo.versioned.symbol.SnapshotParamsUpdateDescriptor;
import zaltevo.versioned.symbol.SnapshotRef;
import zaltevo.versioned.symbol.ThinVolumeCreationDescriptor;
import zaltevo.versioned.symbol.UserAssignedLabel;
import zaltevo.versioned.symbol.VolumeCandidateRequest;
import zaltevo.versioned.symbol.VolumeCopyCreationDescriptor;
import zaltevo.versioned.symbol.VolumeCopyParamsUpdateDescriptor;
import zaltevo.versioned.symbol.VolumeCopyRef;
import zaltevo.versioned.symbol.VolumeCreationDescriptor;
import zaltevo.versioned.symbol.VolumeDeletionDescriptor;
import zaltevo.versioned.symbol.VolumeGroupCreationDescriptor;
import zaltevo.versioned.symbol.VolumeGroupLabelUpdateDescriptor;
import zaltevo.versioned.symbol.VolumeGroupRef;
import zaltevo.versioned.symbol.VolumeLabelUpdateDescriptor;
import zaltevo.versioned.symbol.VolumeOwnershipUpdateDescriptor;

import java.io.DataInput;
import java.io.IOException;
import java.util.Set;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import static zaltevo.versioned.symbol.SYMbolProcedures.*;

/**
 * Decodes the argument of one SYMbol call, has the array model answer it and
 * returns the result to send, or null for a procedure the array does not
 * have. Reads are open to every caller; validatePassword and the calls that
 * change the array need the caller's password credential, and without it
 * they answer return code 30 (password invalid).
 */
class ArrayProcedures {
	/** The procedures that read or change the remote array of a mirror too. */
	private static final Set<Integer> JOINING = Set.of(CREATE_MIRROR, SUSPEND_MIRROR, RESUME_MIRROR, CHANGE_MIRROR_WRITE_MODE, CHANGE_SYNCHRONIZATION_PRIORITY,
			SET_AUTO_RESYNC, ROLE_CHANGE, REMOVE_MIRROR, GET_VOLUME_LIST_FOR_MIRRORING, COMMUNICATION_CHECK, CREATE_ASYNC_MIRROR_GROUP,
			ADD_ASYNC_MIRROR_GROUP_PRIMARY_MEMBER, ADD_ASYNC_MIRROR_GROUP_SECONDARY_MEMBER, REMOVE_ASYNC_MIRROR_GROUP_MEMBER, DELETE_ASYNC_MIRROR_GROUP,
			SUSPEND_ASYNC_MIRROR_GROUP, RESUME_ASYNC_MIRROR_GROUP, SYNCHRONIZE_ASYNC_MIRROR_GROUP, CHANGE_ASYNC_MIRROR_GROUP_ROLE);

	private final ArrayModel model;

	ArrayProcedures(ArrayModel model) {
		this.model = model;
	}

	/** Whether the procedure works on the remote array of a mirror as well as on this one. */
	static boolean joinsArrays(int proc) {
		return JOINING.contains(proc);
	}

	/**
	 * @param controller the controller (0 for A, 1 for B) whose address the call came in on
	 * @param authorized whether the call carries the credential of the array password
	 */
	XDRType call(int proc, DataInput in, int controller, boolean authorized) throws IOException, InterruptedException {
		switch (proc) {
		case DISCOVER_CONTROLLERS:
			return model.discover(controller);
		case BIND_TO_CONTROLLER:
			return new ReturnCode(model.bind(arg(in, new ControllerDescriptor()), controller));
		case GET_OBJECT_GRAPH:
			return model.objectGraph();
		case GET_SA_DATA:
			return model.saData();
		case GET_CHANGE_STATE: {
			ChangeQueryDescriptor q = arg(in, new ChangeQueryDescriptor());
			return model.waitForChange(q.getLastKnown(), q.getMaxWait());
		}
		case GET_CONTROLLER_TIME:
			return model.controllerTime();
		case GET_PRODUCT_CAPABILITIES:
			return model.productCapabilities();
		case GET_CONTROLLER_HOST_INTERFACES:
			return model.hostInterfaces(controller);
		case GET_UNLABELED_HOST_PORTS:
			return model.unlabeledHostPorts();
		case GET_UNCONFIGURED_INITIATORS:
			return model.unconfiguredInitiators();
		case GET_MEL_EXTENT:
			return model.melExtent();
		case GET_MEL_ENTRIES:
			return model.melEntries(arg(in, new MelExtent()), false);
		case GET_CRITICAL_MEL_ENTRIES:
			return model.melEntries(arg(in, new MelExtent()), true);
		case GET_CUMULATIVE_STATISTICS_BUNDLE:
			return model.statistics(arg(in, new CumulativeStatisticsDescriptor()));
		case GET_IB_STATISTICS:
			return model.ibStatistics();
		case SET_IB_STATISTICS_BASELINE:
			return write(authorized, model::setIbStatisticsBaseline);
		case GET_VOLUME_CANDIDATES:
			return model.volumeCandidates(arg(in, new VolumeCandidateRequest()));
		case VALIDATE_PASSWORD:
			return write(authorized, () -> ArrayModel.OK);
		case SET_VOLUME_USER_LABEL: {
			VolumeLabelUpdateDescriptor d = arg(in, new VolumeLabelUpdateDescriptor());
			return write(authorized, () -> model.renameVolume(d.getVolumeRef(), d.getLabel()));
		}
		case SET_VOLUME_GROUP_USER_LABEL:
		case SET_DISK_POOL_USER_LABEL: {
			VolumeGroupLabelUpdateDescriptor d = arg(in, new VolumeGroupLabelUpdateDescriptor());
			return write(authorized, () -> model.renameVolumeGroup(d.getVolumeGroupRef(), d.getLabel()));
		}
		case ASSIGN_VOLUME_OWNERSHIP: {
			VolumeOwnershipUpdateDescriptor d = arg(in, new VolumeOwnershipUpdateDescriptor());
			return write(authorized, () -> model.assignVolumeOwnership(d.getVolumeRef(), d.getManager()));
		}
		case CREATE_VOLUME_GROUP: {
			VolumeGroupCreationDescriptor d = arg(in, new VolumeGroupCreationDescriptor());
			return write(authorized, () -> model.createVolumeGroup(d.getCandidate(), d.getLabel()));
		}
		case CREATE_VOLUME: {
			VolumeCreationDescriptor d = arg(in, new VolumeCreationDescriptor());
			return write(authorized, () -> model.createVolume(d));
		}
		case DELETE_VOLUME: {
			AbstractVolRef r = arg(in, new AbstractVolRef());
			return write(authorized, () -> model.deleteVolume(r, false));
		}
		case DELETE_VOLUME_FROM_GROUP: {
			VolumeDeletionDescriptor d = arg(in, new VolumeDeletionDescriptor());
			return write(authorized, () -> model.deleteVolume(d.getVolumeRef(), d.isDeleteGroupOnLastVolDeletion()));
		}
		case CREATE_DISK_POOL: {
			DiskPoolCreationDescriptor d = arg(in, new DiskPoolCreationDescriptor());
			return write(authorized, () -> model.createDiskPool(d));
		}
		case CREATE_THIN_VOLUME: {
			ThinVolumeCreationDescriptor d = arg(in, new ThinVolumeCreationDescriptor());
			return write(authorized, () -> model.createThinVolume(d));
		}
		case CREATE_METADATA_VOLUME: {
			MetadataVolCreationDescriptor d = arg(in, new MetadataVolCreationDescriptor());
			return write(authorized, () -> model.createMetadataVolume(d));
		}
		case DELETE_VOLUME_GROUP:
		case DELETE_DISK_POOL: {
			VolumeGroupRef r = arg(in, new VolumeGroupRef());
			return write(authorized, () -> model.deleteVolumeGroup(r));
		}
		case CREATE_CLUSTER: {
			UserAssignedLabel l = arg(in, new UserAssignedLabel());
			return writeWithRef(authorized, () -> model.createCluster(l));
		}
		case RENAME_CLUSTER: {
			SYMbolRefWithUAL d = arg(in, new SYMbolRefWithUAL());
			return write(authorized, () -> model.renameCluster(d.getRef(), d.getLabel()));
		}
		case DELETE_CLUSTER: {
			ClusterRef r = arg(in, new ClusterRef());
			return write(authorized, () -> model.deleteCluster(r));
		}
		case CREATE_HOST: {
			HostCreationDescriptor d = arg(in, new HostCreationDescriptor());
			return writeWithRef(authorized, () -> model.createHost(d));
		}
		case RENAME_HOST: {
			SYMbolRefWithUAL d = arg(in, new SYMbolRefWithUAL());
			return write(authorized, () -> model.renameHost(d.getRef(), d.getLabel()));
		}
		case MOVE_HOST: {
			SYMbolRefPair d = arg(in, new SYMbolRefPair());
			return write(authorized, () -> model.moveHost(d.getItemRef(), d.getContainerRef()));
		}
		case DELETE_HOST: {
			HostRef r = arg(in, new HostRef());
			return write(authorized, () -> model.deleteHost(r));
		}
		case CREATE_A_HOST_PORT: {
			HostPortCreateDescriptor d = arg(in, new HostPortCreateDescriptor());
			InstanceReturned r = new InstanceReturned();
			r.setReturnCode(write(authorized, () -> model.createHostPorts(d.getSettings())));
			return r;
		}
		case CREATE_INITIATOR: {
			InitiatorCreationDescriptor d = arg(in, new InitiatorCreationDescriptor());
			InstanceReturned r = new InstanceReturned();
			r.setReturnCode(write(authorized, () -> model.createInitiators(d.getSettings())));
			return r;
		}
		case CREATE_LUN_MAPPING: {
			LUNMappingCreationDescriptor d = arg(in, new LUNMappingCreationDescriptor());
			return writeWithRef(authorized, () -> model.createMapping(d));
		}
		case DELETE_LUN_MAPPING: {
			LUNMappingRef r = arg(in, new LUNMappingRef());
			return write(authorized, () -> model.deleteMapping(r));
		}
		case GET_VOLUME_COPY_TARGET_CANDIDATES:
			return model.volumeCopyCandidates(arg(in, new AbstractVolRef()));
		case GET_VOLUME_ACTION_PROGRESS:
			return model.progress(arg(in, new AbstractVolRef()));
		case CREATE_SNAPSHOT: {
			SnapshotCreationDescriptor d = arg(in, new SnapshotCreationDescriptor());
			return write(authorized, () -> model.createSnapshot(d));
		}
		case DISABLE_SNAPSHOT: {
			SnapshotRef r = arg(in, new SnapshotRef());
			return write(authorized, () -> model.disableSnapshot(r));
		}
		case RECREATE_SNAPSHOT: {
			SnapshotParamsUpdateDescriptor d = arg(in, new SnapshotParamsUpdateDescriptor());
			return write(authorized, () -> model.recreateSnapshot(d));
		}
		case DELETE_SNAPSHOT: {
			SnapshotRef r = arg(in, new SnapshotRef());
			return write(authorized, () -> model.deleteSnapshot(r));
		}
		case ESTABLISH_VOLUME_COPY: {
			VolumeCopyCreationDescriptor d = arg(in, new VolumeCopyCreationDescriptor());
			return writeWithRef(authorized, () -> model.establishVolumeCopy(d));
		}
		case START_VOLUME_COPY: {
			VolumeCopyRef r = arg(in, new VolumeCopyRef());
			return write(authorized, () -> model.startVolumeCopy(r));
		}
		case STOP_VOLUME_COPY: {
			VolumeCopyRef r = arg(in, new VolumeCopyRef());
			return write(authorized, () -> model.stopVolumeCopy(r));
		}
		case SET_VOLUME_COPY_PARAMS: {
			VolumeCopyParamsUpdateDescriptor d = arg(in, new VolumeCopyParamsUpdateDescriptor());
			return write(authorized, () -> model.setVolumeCopyParams(d));
		}
		case REMOVE_VOLUME_COPY: {
			VolumeCopyRef r = arg(in, new VolumeCopyRef());
			return write(authorized, () -> model.removeVolumeCopy(r));
		}
		case CREATE_PIT_GROUP: {
			PITGroupCreationDescriptor d = arg(in, new PITGroupCreationDescriptor());
			return writeWithRef(authorized, () -> model.createPitGroup(d));
		}
		case CREATE_PIT: {
			PITGroupRefList l = arg(in, new PITGroupRefList());
			if (authorized) {
				return model.createPits(l.getPitGroupRef());
			}
			ReturnCodeWithRefList r = new ReturnCodeWithRefList();
			r.getReturnCode().setValue(ArrayModel.PASSWORD_INVALID);
			return r;
		}
		case CREATE_PIT_VIEW: {
			PITViewCreationDescriptor d = arg(in, new PITViewCreationDescriptor());
			return writeWithRef(authorized, () -> model.createPitView(d));
		}
		case SET_PIT_GROUP_PARAMS: {
			PITGroupParamsUpdateDescriptor d = arg(in, new PITGroupParamsUpdateDescriptor());
			return write(authorized, () -> model.setPitGroupParams(d));
		}
		case SET_PIT_VIEW_PARAMS: {
			PITViewParamsUpdateDescriptor d = arg(in, new PITViewParamsUpdateDescriptor());
			return write(authorized, () -> model.setPitViewParams(d));
		}
		case DELETE_PIT_GROUP: {
			PITGroupDeletionDescriptor d = arg(in, new PITGroupDeletionDescriptor());
			return write(authorized, () -> model.deletePitGroup(d.getPitGroupRef(), d.isRetainRepositoryMembers()));
		}
		case DELETE_PIT: {
			PITRefList l = arg(in, new PITRefList());
			return write(authorized, () -> model.deletePits(l.getPitRef()));
		}
		case DELETE_PIT_VIEW: {
			PITViewDeletionDescriptor d = arg(in, new PITViewDeletionDescriptor());
			return write(authorized, () -> model.deletePitView(d.getViewRef(), d.isRetainRepositoryMembers()));
		}
		case ACTIVATE_MIRRORING:
			return write(authorized, model::activateMirroring);
		case GET_VOLUME_LIST_FOR_MIRRORING:
			return model.mirrorCandidates(arg(in, new MirrorCandidateDescriptor()));
		case COMMUNICATION_CHECK: {
			RemoteCommunicationCheckDescriptor d = arg(in, new RemoteCommunicationCheckDescriptor());
			return model.communicationCheck(d.getRemoteVolume(), d.getNumSamples());
		}
		case CREATE_MIRROR: {
			MirrorCreationDescriptor d = arg(in, new MirrorCreationDescriptor());
			return write(authorized, () -> model.createMirror(d));
		}
		case SUSPEND_MIRROR: {
			MirrorProxyRef r = arg(in, new MirrorProxyRef());
			return write(authorized, () -> model.suspendMirror(r));
		}
		case RESUME_MIRROR: {
			MirrorProxyRef r = arg(in, new MirrorProxyRef());
			return write(authorized, () -> model.resumeMirror(r));
		}
		case CHANGE_MIRROR_WRITE_MODE: {
			MirrorWriteModeDescriptor d = arg(in, new MirrorWriteModeDescriptor());
			return write(authorized, () -> model.changeMirrorWriteMode(d));
		}
		case CHANGE_SYNCHRONIZATION_PRIORITY: {
			MirrorSyncPriorityDescriptor d = arg(in, new MirrorSyncPriorityDescriptor());
			return write(authorized, () -> model.changeMirrorPriority(d));
		}
		case SET_AUTO_RESYNC: {
			MirrorAutoResyncDescriptor d = arg(in, new MirrorAutoResyncDescriptor());
			return write(authorized, () -> model.setMirrorAutoResync(d));
		}
		case ROLE_CHANGE: {
			MirrorRoleChangeDescriptor d = arg(in, new MirrorRoleChangeDescriptor());
			return write(authorized, () -> model.changeMirrorRole(d));
		}
		case REMOVE_MIRROR: {
			MirrorProxyRef r = arg(in, new MirrorProxyRef());
			return write(authorized, () -> model.removeMirror(r));
		}
		case ACTIVATE_FIBRE_CHANNEL_CHECK_POINT_BASED_ASYNC_MIRRORING:
			return write(authorized, () -> model.activateFibreAsyncMirroring(true));
		case DEACTIVATE_FIBRE_CHANNEL_CHECK_POINT_BASED_ASYNC_MIRRORING:
			return write(authorized, () -> model.activateFibreAsyncMirroring(false));
		case GET_ASYNC_MIRROR_GROUP_SYNC_PROGRESS:
			return model.asyncMirrorProgress(arg(in, new AsyncMirrorGroupRefList()).getGroupRef());
		case GET_ASYNC_MIRROR_REPOSITORY_UTILIZATION:
			return model.repositoryUtilization(arg(in, new AsyncMirrorGroupMemberRefList()).getMirrorRef());
		case CREATE_ASYNC_MIRROR_GROUP: {
			AsyncMirrorGroupCreationDescriptor d = arg(in, new AsyncMirrorGroupCreationDescriptor());
			return write(authorized, () -> model.createAsyncMirrorGroup(d));
		}
		case ADD_ASYNC_MIRROR_GROUP_PRIMARY_MEMBER: {
			AsyncMirrorGroupAddPrimaryMemberDescriptor d = arg(in, new AsyncMirrorGroupAddPrimaryMemberDescriptor());
			return write(authorized, () -> model.addAmgPrimaryMember(d));
		}
		case ADD_ASYNC_MIRROR_GROUP_SECONDARY_MEMBER: {
			AsyncMirrorGroupAddSecondaryMemberDescriptor d = arg(in, new AsyncMirrorGroupAddSecondaryMemberDescriptor());
			return write(authorized, () -> model.addAmgSecondaryMember(d));
		}
		case REMOVE_ASYNC_MIRROR_GROUP_MEMBER: {
			AsyncMirrorGroupRemoveMemberDescriptor d = arg(in, new AsyncMirrorGroupRemoveMemberDescriptor());
			return write(authorized, () -> model.removeAmgMember(d));
		}
		case DELETE_ASYNC_MIRROR_GROUP_INCOMPLETE_MEMBER: {
			AsyncMirrorGroupIncompleteMemberRef r = arg(in, new AsyncMirrorGroupIncompleteMemberRef());
			return write(authorized, () -> model.deleteIncompleteMember(r));
		}
		case DELETE_ASYNC_MIRROR_GROUP: {
			AsyncMirrorGroupDeletionDescriptor d = arg(in, new AsyncMirrorGroupDeletionDescriptor());
			return write(authorized, () -> model.deleteAsyncMirrorGroup(d.getGroupRef(), d.isForce()));
		}
		case CHANGE_ASYNC_MIRROR_GROUP_ROLE: {
			AsyncMirrorGroupRoleChangeDescriptor d = arg(in, new AsyncMirrorGroupRoleChangeDescriptor());
			return write(authorized, () -> model.changeAsyncMirrorGroupRole(d.getGroupRef(), d.getToRole().getValue()));
		}
		case SUSPEND_ASYNC_MIRROR_GROUP: {
			AsyncMirrorGroupSuspendDescriptor d = arg(in, new AsyncMirrorGroupSuspendDescriptor());
			return actionResult(write(authorized, () -> model.suspendAsyncMirrorGroup(d.getGroupRef())));
		}
		case RESUME_ASYNC_MIRROR_GROUP: {
			AsyncMirrorGroupResumeDescriptor d = arg(in, new AsyncMirrorGroupResumeDescriptor());
			return actionResult(write(authorized, () -> model.resumeAsyncMirrorGroup(d.getGroupRef())));
		}
		case SYNCHRONIZE_ASYNC_MIRROR_GROUP: {
			AsyncMirrorGroupSynchronizeDescriptor d = arg(in, new AsyncMirrorGroupSynchronizeDescriptor());
			return actionResult(write(authorized, () -> model.synchronizeAsyncMirrorGroup(d.getGroupRef())));
		}
		case RESET_CUMULATIVE_STATISTICS:
			return write(authorized, model::resetStatistics);
		default:
			return null;
		}
	}

	private static <T extends XDRType> T arg(DataInput in, T arg) throws IOException {
		arg.xdrDecode(in);
		return arg;
	}

	private static ReturnCode write(boolean authorized, IntSupplier change) {
		return new ReturnCode(authorized ? change.getAsInt() : ArrayModel.PASSWORD_INVALID);
	}

	private static AsyncMirrorGroupActionResult actionResult(ReturnCode rc) {
		AsyncMirrorGroupActionResult r = new AsyncMirrorGroupActionResult();
		r.setReturnCode(rc);
		return r;
	}

	private static ReturnCodeWithRef writeWithRef(boolean authorized, Supplier<ReturnCodeWithRef> change) {
		if (authorized) {
			return change.get();
		}
		ReturnCodeWithRef r = new ReturnCodeWithRef();
		r.getReturnCode().setValue(ArrayModel.PASSWORD_INVALID);
		return r;
	}
}
