/*
 * Bundles two IbInterfaceStatsData sets, raw and relative, for one interface id with a reporting
 * time and a start time.
 */
package com.dalritra.devicemgt.model;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class IbInterfaceStats implements Serializable {
	private String interfaceId;
	private IbInterfaceStatsData raw;
	private IbInterfaceStatsData relative;
	private Date reportingTime;
	private Date startTime;

	/**
	 * JAXB needs this no-arg constructor; every field starts null.
	 */
	public IbInterfaceStats() {
	}

	/**
	 * The baseline argument is stored as the raw stats that getRawStats returns.
	 */
	public IbInterfaceStats(String interfaceId, IbInterfaceStatsData baseline,
			IbInterfaceStatsData relative, Date reportingTime, Date startTime) {
		this.interfaceId = interfaceId;
		this.raw = baseline;
		this.relative = relative;
		// Dates and stats objects are kept by reference, not copied, so later changes made by the
		// caller show here.
		this.reportingTime = reportingTime;
		this.startTime = startTime;
	}

	public String getInterfaceId() {
		return interfaceId;
	}

	public void setInterfaceId(String interfaceId) {
		this.interfaceId = interfaceId;
	}

	public IbInterfaceStatsData getRawStats() {
		return raw;
	}

	public void setRawStats(IbInterfaceStatsData baseline) {
		this.raw = baseline;
	}

	public IbInterfaceStatsData getRelativeStats() {
		return relative;
	}

	public void setRelativeStats(IbInterfaceStatsData relative) {
		this.relative = relative;
	}

	public Date getReportingTime() {
		return reportingTime;
	}

	public void setReportingTime(Date reportingTime) {
		this.reportingTime = reportingTime;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}
}
