/*
 * Keeps a cached object graph of one legacy storage array, fetched through a SymClientFactory, and
 * serves it to feature services that all share that one cache. The constructor reads the change
 * state and the graph, builds the services, then starts a daemon thread that long-polls the change
 * state. When the configuration generation or critical MEL sequence number differs from the stored
 * one, that thread queues a refresh token and waits for it. A refresh runs on the executor or
 * inline, swaps the cached bundle, gathers events from the services and posts them to the attached
 * StorageDevice, then releases every drained token.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import com.dalritra.devicemgt.BasicDeviceService;
import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.CopyServicesService;
import com.dalritra.devicemgt.FeatureService;
import com.dalritra.devicemgt.HardwareManagementService;
import com.dalritra.devicemgt.HostManagementService;
import com.dalritra.devicemgt.LunManagementService;
import com.dalritra.devicemgt.SaveConfigService;
import com.dalritra.devicemgt.StorageDevice;
import com.dalritra.devicemgt.StorageDeviceWorker;
import com.dalritra.devicemgt.VolumeManagmentService;
import com.dalritra.devicemgt.events.ManagedObjectUpdateEvent;
import com.dalritra.devicemgt.events.ModelEvent;
import com.dalritra.devicemgt.events.VolumeTreeEvent;
import com.dalritra.devicemgt.exceptions.DataConnectionException;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.ArrayMetaData;
import com.dalritra.devicemgt.model.ManagedObject;
import com.dalritra.devicemgt.model.ManagedObjectType;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.FTSymbolCall;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.ManagementPath;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.StorageArrayCompare;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymClientFactory;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymbolHelperFunctions;

import zaltevo.versioned.symbol.ChangeQueryDescriptor;
import zaltevo.versioned.symbol.ChangeState;
import zaltevo.versioned.symbol.MelEntryList;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.ReturnCode;
import zaltevo.versioned.symbol.StorageArray;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;

public class LegacyStorageDevice implements StorageDeviceWorker,
		LegacyStorageDeviceMBean {

	/**
	 * Shared by all instances; its post-increment value numbers each checker thread's name, so the
	 * first thread created gets 0.
	 */
	private static int checkerThreadCount = 0;
	/**
	 * Checker threads from every instance are placed in this one static group.
	 */
	private static ThreadGroup arrayCheckerThreadGroup = new ThreadGroup(
			"Check State Thread Group");

	/**
	 * Tokens of callers waiting for a graph refresh, guarded by synchronizing on the queue itself;
	 * each refresh run drains it completely.
	 */
	private final Queue<RefreshRequestToken> refreshRequestTokens = new LinkedList<RefreshRequestToken>();

	/**
	 * True while doObjectGraphRefresh holds refreshSyncOb; only read by isCacheRefreshRunning.
	 */
	private final AtomicBoolean refreshRunning = new AtomicBoolean(false);

	/**
	 * Serializes refreshes so that one graph fetch and cache swap runs at a time.
	 */
	private final Object refreshSyncOb = new Object();

	/**
	 * Last known generation and MEL number, always read and written under its own monitor; its
	 * fields are set in place and the object itself is never replaced.
	 */
	private final ChangeState lastChangeState = new ChangeState();

	/**
	 * Used as the poll query's max wait and as the sleep after a failed poll.
	 */
	private final static int MAX_CHANGE_STATE_WAIT = 30;

	/**
	 * Epoch millis at the end of the last refresh; stays 0 until a refresh runs, because the
	 * initial load does not go through doObjectGraphRefresh.
	 */
	AtomicLong lastCacheRefreshTime = new AtomicLong();

	AtomicLong lastCacheRefreshDuration = new AtomicLong();

	/**
	 * Count of threads currently inside requestAndWaitForUpdate.
	 */
	AtomicInteger currentWaitingThreadCount = new AtomicInteger();

	SymClientFactory client;

	private LegacyCopyServiceService copyService;

	private Logger debugLog;

	StorageDevice device;

	private Thread hangingCheckThread;

	private HardwareService hardware;

	private LegacyHostManagerService hostManagementService;

	private String id;

	private ArrayMetaData info;

	private Throwable lastRefreshError;

	private LegacyLunManagementService lunManagementService;

	private ObjectBundleCache2 objectBundleCache;

	private PremiumFeatureService premService;

	/**
	 * When null, requestCacheRefresh runs the refresh on the requesting thread.
	 */
	private Executor refreshThreadService;

	private SaveConfigService saveConfigService;

	private boolean saveEnabled;

	Runnable scheduledRunnable;

	private VolumeService volumeService;

	public LegacyStorageDevice(ArrayMetaData info, Logger debugLog)
			throws SanModelException {
		this(null, info, debugLog);
	}

	public LegacyStorageDevice(Executor refreshThreadService,
			ArrayMetaData info, Logger debugLogX) throws SanModelException {
		this(refreshThreadService, info, debugLogX, null);
	}

	/**
	 * A null paths argument means addresses are parsed from the info URLs; if the initial load
	 * throws, the checker thread is never started.
	 */
	public LegacyStorageDevice(Executor refreshThreadService,
			ArrayMetaData info, Logger debugLogX, ManagementPath[] paths)
			throws SanModelException {
		this.debugLog = debugLogX;
		this.id = info.getId();
		this.info = info;
		this.refreshThreadService = refreshThreadService;

		doInitialDataLoad(paths);
		Runnable checkStateRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					checkStateChange();
				} catch (Throwable e) {
					debugLog.log(Level.INFO, "Error on refresh poll " + id, e);
				}

			}
		};
		// Gives names such as "ChangeState Thread <id> : 0".
		this.hangingCheckThread = new Thread(arrayCheckerThreadGroup,
				checkStateRunnable, "ChangeState Thread " + this.id + " : "
						+ checkerThreadCount++);
		try {
			this.hangingCheckThread.setDaemon(true);
			this.hangingCheckThread.start();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	private void doInitialDataLoad(ManagementPath[] paths)
			throws SanModelException {
		String[] ips = new String[info.getUrls().size()];
		info.getUrls().toArray(ips);
		ManagementPath[] pathsToUse = null;
		if (paths == null) {
			pathsToUse = ManagementPath.parseAddresses(ips, true);
		} else {
			pathsToUse = paths;
		}

		// The client and its password must be set before the first remote call below.
		this.client = new SymClientFactory(pathsToUse);
		this.client.setPasswordToUse(getInfo().getPasswd());
		// The state is read before the graph, so a change landing between the two reads leaves the
		// stored state older than the cache and the next poll sees a difference.
		ChangeState state = fetchChangeState(-1);
		ObjectBundle graph = fetchObjectGraph();
		// Every service built below gets this same cache, so a later setObjectBundle is visible to
		// all of them.
		this.objectBundleCache = new ObjectBundleCache2(graph, getInfo()
				.getPasswd());
		updateLastChangeState(state);
		this.hardware = new HardwareService(this, objectBundleCache, debugLog);
		this.volumeService = new VolumeService(this, objectBundleCache,
				debugLog);
		this.hostManagementService = new LegacyHostManagerService(this,
				objectBundleCache, debugLog);
		this.lunManagementService = new LegacyLunManagementService(this,
				objectBundleCache, debugLog);
		this.copyService = new LegacyCopyServiceService(this, objectBundleCache,
				debugLog);
		this.premService = new PremiumFeatureService(this, objectBundleCache,
				debugLog);
		this.saveConfigService = new LegacySaveConfigService(this,
				objectBundleCache, debugLog);
	}

	private void updateLastChangeState(ChangeState state) {
		// Fields are copied instead of swapping the reference because other code locks on this
		// exact object.
		synchronized (this.lastChangeState) {
			this.lastChangeState.setConfigGeneration(state
					.getConfigGeneration());
			this.lastChangeState.setLastCriticalMelSeqNumber(state
					.getLastCriticalMelSeqNumber());
		}

	}

	private ChangeState fetchChangeState(final int timeout)
			throws SanModelException {
		FTSymbolCall<ChangeState> call = new FTSymbolCall<ChangeState>(
				this.client) {
			@Override
			public ChangeState doWork() throws Exception {
				ChangeQueryDescriptor cqd = new ChangeQueryDescriptor();
				cqd.setMaxWait(timeout);
				ChangeState state = new ChangeState();
				// Last-known state is copied under the lock so the lock is not held during the
				// remote call.
				synchronized (lastChangeState) {
					state.setConfigGeneration(lastChangeState
							.getConfigGeneration());
					state.setLastCriticalMelSeqNumber(lastChangeState
							.getLastCriticalMelSeqNumber());
				}
				cqd.setLastKnown(state);

				ChangeState ret = ftclient.getChangeState(cqd);
				return ret;
			}

		};
		return call.doCall();
	}

	/**
	 * Loops until the interrupt flag is set; a SanModelException is recorded and followed by a
	 * pause, while any other exception, or an InterruptedException from the sleep, leaves the
	 * method and is logged by the runnable.
	 */
	private void checkStateChange() throws InterruptedException {
		boolean interrupted = false;

		boolean needsRefresh = false;
		do {
			try {
				ChangeState state = fetchChangeState(MAX_CHANGE_STATE_WAIT);
				synchronized (this.lastChangeState) {
					// Example: stored generation 5 and reply generation 6 triggers a refresh, as
					// does an equal generation with a different MEL number.
					needsRefresh = (state.getConfigGeneration() != this.lastChangeState
							.getConfigGeneration() || state
							.getLastCriticalMelSeqNumber() != this.lastChangeState
							.getLastCriticalMelSeqNumber());
				}
				if (needsRefresh) {
					requestAndWaitForUpdate();
				}
				// Reached only when the poll and any refresh both succeeded, so the recorded error
				// is cleared.
				setLastRefreshError(null);
				// The generation is taken from the cached bundle rather than the reply so it
				// matches the graph the services hold; the MEL number still comes from the reply.
				state.setConfigGeneration(objectBundleCache.getObjectBundle()
						.getConfigGeneration());
				updateLastChangeState(state);
			} catch (SanModelException e) {
				setLastRefreshError(e);
				Thread.sleep(MAX_CHANGE_STATE_WAIT);
			}

			interrupted = Thread.currentThread().isInterrupted();
		} while (!interrupted);
		if (interrupted) {
			System.out.println("Interupted");
		}
	}
	
	public Throwable getLastRefreshError() {
		return lastRefreshError;
	}

	public void setLastRefreshError(Throwable lastRefreshError) {
		this.lastRefreshError = lastRefreshError;
	}

	// throw exception if the password fails
	public void validatePassword() throws SanModelException {
		// The helper turns a failing return code into an exception; on success doWork returns
		// null.
		FTSymbolCall call = new FTSymbolCall(this.client) {
			@Override
			public Object doWork() throws Exception {
				ReturnCode ret = ftclient.validatePassword();
				SymbolHelperFunctions.throwTranslatedException(ret);
				return null;
			}

		};
		call.doCall();
	}

	/**
	 * Registers under a name built from the first URL, unregistering any existing bean of that
	 * name first; every failure, including an empty URL list, is swallowed.
	 */
	private void initMBean(ArrayMetaData info) {
		try {
			MBeanServer server = ManagementFactory.getPlatformMBeanServer();
			ObjectName name = new ObjectName(
					"com.dalritra.devcemgt:type=LegacyStorageDevice_"
							+ info.getUrls().get(0));
			try {
				server.unregisterMBean(name);
			} catch (Throwable t) {
			}
			server.registerMBean(this, name);
		} catch (Throwable ex) {

		}
	}

	/**
	 * Interrupting the checker makes its loop stop at the next flag check, or makes its sleep
	 * throw.
	 */
	void deinit() {
		try {
			if (this.hangingCheckThread != null)
				this.hangingCheckThread.interrupt();
		} catch (Throwable t) {
		}
	}

	public void setStorageDevice(StorageDevice device) {
		this.device = device;
	}

	/**
	 * Any exception from the call, including a SanModelException, is rewrapped as a
	 * DataConnectionException.
	 */
	private ObjectBundle fetchObjectGraph() throws SanModelException {
		try {

			FTSymbolCall<ObjectBundle> call = new FTSymbolCall<ObjectBundle>(
					this.client) {
				@Override
				public ObjectBundle doWork() throws Exception {
					return ftclient.getObjectGraph();
				}

			};
			ObjectBundle graph = call.doCall();
			return graph;
		} catch (Exception e) {
			throw new DataConnectionException("Error fetching object graph "
					+ e.getMessage(), e);
		}
	}

	@SuppressWarnings("unchecked")
	public <T extends FeatureService> T getService(Class<T> serviceInterface) {
		FeatureService service;
		if (serviceInterface.equals(HardwareManagementService.class)) {
			service = this.hardware;
		} else if (serviceInterface.equals(VolumeManagmentService.class)) {
			service = this.volumeService;
		} else if (serviceInterface.equals(BasicDeviceService.class)) {
			service = this.hardware;
		} else if (serviceInterface.equals(HostManagementService.class)) {
			service = this.hostManagementService;
		} else if (serviceInterface.equals(LunManagementService.class)) {
			service = this.lunManagementService;
		} else if (serviceInterface.equals(CopyServicesService.class)) {
			service = this.copyService;
		} else if (serviceInterface
				.equals(com.dalritra.devicemgt.PremiumFeatureService.class)) {
			service = this.premService;
		} else if (serviceInterface.equals(SaveConfigService.class)) {
			service = this.saveConfigService;
		} else
			service = null;
		return (T) service;
	}

	public ArrayMetaData getInfo() {
		return info;
	}

	public String getDeviceType() {
		return "Legacy";
	}

	/**
	 * Both overloads apply the new password to the cache and the client alike.
	 */
	public void updatePassword(String passwd) {
		this.objectBundleCache.setPassword(passwd);
		this.client.setPasswordToUse(passwd);
	}

	public void updatePassword(String oldPasswd, String newPasswd) {
		this.objectBundleCache.setPassword(newPasswd);
		this.client.setPasswordToUse(newPasswd);
	}

	public boolean verifyPassword(boolean currentPwdState) {
		return true;
	}

	private void proccessEvents(MelEntryList eventList) {
	}

	/**
	 * The token is queued before the run starts, so the run that drains it, possibly one already
	 * waiting on refreshSyncOb, releases it; with no executor the token is released before this
	 * returns.
	 */
	void requestCacheRefresh(final RefreshRequestToken waitToken) {
		synchronized (refreshRequestTokens) {
			refreshRequestTokens.add(waitToken);

		}
		Runnable run = new Runnable() {
			@Override
			public void run() {
				doObjectGraphRefresh();
			}

		};
		if (this.refreshThreadService!=null)
			refreshThreadService.execute(run);
		else
			run.run();
	}

	/**
	 * Blocks until the token is released; false from waitFor becomes a timeout exception, and a
	 * refresh error becomes the cause of the thrown exception.
	 */
	void requestAndWaitForUpdate() throws SanModelException {
		try {
			currentWaitingThreadCount.incrementAndGet();
			RefreshRequestToken token = new RefreshRequestToken();
			requestCacheRefresh(token);
			if (!token.waitFor()) {
				throw new SanModelException("Timeout while updating cache");
			}
			if (token.getError() != null)
				throw new SanModelException("Error updating cache", token
						.getError());
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the checker loop can see it and stop.
			Thread.currentThread().interrupt();
			throw new SanModelException("Interrupted while updating cache");
		} finally {
			currentWaitingThreadCount.decrementAndGet();
		}
	}

	/**
	 * Returns true once the new bundle is set, even if event generation afterwards throws; the
	 * drained tokens still receive that error.
	 */
	private boolean doObjectGraphRefresh() {
		boolean ret = false;
		synchronized (refreshSyncOb) {
			this.refreshRunning.set(true);
			long t1 = System.currentTimeMillis();
			RefreshRequestToken[] pendingTokens = null;
			Throwable refreshError = null;
			try {
				synchronized (refreshRequestTokens) {
					// Tokens are drained before the fetch, so tokens queued during it are served
					// by the run their own request submits.
					pendingTokens = new RefreshRequestToken[refreshRequestTokens
							.size()];
					refreshRequestTokens.toArray(pendingTokens);
					refreshRequestTokens.clear();
				}
				try {
					ObjectBundle newGraph = fetchObjectGraph();
					ObjectBundle oldGraph = this.objectBundleCache
							.getObjectBundle();
					objectBundleCache.setObjectBundle(newGraph);
					ret = true;
					List<ModelEvent> events = new ArrayList<ModelEvent>();
					// With no previous bundle, no events are generated.
					if (oldGraph != null) {
						List<ModelEvent> tmp = hardware.checkForEvents(
								oldGraph, newGraph);
						events.addAll(tmp);

						tmp = this.copyService.checkForEvents(oldGraph,
								newGraph);
						events.addAll(tmp);

						tmp = this.volumeService.generateEvents(oldGraph,
								newGraph);
						events.addAll(tmp);

						tmp = this.hostManagementService.checkForEvents(
								oldGraph, newGraph);
						events.addAll(tmp);

						tmp = this.lunManagementService.checkForEvents(
								oldGraph, newGraph);
						events.addAll(tmp);

						tmp = checkForEvents(oldGraph, newGraph);
						events.addAll(tmp);
					}
					// At most one VolumeTreeEvent is created, on the first update of a snapshot,
					// volume or storage pool, and it is posted after all other events.
					VolumeTreeEvent event = null;

					for (ModelEvent e : events) {
						// Without an attached device, events are dropped but the cache is still
						// swapped.
						if (device != null) {
							if (e instanceof ManagedObjectUpdateEvent
									&& event == null) {
								ManagedObjectUpdateEvent me = (ManagedObjectUpdateEvent) e;
								if (me.getType() == ManagedObjectType.snapshot
										|| me.getType() == ManagedObjectType.volume
										|| me.getType() == ManagedObjectType.storagepool) {
									event = new VolumeTreeEvent();
								}
							}
							device.postEvent(e);
						}
					}
					if (device != null && event != null) {
						device.postEvent(event);
					}
				} catch (Throwable t) {
					refreshError = t;
					debugLog.log(Level.INFO, "Error refreshing cache", t);
				}
				// Each drained token gets the same error, or null on success, before it is
				// released.
				for (RefreshRequestToken token : pendingTokens) {
					token.setError(refreshError);
					token.release();
				}
			} catch (Throwable t) {
				debugLog.log(Level.INFO, "Error refreshing object chache", t);
			} finally {
				// Timing is recorded in finally, so failed refreshes also update the time and
				// duration.
				this.refreshRunning.set(false);
				long t2 = System.currentTimeMillis();
				long t3 = t2 - t1;
				lastCacheRefreshDuration.set(t3);
				lastCacheRefreshTime.set(t2);
			}
		}
		return ret;
	}

	HardwareService getHardwareService() {
		return this.hardware;
	}

	@Override
	public int getCurrentTokenCount() {
		int ret;
		// Counts queued tokens not yet drained by a refresh.
		synchronized (this.refreshRequestTokens) {
			ret = refreshRequestTokens.size();
		}
		return ret;
	}

	@Override
	public int getCurrentWaitThreadCount() {
		int ret = this.currentWaitingThreadCount.get();
		return ret;
	}

	@Override
	public String getLastRefreshTime() {
		long l = lastCacheRefreshTime.get();
		Date d = new Date(l);
		// Before any refresh this shows the epoch, since the stored time is 0.
		String ret = d.toLocaleString();
		return ret;
	}

	@Override
	public long getLastRefreshDuration() {
		long ret = lastCacheRefreshDuration.get();
		return ret;
	}

	@Override
	public boolean isCacheRefreshRunning() {
		return this.refreshRunning.get();
	}

	@Override
	public void forceRefresh() {
		// Runs on the caller's thread without a token, blocking behind any refresh that is already
		// running.
		doObjectGraphRefresh();
	}

	List<ModelEvent> checkForEvents(ObjectBundle oldGraph, ObjectBundle newGraph) {
		List<ModelEvent> ret = new ArrayList<ModelEvent>();
		List<ModelEvent> tmp = generateStorageArrayEvents(oldGraph, newGraph);
		ret.addAll(tmp);
		return ret;
	}

	/**
	 * The generator is given the bundle's single array, keyed by the hex string of its world wide
	 * name, and turns changes to it into array-type model events.
	 */
	List<ModelEvent> generateStorageArrayEvents(ObjectBundle oldBundle,
			ObjectBundle newBundle) {
		ModelEventUpdateGenerator<StorageArray> gen = new ModelEventUpdateGenerator<StorageArray>(
				ManagedObjectType.array, new StorageArrayCompare()) {

			@Override
			public ManagedObject makeManagedObject(
					StorageArray symOb, ObjectBundle bundle) {
				com.dalritra.devicemgt.model.StorageArray storageArray = SymbolHelperFunctions
						.makeModelSAFromSymSA(symOb);
				return storageArray;
			}

			@Override
			public String getRefString(StorageArray x) {
				return ByteUtils.getHexString(x.getSaData().getSaId()
						.getWorldWideName());
			}

			@Override
			public StorageArray[] getArrayOfOb(ObjectBundle graph) {
				// The bundle holds one array, so the list always has one element.
				StorageArray[] saList = { graph.getSa() };
				return saList;
			}
		};
		return gen.generateEvents(oldBundle, newBundle);
	}
}
