/*
 * Answers hardware queries about a legacy storage array by reading the object bundle held in the
 * cache and turning its controllers, trays, drives, host interfaces, premium features and array
 * data into model objects. Each query fetches the bundle from the cache itself, so its result
 * reflects whatever the cache holds at call time. Event-log queries are passed through to a log
 * manager built in the constructor from the same device, client and cache. checkForEvents compares
 * two bundles and yields a status-change event plus per-drive events from an anonymous update
 * generator.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import com.dalritra.devicemgt.BasicDeviceService;
import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.HardwareManagementService;
import com.dalritra.devicemgt.events.ModelEvent;
import com.dalritra.devicemgt.events.StorageSystemStatusChangeEvent;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.Controller;
import com.dalritra.devicemgt.model.ControllerStatus;
import com.dalritra.devicemgt.model.DiskDrive;
import com.dalritra.devicemgt.model.FibreHbaPort;
import com.dalritra.devicemgt.model.HbaPort;
import com.dalritra.devicemgt.model.IScsiHbaPort;
import com.dalritra.devicemgt.model.ManagedObject;
import com.dalritra.devicemgt.model.ManagedObjectType;
import com.dalritra.devicemgt.model.MelEvent;
import com.dalritra.devicemgt.model.PremiumFeatureType;
import com.dalritra.devicemgt.model.SasHbaPort;
import com.dalritra.devicemgt.model.StorageDeviceIdBundle;
import com.dalritra.devicemgt.model.StorageSystemStatus;
import com.dalritra.devicemgt.model.Tray;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.CommonFunctions;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.DriveCompare;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.EnumConverters;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymClientFactory;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymbolHelperFunctions;

import zaltevo.versioned.symbol.Drive;
import zaltevo.versioned.symbol.FeatureId;
import zaltevo.versioned.symbol.FibreInterface;
import zaltevo.versioned.symbol.IOInterfaceTypeData;
import zaltevo.versioned.symbol.IscsiInterface;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.PremiumFeature;
import zaltevo.versioned.symbol.SasInterface;
import zaltevo.versioned.symbol.ScsiNodeName;
import zaltevo.versioned.symbol.Target;
import zaltevo.versioned.symbol.UnicodeTranslator;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class HardwareService implements HardwareManagementService, BasicDeviceService {

	/**
	 * Taken from the device in the constructor and handed on to the log manager, so both talk
	 * through the same client.
	 */
	SymClientFactory client;
	ObjectBundleCache2 obCache;
	Logger debugLog;
	SymbolHelperFunctions funcs;
	LegacyStorageDevice device;
	MelEventLogManager meManager;

	/**
	 * The device must already hold its client, since it is read here and passed to the new log
	 * manager.
	 */
	public HardwareService(LegacyStorageDevice device, ObjectBundleCache2 obCache, Logger debug) {
		this.device = device;
		this.client = device.client;
		this.obCache = obCache;
		this.debugLog = debug;
		this.meManager = new MelEventLogManager(device, client, obCache, debug);
	}

	/**
	 * Both bundles are read through getStatus, so neither may be null. A status event is added
	 * only when the derived statuses differ and it carries just the new status; drive events
	 * always follow it in the returned list.
	 */
	List<ModelEvent> checkForEvents(ObjectBundle oldBundle, ObjectBundle newBundle) {
		List<ModelEvent> ret = new ArrayList<ModelEvent>();
		StorageSystemStatus newStatus = getStatus(newBundle);
		StorageSystemStatus oldStatus = getStatus(oldBundle);
		if (!newStatus.equals(oldStatus)) {
			StorageSystemStatusChangeEvent e = new StorageSystemStatusChangeEvent();
			e.setNewStatus(newStatus);
			ret.add(e);
		}
		List<ModelEvent> tmp = generateDiskEvents(oldBundle, newBundle);
		ret.addAll(tmp);
		return ret;
	}

	/**
	 * Reads the error recorded by the device's last refresh instead of contacting the array, so it
	 * is only as current as that refresh.
	 */
	public boolean heartBeat() {
		return device.getLastRefreshError() == null;
	}

	/**
	 * Ids are the hex form of each controller's ref token. Controllers whose converted status is
	 * removed are left out, so the list can be shorter than the bundle's controller array.
	 */
	public List<Controller> getControllers() throws SanModelException {
		List<Controller> ret = new ArrayList<Controller>();
		ObjectBundle graph = obCache.getObjectBundle();
		zaltevo.versioned.symbol.Controller[] controllers = graph.getController();
		for (zaltevo.versioned.symbol.Controller c : controllers) {
			String id = ByteUtils.getHexString(c.getControllerRef().getRefToken());
			Controller x = new Controller(id);
			x.setStatus(EnumConverters.convert(c.getStatus()));
			x.setActive(c.getActive());
			if (x.getStatus() != ControllerStatus.removed) {
				ret.add(x);
			}
		}
		return ret;
	}

	/**
	 * Unlike getControllers, every tray in the bundle is returned with no filtering.
	 */
	public List<Tray> getTrays() throws SanModelException {
		List<Tray> ret = new ArrayList<Tray>();
		ObjectBundle graph = obCache.getObjectBundle();
		zaltevo.versioned.symbol.Tray[] trays = graph.getTray();
		for (zaltevo.versioned.symbol.Tray t : trays) {
			String id = ByteUtils.getHexString(t.getTrayRef().getRefToken());
			Tray x = new Tray(id);
			x.setTrayId(t.getTrayId());
			x.setSerialNumber(t.getSerialNumber());
			ret.add(x);
		}
		return ret;
	}

	public List<DiskDrive> getDrives() throws SanModelException {
		ObjectBundle graph = obCache.getObjectBundle();
		return CommonFunctions.getDrives(graph);
	}

	/**
	 * The array label is stored as bytes and decoded through UnicodeTranslator.
	 */
	public String getName() throws SanModelException {
		ObjectBundle graph = obCache.getObjectBundle();
		byte[] label = graph.getSa().getSaData().getStorageArrayLabel().getValue();
		String ret = UnicodeTranslator.getString(label);
		return ret;
	}

	public StorageSystemStatus getStatus() throws SanModelException {
		zaltevo.versioned.symbol.ObjectBundle graph = obCache.getObjectBundle();
		return getStatus(graph);
	}

	/**
	 * Only the first controller flagged active decides the status. For example, an active
	 * controller with status value 1 gives optimal, but if the array also reports needs-attention
	 * the result becomes needsAttn; with no active controller the result is unknown and the
	 * needs-attention flag is ignored.
	 */
	public StorageSystemStatus getStatus(zaltevo.versioned.symbol.ObjectBundle graph) {
		boolean needsAttn = graph.getSa().getSaData().getNeedsAttention();
		zaltevo.versioned.symbol.Controller[] controllers = graph.getController();
		zaltevo.versioned.symbol.ControllerStatus activeStatus = null;
		for (zaltevo.versioned.symbol.Controller c : controllers) {
			if (c.getActive()) {
				activeStatus = c.getStatus();
				break;
			}
		}
		final StorageSystemStatus ret;
		if (activeStatus != null) {
			ret = symControllerStatusToModelStatus(activeStatus);
			// Returns early so the optimal value assigned to ret is replaced only in this one
			// case.
			if (ret == StorageSystemStatus.optimal && needsAttn) {
				return StorageSystemStatus.needsAttn;
			}
		} else {
			ret = StorageSystemStatus.unknown;
		}
		return ret;
	}

	/**
	 * Values 3 and 4 both collapse to other, and any value outside 1 to 7 yields unknown rather
	 * than failing.
	 */
	private StorageSystemStatus symControllerStatusToModelStatus(zaltevo.versioned.symbol.ControllerStatus symbolStatus) {
		final StorageSystemStatus ret;
		switch (symbolStatus.getValue()) {
			case 1:
				ret = StorageSystemStatus.optimal;
				break;
			case 2:
				ret = StorageSystemStatus.failed;
				break;
			case 3:
			case 4:
				ret = StorageSystemStatus.other;
				break;
			case 5:
				ret = StorageSystemStatus.servicemode;
				break;
			case 6:
				ret = StorageSystemStatus.suspended;
				break;
			case 7:
				ret = StorageSystemStatus.needsAttn;
				break;
			default:
				ret = StorageSystemStatus.unknown;
				break;
		}
		return ret;

	}

	/**
	 * The array's world wide name bytes are formatted with the same helper used for fibre port
	 * names.
	 */
	public String getWwn() throws SanModelException {
		zaltevo.versioned.symbol.ObjectBundle graph = obCache.getObjectBundle();

		byte[] wwn = graph.getSa().getSaData().getSaId().getWorldWideName();

		String ret = ByteUtils.getWwnString(wwn);
		return ret;
	}

	/**
	 * Builds one port per supported host interface on every controller, tagging each with the hex
	 * ref token of the controller that owns it.
	 */
	public List<HbaPort> getStoragePorts() throws SanModelException {
		final List<HbaPort> hbaList = new ArrayList<HbaPort>();

		final zaltevo.versioned.symbol.Controller[] controllers = obCache.getObjectBundle().getController();
		for (zaltevo.versioned.symbol.Controller con : controllers) {
			for (IOInterfaceTypeData iotd : con.getHostInterfaces()) {
				final HbaPort port;
				final String id;
				// interface types: 2 = fibre channel, 4 = SAS, 5 = iSCSI
				switch (iotd.getInterfaceType().getValue()) {
					case 2: {
						FibreInterface fi = iotd.getFibre();
						id = ByteUtils.getHexString(fi.getInterfaceRef().getRefToken());
						String wwnn = ByteUtils.getWwnString(fi.getNodeName());
						String wwpn = ByteUtils.getWwnString(fi.getPortName());
						// The display name is the port WWN with an FC prefix; SAS and iSCSI ports
						// follow the same pattern with their own prefixes.
						port = new FibreHbaPort(id, wwnn, wwpn, "FC-" + wwpn);
						break;
					}
					case 4: {
						SasInterface si = iotd.getSas();
						id = ByteUtils.getHexString(si.getInterfaceRef().getRefToken());
						String sasAddr = ByteUtils.getHexString(si.getIocPort().getPortTypeData().getPortIdentifier().getValue());
						port = new SasHbaPort(id, sasAddr, "SAS-" + sasAddr);
						break;
					}
					case 5: {
						IscsiInterface ii = iotd.getIscsi();
						id = ByteUtils.getHexString(ii.getInterfaceRef().getRefToken());
						// The search runs over every target in the storage pool bundle, not just
						// ones tied to this interface, and each match overwrites the last, so the
						// final iSCSI target wins and every iSCSI port gets the same name when one
						// exists.
						final Target[] targets = obCache.getObjectBundle().getStoragePoolBundle().getTarget();
						String iqn = null;
						for (Target target : targets) {
							if (target.getNodeName().getIoInterfaceType().getValue() == 5) {
								ScsiNodeName nodeName = target.getNodeName();
								byte[] namebytes = nodeName.getIscsiNodeName().getValue();
								iqn = new String(namebytes);

							}
						}
						// With no iSCSI target found, a placeholder built from the interface ref
						// token keeps the port's name non-null and distinct per interface.
						if (iqn == null) {
							iqn = "NOT-IQN-" + ByteUtils.getHexString(ii.getInterfaceRef().getRefToken());
						}
						port = new IScsiHbaPort(id, iqn, "iSCSI-" + iqn);
						break;
					}

					default:
						port = null;
						break;
				}
				// A null port marks an interface type outside the three handled above; such
				// interfaces are dropped silently.
				if (port != null) {
					port.setControllerId(ByteUtils.getHexString(con.getControllerRef().getRefToken()));
					hbaList.add(port);
				}
			}
		}

		return hbaList;
	}

	/**
	 * A feature counts only when it is enabled, compliant and within limits all at once;
	 * qualifying features with ids other than 4, 5 or 6 are still ignored.
	 */
	public List<PremiumFeatureType> getSupportedFeatures() {
		ArrayList<PremiumFeatureType> ret = new ArrayList<PremiumFeatureType>();

		PremiumFeature[] list = obCache.getObjectBundle().getSa().getPremiumFeatures();
		for (PremiumFeature f : list) {
			FeatureId featureId = f.getFeatureId();
			boolean ok = f.getIsEnabled() && f.getIsCompliant() && f.getIsWithinLimits();
			if (ok) {
				// feature ids: 4 = snapshot, 5 = volume copy, 6 = remote mirroring
				switch (featureId.getValue()) {
					case 4:
						ret.add(PremiumFeatureType.snapshot);
						break;
					case 5:
						ret.add(PremiumFeatureType.volumecopy);
						break;
					case 6:
						ret.add(PremiumFeatureType.rvm);
						break;
					default:
						break;
				}

			}
		}

		return ret;
	}

	/**
	 * Returns 0 for a null or unrecognised feature type, as ret is never reassigned in that case.
	 */
	public int getPremiumFeatureMax(PremiumFeatureType featureType) {
		int ret = 0;
		if (featureType == PremiumFeatureType.snapshot) {
			ret = obCache.getObjectBundle().getSa().getFeatureParameters().getMaxSnapshots();
		} else if (featureType == PremiumFeatureType.volumecopy) {
			ret = obCache.getObjectBundle().getSa().getFeatureParameters().getMaxVolCopys();
		} else if (featureType == PremiumFeatureType.rvm) {
			ret = obCache.getObjectBundle().getSa().getFeatureParameters().getMaxMirrors();
		}
		return ret;
	}

	/**
	 * These event-log methods and the two below pass straight through to the manager created in
	 * the constructor, which keeps any event caching.
	 */
	public List<MelEvent>
		getCriticalMelEvents(long startSeqNum, int numberToGet, boolean unique) throws SanModelException {
		return meManager.getCriticalMelEvents(startSeqNum, numberToGet, unique);
	}

	public List<MelEvent> getMelEvents(long startSeqNum, int numberToGet) throws SanModelException {
		return meManager.getMelEvents(startSeqNum, numberToGet);
	}

	public List<MelEvent> getUniqueMelEvents(long startSeqNum, int numberToGet) throws SanModelException {
		return meManager.getUniqueMelEvents(startSeqNum, numberToGet);
	}

	public int getAvailableEventCount() throws SanModelException {
		return meManager.getAvailableEventCount();
	}

	public void clearCachedMelEvents() {
		meManager.clearCachedMelEvents();
	}

	/**
	 * Product and vendor come from the first controller only, so the bundle must hold at least one
	 * controller. Firmware is reported as the hex form of the raw version bytes.
	 */
	public StorageDeviceIdBundle getIdBundle() {
		StorageDeviceIdBundle ret = new StorageDeviceIdBundle();

		final zaltevo.versioned.symbol.ObjectBundle graph = obCache.getObjectBundle();
		final zaltevo.versioned.symbol.Controller[] controllers = graph.getController();
		String pid = controllers[0].getProductID();
		String vid = controllers[0].getManufacturer();

		byte[] fwVersion = graph.getSa().getSaData().getFwVersion();
		String fw = ByteUtils.getHexString(fwVersion);
		ret.setFirmware(fw);
		ret.setProductId(pid);
		ret.setVendorId(vid);

		return ret;
	}

	/**
	 * The anonymous generator supplies the drive-specific pieces: drives are matched between
	 * bundles by the hex form of their ref token, DriveCompare decides whether a matched drive
	 * changed, and model disks are built from the bundle given to makeManagedObject.
	 */
	List<ModelEvent> generateDiskEvents(ObjectBundle oldBundle, ObjectBundle newBundle) {

		ModelEventUpdateGenerator<Drive> gen = new ModelEventUpdateGenerator<Drive>(ManagedObjectType.disk,
				new DriveCompare()) {

			@Override
			public String getRefString(Drive x) {
				return ByteUtils.getHexString(x.getDriveRef().getRefToken());
			}

			@Override
			public Drive[] getArrayOfOb(ObjectBundle graph) {
				return graph.getDrive();
			}

			@Override
			public ManagedObject makeManagedObject(Drive symOb, ObjectBundle bundle) {
				// The two trailing arguments are passed as null, so the model disk is built from
				// the bundle and symbol drive alone.
				DiskDrive drive = SymbolHelperFunctions.makeModelDiskFromSymDisk(bundle, symOb, null, null);
				return drive;
			}

		};
		// The generator does the matching and event creation; this method only returns its list
		// unchanged.
		List<ModelEvent> ret = gen.generateEvents(oldBundle, newBundle);

		return ret;
	}

}
