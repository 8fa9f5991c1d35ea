/*
 * Serves MEL events read from a storage device, either straight from the device on each call or
 * from an in-memory list kept newest first. Device reads go through SymbolHelperFunctions, which
 * is given the current password from the shared ObjectBundleCache2 before each call, and each raw
 * MelEntry is turned into a MelEvent field by field through EventDecoder. When useCache is set,
 * the constructor starts a background loader that fills the list once, and then a poller that
 * prepends newer entries on a fixed delay; the public getters then filter, slice or group that
 * list while holding a lock on it. Grouping by component type, location and description folds
 * repeats into one event with a raised repeat count.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import com.dalritra.devicemgt.StorageDeviceWorker;
import com.dalritra.devicemgt.ThreadPool;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.MelEvent;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymClientFactory;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymbolHelperFunctions;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.mel.EventDecoder;

import zaltevo.versioned.symbol.MelEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

public class MelEventLogManager {
	/**
	 * Upper bound on cached events; loadLatestEvents drops entries past this index, which are the
	 * oldest ones.
	 */
	final static int MAX_EVENT_LIST = 8192;
	/**
	 * Delay passed to ThreadPool.schedule before the first poll and between later polls.
	 */
	final static int DEFAULT_POLL_DELAY = 60;
	
	ObjectBundleCache2 obCache;
	StorageDeviceWorker device;
	/**
	 * Cached events, newest first, with the highest sequence number at index 0; every cache path
	 * locks on this list object. It stays null unless useCache is set.
	 */
	List<MelEvent> storedEventList = null;
	SymbolHelperFunctions funcs;
	Runnable eventLoader, eventPoller;
	
	/**
	 * Chooses between the cached list and direct device reads, both in the constructor and in each
	 * getter.
	 */
	boolean useCache = false;
	
	public MelEventLogManager(StorageDeviceWorker device, SymClientFactory client, ObjectBundleCache2 obCache,
								Logger debug) {
		this.device = device;
		this.obCache = obCache;
		funcs = new SymbolHelperFunctions(client, debug);
		
		if (useCache) {
			// Loads the whole log once, swaps it in as the cache and then hands over to the
			// poller; the finally block keeps the list non-null and starts polling even when the
			// load fails.
			eventLoader = new Runnable() {public void run() {
				synchronized (storedEventList) {
					try {
						storedEventList = loadMelEvents();
					} catch (SanModelException e) {
					} finally {
						if (storedEventList == null)
							storedEventList = new ArrayList<MelEvent>();
						ThreadPool.schedule(eventPoller, DEFAULT_POLL_DELAY);
					}
				}
			}};
			
			// Pulls newer entries into the cache and reschedules itself in finally, so a failed
			// poll does not end polling.
			eventPoller = new Runnable() {public void run() {
				try {
					loadLatestEvents();
				} catch (SanModelException e) {
				} finally {
					ThreadPool.schedule(this, DEFAULT_POLL_DELAY);
				}
			}};
			
			// Created before the loader runs, so the getters and the loader have a list to lock on
			// from the start.
			storedEventList = new ArrayList<MelEvent>();
			ThreadPool.execute(eventLoader);
		}
	}
	
	/**
	 * Returns events from startSeqNum onward, at most numberToGet of them; on the cached path, -1
	 * in either argument means no start or no limit.
	 */
	public List<MelEvent> getMelEvents(long startSeqNum, int numberToGet) throws SanModelException {
		List<MelEvent> eventList;
		
		if (useCache)
			eventList = getMelEventsFromCache(startSeqNum, numberToGet);
		else
			eventList = loadMelEvents(startSeqNum, numberToGet);
		
		return eventList;
	}
	
	public List<MelEvent> getCriticalMelEvents(long startSeqNum, int numberToGet, boolean unique) throws SanModelException {
		List<MelEvent> eventList;
		
		if (useCache)
			eventList = getCriticalMelEventsFromCache(startSeqNum, numberToGet, unique);
		else
			eventList = loadCriticalMelEvents(startSeqNum, numberToGet);
		
		return eventList;
	}
	
	/**
	 * On the direct path the device read is grouped here: the first event seen for each key is
	 * kept, its repeat count is raised for every later match, and the survivors are sorted by
	 * MelEvent's natural order.
	 */
	public List<MelEvent> getUniqueMelEvents(long startSeqNum, int numberToGet) throws SanModelException {
		List<MelEvent> eventList;
		
		if (useCache)
			eventList = getUniqueMelEventsFromCache(startSeqNum, numberToGet);
		else {
			eventList = new ArrayList<MelEvent>();
			HashMap<String, MelEvent> eventMap = new HashMap<String, MelEvent>();
			List<MelEvent> storedList;
			
			storedList = loadMelEvents(startSeqNum, numberToGet);

			for (MelEvent me : storedList) {
				if (me != null) {
					// The key joins component type, location and description with no separator.
					String key = me.getComponentType() + me.getLocation() + me.getDescription();
					MelEvent existingMe = eventMap.get(key);

					if (existingMe != null) {
						existingMe.incrementRepeatCount();
					} else {
						eventMap.put(key, me);
					}
				}
			}

			eventList.addAll(eventMap.values());
			Collections.sort(eventList);
		}
		
		return eventList;
	}
	
	
	/**
	 * With the cache, this counts what is held locally, at most MAX_EVENT_LIST; otherwise it asks
	 * the device and wraps any failure in SanModelException.
	 */
	public int getAvailableEventCount() throws SanModelException {
		int ret = 0;
		
		if (useCache) {
			ret = storedEventList.size();
		} else {
			funcs.setPasswordToUse(obCache.getPassword());
			try {
			
				ret = funcs.getMelEventCount();
			} catch (Exception e) {
				throw new SanModelException("Error while retreiving MEL Event count.", e);
			}
		}
		
		return ret;
	}
	
	
	/**
	 * Only empties the local list; the next refresh then reloads the full log, because
	 * loadLatestEvents sees an empty cache.
	 */
	public void clearCachedMelEvents() {
		if (useCache)
			synchronized (storedEventList) {
				storedEventList.clear();
			}
	}
	
	
	/**
	 * A start of -1 first pulls in newer device events. Example: with cached sequences 105, 104,
	 * 103, 102, 101, startSeqNum 103 and numberToGet 2, the scan stops at index 2, the end index
	 * becomes 3, and the result is 103 and 102. A start below every cached event gives an empty
	 * list.
	 */
	protected List<MelEvent> getMelEventsFromCache(long startSeqNum, int numberToGet) throws SanModelException {
		List<MelEvent> eventList;
				
		if (startSeqNum == -1) {
			// refresh the cached list first
			// when refreshing, if there is anything in the cache, load only newer events
			loadLatestEvents();
		}
			

		if (startSeqNum != -1 || numberToGet != -1) {
			eventList = new ArrayList<MelEvent>();
			synchronized (storedEventList) {
				int newestEntryIdx = 0;
				if (startSeqNum != -1) {
					// Skips events newer than the start; the first event at or below it becomes
					// the first one returned.
					while (newestEntryIdx < storedEventList.size()) {
						if (storedEventList.get(newestEntryIdx).getSequenceNumber() <= startSeqNum)
							break;
						newestEntryIdx++;
					}
				}
					

				// if we found the starting seqeunce then we continue to copy the events until
				// we either run out of the number requested or run out of events in out storedEventList
				if (newestEntryIdx != -1 && newestEntryIdx < storedEventList.size()) {
					int oldestEntryIdx;
					if (numberToGet != -1) {
						// Last index to copy, clipped to the end of the list; with numberToGet 0
						// it falls below the start index and nothing is copied.
						oldestEntryIdx = (newestEntryIdx + (numberToGet - 1));
						if (oldestEntryIdx >= storedEventList.size()) {
							oldestEntryIdx = storedEventList.size() - 1;
						}
					} else {
						oldestEntryIdx = storedEventList.size() - 1;
					}

					for (int idx = newestEntryIdx; idx <= oldestEntryIdx; idx++) {
						eventList.add(storedEventList.get(idx));
					}
				}
			}
		} else {
			synchronized (storedEventList) {
				// With neither bound set, the live cached list itself is returned rather than a
				// copy, so the caller shares the list that later refreshes and trims change.
				eventList = storedEventList;
			}
		}
		
		return eventList;
	}
	
	/**
	 * Walks from the first event at or below startSeqNum toward older ones, keeping critical
	 * events until numberToGet are collected, or all of them when it is -1.
	 */
	protected List<MelEvent> getCriticalMelEventsFromCache(long startSeqNum, int numberToGet, boolean unique) throws SanModelException {
		List<MelEvent> eventList = new ArrayList<MelEvent>();
		MelEvent me;
		
		
		if (startSeqNum == -1) {
			// refresh the cached list first
			// when refreshing, if there is anything in the cache, load only newer events
			loadLatestEvents();
		}
			
		// get all processed events
		// loop through them, picking the first *numberToget* of them
		// return to caller
		synchronized (storedEventList) {
			int newestEntryIdx = 0;
			
			// skip events newer than the start sequence
			if (startSeqNum != -1) {
				while (newestEntryIdx < storedEventList.size()) {
					if (storedEventList.get(newestEntryIdx).getSequenceNumber() <= startSeqNum)
						break;
					newestEntryIdx++;
				}
			}
			
			
			// then, if we have some to generate from, make the list
			if (newestEntryIdx < storedEventList.size()) {
				for (int idx = newestEntryIdx; idx < storedEventList.size(); idx++) {
					if (numberToGet != -1 && eventList.size() >= numberToGet)
						break;

					me = storedEventList.get(idx);
					if (me.isCritical())
						eventList.add(storedEventList.get(idx));
				}
			}
		}
			
		// The unique pass raises repeat counts on the first critical event per key, then sorts the
		// whole critical list in place.
		if (unique) {
			HashMap<String, MelEvent> eventMap = new HashMap<String, MelEvent>();
			MelEvent existingMe;

			for (int idx = 0; idx < eventList.size() && eventMap.size() < numberToGet; idx++) {
				me = eventList.get(idx);
				String key;

				key = me.getComponentType() + me.getLocation() + me.getDescription();

				existingMe = eventMap.get(key);

				if (existingMe != null) {
					existingMe.incrementRepeatCount();
				} else {
					eventMap.put(key, me);
				}
			}

			Collections.sort(eventList);
		}

		
		return eventList;
	}
	
	
	/**
	 * Unlike the other cache paths, this one matches the start exactly; if no cached event has
	 * that number, grouping covers the whole cache. Grouping runs from the newest entry down to
	 * the start index and stops once numberToGet distinct keys exist. For example, with
	 * numberToGet 2 and keys A, B, A, it stops after B, and A's count is not raised.
	 */
	protected List<MelEvent> getUniqueMelEventsFromCache(long startSeqNum, int numberToGet) throws SanModelException {
		HashMap<String, MelEvent> eventMap = new HashMap<String, MelEvent>();
		List<MelEvent> eventList = new ArrayList<MelEvent>();
		int oldestEntryIdx;
		MelEvent me;

		if (startSeqNum == -1) {
			// refresh the cached list first
			// when refreshing, if there is anything in the cache, load only newer events
			loadLatestEvents();
		}
		
		synchronized (storedEventList) {
			if (startSeqNum != -1) {
				oldestEntryIdx = 0;
				
				while (oldestEntryIdx < storedEventList.size()) {
					if (storedEventList.get(oldestEntryIdx).getSequenceNumber() == startSeqNum)
						break;
					oldestEntryIdx++;
				}

				if (oldestEntryIdx >= storedEventList.size()) {
					oldestEntryIdx = storedEventList.size() - 1;
				}
			} else {
				oldestEntryIdx = storedEventList.size() - 1;
			}
			

			for (int idx = 0; idx <= oldestEntryIdx && eventMap.size() < numberToGet; idx++) {
				me = storedEventList.get(idx);
				String key;
				MelEvent existingMe;

				if (me != null) {
					key = me.getComponentType() + me.getLocation() + me.getDescription();

					existingMe = eventMap.get(key);

					if (existingMe != null) {
						existingMe.incrementRepeatCount();
					} else {
						eventMap.put(key, me);
					}
				}
			}
		}

		
		eventList.addAll(eventMap.values());
		Collections.sort(eventList);

		return eventList;
	}

	
	/**
	 * The device call picks the critical entries; each one is decoded as in loadMelEvents, and any
	 * failure, including a decoding failure, is wrapped in SanModelException.
	 */
	protected List<MelEvent> loadCriticalMelEvents(long startSeqNum, int numberToGet) throws SanModelException {
		List<MelEvent> eventList = new ArrayList<MelEvent>();
		
		funcs.setPasswordToUse(obCache.getPassword());

		try {
			List<MelEntry> eventEntries = funcs.getMelCriticalEntries(startSeqNum, numberToGet);

			for (MelEntry me : eventEntries) {
				MelEvent melEvent = new MelEvent();
				melEvent.setEventCategory(EventDecoder.getEventCategory(me));
				melEvent.setComponentType(EventDecoder.getComponentType(me));
				melEvent.setEventType(EventDecoder.getEventType(me));
				melEvent.setPriority(EventDecoder.getEventPriority(me));
				// An entry counts as critical here only when its raw priority value is 0.
				melEvent.setCritical(me.getPriority().getValue() == 0);
				melEvent.setSequenceNumber(me.getSequenceNumber());
				melEvent.setTimeStamp(EventDecoder.getDate(me));
				melEvent.setLocation(EventDecoder.getComponentLocation(me));
				melEvent.setDescription(EventDecoder.getDescription(me));
				melEvent.setAsc(EventDecoder.getAscAscq(me));
				melEvent.setSourceController(EventDecoder.getEventSourceController(me));
				eventList.add(melEvent);
			}
		} catch (Exception e) {
			throw new SanModelException("Error while retreiving Critical MEL Events.", e);
		}
		
		return eventList;
	}
	
	protected List<MelEvent> loadMelEvents() throws SanModelException {
		// Passes -1 for both bounds, the same values the cache paths treat as no start and no
		// limit.
		return loadMelEvents(-1, -1);
	}
	
	protected List<MelEvent> loadMelEvents(long startSeqNum, int numberToGet) throws SanModelException {
		List<MelEvent> eventList = new ArrayList<MelEvent>();
		
		funcs.setPasswordToUse(obCache.getPassword());

		try {
			List<MelEntry> eventEntries = funcs.getMelEntries(startSeqNum, numberToGet);
			Date currDate = new Date();
			
			for (MelEntry me : eventEntries) {
				MelEvent melEvent = new MelEvent();
				melEvent.setEventCategory(EventDecoder.getEventCategory(me));
				melEvent.setComponentType(EventDecoder.getComponentType(me));
				melEvent.setEventType(EventDecoder.getEventType(me));
				melEvent.setPriority(EventDecoder.getEventPriority(me));
				melEvent.setCritical(me.getPriority().getValue() == 0); // FIXME - need a way to know about all critical events
				melEvent.setSequenceNumber(me.getSequenceNumber());
				melEvent.setTimeStamp(EventDecoder.getDate(me));
				melEvent.setLocation(EventDecoder.getComponentLocation(me));
				melEvent.setDescription(EventDecoder.getDescription(me));
				melEvent.setAsc(EventDecoder.getAscAscq(me));
				melEvent.setSourceController(EventDecoder.getEventSourceController(me));
				eventList.add(melEvent);
			}
			
			currDate = new Date();
		} catch (Exception e) {
			throw new SanModelException("Error while retreiving MEL Events.", e);
		}
		
		return eventList;
	}

	// prepends events newer than the head of the cache, keeping at most MAX_EVENT_LIST entries
	private void loadLatestEvents() throws SanModelException {
		synchronized (storedEventList) {
			List<MelEvent> eventList;
			
			// if there are elements in the stored list, start from them by passing the first one
			// on the list
			// otherwise, load the latest (first time)
			if (storedEventList.size() > 0) {
				long latestSeqNum = storedEventList.get(0).getSequenceNumber();
				
				// Asks only for entries after the newest cached one.
				eventList = loadMelEvents(latestSeqNum + 1, -1);
			} else {
				eventList = loadMelEvents();
			}

			if (eventList.size() > 0) {
				// Inserting at index 0 from the back puts the batch at the front in its returned
				// order, so the cache stays newest first as long as the device returns newest
				// first.
				for (int i = eventList.size()-1; i >= 0; i--) {
					storedEventList.add(0, eventList.get(i));
				}
				// Trims from the tail, which is the oldest end; for example, at 8200 entries,
				// index 8192 is removed eight times.
				while (storedEventList.size() > MAX_EVENT_LIST) {
					storedEventList.remove(MAX_EVENT_LIST);
				}
			}
			
		}
	}
	
	
	
}
