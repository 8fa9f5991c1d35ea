// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRUnion;

/**
 * The SYMbol component location union: the event component type selects the location arm (drive 1, controller 8, volume 13, relative 34, ...).
 */
public class ComponentLocation extends XDRUnion {
	private EventComponentType eventComponentType;
	private TraySlot alarmLocation;
	private UserAssignedLabel asyncMirrorGroup;
	private int batteryTray;
	private CacheBackupDeviceLocation cacheBackupDeviceLocation;
	private UserAssignedLabel cgLabel;
	private UserAssignedLabel cgPitLabel;
	private UserAssignedLabel cgViewLabel;
	private ChannelLocation channelLoc;
	private int channelPort;
	private TraySlot chipLoc;
	private ComponentRelativeLocation componentRelativeLocation;
	private TraySlot controllerLoc;
	private ControllerSfpLocation ctlrSfpLocation;
	private int diskPool;
	private TraySlot drawerLocation;
	private TraySlot driveLoc;
	private int enclosureTray;
	private int groupNumber;
	private HostIoCardLocation hostIoCardLocation;
	private TraySlot interconnectCruLocation;
	private IsnsServerLocation isnsServerLocation;
	private UserAssignedLabel label;
	private MinihubLocation minihubLoc;
	private UserAssignedLabel pitLabel;
	private int portCruTray;
	private UserAssignedLabel schedule;
	private TraySlot sfpLocation;
	private ControllerSocLocation socLocation;
	private TraySlot supportCruLocation;
	private int tempSensorTray;

	@Override
	protected String xdrArm(int discriminator) {
		return switch (discriminator) {
			case 1 -> "driveLoc";
			case 4 -> "minihubLoc";
			case 5 -> "tempSensorTray";
			case 6 -> "channelLoc";
			case 8 -> "controllerLoc";
			case 9 -> "batteryTray";
			case 10 -> "enclosureTray";
			case 12 -> "chipLoc";
			case 13 -> "label";
			case 14 -> "groupNumber";
			case 15 -> "portCruTray";
			case 16 -> "interconnectCruLocation";
			case 17 -> "supportCruLocation";
			case 18 -> "alarmLocation";
			case 19 -> "channelPort";
			case 20 -> "sfpLocation";
			case 23 -> "ctlrSfpLocation";
			case 24 -> "socLocation";
			case 27 -> "isnsServerLocation";
			case 28 -> "hostIoCardLocation";
			case 29 -> "cacheBackupDeviceLocation";
			case 33 -> "drawerLocation";
			case 34 -> "componentRelativeLocation";
			case 35 -> "schedule";
			case 36 -> "asyncMirrorGroup";
			case 37 -> "diskPool";
			case 38 -> "pitLabel";
			case 39 -> "cgLabel";
			case 40 -> "cgPitLabel";
			case 41 -> "cgViewLabel";
			default -> null;
		};
	}

	public EventComponentType getEventComponentType() { return eventComponentType; }
	public void setEventComponentType(EventComponentType eventComponentType) { this.eventComponentType = eventComponentType; }
	public TraySlot getAlarmLocation() { return alarmLocation; }
	public void setAlarmLocation(TraySlot alarmLocation) { this.alarmLocation = alarmLocation; }
	public UserAssignedLabel getAsyncMirrorGroup() { return asyncMirrorGroup; }
	public void setAsyncMirrorGroup(UserAssignedLabel asyncMirrorGroup) { this.asyncMirrorGroup = asyncMirrorGroup; }
	public int getBatteryTray() { return batteryTray; }
	public void setBatteryTray(int batteryTray) { this.batteryTray = batteryTray; }
	public CacheBackupDeviceLocation getCacheBackupDeviceLocation() { return cacheBackupDeviceLocation; }
	public void setCacheBackupDeviceLocation(CacheBackupDeviceLocation cacheBackupDeviceLocation) { this.cacheBackupDeviceLocation = cacheBackupDeviceLocation; }
	public UserAssignedLabel getCgLabel() { return cgLabel; }
	public void setCgLabel(UserAssignedLabel cgLabel) { this.cgLabel = cgLabel; }
	public UserAssignedLabel getCgPitLabel() { return cgPitLabel; }
	public void setCgPitLabel(UserAssignedLabel cgPitLabel) { this.cgPitLabel = cgPitLabel; }
	public UserAssignedLabel getCgViewLabel() { return cgViewLabel; }
	public void setCgViewLabel(UserAssignedLabel cgViewLabel) { this.cgViewLabel = cgViewLabel; }
	public ChannelLocation getChannelLoc() { return channelLoc; }
	public void setChannelLoc(ChannelLocation channelLoc) { this.channelLoc = channelLoc; }
	public int getChannelPort() { return channelPort; }
	public void setChannelPort(int channelPort) { this.channelPort = channelPort; }
	public TraySlot getChipLoc() { return chipLoc; }
	public void setChipLoc(TraySlot chipLoc) { this.chipLoc = chipLoc; }
	public ComponentRelativeLocation getComponentRelativeLocation() { return componentRelativeLocation; }
	public void setComponentRelativeLocation(ComponentRelativeLocation componentRelativeLocation) { this.componentRelativeLocation = componentRelativeLocation; }
	public TraySlot getControllerLoc() { return controllerLoc; }
	public void setControllerLoc(TraySlot controllerLoc) { this.controllerLoc = controllerLoc; }
	public ControllerSfpLocation getCtlrSfpLocation() { return ctlrSfpLocation; }
	public void setCtlrSfpLocation(ControllerSfpLocation ctlrSfpLocation) { this.ctlrSfpLocation = ctlrSfpLocation; }
	public int getDiskPool() { return diskPool; }
	public void setDiskPool(int diskPool) { this.diskPool = diskPool; }
	public TraySlot getDrawerLocation() { return drawerLocation; }
	public void setDrawerLocation(TraySlot drawerLocation) { this.drawerLocation = drawerLocation; }
	public TraySlot getDriveLoc() { return driveLoc; }
	public void setDriveLoc(TraySlot driveLoc) { this.driveLoc = driveLoc; }
	public int getEnclosureTray() { return enclosureTray; }
	public void setEnclosureTray(int enclosureTray) { this.enclosureTray = enclosureTray; }
	public int getGroupNumber() { return groupNumber; }
	public void setGroupNumber(int groupNumber) { this.groupNumber = groupNumber; }
	public HostIoCardLocation getHostIoCardLocation() { return hostIoCardLocation; }
	public void setHostIoCardLocation(HostIoCardLocation hostIoCardLocation) { this.hostIoCardLocation = hostIoCardLocation; }
	public TraySlot getInterconnectCruLocation() { return interconnectCruLocation; }
	public void setInterconnectCruLocation(TraySlot interconnectCruLocation) { this.interconnectCruLocation = interconnectCruLocation; }
	public IsnsServerLocation getIsnsServerLocation() { return isnsServerLocation; }
	public void setIsnsServerLocation(IsnsServerLocation isnsServerLocation) { this.isnsServerLocation = isnsServerLocation; }
	public UserAssignedLabel getLabel() { return label; }
	public void setLabel(UserAssignedLabel label) { this.label = label; }
	public MinihubLocation getMinihubLoc() { return minihubLoc; }
	public void setMinihubLoc(MinihubLocation minihubLoc) { this.minihubLoc = minihubLoc; }
	public UserAssignedLabel getPitLabel() { return pitLabel; }
	public void setPitLabel(UserAssignedLabel pitLabel) { this.pitLabel = pitLabel; }
	public int getPortCruTray() { return portCruTray; }
	public void setPortCruTray(int portCruTray) { this.portCruTray = portCruTray; }
	public UserAssignedLabel getSchedule() { return schedule; }
	public void setSchedule(UserAssignedLabel schedule) { this.schedule = schedule; }
	public TraySlot getSfpLocation() { return sfpLocation; }
	public void setSfpLocation(TraySlot sfpLocation) { this.sfpLocation = sfpLocation; }
	public ControllerSocLocation getSocLocation() { return socLocation; }
	public void setSocLocation(ControllerSocLocation socLocation) { this.socLocation = socLocation; }
	public TraySlot getSupportCruLocation() { return supportCruLocation; }
	public void setSupportCruLocation(TraySlot supportCruLocation) { this.supportCruLocation = supportCruLocation; }
	public int getTempSensorTray() { return tempSensorTray; }
	public void setTempSensorTray(int tempSensorTray) { this.tempSensorTray = tempSensorTray; }
}
