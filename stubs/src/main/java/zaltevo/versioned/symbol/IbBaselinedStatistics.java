// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol ib baselined statistics structure.
 */
public class IbBaselinedStatistics extends XDRType {
	private IbInterfaceStatistics[] ibInterfaceStatisticsRaw;
	private IbInterfaceStatistics[] ibInterfaceStatisticsRel;
	private IbStatisticsTimeData timeData;

	public IbInterfaceStatistics[] getIbInterfaceStatisticsRaw() { return ibInterfaceStatisticsRaw; }
	public void setIbInterfaceStatisticsRaw(IbInterfaceStatistics[] ibInterfaceStatisticsRaw) { this.ibInterfaceStatisticsRaw = ibInterfaceStatisticsRaw; }
	public IbInterfaceStatistics[] getIbInterfaceStatisticsRel() { return ibInterfaceStatisticsRel; }
	public void setIbInterfaceStatisticsRel(IbInterfaceStatistics[] ibInterfaceStatisticsRel) { this.ibInterfaceStatisticsRel = ibInterfaceStatisticsRel; }
	public IbStatisticsTimeData getTimeData() { return timeData; }
	public void setTimeData(IbStatisticsTimeData timeData) { this.timeData = timeData; }
}
