// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol ib statistics returned structure.
 */
public class IbStatisticsReturned extends XDRType {
	private IbStatisticalData[] ibStatistics;
	private ReturnCode returnCode;

	public IbStatisticalData[] getIbStatistics() { return ibStatistics; }
	public void setIbStatistics(IbStatisticalData[] ibStatistics) { this.ibStatistics = ibStatistics; }
	public ReturnCode getReturnCode() { return returnCode; }
	public void setReturnCode(ReturnCode returnCode) { this.returnCode = returnCode; }
}
