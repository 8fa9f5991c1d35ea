package com.dalritra.devicemgt.model;

/**
 * The result of a communication test between the two arrays of a remote volume mirror: the test status, the
 * timeout used and the samples the array returned (the protocol's own sample objects).
 */
public class RemoteCommunicationData {

	private Object[] samples;
	private int status;
	private int timeout;

	public Object[] getSamples() {
		return samples;
	}

	public void setSamples(Object[] samples) {
		this.samples = samples;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
}
