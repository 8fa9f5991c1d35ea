// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol cumulative statistics bundle returned structure.
 */
public class CumulativeStatisticsBundleReturned extends XDRType {
	private ReturnCode returnCode;
	private CumulativeStatisticsBundle statBundle;

	public ReturnCode getReturnCode() { return returnCode; }
	public void setReturnCode(ReturnCode returnCode) { this.returnCode = returnCode; }
	public CumulativeStatisticsBundle getStatBundle() { return statBundle; }
	public void setStatBundle(CumulativeStatisticsBundle statBundle) { this.statBundle = statBundle; }
}
