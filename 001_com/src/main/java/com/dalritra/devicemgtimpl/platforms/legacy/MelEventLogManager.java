/*
 * Keeps the device's event log entries, newest first, in an in-memory list that a background
 * loader fills once and a poller then extends from the head. It answers queries for plain,
 * priority-filtered, critical and de-duplicated events from that list, or straight from the device
 * when caching is off or not yet loaded. The loader, the poller and most cached reads meet on
 * selMutex. The constructor starts the loader, the loader schedules the poller, and the poller
 * reschedules itself. Raw MelEntry records become locale-specific MelEvent objects only at the end
 * of each query, in makeMelEventsFromMelEntries.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import com.dalritra.devicemgt.StorageDeviceWorker;
import com.dalritra.devicemgt.ThreadPool;
import com.dalritra.devicemgt.exceptions.EnumeratedMsgTag;
import com.dalritra.devicemgt.exceptions.MsgInfo;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.MelEvent;
import com.dalritra.devicemgt.model.MelEventCount;
import com.dalritra.devicemgt.text.SanModelExceptionFactory;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymClientFactory;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymbolHelperFunctions;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.mel.EventDecoder;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.mel.EventUtil;

import zaltevo.versioned.symbol.MelEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * In this class's window logic a sequence number of -1 means start at the newest entry, and a
 * count of -1 means no limit.
 */
public class MelEventLogManager {

	/**
	 * Used by both ThreadPool.schedule calls, after the first full load and after each poll, so it
	 * sets the gap between cache refreshes in whatever unit ThreadPool.schedule takes.
	 */
	static final int DEFAULT_POLL_DELAY = 60; // delay between successive
												// checks for the latest mel
												// events.
	static final int MAX_EVENT_LIST = 8192;

	/**
	 * Event type that empties the cache when it arrives, so the cache then holds only that entry
	 * and anything newer.
	 */
	static final int CLEAR_LOG_EVENT = 0x0100;

	SymbolHelperFunctions funcs;

	// ===========================================================================
	// Mel event management
	// ===========================================================================
	ObjectBundleCache2 obCache;
	/**
	 * When false, no loader or poller is created and storedEventList stays null, so every read
	 * goes to the device.
	 */
	boolean useCache = true;
	/**
	 * Gates every cache read; set after the loader's first attempt, even a failed one, and by
	 * getAllAvailableEventCounts.
	 */
	boolean cacheLoaded = false;
	/**
	 * Lock shared by the loader, the poller's refresh, and the cached reads, so a read never sees
	 * the list half refreshed.
	 */
	private Object selMutex = new Object();
	/**
	 * Ordered newest first: index 0 always holds the highest sequence number, which
	 * loadLatestEvents relies on to know where to resume.
	 */
	List<MelEntry> storedEventList = null;
	StorageDeviceWorker device;
	Logger debugLog;

	/**
	 * Priority value counted as debug in the totals and skipped during conversion for one brand.
	 */
	static final int PRIORITY_EVENT_DEBUG = 7;

	Runnable eventLoader;
	Runnable eventPoller;

	public MelEventLogManager(StorageDeviceWorker device,
			SymClientFactory client, ObjectBundleCache2 obCache, Logger debug,
			boolean useCache) {
		this.device = device;
		this.obCache = obCache;
		this.useCache = useCache;
		this.debugLog = debug;
		this.funcs = new SymbolHelperFunctions(client, debug);
		// Both runnables are built here, so they exist only when caching is on.
		if (useCache) {
			// The following runnable loads the entire SAN event log in the
			// background, then starts the poller.
			eventLoader = new Runnable() {
				public void run() {
					debug.log(Level.INFO, "EventLoader fired");
					synchronized (selMutex) {
						try {
							debug
									.log(Level.INFO,
											"EventLoader, loading full event list.");
							// The full device fetch runs while holding selMutex, so readers that
							// take the lock wait until the whole list is in place.
							List<MelEntry> fullEventList = fetchMelEntries(-1,
									-1);
							// Clear plus addAll keeps the same list object, which loadLatestEvents
							// also locks on.
							storedEventList.clear();
							storedEventList.addAll(fullEventList);
							debug.log(Level.INFO,
									"EventLoader, full event list loaded.");
						} catch (SanModelException smex) {
							// Caught an exception.
						} finally {
							// Scheduling the poller in finally means polling starts even when the
							// full load fails.
							ThreadPool.schedule(eventPoller, DEFAULT_POLL_DELAY);
						}
						// Set even after a failed load; the cache may then be empty, but the next
						// poll refills it because loadLatestEvents fetches the whole log when the
						// list is empty.
						cacheLoaded = true;
					}
				}
			};

			// The following runnable periodically adds the latest events of
			// the SAN event log to the cache.
			eventPoller = new Runnable() {
				public void run() {
					try {
						loadLatestEvents();
					} catch (SanModelException smex) {
						// Caught an exception.
					} finally {
						// Rescheduling in finally keeps the poll cycle alive when a device fetch
						// throws.
						ThreadPool.schedule(this, DEFAULT_POLL_DELAY);
					}
				}
			};
			// The list must exist before the loader runs on the pool, because the loader's first
			// list operation is clear().
			storedEventList = new ArrayList<MelEntry>();
			ThreadPool.execute(eventLoader);
		}
	}

	public List<MelEvent> getMelEvents(long startSeqNum, int numberToGet,
			Locale locale) throws SanModelException {
		List<MelEvent> eventList;
		// Until the loader has finished its first attempt, requests are served from the device, so
		// early callers pay the device round trip.
		if (useCache && cacheLoaded) {
			eventList = getMelEventsFromCache(startSeqNum, numberToGet, locale);
		} else {

			eventList = loadMelEvents(startSeqNum, numberToGet, locale);
		}
		return eventList;
	}

	/**
	 * Returns the events with the given priority, taken from the cache when it
	 * is loaded, otherwise fetched from the device and filtered here.
	 */
	public List<MelEvent> getMelEventsWithPriority(long startSeqNum,
			int numberToGet, Locale locale, int priority)
			throws SanModelException {
		List<MelEvent> eventList;
		debugLog.log(Level.INFO, "getMelEventsWithPriority, start "
				+ startSeqNum + " numberToGet " + numberToGet + " priority "
				+ priority);
		if (useCache && cacheLoaded) {
			// synchronized with the loader thread so cache isn't being refreshed when
			// we read from it.
			synchronized (selMutex) {
				debugLog.log(Level.INFO,
						"getMelEventsWithPriority, fetching from cache");
				eventList = getMelEventsWithPriorityFromCache(startSeqNum,
						numberToGet, locale, priority);
			}
		} else {
			eventList = loadMelEventsWithPriority(startSeqNum, numberToGet,
					locale, priority);
		}
		debugLog.log(Level.INFO, "getMelEventsWithPriority, fetched "
				+ eventList.size() + " events");
		return eventList;
	}

	public List<MelEvent> getCriticalMelEvents(long startSeqNum,
			int numberToGet, boolean unique, Locale locale)
			throws SanModelException {
		List<MelEvent> eventList;
		if (useCache && cacheLoaded) {
			eventList = getCriticalMelEventsFromCache(startSeqNum, numberToGet,
					unique, locale);
		} else {
			eventList = loadCriticalMelEvents(startSeqNum, numberToGet, locale);
		}

		return eventList;
	}

	public List<MelEvent> getUniqueMelEvents(long startSeqNum, int numberToGet,
			Locale locale) throws SanModelException {
		List<MelEvent> eventList;
		if (useCache && cacheLoaded) {
			eventList = getUniqueMelEventsFromCache(startSeqNum, numberToGet,
					locale);
		} else {
			eventList = new ArrayList<MelEvent>();
			HashMap<String, MelEvent> eventMap = new HashMap<String, MelEvent>();
			// Entries with the same component type, location and description collapse into the
			// first one seen, whose repeat count grows for each duplicate.
			for (MelEvent me : loadMelEvents(startSeqNum, numberToGet, locale)) {
				String key = me.getComponentType() + me.getLocation()
						+ me.getDescription();
				MelEvent existingMe = eventMap.get(key);
				if (existingMe != null) {
					existingMe.incrementRepeatCount();
				} else {
					eventMap.put(key, me);
				}
			}
			eventList.addAll(eventMap.values());
			// The map loses the device order, so the result is re-sorted by MelEvent's natural
			// ordering.
			Collections.sort(eventList);
		}
		return eventList;
	}

	public int getAvailableEventCount() throws SanModelException {
		synchronized (selMutex) {
			int result = 0;
			if (useCache && cacheLoaded) {
				// With caching on, this counts the cache, which is capped at MAX_EVENT_LIST, not
				// the device's own count.
				result = storedEventList.size();
			} else {
				funcs.setPasswordToUse(obCache.getPassword());
				try {
					result = funcs.getMelEventCount();
				} catch (Exception ex) {
					// Any failure from the device call is wrapped in a SanModelException tagged as
					// a count error.
					throw SanModelExceptionFactory.create(new MsgInfo(
							EnumeratedMsgTag.ErrorRetreivingMelEventCount), ex);
				}
			}
			debugLog.log(Level.INFO, "getAvailableEventCount, result "
					+ result);
			return result;
		}
	}

	public MelEventCount getAllAvailableEventCounts() throws SanModelException {
		int result = 0;
		int criticalEventCount = 0, warningEventCount = 0, infoEventCount = 0;
		int debugEventCount = 0;
		synchronized (selMutex) {
			List<MelEntry> entryList;
			if (useCache && cacheLoaded) {
				entryList = storedEventList;
			} else {
				funcs.setPasswordToUse(obCache.getPassword());
				try {
					entryList = funcs.getMelEntries(-1, -1);
					// With caching on but not yet loaded, the fetched list itself becomes the
					// cache and cacheLoaded is set, so later reads skip the device.
					if (useCache) {
						this.storedEventList = entryList;
						this.cacheLoaded = true;
					}
				} catch (Exception ex) {
					throw SanModelExceptionFactory.create(new MsgInfo(
							EnumeratedMsgTag.ErrorRetreivingMelEventCount), ex);
				}
			}
			result = entryList.size();
			for (MelEntry me : entryList) {
				// Example: priorities 0, 5, 5, 1 and 3 give total 5, critical 1, warning 2, info 1
				// and debug 0; a value outside 0, 1, 5 and 7 counts only in the total.
				int priority = me.getPriority().getValue();
				if (priority == 0)
					criticalEventCount++;
				else if (priority == PRIORITY_EVENT_DEBUG)
					debugEventCount++;
				else if (priority == 5)
					warningEventCount++;
				else if (priority == 1)
					infoEventCount++;

			}
		}
		debugLog.log(Level.INFO,
				"getAllAvailableEventCounts, result total: " + result
						+ " warning: " + warningEventCount
						+ " debugEventCount: " + debugEventCount + " info: "
						+ infoEventCount + " critical: " + criticalEventCount);
		return new MelEventCount(criticalEventCount, warningEventCount,
				debugEventCount, infoEventCount, result);
	}

	public void clearCachedMelEvents() {
		if (useCache) {
			synchronized (selMutex) {
				// cacheLoaded is left true, so reads return an empty result until the next
				// loadLatestEvents finds the list empty and fetches the whole log again.
				storedEventList.clear();
			}
		}
	}

	protected List<MelEvent> getMelEventsFromCache(long startSeqNum,
			int numberToGet, Locale locale) throws SanModelException {
		debugLog.log(Level.INFO, "getMelEventsFromCache, startSeqNum  "
				+ startSeqNum + " numberToGet " + numberToGet);
		// The user may have asked for the latest event, which
		// should be picked up from the device.
		if (startSeqNum == -1)
			loadLatestEvents();
		List<MelEntry> eventList;
		if (startSeqNum == -1 && numberToGet == -1)
			synchronized (selMutex) {
				// Copied under the lock so the slower conversion to MelEvent can run after the
				// lock is released.
				eventList = new ArrayList<MelEntry>(storedEventList); // select all
			}
		else {
			eventList = new ArrayList<MelEntry>();
			int newestEntryIdx;
			synchronized (selMutex) {
				if (startSeqNum != -1) {
					newestEntryIdx = 0;
					// Skips entries newer than startSeqNum. Example: cached sequences 50, 49, 48,
					// 47 and startSeqNum 48 stop the scan at index 2.
					while (newestEntryIdx < storedEventList.size()
							&& storedEventList.get(newestEntryIdx)
									.getSequenceNumber() > startSeqNum) {
						newestEntryIdx++;
					}
				} else {
					newestEntryIdx = 0;
				}
				if (newestEntryIdx != -1
						&& newestEntryIdx < storedEventList.size()) {
					int oldestEntryIdx;
					if (numberToGet != -1) {
						// Continuing the example, numberToGet 2 gives index 3, so 48 and 47 are
						// returned; a count past the end is cut back to the last index.
						oldestEntryIdx = newestEntryIdx + numberToGet - 1; // -1
																			// is
																			// to
																			// take
																			// into
																			// account
																			// the
																			// one
																			// at
																			// idx.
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
		}
		debugLog.log(Level.INFO, "getMelEventsFromCache, Cache fetching "
				+ numberToGet + " events from " + startSeqNum + " returning "
				+ eventList.size());
		return makeMelEventsFromMelEntries(eventList, locale);
	}

	public List<MelEntry> getEventListWithPriority(List<MelEntry> eventList,
			int priority) {
		// Keeps matching entries in their original newest-first order.
		List<MelEntry> eventListWithPriority = new ArrayList<MelEntry>();
		Iterator<MelEntry> iterator = eventList.iterator();
		while (iterator.hasNext()) {
			MelEntry entry = iterator.next();
			if (entry.getPriority().getValue() == priority)
				eventListWithPriority.add(entry);
		}
		return eventListWithPriority;
	}

	protected List<MelEvent> getMelEventsWithPriorityFromCache(
			long startSeqNum, int numberToGet, Locale locale, int priority)
			throws SanModelException {
		debugLog.log(Level.INFO,
				"getMelEventsWithPriorityFromCache, startSeqNum  "
						+ startSeqNum + " numberToGet " + numberToGet);
		// The user may have asked for the latest event, which
		// should be picked up from the device.
		if (startSeqNum == -1)
			loadLatestEvents();

		// Filtering comes first, so startSeqNum and numberToGet act on the matching entries only.
		// Example: numberToGet 3 returns three entries of that priority however many others lie
		// between them.
		List<MelEntry> eventListWithPriority = getEventListWithPriority(
				storedEventList, priority);
		List<MelEntry> eventList;
		if (startSeqNum == -1 && numberToGet == -1)
			synchronized (selMutex) {
				eventList = eventListWithPriority; // select all
			}
		else {
			eventList = new ArrayList<MelEntry>();
			int newestEntryIdx;
			synchronized (selMutex) {
				if (startSeqNum != -1) {
					newestEntryIdx = 0;
					while (newestEntryIdx < eventListWithPriority.size()
							&& eventListWithPriority.get(newestEntryIdx)
									.getSequenceNumber() > startSeqNum) {
						newestEntryIdx++;
					}
				} else {
					newestEntryIdx = 0;
				}
				if (newestEntryIdx != -1
						&& newestEntryIdx < eventListWithPriority.size()) {
					int oldestEntryIdx;
					if (numberToGet != -1) {
						oldestEntryIdx = newestEntryIdx + numberToGet - 1; // -1
																			// is
																			// to
																			// take
																			// into
																			// account
																			// the
																			// one
																			// at
																			// idx.
						if (oldestEntryIdx >= eventListWithPriority.size()) {
							oldestEntryIdx = eventListWithPriority.size() - 1;
						}
					} else {
						oldestEntryIdx = eventListWithPriority.size() - 1;
					}

					for (int idx = newestEntryIdx; idx <= oldestEntryIdx; idx++) {
						eventList.add(eventListWithPriority.get(idx));
					}
				}
			}
		}
		debugLog.log(Level.INFO,
				"getMelEventsWithPriorityFromCache, Cache fetching "
						+ numberToGet + " events from " + startSeqNum
						+ " returning " + eventList.size());
		return makeMelEventsFromMelEntries(eventList, locale);
	}

	protected List<MelEvent> getCriticalMelEventsFromCache(long startSeqNum,
			int numberToGet, boolean unique, Locale locale)
			throws SanModelException {
		List<MelEntry> eventList = new ArrayList<MelEntry>();
		debugLog.log(Level.INFO, "getCriticalMelEventsFromCache, startSeqNum  "
				+ startSeqNum + " numberToGet " + numberToGet);
		// The user may have asked for the latest event, which
		// should be picked up from the device.
		if (startSeqNum == -1)
			loadLatestEvents();
		int newestEntryIdx;
		synchronized (selMutex) {
			if (startSeqNum != -1) {
				newestEntryIdx = 0;
				while ((newestEntryIdx < storedEventList.size())
						&& (storedEventList.get(newestEntryIdx)
								.getSequenceNumber() > startSeqNum)) {
					newestEntryIdx++;
				}
			} else {
				newestEntryIdx = 0;
			}
			if (newestEntryIdx < storedEventList.size()) {
				// The count limit applies to critical entries collected, not to entries scanned,
				// so non-critical ones in between do not use up numberToGet.
				for (int idx = newestEntryIdx; idx < storedEventList.size()
						&& (numberToGet == -1 || eventList.size() < numberToGet); idx++) {
					MelEntry me = storedEventList.get(idx);
					if (isMelEntryCritical(me)) {
						eventList.add(storedEventList.get(idx));
					}
				}
			}
		}
		// if unique get the unique set of events
		List<MelEvent> modelEventList = makeMelEventsFromMelEntries(eventList,
				locale);
		if (unique) {
			HashMap<String, MelEvent> eventMap = new HashMap<String, MelEvent>();
			// The loop stops once numberToGet distinct keys are held; duplicates of held keys only
			// bump repeat counts. Example: numberToGet 2 over keys A, A, B, C keeps A with one
			// repeat and B.
			for (int idx = 0; idx < modelEventList.size()
					&& (numberToGet == -1 || eventMap.size() < numberToGet); idx++) {
				MelEvent me = modelEventList.get(idx);
				String key = me.getComponentType() + me.getLocation()
						+ me.getDescription();
				MelEvent existingMe = eventMap.get(key);
				if (existingMe != null) {
					existingMe.incrementRepeatCount();
				} else {
					eventMap.put(key, me);
				}
			}
			modelEventList = new ArrayList<MelEvent>(eventMap.values());
			Collections.sort(modelEventList); // these should already be in
												// order but just in case...
		}

		debugLog.log(Level.INFO, "getCriticalMelEventsFromCache, Cache fetching "
				+ numberToGet + " events from " + startSeqNum + " returning "
				+ modelEventList.size());
		return modelEventList;
	}

	protected List<MelEvent> getUniqueMelEventsFromCache(long startSeqNum,
			int numberToGet, Locale locale) throws SanModelException {
		HashMap<String, MelEvent> eventMap = new HashMap<String, MelEvent>();
		List<MelEvent> eventList = new ArrayList<MelEvent>();
		// The user may have asked for the latest event, which
		// should be picked up from the device.
		if (startSeqNum == -1)
			loadLatestEvents();
		synchronized (selMutex) {
			int oldestEntryIdx;
			if (startSeqNum != -1) {
				oldestEntryIdx = 0;
				// Unlike the other cached reads, this looks for an exact sequence match and uses
				// it as the oldest bound; with no match the whole cache is used.
				while ((oldestEntryIdx < storedEventList.size())
						&& (storedEventList.get(oldestEntryIdx)
								.getSequenceNumber() != startSeqNum)) {
					oldestEntryIdx++;
				}
				if (oldestEntryIdx >= storedEventList.size()) {
					oldestEntryIdx = storedEventList.size() - 1;
				}
			} else {
				oldestEntryIdx = storedEventList.size() - 1;
			}
			List<MelEvent> melEvents = makeMelEventsFromMelEntries(
					storedEventList.subList(0, oldestEntryIdx + 1), locale);
			for (int idx = 0; idx < melEvents.size()
					&& (numberToGet == -1 || eventMap.size() < numberToGet); idx++) {
				MelEvent me = melEvents.get(idx);
				// Null results are skipped so they never reach the key building below.
				if (me != null) {
					String key = me.getComponentType() + me.getLocation()
							+ me.getDescription();
					MelEvent existingMe = eventMap.get(key);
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

	// =============================================================================================================================
	// Methods that actually fetch the mel events. either directly or via cache
	// load
	// =============================================================================================================================

	protected List<MelEvent> loadCriticalMelEvents(long startSeqNum,
			int numberToGet, Locale locale) throws SanModelException {
		List<MelEntry> eventEntries = fetchCriticalMelEntries(startSeqNum,
				numberToGet);
		List<MelEvent> eventList = makeMelEventsFromMelEntries(eventEntries,
				locale);
		return eventList;
	}

	protected List<MelEvent> loadMelEvents(Locale locale)
			throws SanModelException {
		return loadMelEvents(-1, -1, locale);
	}

	protected List<MelEvent> loadMelEvents(long startSeqNum, int numberToGet,
			Locale locale) throws SanModelException {
		List<MelEntry> eventEntries = fetchMelEntries(startSeqNum, numberToGet);
		List<MelEvent> eventList = makeMelEventsFromMelEntries(eventEntries,
				locale);
		return eventList;
	}

	protected List<MelEvent> loadMelEventsWithPriority(long startSeqNum,
			int numberToGet, Locale locale, int priority)
			throws SanModelException {
		debugLog.log(Level.INFO,
				"loadMelEventsWithPriority, startSeqNum  " + startSeqNum
						+ " numberToGet " + numberToGet + " priority "
						+ priority);
		// The whole log is fetched and filtered here, and the same newest-first window as in the
		// cached version is then applied to the filtered list.
		List<MelEntry> eventEntries = fetchMelEntries(-1,  -1);

		List<MelEntry> eventListWithPriority = getEventListWithPriority(
				eventEntries, priority);

		List<MelEntry> eventList;
		if (startSeqNum == -1 && numberToGet == -1)
			synchronized (selMutex) {
				eventList = eventListWithPriority; // select all
			}
		else {
			eventList = new ArrayList<MelEntry>();
			int newestEntryIdx;
			synchronized (selMutex) {
				if (startSeqNum != -1) {
					newestEntryIdx = 0;
					while (newestEntryIdx < eventListWithPriority.size()
							&& eventListWithPriority.get(newestEntryIdx)
									.getSequenceNumber() > startSeqNum) {
						newestEntryIdx++;
					}
				} else {
					newestEntryIdx = 0;
				}
				if (newestEntryIdx != -1
						&& newestEntryIdx < eventListWithPriority.size()) {
					int oldestEntryIdx;
					if (numberToGet != -1) {
						oldestEntryIdx = newestEntryIdx + numberToGet - 1; // -1
																			// is
																			// to
																			// take
																			// into
																			// account
																			// the
																			// one
																			// at
																			// idx.
						if (oldestEntryIdx >= eventListWithPriority.size()) {
							oldestEntryIdx = eventListWithPriority.size() - 1;
						}
					} else {
						oldestEntryIdx = eventListWithPriority.size() - 1;
					}

					for (int idx = newestEntryIdx; idx <= oldestEntryIdx; idx++) {
						eventList.add(eventListWithPriority.get(idx));
					}
				}
			}
		}
		debugLog.log(Level.INFO,
				"loadMelEventsWithPriority, Cache fetching " + numberToGet
						+ " events from " + startSeqNum + " returning "
						+ eventList.size());
		return makeMelEventsFromMelEntries(eventList, locale);
	}

	// =============================================================================================================================
	// Methods that load various portions of the eventlog from the device and
	// update the cache
	// =============================================================================================================================

	/**
	 * loadLatestEvents - load the most recent part of the eventlog and add it to the cache
	 * @throws SanModelException
	 */
	private void loadLatestEvents() throws SanModelException {
		synchronized (selMutex) {
			// Lock order is selMutex first, then the list's own monitor.
			loadLatestEvents(storedEventList); // sync on the storeList inside
		}
	}

	/**
	 * loadLatestEvents - add the latest part of the eventlog to the head of
	 * the list, then cap the list size
	 *
	 * @param listToUpdate
	 * @throws SanModelException
	 */
	private void loadLatestEvents(List<MelEntry> listToUpdate)
			throws SanModelException {
		synchronized (listToUpdate) {
			List<MelEntry> entryList;
			// A non-empty cache resumes just after its newest sequence number; an empty one asks
			// the device for the whole log.
			if (listToUpdate.size() > 0) {
				long latestSeqNum = listToUpdate.get(0).getSequenceNumber();
				entryList = fetchMelEntries(latestSeqNum + 1, -1);
			} else {
				entryList = fetchMelEntries(-1, -1);
			}

			if (entryList.size() > 0) {
				// insert from the end so the fetched entries keep their order
				// at the head of the list
				for (int i = entryList.size() - 1; i >= 0; i--) {
					int eventType = entryList.get(i).getEventType();
					// Entries are walked from the end of the fetched list toward index 0, so a
					// clear event drops everything older and keeps itself plus the newer entries
					// inserted after it.
					if (eventType == CLEAR_LOG_EVENT) {
						// this is where the "clear log" function will start
						// from
						listToUpdate.clear();
					}
					listToUpdate.add(0, entryList.get(i));
				}
				// cap the list size at MAX_EVENT_LIST elements
				while (listToUpdate.size() > MAX_EVENT_LIST) {
					// Each pass removes the element at index MAX_EVENT_LIST, the oldest excess
					// one. Example: a size of 8195 takes three passes.
					listToUpdate.remove(MAX_EVENT_LIST);
				}
			}
		}
	}

	private List<MelEntry> fetchMelEntries(long startSeqNum, int numberToGet)
			throws SanModelException {
		List<MelEntry> eventEntries = new ArrayList<MelEntry>();
		funcs.setPasswordToUse(obCache.getPassword());

		try {

			if (startSeqNum != -1) {
				if (numberToGet != -1) {
					// The start is moved back so the window ends at startSeqNum. Example:
					// startSeqNum 100 with numberToGet 10 asks for 10 entries from 91.
					long start = startSeqNum - numberToGet + 1;
					eventEntries = funcs.getMelEntries(start, numberToGet);
				} else {
					// With a start but no count, the start goes through unchanged with -1 as the
					// count.
					eventEntries = funcs.getMelEntries(startSeqNum, numberToGet);
				}
			} else {
				eventEntries = funcs.getMelEntries(startSeqNum, numberToGet);
			}
		} catch (Exception ex) {
			// Every device failure, checked or not, surfaces as a SanModelException tagged as an
			// event retrieval error.
			throw SanModelExceptionFactory.create(new MsgInfo(
					EnumeratedMsgTag.ErrorRetreivingMelEvents), ex);
		}

		return eventEntries;
	}

	private List<MelEntry> fetchCriticalMelEntries(long startSeqNum,
			int numberToGet) throws SanModelException {
		debugLog.log(Level.INFO, "fetchCriticalMelEntries, startSeqNum  "
				+ startSeqNum + " numberToGet " + numberToGet);
		List<MelEntry> eventEntries = new ArrayList<MelEntry>();
		funcs.setPasswordToUse(obCache.getPassword());

		try {
			// In this instance we want to be able to get all the mel entries,
			// including the ones already seen.
			if (startSeqNum != -1) {
				long start = startSeqNum;
				if (numberToGet != -1) {
					// Same arithmetic as fetchMelEntries: a start of 100 with a count of 10
					// becomes 91.
					start = startSeqNum - numberToGet + 1;
				}
				eventEntries = funcs.getMelCriticalEntries(start, numberToGet);
			} else {
				eventEntries = funcs.getMelCriticalEntries(startSeqNum,
						numberToGet);
			}
		} catch (Exception ex) {
			throw SanModelExceptionFactory.create(new MsgInfo(
					EnumeratedMsgTag.ErrorRetreivingMelEvents), ex);
		}
		debugLog.log(Level.INFO, "fetchCriticalMelEntries, startSeqNum  "
				+ startSeqNum + " numberToGet " + numberToGet + " result "
				+ eventEntries.size());
		return eventEntries;
	}

	private List<MelEvent> makeMelEventsFromMelEntries(
			List<MelEntry> eventEntries, Locale locale) {
		List<MelEvent> eventList = new ArrayList<MelEvent>();
		// The decoder's bundle is locked for this locale around the whole loop and unlocked once
		// at the end.
		EventDecoder.lockBundle(locale);
		for (MelEntry me : eventEntries) {
			if (me.getPriority().getValue() == PRIORITY_EVENT_DEBUG &&
					(SymbolHelperFunctions.brand.equals(SymbolHelperFunctions.Brand.Mercury))) {
				// debug priority events are skipped for the Mercury brand
				continue;
			}
			MelEvent melEvent = new MelEvent();
			melEvent.setEventCategory(EventDecoder.getEventCategory(me));
			melEvent.setComponentTypeCode(me.getComponentType().getValue());
			melEvent.setComponentType(EventDecoder.getComponentType(me));
			melEvent.setEventType(EventDecoder.getEventType(me));
			melEvent.setPriority(EventDecoder.getEventPriority(me));
			melEvent.setPriorityValue(EventUtil.getEventPriorityValue(me));
			// Critical means priority value 0, the same test used to filter critical entries from
			// the cache.
			melEvent.setCritical(isMelEntryCritical(me));
			melEvent.setSequenceNumber(me.getSequenceNumber());
			melEvent.setTimeStamp(EventDecoder.getDate(me));
			melEvent.setLocation(EventDecoder.getComponentLocation(me));
			melEvent.setDescription(EventDecoder.getDescription(me));
			melEvent.setAsc(EventDecoder.getAscAscq(me));
			melEvent.setSourceController(EventDecoder.getEventSourceController(me));
			eventList.add(melEvent);
		}
		EventDecoder.unlockBundle();
		return eventList;
	}

	private boolean isMelEntryCritical(MelEntry me) {
		// Priority 0 is the only value treated as critical, matching the critical count in
		// getAllAvailableEventCounts.
		return me.getPriority().getValue() == 0;
	}

}
