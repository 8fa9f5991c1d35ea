// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol mel entry list: a counted list.
 */
public class MelEntryList extends XDRType {
	private MelEntry[] events;

	public MelEntry[] getEvents() { return events; }
	public void setEvents(MelEntry[] events) { this.events = events; }
}
