// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

/**
 * The SYMbol RPC program: its number, version and TCP port, and the number of
 * each procedure, shared by the client and any server of the protocol.
 * Procedures 1, 2, 40, 43, 48, 202 and 252 are the ones the management
 * program's own asynchronous code calls by number.
 */
public final class SYMbolProcedures {
	public static final int PROGRAM = 0x53594D42;
	public static final int VERSION = 1;
	public static final int PORT = 2463;

	public static final int DISCOVER_CONTROLLERS = 1;
	public static final int BIND_TO_CONTROLLER = 2;
	public static final int ACTIVATE_FIBRE_CHANNEL_CHECK_POINT_BASED_ASYNC_MIRRORING = 3;
	public static final int ACTIVATE_MIRRORING = 4;
	public static final int ADD_ASYNC_MIRROR_GROUP_PRIMARY_MEMBER = 5;
	public static final int ADD_ASYNC_MIRROR_GROUP_SECONDARY_MEMBER = 6;
	public static final int ASSIGN_VOLUME_OWNERSHIP = 7;
	public static final int CHANGE_ASYNC_MIRROR_GROUP_ROLE = 8;
	public static final int CHANGE_MIRROR_WRITE_MODE = 9;
	public static final int CHANGE_SYNCHRONIZATION_PRIORITY = 10;
	public static final int COMMUNICATION_CHECK = 11;
	public static final int CREATE_A_HOST_PORT = 12;
	public static final int CREATE_ASYNC_MIRROR_GROUP = 13;
	public static final int CREATE_CLUSTER = 14;
	public static final int CREATE_DISK_POOL = 15;
	public static final int CREATE_HOST = 16;
	public static final int CREATE_INITIATOR = 17;
	public static final int CREATE_LUN_MAPPING = 18;
	public static final int CREATE_METADATA_VOLUME = 19;
	public static final int CREATE_MIRROR = 20;
	public static final int CREATE_PIT = 21;
	public static final int CREATE_PIT_GROUP = 22;
	public static final int CREATE_PIT_VIEW = 23;
	public static final int CREATE_SNAPSHOT = 24;
	public static final int CREATE_THIN_VOLUME = 25;
	public static final int CREATE_VOLUME = 26;
	public static final int CREATE_VOLUME_GROUP = 27;
	public static final int DEACTIVATE_FIBRE_CHANNEL_CHECK_POINT_BASED_ASYNC_MIRRORING = 28;
	public static final int DELETE_ASYNC_MIRROR_GROUP = 29;
	public static final int DELETE_ASYNC_MIRROR_GROUP_INCOMPLETE_MEMBER = 30;
	public static final int DELETE_CLUSTER = 31;
	public static final int DELETE_DISK_POOL = 32;
	public static final int DELETE_HOST = 33;
	public static final int DELETE_LUN_MAPPING = 34;
	public static final int DELETE_PIT = 35;
	public static final int DELETE_PIT_GROUP = 36;
	public static final int DELETE_PIT_VIEW = 37;
	public static final int DELETE_SNAPSHOT = 38;
	public static final int DELETE_VOLUME = 39;
	public static final int GET_OBJECT_GRAPH = 40;
	public static final int DELETE_VOLUME_FROM_GROUP = 41;
	public static final int DELETE_VOLUME_GROUP = 42;
	public static final int GET_SA_DATA = 43;
	public static final int DISABLE_SNAPSHOT = 44;
	public static final int ESTABLISH_VOLUME_COPY = 45;
	public static final int GET_ASYNC_MIRROR_GROUP_SYNC_PROGRESS = 46;
	public static final int GET_ASYNC_MIRROR_REPOSITORY_UTILIZATION = 47;
	public static final int GET_CHANGE_STATE = 48;
	public static final int GET_CONTROLLER_HOST_INTERFACES = 49;
	public static final int GET_CONTROLLER_TIME = 50;
	public static final int GET_CRITICAL_MEL_ENTRIES = 51;
	public static final int GET_IB_STATISTICS = 52;
	public static final int GET_MEL_ENTRIES = 53;
	public static final int GET_MEL_EXTENT = 54;
	public static final int GET_PRODUCT_CAPABILITIES = 55;
	public static final int GET_UNCONFIGURED_INITIATORS = 56;
	public static final int GET_UNLABELED_HOST_PORTS = 57;
	public static final int GET_VOLUME_ACTION_PROGRESS = 58;
	public static final int GET_VOLUME_CANDIDATES = 59;
	public static final int GET_VOLUME_COPY_TARGET_CANDIDATES = 60;
	public static final int GET_VOLUME_LIST_FOR_MIRRORING = 61;
	public static final int MOVE_HOST = 62;
	public static final int RECREATE_SNAPSHOT = 63;
	public static final int REMOVE_ASYNC_MIRROR_GROUP_MEMBER = 64;
	public static final int REMOVE_MIRROR = 65;
	public static final int REMOVE_VOLUME_COPY = 66;
	public static final int RENAME_CLUSTER = 67;
	public static final int RENAME_HOST = 68;
	public static final int RESET_CUMULATIVE_STATISTICS = 69;
	public static final int RESUME_ASYNC_MIRROR_GROUP = 70;
	public static final int RESUME_MIRROR = 71;
	public static final int ROLE_CHANGE = 72;
	public static final int SET_AUTO_RESYNC = 73;
	public static final int SET_DISK_POOL_USER_LABEL = 74;
	public static final int SET_IB_STATISTICS_BASELINE = 75;
	public static final int SET_PIT_GROUP_PARAMS = 76;
	public static final int SET_PIT_VIEW_PARAMS = 77;
	public static final int SET_VOLUME_COPY_PARAMS = 78;
	public static final int SET_VOLUME_GROUP_USER_LABEL = 79;
	public static final int SET_VOLUME_USER_LABEL = 80;
	public static final int START_VOLUME_COPY = 81;
	public static final int STOP_VOLUME_COPY = 82;
	public static final int SUSPEND_ASYNC_MIRROR_GROUP = 83;
	public static final int SUSPEND_MIRROR = 84;
	public static final int SYNCHRONIZE_ASYNC_MIRROR_GROUP = 85;
	public static final int TEST_ASYNC_MIRROR_GROUP_CONNECTIVITY = 86;
	public static final int VALIDATE_PASSWORD = 202;
	public static final int GET_CUMULATIVE_STATISTICS_BUNDLE = 252;

	private SYMbolProcedures() {
	}
}
