// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol remote communication check sample list structure.
 */
public class RemoteCommunicationCheckSampleList extends XDRType {
	private RemoteCommunicationCheckSample[] remoteCommunicationCheckSamples;
	private ReturnCode returnCode;
	private RemoteCommunicationCheckStatus testStatus;
	private int timeout;

	public RemoteCommunicationCheckSample[] getRemoteCommunicationCheckSamples() { return remoteCommunicationCheckSamples; }
	public void setRemoteCommunicationCheckSamples(RemoteCommunicationCheckSample[] remoteCommunicationCheckSamples) { this.remoteCommunicationCheckSamples = remoteCommunicationCheckSamples; }
	public ReturnCode getReturnCode() { return returnCode; }
	public void setReturnCode(ReturnCode returnCode) { this.returnCode = returnCode; }
	public RemoteCommunicationCheckStatus getTestStatus() { return testStatus; }
	public void setTestStatus(RemoteCommunicationCheckStatus testStatus) { this.testStatus = testStatus; }
	public int getTimeout() { return timeout; }
	public void setTimeout(int timeout) { this.timeout = timeout; }
}
