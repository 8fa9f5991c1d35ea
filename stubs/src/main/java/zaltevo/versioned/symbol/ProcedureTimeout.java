// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

/**
 * How long, in seconds, a client should wait for each SYMbol procedure:
 * quick reads get a short time, configuration changes a long one.
 */
public class ProcedureTimeout {
	public int getProcTimeout(int proc) {
		switch (proc) {
		case SYMbolProcedures.DISCOVER_CONTROLLERS:
		case SYMbolProcedures.BIND_TO_CONTROLLER:
		case SYMbolProcedures.GET_SA_DATA:
		case SYMbolProcedures.GET_CHANGE_STATE:
		case SYMbolProcedures.VALIDATE_PASSWORD:
			return 30;
		case SYMbolProcedures.GET_OBJECT_GRAPH:
			return 60;
		default:
			return 120;
		}
	}
}
