// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCClientGeneric;
import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.TCPChannel;
import zaltevo.versioned.jrpc.XDRMessageIOV;
import zaltevo.versioned.jrpc.XDRType;
import zaltevo.versioned.jrpc.XDRvoid;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;

/**
 * Blocking SYMbol client: one TCP connection to a controller, one RPC call
 * (program {@link SYMbolProcedures#PROGRAM}, version 1) per procedure method,
 * which returns the decoded result. A bad return code is not an exception;
 * a transport failure is an {@link RPCError} or an {@link IOException}, and a
 * call that gets no reply within the timeout fails with a
 * {@link java.net.SocketTimeoutException}.
 */
public class SYMbolAPIClientV1 extends RPCClientGeneric {
	private static final int DEFAULT_TIMEOUT = 60;

	private final Socket socket;
	private final TCPChannel channel;

	/**
	 * Connects to the controller at the address and port.
	 *
	 * @param secure accepted for the callers; the connection is plain TCP
	 */
	public SYMbolAPIClientV1(InetAddress address, int port, boolean secure) throws RPCError, IOException {
		super(SYMbolProcedures.PROGRAM, SYMbolProcedures.VERSION);
		socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(address, port), DEFAULT_TIMEOUT * 1000);
			socket.setSoTimeout(DEFAULT_TIMEOUT * 1000);
			socket.setTcpNoDelay(true);
			channel = new TCPChannel(socket);
		} catch (IOException e) {
			socket.close();
			throw e;
		}
	}

	/** Sends the call and returns the reply with the same xid (stale replies of earlier calls are skipped). */
	@Override
	public synchronized XDRMessageIOV transact(XDRMessageIOV callMsg, int xid) throws RPCError, IOException {
		channel.sendMsg(callMsg);
		while (true) {
			XDRMessageIOV reply = channel.receiveMsg();
			byte[] bytes = reply.getContiguousBuffer();
			if (bytes.length >= 4 && ByteBuffer.wrap(bytes).getInt() == xid) {
				return reply;
			}
		}
	}

	/** Makes one call and decodes its reply into {@code result}. */
	protected <T extends XDRType> T call(int proc, XDRType arg, T result) throws RPCError, IOException {
		int xid = getNextXid();
		processReplyMsg(transact(buildRequestMsg(proc, xid, arg), xid), xid, result);
		return result;
	}

	@Override
	public void close() throws IOException {
		channel.close();
	}

	@Override
	public void setTimeout(int seconds) throws IOException {
		socket.setSoTimeout(seconds * 1000);
	}

	@Override
	public InetAddress getLocalAddress() {
		return socket.getLocalAddress();
	}

	@Override
	public InetAddress getDestinationIP() {
		return socket.getInetAddress();
	}

	public ReturnCode activateFibreChannelCheckPointBasedAsyncMirroring() throws RPCError, IOException {
		return call(SYMbolProcedures.ACTIVATE_FIBRE_CHANNEL_CHECK_POINT_BASED_ASYNC_MIRRORING, new XDRvoid(), new ReturnCode());
	}

	public ReturnCode activateMirroring() throws RPCError, IOException {
		return call(SYMbolProcedures.ACTIVATE_MIRRORING, new XDRvoid(), new ReturnCode());
	}

	public ReturnCode addAsyncMirrorGroupPrimaryMember(AsyncMirrorGroupAddPrimaryMemberDescriptor arg) throws RPCError, IOException {
		return call(SYMbolProcedures.ADD_ASYNC_MIRROR_GROUP_PRIMARY_MEMBER, arg, new ReturnCode());
	}

	public ReturnCode addAsyncMirrorGroupSecondaryMember(AsyncMirrorGroupAddSecondaryMemberDescriptor arg) throws RPCError, IOException {
		return call(SYMbolProcedures.ADD_ASYNC_MIRROR_GROUP_SECONDARY_MEMBER, arg, new ReturnCode());
	}

	public ReturnCode assignVolumeOwnership(VolumeOwnershipUpdateDescriptor arg) throws RPCError, IOException {
		return call(SYMbolProcedures.ASSIGN_VOLUME_OWNERSHIP, arg, new ReturnCode());
	}

	public ReturnCode bindToController(ControllerDescriptor arg) throws RPCError, IOException {
		return call(SYMbolProcedures.BIND_TO_CONTROLLER, arg, new ReturnCode());
	}

	public ReturnCode changeAsyncMirrorGroupRole(AsyncMirrorGroupRoleChangeDescriptor arg) throws RPCError, IOException {
		return call(SYMbolProcedures.CHANGE_ASYNC_MIRROR_GROUP_ROLE, arg, new ReturnCode());
	}

	public ReturnCode changeMirrorWriteMode(MirrorWriteModeDescriptor arg) throws RPCError, IOException {
		return call(SYMbolProcedures.CHANGE_MIRROR_WRITE_MODE, arg, new ReturnCode());
	}

	public ReturnCode changeSynchronizationPriority(MirrorSyncPriorityDescriptor arg) throws RPCError, IOException {
		return call(SYMbolProcedures.CHANGE_SYNCHRONIZATION_PRIORITY, arg, new ReturnCode());
	}

	public RemoteCommunicationCheckSampleList communicationCheck(RemoteCommunicationCheckDescriptor arg) throws RPCError, IOException {
		return call(SYMbolProcedures.COMMUNICATION_CHECK, arg, new RemoteCommunicationCheckSampleList());
	}

	public InstanceReturned createAHostPort(HostPortCreateDescriptor arg) throws RPCError, IOException {
		return call(SYMbolProcedures.CREATE_A_HOST_PORT, arg, new InstanceReturned());
	}

	public ReturnCode createAsyncMirrorGroup(AsyncMirrorGroupCreationDescriptor arg) throws RPCError, IOException {
		return call(SYMbolProcedures.CREATE_ASYNC_MIRROR_GROUP, arg, new ReturnCode());
	}

	public ReturnCodeWithRef createCluster(UserAssignedLabel arg) throws RPCError, IOException {
		return call(SYMbolProcedures.CREATE_CLUSTER, arg, new ReturnCodeWithRef());
	}

	public ReturnCode createDiskPool(DiskPoolCreationDescriptor arg) throws RPCError, IOException {
		return call(SYMbolProcedures.CREATE_DISK_POOL, arg, new ReturnCode());
	}

	public ReturnCodeWithRef createHost(HostCreationDescriptor arg) throws RPCError, IOException {
		return call(SYMbolProcedures.CREATE_HOST, arg, new ReturnCodeWithRef());
	}

	public InstanceReturned createInitiator(InitiatorCreationDescriptor arg) throws RPCError, IOException {
		return call(SYMbolProcedures.CREATE_INITIATOR, arg, new InstanceReturned());
	}

	public ReturnCodeWithRef createLUNMapping(LUNMappingCreationDescriptor arg) throws RPCError, IOException {
		return call(SYMbolProcedures.CREATE_LUN_MAPPING, arg, new ReturnCodeWithRef());
	}

	public ReturnCode createMetadataVolume(MetadataVolCreationDescriptor arg) throws RPCError, IOException {
		return call(SYMbolProcedures.CREATE_METADATA_VOLUME, arg, new ReturnCode());
	}

	public ReturnCode createMirror(MirrorCreationDescriptor arg) throws RPCError, IOException {
		return call(SYMbolProcedures.CREATE_MIRROR, arg, new ReturnCode());
	}

	public ReturnCodeWithRefList createPIT(PITGroupRefList arg) throws RPCError, IOException {
		return call(SYMbolProcedures.CREATE_PIT, arg, new ReturnCodeWithRefList());
	}

	public ReturnCodeWithRef createPITGroup(PITGroupCreationDescriptor arg) throws RPCError, IOException {
		return call(SYMbolProcedures.CREATE_PIT_GROUP, arg, new ReturnCodeWithRef());
	}

	public ReturnCodeWithRef createPITView(PITViewCreationDescriptor arg) throws RPCError, IOException {
		return call(SYMbolProcedures.CREATE_PIT_VIEW, arg, new ReturnCodeWithRef());
	}

	public ReturnCode createSnapshot(SnapshotCreationDescriptor arg) throws RPCError, IOException {
		return call(SYMbolProcedures.CREATE_SNAPSHOT, arg, new ReturnCode());
	}

	public ReturnCode createThinVolume(ThinVolumeCreationDescriptor arg) throws RPCError, IOException {
		return call(SYMbolProcedures.CREATE_THIN_VOLUME, arg, new ReturnCode());
	}

	public ReturnCode createVolume(VolumeCreationDescriptor arg) throws RPCError, IOException {
		return call(SYMbolProcedures.CREATE_VOLUME, arg, new ReturnCode());
	}

	public ReturnCode createVolumeGroup(VolumeGroupCreationDescriptor arg) throws RPCError, IOException {
		return call(SYMbolProcedures.CREATE_VOLUME_GROUP, arg, new ReturnCode());
	}

	public ReturnCode deactivateFibreChannelCheckPointBasedAsyncMirroring() throws RPCError, IOException {
		return call(SYMbolProcedures.DEACTIVATE_FIBRE_CHANNEL_CHECK_POINT_BASED_ASYNC_MIRRORING, new XDRvoid(), new ReturnCode());
	}

	public ReturnCode deleteAsyncMirrorGroup(AsyncMirrorGroupDeletionDescriptor arg) throws RPCError, IOException {
		return call(SYMbolProcedures.DELETE_ASYNC_MIRROR_GROUP, arg, new ReturnCode());
	}

	public ReturnCode deleteAsyncMirrorGroupIncompleteMember(AsyncMirrorGroupIncompleteMemberRef arg) throws RPCError, IOException {
		return call(SYMbolProcedures.DELETE_ASYNC_MIRROR_GROUP_INCOMPLETE_MEMBER, arg, new ReturnCode());
	}

	public ReturnCode deleteCluster(ClusterRef arg) throws RPCError, IOException {
		return call(SYMbolProcedures.DELETE_CLUSTER, arg, new ReturnCode());
	}

	public ReturnCode deleteDiskPool(VolumeGroupRef arg) throws RPCError, IOException {
		return call(SYMbolProcedures.DELETE_DISK_POOL, arg, new ReturnCode());
	}

	public ReturnCode deleteHost(HostRef arg) throws RPCError, IOException {
		return call(SYMbolProcedures.DELETE_HOST, arg, new ReturnCode());
	}

	public ReturnCode deleteLUNMapping(LUNMappingRef arg) throws RPCError, IOException {
		return call(SYMbolProcedures.DELETE_LUN_MAPPING, arg, new ReturnCode());
	}

	public ReturnCode deletePIT(PITRefList arg) throws RPCError, IOException {
		return call(SYMbolProcedures.DELETE_PIT, arg, new ReturnCode());
	}

	public ReturnCode deletePITGroup(PITGroupDeletionDescriptor arg) throws RPCError, IOException {
		return call(SYMbolProcedures.DELETE_PIT_GROUP, arg, new ReturnCode());
	}

	public ReturnCode deletePITView(PITViewDeletionDescriptor arg) throws RPCError, IOException {
		return call(SYMbolProcedures.DELETE_PIT_VIEW, arg, new ReturnCode());
	}

	public ReturnCode deleteSnapshot(SnapshotRef arg) throws RPCError, IOException {
		return call(SYMbolProcedures.DELETE_SNAPSHOT, arg, new ReturnCode());
	}

	public ReturnCode deleteVolume(AbstractVolRef arg) throws RPCError, IOException {
		return call(SYMbolProcedures.DELETE_VOLUME, arg, new ReturnCode());
	}

	public ReturnCode deleteVolumeFromGroup(VolumeDeletionDescriptor arg) throws RPCError, IOException {
		return call(SYMbolProcedures.DELETE_VOLUME_FROM_GROUP, arg, new ReturnCode());
	}

	public ReturnCode deleteVolumeGroup(VolumeGroupRef arg) throws RPCError, IOException {
		return call(SYMbolProcedures.DELETE_VOLUME_GROUP, arg, new ReturnCode());
	}

	public ReturnCode disableSnapshot(SnapshotRef arg) throws RPCError, IOException {
		return call(SYMbolProcedures.DISABLE_SNAPSHOT, arg, new ReturnCode());
	}

	public DiscoveryResponse discoverControllers() throws RPCError, IOException {
		return call(SYMbolProcedures.DISCOVER_CONTROLLERS, new XDRvoid(), new DiscoveryResponse());
	}

	public ReturnCodeWithRef establishVolumeCopy(VolumeCopyCreationDescriptor arg) throws RPCError, IOException {
		return call(SYMbolProcedures.ESTABLISH_VOLUME_COPY, arg, new ReturnCodeWithRef());
	}

	public AsyncMirrorGroupSyncProgressListReturned getAsyncMirrorGroupSyncProgress(AsyncMirrorGroupRefList arg) throws RPCError, IOException {
		return call(SYMbolProcedures.GET_ASYNC_MIRROR_GROUP_SYNC_PROGRESS, arg, new AsyncMirrorGroupSyncProgressListReturned());
	}

	public AsyncMirrorRepositoryUtilizationListReturned getAsyncMirrorRepositoryUtilization(AsyncMirrorGroupMemberRefList arg) throws RPCError, IOException {
		return call(SYMbolProcedures.GET_ASYNC_MIRROR_REPOSITORY_UTILIZATION, arg, new AsyncMirrorRepositoryUtilizationListReturned());
	}

	public ChangeState getChangeState(ChangeQueryDescriptor arg) throws RPCError, IOException {
		return call(SYMbolProcedures.GET_CHANGE_STATE, arg, new ChangeState());
	}

	public IOInterfaceTypeDataList getControllerHostInterfaces() throws RPCError, IOException {
		return call(SYMbolProcedures.GET_CONTROLLER_HOST_INTERFACES, new XDRvoid(), new IOInterfaceTypeDataList());
	}

	public ControllerTime getControllerTime() throws RPCError, IOException {
		return call(SYMbolProcedures.GET_CONTROLLER_TIME, new XDRvoid(), new ControllerTime());
	}

	public MelEntryList getCriticalMelEntries(MelExtent arg) throws RPCError, IOException {
		return call(SYMbolProcedures.GET_CRITICAL_MEL_ENTRIES, arg, new MelEntryList());
	}

	public CumulativeStatisticsBundleReturned getCumulativeStatisticsBundle(CumulativeStatisticsDescriptor arg) throws RPCError, IOException {
		return call(SYMbolProcedures.GET_CUMULATIVE_STATISTICS_BUNDLE, arg, new CumulativeStatisticsBundleReturned());
	}

	public IbStatisticsReturned getIbStatistics() throws RPCError, IOException {
		return call(SYMbolProcedures.GET_IB_STATISTICS, new XDRvoid(), new IbStatisticsReturned());
	}

	public MelEntryList getMelEntries(MelExtent arg) throws RPCError, IOException {
		return call(SYMbolProcedures.GET_MEL_ENTRIES, arg, new MelEntryList());
	}

	public MelExtent getMelExtent() throws RPCError, IOException {
		return call(SYMbolProcedures.GET_MEL_EXTENT, new XDRvoid(), new MelExtent());
	}

	public ObjectBundle getObjectGraph() throws RPCError, IOException {
		return call(SYMbolProcedures.GET_OBJECT_GRAPH, new XDRvoid(), new ObjectBundle());
	}

	public ProductCapabilityList getProductCapabilities() throws RPCError, IOException {
		return call(SYMbolProcedures.GET_PRODUCT_CAPABILITIES, new XDRvoid(), new ProductCapabilityList());
	}

	public SAData getSAData() throws RPCError, IOException {
		return call(SYMbolProcedures.GET_SA_DATA, new XDRvoid(), new SAData());
	}

	public UnconfiguredInitiatorsReturned getUnconfiguredInitiators() throws RPCError, IOException {
		return call(SYMbolProcedures.GET_UNCONFIGURED_INITIATORS, new XDRvoid(), new UnconfiguredInitiatorsReturned());
	}

	public UnlabeledHostPorts getUnlabeledHostPorts() throws RPCError, IOException {
		return call(SYMbolProcedures.GET_UNLABELED_HOST_PORTS, new XDRvoid(), new UnlabeledHostPorts());
	}

	public VolumeActionProgress getVolumeActionProgress(AbstractVolRef arg) throws RPCError, IOException {
		return call(SYMbolProcedures.GET_VOLUME_ACTION_PROGRESS, arg, new VolumeActionProgress());
	}

	public VolumeCandidateList getVolumeCandidates(VolumeCandidateRequest arg) throws RPCError, IOException {
		return call(SYMbolProcedures.GET_VOLUME_CANDIDATES, arg, new VolumeCandidateList());
	}

	public VolumeCopyCandidateList getVolumeCopyTargetCandidates(AbstractVolRef arg) throws RPCError, IOException {
		return call(SYMbolProcedures.GET_VOLUME_COPY_TARGET_CANDIDATES, arg, new VolumeCopyCandidateList());
	}

	public MirrorVolumeCandidateList getVolumeListForMirroring(MirrorCandidateDescriptor arg) throws RPCError, IOException {
		return call(SYMbolProcedures.GET_VOLUME_LIST_FOR_MIRRORING, arg, new MirrorVolumeCandidateList());
	}

	public ReturnCode moveHost(SYMbolRefPair arg) throws RPCError, IOException {
		return call(SYMbolProcedures.MOVE_HOST, arg, new ReturnCode());
	}

	public ReturnCode recreateSnapshot(SnapshotParamsUpdateDescriptor arg) throws RPCError, IOException {
		return call(SYMbolProcedures.RECREATE_SNAPSHOT, arg, new ReturnCode());
	}

	public ReturnCode removeAsyncMirrorGroupMember(AsyncMirrorGroupRemoveMemberDescriptor arg) throws RPCError, IOException {
		return call(SYMbolProcedures.REMOVE_ASYNC_MIRROR_GROUP_MEMBER, arg, new ReturnCode());
	}

	public ReturnCode removeMirror(MirrorProxyRef arg) throws RPCError, IOException {
		return call(SYMbolProcedures.REMOVE_MIRROR, arg, new ReturnCode());
	}

	public ReturnCode removeVolumeCopy(VolumeCopyRef arg) throws RPCError, IOException {
		return call(SYMbolProcedures.REMOVE_VOLUME_COPY, arg, new ReturnCode());
	}

	public ReturnCode renameCluster(SYMbolRefWithUAL arg) throws RPCError, IOException {
		return call(SYMbolProcedures.RENAME_CLUSTER, arg, new ReturnCode());
	}

	public ReturnCode renameHost(SYMbolRefWithUAL arg) throws RPCError, IOException {
		return call(SYMbolProcedures.RENAME_HOST, arg, new ReturnCode());
	}

	public ReturnCode resetCumulativeStatistics() throws RPCError, IOException {
		return call(SYMbolProcedures.RESET_CUMULATIVE_STATISTICS, new XDRvoid(), new ReturnCode());
	}

	public AsyncMirrorGroupActionResult resumeAsyncMirrorGroup(AsyncMirrorGroupResumeDescriptor arg) throws RPCError, IOException {
		return call(SYMbolProcedures.RESUME_ASYNC_MIRROR_GROUP, arg, new AsyncMirrorGroupActionResult());
	}

	public ReturnCode resumeMirror(MirrorProxyRef arg) throws RPCError, IOException {
		return call(SYMbolProcedures.RESUME_MIRROR, arg, new ReturnCode());
	}

	public ReturnCode roleChange(MirrorRoleChangeDescriptor arg) throws RPCError, IOException {
		return call(SYMbolProcedures.ROLE_CHANGE, arg, new ReturnCode());
	}

	public ReturnCode setAutoResync(MirrorAutoResyncDescriptor arg) throws RPCError, IOException {
		return call(SYMbolProcedures.SET_AUTO_RESYNC, arg, new ReturnCode());
	}

	public ReturnCode setDiskPoolUserLabel(VolumeGroupLabelUpdateDescriptor arg) throws RPCError, IOException {
		return call(SYMbolProcedures.SET_DISK_POOL_USER_LABEL, arg, new ReturnCode());
	}

	public ReturnCode setIbStatisticsBaseline() throws RPCError, IOException {
		return call(SYMbolProcedures.SET_IB_STATISTICS_BASELINE, new XDRvoid(), new ReturnCode());
	}

	public ReturnCode setPITGroupParams(PITGroupParamsUpdateDescriptor arg) throws RPCError, IOException {
		return call(SYMbolProcedures.SET_PIT_GROUP_PARAMS, arg, new ReturnCode());
	}

	public ReturnCode setPITViewParams(PITViewParamsUpdateDescriptor arg) throws RPCError, IOException {
		return call(SYMbolProcedures.SET_PIT_VIEW_PARAMS, arg, new ReturnCode());
	}

	public ReturnCode setVolumeCopyParams(VolumeCopyParamsUpdateDescriptor arg) throws RPCError, IOException {
		return call(SYMbolProcedures.SET_VOLUME_COPY_PARAMS, arg, new ReturnCode());
	}

	public ReturnCode setVolumeGroupUserLabel(VolumeGroupLabelUpdateDescriptor arg) throws RPCError, IOException {
		return call(SYMbolProcedures.SET_VOLUME_GROUP_USER_LABEL, arg, new ReturnCode());
	}

	public ReturnCode setVolumeUserLabel(VolumeLabelUpdateDescriptor arg) throws RPCError, IOException {
		return call(SYMbolProcedures.SET_VOLUME_USER_LABEL, arg, new ReturnCode());
	}

	public ReturnCode startVolumeCopy(VolumeCopyRef arg) throws RPCError, IOException {
		return call(SYMbolProcedures.START_VOLUME_COPY, arg, new ReturnCode());
	}

	public ReturnCode stopVolumeCopy(VolumeCopyRef arg) throws RPCError, IOException {
		return call(SYMbolProcedures.STOP_VOLUME_COPY, arg, new ReturnCode());
	}

	public AsyncMirrorGroupActionResult suspendAsyncMirrorGroup(AsyncMirrorGroupSuspendDescriptor arg) throws RPCError, IOException {
		return call(SYMbolProcedures.SUSPEND_ASYNC_MIRROR_GROUP, arg, new AsyncMirrorGroupActionResult());
	}

	public ReturnCode suspendMirror(MirrorProxyRef arg) throws RPCError, IOException {
		return call(SYMbolProcedures.SUSPEND_MIRROR, arg, new ReturnCode());
	}

	public AsyncMirrorGroupActionResult synchronizeAsyncMirrorGroup(AsyncMirrorGroupSynchronizeDescriptor arg) throws RPCError, IOException {
		return call(SYMbolProcedures.SYNCHRONIZE_ASYNC_MIRROR_GROUP, arg, new AsyncMirrorGroupActionResult());
	}

	public AsyncMirrorGroupConnectivityTestResultsReturned testAsyncMirrorGroupConnectivity(AsyncMirrorGroupConnectivityTestDescriptor arg) throws RPCError, IOException {
		return call(SYMbolProcedures.TEST_ASYNC_MIRROR_GROUP_CONNECTIVITY, arg, new AsyncMirrorGroupConnectivityTestResultsReturned());
	}

	public ReturnCode validatePassword() throws RPCError, IOException {
		return call(SYMbolProcedures.VALIDATE_PASSWORD, new XDRvoid(), new ReturnCode());
	}
}
