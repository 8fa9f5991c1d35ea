// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol mel entry structure.
 */
public class MelEntry extends XDRType {
	private int aSC;
	private int aSCQ;
	private EventCategory category;
	private ComponentLocation componentLocation;
	private EventComponentType componentType;
	private MelControlParams controlParams;
	private int eventSourceController;
	private int eventType;
	private ExtendedComponentLocation extComponentLocation;
	private boolean locationValid;
	private EventPriority priority;
	private byte[] rawData;
	private int senseKey;
	private long sequenceNumber;
	private long timeStamp;

	public int getASC() { return aSC; }
	public void setASC(int aSC) { this.aSC = aSC; }
	public int getASCQ() { return aSCQ; }
	public void setASCQ(int aSCQ) { this.aSCQ = aSCQ; }
	public EventCategory getCategory() { return category; }
	public void setCategory(EventCategory category) { this.category = category; }
	public ComponentLocation getComponentLocation() { return componentLocation; }
	public void setComponentLocation(ComponentLocation componentLocation) { this.componentLocation = componentLocation; }
	public EventComponentType getComponentType() { return componentType; }
	public void setComponentType(EventComponentType componentType) { this.componentType = componentType; }
	public MelControlParams getControlParams() { return controlParams; }
	public void setControlParams(MelControlParams controlParams) { this.controlParams = controlParams; }
	public int getEventSourceController() { return eventSourceController; }
	public void setEventSourceController(int eventSourceController) { this.eventSourceController = eventSourceController; }
	public int getEventType() { return eventType; }
	public void setEventType(int eventType) { this.eventType = eventType; }
	public ExtendedComponentLocation getExtComponentLocation() { return extComponentLocation; }
	public void setExtComponentLocation(ExtendedComponentLocation extComponentLocation) { this.extComponentLocation = extComponentLocation; }
	public boolean getLocationValid() { return locationValid; }
	public void setLocationValid(boolean locationValid) { this.locationValid = locationValid; }
	public EventPriority getPriority() { return priority; }
	public void setPriority(EventPriority priority) { this.priority = priority; }
	public byte[] getRawData() { return rawData; }
	public void setRawData(byte[] rawData) { this.rawData = rawData; }
	public int getSenseKey() { return senseKey; }
	public void setSenseKey(int senseKey) { this.senseKey = senseKey; }
	public long getSequenceNumber() { return sequenceNumber; }
	public void setSequenceNumber(long sequenceNumber) { this.sequenceNumber = sequenceNumber; }
	public long getTimeStamp() { return timeStamp; }
	public void setTimeStamp(long timeStamp) { this.timeStamp = timeStamp; }
}
