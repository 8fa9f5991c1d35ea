/*
 * Turns snapshots of a storage array's object bundle into the hardware model: status, controllers,
 * trays, drives, host ports, fans, batteries, power supplies, host boards, features and array
 * limits. Most getters fetch the current bundle from obCache, walk its arrays and convert each
 * entry, using static helpers that map numeric codes to model enums. checkForEvents compares an
 * old and a new bundle and builds a list of change events. MEL event queries go to a
 * MelEventLogManager that is created on first use and then reused. Product capabilities are read
 * once through the raw client and kept in the instance.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import com.dalritra.devicemgt.BasicDeviceService;
import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.HardwareManagementService;
import com.dalritra.devicemgt.events.ModelEvent;
import com.dalritra.devicemgt.events.StorageSystemStatusChangeEvent;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.ArrayCapability;
import com.dalritra.devicemgt.model.ArrayParameters;
import com.dalritra.devicemgt.model.Battery;
import com.dalritra.devicemgt.model.BatteryStatus;
import com.dalritra.devicemgt.model.BatteryType;
import com.dalritra.devicemgt.model.Controller;
import com.dalritra.devicemgt.model.ControllerStatus;
import com.dalritra.devicemgt.model.DiskDrive;
import com.dalritra.devicemgt.model.Fan;
import com.dalritra.devicemgt.model.FanStatus;
import com.dalritra.devicemgt.model.FibreHbaPort;
import com.dalritra.devicemgt.model.HbaInterfaceType;
import com.dalritra.devicemgt.model.HbaPort;
import com.dalritra.devicemgt.model.HostBoard;
import com.dalritra.devicemgt.model.HostBoardStatus;
import com.dalritra.devicemgt.model.HostBoardType;
import com.dalritra.devicemgt.model.IBLinkWidth;
import com.dalritra.devicemgt.model.IScsiHbaPort;
import com.dalritra.devicemgt.model.InfinibandHbaPort;
import com.dalritra.devicemgt.model.LocatableObject;
import com.dalritra.devicemgt.model.ManagedObject;
import com.dalritra.devicemgt.model.ManagedObjectType;
import com.dalritra.devicemgt.model.MelEvent;
import com.dalritra.devicemgt.model.MelEventCount;
import com.dalritra.devicemgt.model.PowerSupply;
import com.dalritra.devicemgt.model.PowerSupplyStatus;
import com.dalritra.devicemgt.model.PremiumFeatureType;
import com.dalritra.devicemgt.model.SasHbaPort;
import com.dalritra.devicemgt.model.StorageDeviceIdBundle;
import com.dalritra.devicemgt.model.StorageSystemStatus;
import com.dalritra.devicemgt.model.TargetPortal;
import com.dalritra.devicemgt.model.Tray;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.CommonFunctions;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.ControllerCompare;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.DriveCompare;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.EnumConverters;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymClientFactory;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymbolHelperFunctions;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.TrayCompare;

import zaltevo.versioned.symbol.Drive;
import zaltevo.versioned.symbol.FeatureId;
import zaltevo.versioned.symbol.FeatureParams;
import zaltevo.versioned.symbol.FeatureState;
import zaltevo.versioned.symbol.FibreInterface;
import zaltevo.versioned.symbol.IOInterfaceTypeData;
import zaltevo.versioned.symbol.IbInterface;
import zaltevo.versioned.symbol.IbLinkState;
import zaltevo.versioned.symbol.IbLinkWidth;
import zaltevo.versioned.symbol.InterfaceSpeed;
import zaltevo.versioned.symbol.IscsiInterface;
import zaltevo.versioned.symbol.LinkStatus;
import zaltevo.versioned.symbol.Location;
import zaltevo.versioned.symbol.NetInterfaceTypeData;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.PremiumFeature;
import zaltevo.versioned.symbol.ProductCapability;
import zaltevo.versioned.symbol.ProductCapabilityList;
import zaltevo.versioned.symbol.SasInterface;
import zaltevo.versioned.symbol.ScsiNodeName;
import zaltevo.versioned.symbol.StorageArray;
import zaltevo.versioned.symbol.Target;
import zaltevo.versioned.symbol.UnicodeTranslator;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HardwareService implements HardwareManagementService, BasicDeviceService {
	
	/**
	 * Taken from the device's blocking client factory in the constructor; it backs both funcs and
	 * the capability query.
	 */
	SymClientFactory client;
	SymbolHelperFunctions funcs;
	Logger debugLog;
	/**
	 * Source of every ObjectBundle read here; each getter asks it for the bundle again rather than
	 * holding one.
	 */
	ObjectBundleCache2 obCache;
	LegacyStorageDevice device;
	/**
	 * Created by getMEManager on first use; use that method rather than this field directly.
	 */
	MelEventLogManager meManager = null;
	boolean useMelCache;
	/**
	 * Stays null until getSupportedCapabilities first runs; after that it holds that call's
	 * result, even an empty one.
	 */
	private List<ArrayCapability> arrayCapabilityCache;
	
	/**
	 * Threshold for the second firmware version byte in getArrayParameters.
	 */
	private final static int FREEMONTFIRMWARE = 83;
	
	/**
	 * The device must already have its blockingClientFactory set, because client and funcs are
	 * built from it here.
	 */
	public HardwareService(LegacyStorageDevice device,
			ObjectBundleCache2 obCache,
			Logger debug,
			boolean useMelCache) {
		this.device = device;
		this.client = device.blockingClientFactory;
		this.obCache = obCache;
		this.debugLog = debug;
		this.useMelCache = useMelCache;
		funcs = new SymbolHelperFunctions(client, debugLog);
	}
	
	
	/**
	 * Events are added in a fixed order: status change first, then disk, controller and tray
	 * events. The status is worked out from each bundle alone, so the device's online flag plays
	 * no part here, unlike getStatus().
	 */
	List<ModelEvent> checkForEvents(ObjectBundle oldBundle, ObjectBundle newBundle
			) throws SanModelException {
		List<ModelEvent> ret = new ArrayList<ModelEvent>();
		
		StorageSystemStatus newStatus = getStatus(newBundle);
		StorageSystemStatus oldStatus = getStatus(oldBundle);
		// A status event is added only when the derived status actually differs, and it carries
		// only the new status.
		if(!newStatus.equals(oldStatus)) {
			StorageSystemStatusChangeEvent e = new StorageSystemStatusChangeEvent();
			e.setNewStatus(newStatus);
			ret.add(e);
		}
		
		List<ModelEvent> tmp = generateDiskEvents(oldBundle, newBundle);
		ret.addAll(tmp);
		
		tmp = generateControllerEvents(oldBundle, newBundle);
		ret.addAll(tmp);
		
		tmp = generateTrayEvents(oldBundle, newBundle);
		ret.addAll(tmp);
		
		
		return ret;
	}
	
	/**
	 * Healthy means the device's most recent refresh recorded no error; no request is sent to the
	 * array.
	 */
	public boolean heartBeat() {
		return device.getLastRefreshError() == null;
	}

	/**
	 * One model Controller per bundle controller, keyed by the hex form of its ref token.
	 * Controllers whose converted status is removed are left out.
	 */
	public List<Controller> getControllers() throws SanModelException {
		List<Controller> ret = new ArrayList<Controller>();
		
		ObjectBundle graph = obCache.getObjectBundle();
		zaltevo.versioned.symbol.Controller[] controllers = graph.getController();
		for(zaltevo.versioned.symbol.Controller c: controllers) {
			String id = ByteUtils.getHexString(c.getControllerRef().getRefToken());
			Controller x = new Controller(id);
			NetInterfaceTypeData[] netDataList = c.getNetInterfaces();//may be > 1
			List<String> ips = new ArrayList<String>();
			for(NetInterfaceTypeData netData : netDataList){
				int ip = netData.getEthernet().getIp();

				ips.add(String.valueOf(((ip>>24)&0xff)+"."+((ip>>16)&0xff)+"."+((ip>>8)&0xff)+"."+( ip &0xff)));
			}

			x.setStatus(EnumConverters.convert(c.getStatus()));
			x.setActive(c.getActive());
			x.setIp(ips.toArray(new String[ips.size()]));	
			x.setSlot(c.getPhysicalLocation().getSlot());
			//Skip removed controllers
			if (x.getStatus() != ControllerStatus.removed){
				ret.add(x);
			}
		}
		
		return ret;
	}

	public List<Tray> getTrays() throws SanModelException {
		List<Tray> ret = new ArrayList<Tray>();
		
		ObjectBundle graph = obCache.getObjectBundle();
		zaltevo.versioned.symbol.Tray[] trays  = graph.getTray();
		for(zaltevo.versioned.symbol.Tray t : trays) {
			String id = ByteUtils.getHexString(t.getTrayRef().getRefToken());
			ret.add(createTray(t, id));
		}
		
		return ret;
	}
	
	/**
	 * Copies only the tray id and serial number. Also used by the tray event generator, so both
	 * produce trays in the same form.
	 */
	public static Tray createTray(zaltevo.versioned.symbol.Tray t, String id) {
		Tray x = new Tray(id);
		x.setTrayId(t.getTrayId());
		x.setSerialNumber(t.getSerialNumber());
		return x;
	}
	
	/**
	 * Compares against the same hex ref string that getTrays uses as the id, and returns null when
	 * no tray matches.
	 */
	public Tray getTrayById(String trayId) throws SanModelException {
		ObjectBundle graph = obCache.getObjectBundle();
		zaltevo.versioned.symbol.Tray[] trays  = graph.getTray();
		for(zaltevo.versioned.symbol.Tray t : trays) {
			String id = ByteUtils.getHexString(t.getTrayRef().getRefToken());
			if(id.equals(trayId))
				return createTray(t, id);
		}
		return null;
	}

	public List<DiskDrive> getDrives() throws SanModelException {
		ObjectBundle graph = obCache.getObjectBundle();
		return CommonFunctions.getDrives(graph);
	}


	/**
	 * The array label is kept as raw bytes and decoded with the library's UnicodeTranslator.
	 */
	public String getName() throws SanModelException {
		ObjectBundle graph = obCache.getObjectBundle();
		byte[] label = graph.getSa().getSaData().getStorageArrayLabel().getValue();
		String ret = UnicodeTranslator.getString(label);
		return ret;
	}
	
	
	public Long getAnyControllerTime() throws SanModelException {
		 ObjectBundle graph = obCache.getObjectBundle();
		 return funcs.getAnyControllerTime(graph);
	}

	/**
	 * An offline device reports offline without looking at the bundle's contents.
	 */
	public StorageSystemStatus getStatus() throws SanModelException {
		ObjectBundle graph = obCache.getObjectBundle();
		return device.isOnline() ? getStatus(graph) : StorageSystemStatus.offline;
	}
	
	/**
	 * Only the first controller marked active is looked at. If none is active, the result is
	 * unknown. An optimal controller is downgraded to needsAttn when the array-level
	 * needs-attention flag is set; other controller statuses are returned unchanged.
	 */
	public StorageSystemStatus getStatus(ObjectBundle graph) {
		boolean needsAttn = graph.getSa().getSaData().getNeedsAttention();
		zaltevo.versioned.symbol.Controller[] controllers = graph.getController();
		zaltevo.versioned.symbol.ControllerStatus activeStatus = null;
		for(zaltevo.versioned.symbol.Controller c: controllers) {
			if(c.getActive()) {
				activeStatus = c.getStatus();
				break;
			}
		}
		
		StorageSystemStatus ret;
		if(activeStatus != null) {
			ret = symControllerStatusToModelStatus(activeStatus);
			if(ret == StorageSystemStatus.optimal && needsAttn)
				ret = StorageSystemStatus.needsAttn;
		}
		else
			ret = StorageSystemStatus.unknown;
		return ret;
	}
	/**
	 * Maps symbol controller status codes to array status: 1 optimal, 2 failed, 3 and 4 other, 5
	 * servicemode, 6 suspended, 7 needsAttn, and any other code unknown.
	 */
	private StorageSystemStatus symControllerStatusToModelStatus(zaltevo.versioned.symbol.ControllerStatus symbolStatus) {
		StorageSystemStatus ret;
		switch(symbolStatus.getValue()) {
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


	public String getWwn() throws SanModelException {
		ObjectBundle graph = obCache.getObjectBundle();
		byte[] wwn = graph.getSa().getSaData().getSaId().getWorldWideName();
		String ret = ByteUtils.getWwnString(wwn);
		
		return ret;
	}


	/**
	 * Takes the first non-null, non-empty model name found across the controllers. If none
	 * qualifies, the value from the last controller is returned (possibly null or empty), and ""
	 * is returned when there are no controllers.
	 */
	public String getModel() throws SanModelException {
		String ret="";
		ObjectBundle graph = obCache.getObjectBundle();
		zaltevo.versioned.symbol.Controller[] controllers = graph.getController();
		for(zaltevo.versioned.symbol.Controller controller : controllers){
			ret = controller.getModelName();
			if (ret!=null && !ret.isEmpty()){
				break;
			} 
		}
		return ret;
		
		
	}
	
	public String getNvsramVersion() throws SanModelException{
		ObjectBundle ob = obCache.getObjectBundle();
		return ob.getSa().getSaData().getNvsramVersion();
	}
	
	/**
	 * Unmatched codes map to "none", so callers always get a string.
	 */
	private static String getLinkStatus(LinkStatus status) {
		switch(status.getValue()) {
		case 1:
			return "up";
		case 2:
			return "down";
		case 3:
			return "failed";
		default:
			return "none";
		}
	}
	
	private static String getIbLinkState(IbLinkState i) {
		switch(i.getValue()) {
		case 1:
			return "initialize";
		case 2:
			return "link arm";
		case 3:
			return "active";
		case 4:
			return "defer";
		case 5:
			return "down";
		default:
			return "unknown";
		}
	}
	
	/**
	 * Converts a speed code to the figure used for port speeds, for example code 5 gives 10000 and
	 * code 16 gives 6000. Unlisted codes give -1, which callers must treat as unknown.
	 */
	private int getInterfaceSpeedMbits(InterfaceSpeed speed) {
		switch(speed.getValue()){
		case 2:
			return 1000;
		case 3:
			return 2000;
		case 4:
			return 4000;
		case 5:
			return 10000;
		case 6:
			return 1500;
		case 7:
			return 3000;
		case 8:
			return 10;
		case 9:
			return 100;
		case 10:
			return 2500;
		case 11:
			return 5000;
		case 12:
			return 20000;
		case 13:
			return 30000;
		case 14:
			return 60000;
		case 15:
			return 8000;
		case 16:
			return 6000;
		case 17:
			return 40000;
		default:
			return -1;
		}
	}
	
	@Override
	public List<HbaPort> getStoragePorts() throws SanModelException{
		List<HbaPort> hbaList = new ArrayList<HbaPort>();
		zaltevo.versioned.symbol.Controller controllers[] = obCache.getObjectBundle().getController();
		for (zaltevo.versioned.symbol.Controller con : controllers){
			for (IOInterfaceTypeData iotd: con.getHostInterfaces()){
				HbaPort port = null;
				String id;
				// Any exception while building one port is swallowed. If it happens before the
				// port object is assigned, port stays null and that interface is skipped; if it
				// happens afterwards, the partly filled port is still added.
				try{
					switch(iotd.getInterfaceType().getValue()){
					case 2: // fibre
						FibreInterface fi = iotd.getFibre();
						id = ByteUtils.getHexString(fi.getInterfaceRef().getRefToken());
						String wwnn = ByteUtils.getWwnString(fi.getNodeName());
						String wwpn = ByteUtils.getWwnString(fi.getPortName());
						port = new FibreHbaPort(id, wwnn, wwpn, "FC-"+wwpn);
						port.setChannel(fi.getChannel());
						// Fibre current and maximum speeds come from the interface as raw numbers
						// and are multiplied by ten, unlike the code lookup used for SAS and
						// InfiniBand.
						port.setSpeed(fi.getSpeed() * 10);
						port.setMaxSpeed(fi.getMaxSpeed() * 10);
						port.setState(getLinkStatus(fi.getLinkStatus()));
						port.setSlot(fi.getPhysicalLocation().getSlot());
						port.setPosition(fi.getPhysicalLocation().getLocationPosition());
						port.setInterfaceId(ByteUtils.getHexString(fi.getInterfaceRef().getRefToken()));
						break;

					case 4: // SAS
						SasInterface si = iotd.getSas();
						// The SAS port id comes from the IOC channel port ref, not the interface
						// ref; the interface ref goes into interfaceId below.
						id = ByteUtils.getHexString(si.getIocPort().getChannelPortRef().getRefToken());
						String sasAddr = ByteUtils.getHexString(si.getIocPort().getPortTypeData().getPortIdentifier().getValue());
						port = new SasHbaPort(id, sasAddr, "SAS-"+sasAddr);
						port.setChannel(si.getChannel());
						port.setMaxSpeed(getInterfaceSpeedMbits(si.getMaximumInterfaceSpeed()));
						port.setState(si.getIsDegraded() ? "degraded" : "optimal");
						port.setSlot(si.getPhysicalLocation().getSlot());
						port.setPosition(si.getPhysicalLocation().getLocationPosition());
						port.setInterfaceId(ByteUtils.getHexString(si.getInterfaceRef().getRefToken()));
						break;
						
					case 5: // iSCSI
						IscsiInterface ii = iotd.getIscsi();
						id = ByteUtils.getHexString(ii.getInterfaceRef().getRefToken());
						String iqn = null;
						// Every target of iSCSI type is visited without stopping, so when there
						// are several the name from the last one wins. The bytes are decoded with
						// the platform default charset.
						Target[] targets = obCache.getObjectBundle().getStoragePoolBundle().getTarget();
						for(Target target: targets){
							if (target.getNodeName().getIoInterfaceType().getValue() == 5){
								ScsiNodeName nodeName = target.getNodeName();
								byte[] namebytes = nodeName.getIscsiNodeName().getValue();
								iqn = new String(namebytes);
								
							}
						}
						// When no iSCSI target exists, a placeholder name is built from the
						// interface ref so the port still gets a unique, recognisable address.
						if (iqn==null){
							iqn = "NOT-IQN-"+ByteUtils.getHexString(ii.getInterfaceRef().getRefToken());
						}
						port = new IScsiHbaPort(id, iqn, "iSCSI-" + iqn);
						port.setChannel(ii.getChannel());
						// iSCSI interfaces report no link state in this mapping, so the state is
						// always set to optimal.
						port.setState("optimal");
						port.setSlot(ii.getPhysicalLocation().getSlot());
						port.setPosition(ii.getPhysicalLocation().getLocationPosition());
						port.setInterfaceId(ByteUtils.getHexString(ii.getInterfaceRef().getRefToken()));
						break;
						
					case 6: // InfiniBand
						IbInterface ib = iotd.getIb();
						id = ByteUtils.getHexString(ib.getChannelPortRef().getRefToken());
						String addr = ByteUtils.getHexString(ib.getGlobalIdentifier().getValue());
						InfinibandHbaPort ibPort = new InfinibandHbaPort(id, addr);
						port = ibPort;
						port.setSlot(ib.getPhysicalLocation().getSlot());
						port.setState(getIbLinkState(ib.getLinkState()));
						port.setSpeed(getInterfaceSpeedMbits(ib.getCurrentSpeed()));
						port.setChannel(ib.getChannel());
						port.setPosition(ib.getPhysicalLocation().getLocationPosition());
						port.setInterfaceId(ByteUtils.getHexString(ib.getInterfaceRef().getRefToken()));
						
						int mtu = ib.getMaximumTransmissionUnit();
						int currentDataVirtualLanes = ib.getCurrentDataVirtualLanes();
						IbLinkWidth lw = ib.getCurrentLinkWidth();
						IBLinkWidth currentLinkWidth = convertIbLinkWidth(lw);
						InterfaceSpeed[] supportedSpeed = ib.getSupportedSpeed();
						List<Integer> supSpeedList = new ArrayList<Integer>();
						// The maximum speed is the largest supported speed after conversion;
						// unknown codes convert to -1 and never raise it. It stays 0 when the
						// supported list is empty.
						int maxSpeed = 0;
						for(InterfaceSpeed x: supportedSpeed){
							int speed = getInterfaceSpeedMbits(x);
							supSpeedList.add(speed);
							maxSpeed = speed > maxSpeed? speed : maxSpeed;
						}
						ibPort.setMaxSpeed(maxSpeed);
						
						IbLinkWidth[] supportedLinkWidth = ib.getSupportedLinkWidth();
						List<IBLinkWidth> supWidthsList = new ArrayList<IBLinkWidth>();
						for(IbLinkWidth x: supportedLinkWidth){
							supWidthsList.add(convertIbLinkWidth(x));
						}
						ibPort.setMtu(mtu);
						ibPort.setCurrentDataVirtualLanes(currentDataVirtualLanes);
						ibPort.setCurrentLinkWidth(currentLinkWidth);
						ibPort.setSupportedLinkWidth(supWidthsList);
						ibPort.setSupportedSpeed(supSpeedList);
						break;
						
					default:
						port = unknownHbaPort();
						break;

					}
				}
				catch(Throwable t){}
				if(port != null){
					port.setControllerId(ByteUtils.getHexString(con.getControllerRef().getRefToken()));
					hbaList.add(port);
				}
			}
		}
		return hbaList;
	}
		
		
		
	/**
	 * Maps width codes 0 to 3 onto one, four, eight and twelve lanes; anything else becomes
	 * unknown.
	 */
	private IBLinkWidth convertIbLinkWidth(IbLinkWidth v){
		IBLinkWidth ret;
		switch(v.getValue()){
			case(0):
				ret = IBLinkWidth.oneX;
				break;
			case(1):
				ret = IBLinkWidth.fourX;
				break;
			case(2):
				ret = IBLinkWidth.eightX;
				break;
			case(3):
				ret = IBLinkWidth.twelveX;
				break;
			default:
				ret = IBLinkWidth.unknown;
				break;
		}
		return ret;
	}
	
	/**
	 * Anonymous HbaPort whose identity methods return fixed Unknown values and address "-1", so
	 * interfaces of unlisted types still appear in the port list.
	 */
	private HbaPort unknownHbaPort(){
		return new HbaPort(){
			
			private static final long serialVersionUID = 1L;

			@Override
			public String getAddressId() {
				return "-1";
			}

			public boolean isExternalStorage() {
				return false;
			}

			@Override
			public String getTypeString() {
				return HbaInterfaceType.Unknown.toString();
			}

			@Override
			public HbaInterfaceType getInterfaceType() {
				return HbaInterfaceType.Unknown;
			}

			@Override
			public String getPortAddressString() {
				return HbaInterfaceType.Unknown.toString();
			}
			
		};
	}
		
	@Override
	public List<TargetPortal> getTargetPortals(String iSCSIName) throws SanModelException {
		List<TargetPortal> result = new ArrayList<TargetPortal>();
		zaltevo.versioned.symbol.Controller controllers[] = this.obCache.getObjectBundle().getController();
		for (zaltevo.versioned.symbol.Controller con : controllers){
			// only the first host interface of each controller is examined
			for (IOInterfaceTypeData iotd: con.getHostInterfaces()){
				if (iotd.getInterfaceType().getValue() == 5){
					Target[] targets = this.obCache.getObjectBundle().getStoragePoolBundle().getTarget();
					for(Target target: targets){
						byte[] x = target.getNodeName().getIscsiNodeName().getValue();
						String tName = "";
						try{
							tName = new String(x, "US-ASCII");
						}catch(UnsupportedEncodingException e){
							e.printStackTrace();
						}
						if (iSCSIName.equals(tName)){
							zaltevo.versioned.symbol.TargetPortal[] allPortals = target.getPortals();
							for(zaltevo.versioned.symbol.TargetPortal tp: allPortals){
								// Prefers the IPv4 address bytes and falls back to IPv6 only when
								// the IPv4 value is null.
								byte[] ipAddr = tp.getIpAddress().getIpv4Address().getValue();
								if (ipAddr == null) 
									ipAddr = tp.getIpAddress().getIpv6Address().getValue();
								TargetPortal temp = new TargetPortal(tp.getGroupTag(), tp.getTcpListenPort(), ipAddr);
								result.add(temp);
							}
						}
					}
				}
				break;
			}
		}
		return result;
	}

	@Override
	public List<PremiumFeatureType> getSupportedFeatures() {
		Set<PremiumFeatureType> ret = new HashSet<PremiumFeatureType>();
		PremiumFeature[] list = obCache.getObjectBundle().getSa().getPremiumFeatures();
		for (PremiumFeature f : list) {	
			FeatureId featureId = f.getFeatureId();
			boolean ok = f.getIsEnabled() 
					&& f.getIsCompliant()
					&& f.getIsWithinLimits();
			
			PremiumFeatureType t = getPremiumFeatureType(featureId.getValue());
			if(ok && null != t)
				ret.add(t);
		}

		FeatureState[] featStateList = obCache.getObjectBundle().getSa().getFeatureState();
		for (FeatureState featState : featStateList) {
			FeatureId featureId = featState.getFeatureId();
			boolean ok = featState.getIsEnabled() 
					&& featState.getIsCompliant();
			
			PremiumFeatureType t = getPremiumFeatureType(featureId.getValue());
			if(ok && null != t)
				ret.add(t);
		}
		
		
		return Arrays.asList(ret.toArray(new PremiumFeatureType[0]));
	}
	
	/**
	 * Returns null for any code with no model type, and callers drop those. Codes 48, 49 and 50
	 * all map to arvm.
	 */
	private static PremiumFeatureType getPremiumFeatureType(int value){
		switch(value){
		case 4:
			return PremiumFeatureType.snapshot;
		case 5:
			return PremiumFeatureType.volumecopy;
		case 6:
			return PremiumFeatureType.rvm;
		case 12:
			return PremiumFeatureType.performanceTier;
		case 18:
			return PremiumFeatureType.raid6;
		case 21:
			return PremiumFeatureType.secureVolume;
		case 23:
			return PremiumFeatureType.ssd;
		case 31:
			return PremiumFeatureType.proxyKeyManagement;
		case 47:
			return PremiumFeatureType.flashReadCache;
		case 48:
		case 49:
		case 50:
			return PremiumFeatureType.arvm;
		case 51:
			return PremiumFeatureType.pit;
		case 58:
			return PremiumFeatureType.thinvolume;
		}
		
		//if we got here then we don't support this type
		return null;
	}
	
	/**
	 * Only codes 32 and 62 are recognised; any other capability code gives null and is ignored by
	 * getSupportedCapabilities.
	 */
	private static ArrayCapability getArrayCapability(int value){
		switch(value){
		case 32:
			return ArrayCapability.raidsix;
		case 62:
			return ArrayCapability.diskpools;
		}
		return null;
	}

	/**
	 * Snapshot, volume copy and mirror limits come from the feature parameters. The pit, pitgroup
	 * and pitview limits come from the feature state entry with id 51, 53 or 57; if that id
	 * appears more than once the last one wins. Any other type, or a missing entry, gives 0.
	 */
	public int getPremiumFeatureMax(PremiumFeatureType featureType) {
		int ret = 0;
		switch (featureType) {
		case snapshot:
			ret = obCache.getObjectBundle().getSa().getFeatureParameters().getMaxSnapshots();
			break;
		case volumecopy:
			ret = obCache.getObjectBundle().getSa().getFeatureParameters().getMaxVolCopys();
			break;
		case rvm:
			ret = obCache.getObjectBundle().getSa().getFeatureParameters().getMaxMirrors();
			break;
		case pit: {
			FeatureState[] featStateList = obCache.getObjectBundle().getSa().getFeatureState();
			for (FeatureState featState : featStateList) {
				FeatureId featureId = featState.getFeatureId();
				if (featureId.getValue() == 51)
					ret = featState.getLimit();
			}
			break;
		}
		case pitgroup: {
			FeatureState[] featStateList = obCache.getObjectBundle().getSa().getFeatureState();
			for (FeatureState featState : featStateList) {
				FeatureId featureId = featState.getFeatureId();
				if (featureId.getValue() == 53)
					ret = featState.getLimit();
			}
			break;
		}
		case pitview: {
			FeatureState[] featStateList = obCache.getObjectBundle().getSa().getFeatureState();
			for (FeatureState featState : featStateList) {
				FeatureId featureId = featState.getFeatureId();
				if (featureId.getValue() == 57)
					ret = featState.getLimit();
			}
			break;
		}
		default:
			break;
		}
		return ret;
	}

	public List<MelEvent> getCriticalMelEvents(long startSeqNum, int numberToGet, boolean unique) 
			throws SanModelException {
		return getCriticalMelEvents(startSeqNum, numberToGet, unique, Locale.US);
	}

	public List<MelEvent> getCriticalMelEvents(long startSeqNum, int numberToGet, boolean unique, Locale locale) 
			throws SanModelException {
		return getMEManager().getCriticalMelEvents(startSeqNum, numberToGet, unique, locale);
	}

	public List<MelEvent> getMelEvents(long startSeqNum, int numberToGet) 
			throws SanModelException {
		return getMelEvents(startSeqNum, numberToGet, Locale.US);
		
	}
	
	/**
	 * Pages through the log until totalNumberToGet matching events are collected or the log runs
	 * out. For example, if 10 are wanted and the first block of 10 (sequences 100 to 109) holds 4
	 * matches, the next request asks for 6 starting at 110. When a block comes back shorter than
	 * requested, it is the last one.
	 */
	public List<MelEvent> getMelEvents(long startSeqNum, int totalNumberToGet, Set<Integer> componentTypeFilter) 
			throws SanModelException {
		List<MelEvent> events = new ArrayList<MelEvent>();
		boolean mayHaveMore = true;
		while(events.size() < totalNumberToGet && mayHaveMore) {
			int numberToGet = totalNumberToGet - events.size();
			List<MelEvent> block = getMelEvents(startSeqNum, numberToGet, Locale.US);
			if(block.isEmpty())
				break;
			
			// This compares the block's size before filtering, because a short filtered block does
			// not mean the log is exhausted.
			mayHaveMore = block.size() == numberToGet;
			// The next request starts just after the last event returned, whether or not that
			// event passed the filter, so no event is read twice.
			startSeqNum = block.get(block.size()-1).getSequenceNumber() + 1;
			block = filterEvents(block, componentTypeFilter);
			for (int i=0; i<numberToGet && i<block.size(); i++){
				events.add(block.get(i));
			}
		}
		
		return events;
	}
	
	/**
	 * Keeps the input order and only the events whose component type code is in the filter set; an
	 * empty filter keeps nothing.
	 */
	private List<MelEvent> filterEvents(List<MelEvent> input, Set<Integer> filter){
		List<MelEvent> result = new ArrayList<>();
		Iterator<MelEvent> i = input.iterator();
		while (i.hasNext()){
			MelEvent e = i.next();
			if (filter.contains(e.getComponentTypeCode())){
				result.add(e);
			}
		}
		return result;
	}
	
	public List<MelEvent> getMelEvents(long startSeqNum, int numberToGet, Locale locale) 
			throws SanModelException {
		return getMEManager().getMelEvents(startSeqNum, numberToGet, locale);
	}
	
	public List<MelEvent> getMelEventsWithPriority(long startSeqNum, int numberToGet, Locale locale, int priority) 
			throws SanModelException {
		return getMEManager().getMelEventsWithPriority(startSeqNum, numberToGet, locale, priority);
	}
	
	public List<MelEvent> getUniqueMelEvents(long startSeqNum, int numberToGet) 
			throws SanModelException {
		return getUniqueMelEvents(startSeqNum, numberToGet, Locale.US);
	}
	
	public List<MelEvent> getUniqueMelEvents(long startSeqNum, int numberToGet, Locale locale)
			throws SanModelException {
		return getMEManager().getUniqueMelEvents(startSeqNum, numberToGet, locale);
	}
	
	public int getAvailableEventCount() throws SanModelException {
		return getMEManager().getAvailableEventCount();
	}
	
	public MelEventCount getAllEventCounts() throws SanModelException {
		return getMEManager().getAllAvailableEventCounts();
	}
	
	public void clearCachedMelEvents() {
		getMEManager().clearCachedMelEvents();
	}
	
	/**
	 * Product and vendor ids come from the first controller, so an empty controller array raises
	 * an index exception. The firmware version bytes supply both the dotted string and the numeric
	 * firmware id.
	 */
	public StorageDeviceIdBundle getIdBundle() {
		StorageDeviceIdBundle ret = new StorageDeviceIdBundle();
		ObjectBundle graph = obCache.getObjectBundle();
		zaltevo.versioned.symbol.Controller controllers[] = graph.getController();
		String pid = controllers[0].getProductID();
		String vid = controllers[0].getManufacturer();
		
		byte[] fwVersion = graph.getSa().getSaData().getFwVersion();
		
		String fw = bytesToIntString(fwVersion);
		ret.setFirmware(fw);
		ret.setProductId(pid);
		ret.setVendorId(vid);
		
		ret.setFirmwareId(bytesToLong(fwVersion));
		
		return ret;
	}
	
	public static String bytesToIntString(byte[] data) {
		StringBuffer sbuf = new StringBuffer();
		for(int i=0; i < data.length; i++){
			if(i > 0)
				sbuf.append('.');
			
			sbuf.append(toInt(data[i], 2));
		}
		return sbuf.toString();
	}

	/**
	 * Left-pads with zeros up to width; a number already that long or longer, including a minus
	 * sign, is returned unchanged.
	 */
	private static String toInt(int value, int width){
		String retBuf = "";
		String rep = Integer.toString(value);
		for (int i=rep.length() ; i<width;i++){
			retBuf+="0";
		}
		retBuf+=rep;
		return retBuf;
	}
	
	/**
	 * Reads the bytes big-endian as an unsigned number, for example {1, 2} gives 258. With more
	 * than eight bytes, the earliest bytes are shifted out of the long.
	 */
	private static long bytesToLong(byte[] b)
	{
		long value = 0;
	    for (int i = 0; i < b.length; i++)
	    {
	       value = (value << 8) + (b[i] & 0xff);
	    }
	    return value;
	}
	
	List<ModelEvent> generateTrayEvents(ObjectBundle oldBundle, ObjectBundle newBundle
			) throws SanModelException {
		// The generator is given three hooks: the hex ref string that pairs trays across the two
		// bundles, the tray array to read from a bundle, and how to build the model Tray. The
		// comparison is done with TrayCompare.
		ModelEventUpdateGenerator<zaltevo.versioned.symbol.Tray> gen = 
			new ModelEventUpdateGenerator<zaltevo.versioned.symbol.Tray>(
					ManagedObjectType.tray, new TrayCompare()) {
			
			@Override
			public String getRefString(zaltevo.versioned.symbol.Tray x) {
				return ByteUtils.getHexString(x.getTrayRef().getRefToken());
			}

			@Override
			public zaltevo.versioned.symbol.Tray[] getArrayOfOb(ObjectBundle graph) {
				return graph.getTray();
			}

			@Override
			public ManagedObject makeManagedObject(zaltevo.versioned.symbol.Tray symOb, ObjectBundle bundle) {
				String ref = ByteUtils.getHexString(symOb.getTrayRef().getRefToken());
				Tray tray = HardwareService.createTray(symOb, ref);
				return  tray;
			}
		};

		return gen.generateEvents(oldBundle, newBundle);
	}
	
	List<ModelEvent> generateDiskEvents(ObjectBundle oldBundle, ObjectBundle newBundle
			) throws SanModelException {
		ModelEventUpdateGenerator<Drive> gen = 
			new ModelEventUpdateGenerator<Drive>(
					ManagedObjectType.disk, new DriveCompare()) {
			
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
				// The disk model is built by the shared helper from the bundle that holds this
				// drive, so related data comes from the same snapshot. The last two arguments are
				// passed as null.
				DiskDrive drive = SymbolHelperFunctions.makeModelDiskFromSymDisk(bundle, symOb, null, null);
				return  drive;
			}
		};

		
		return gen.generateEvents(oldBundle, newBundle);
	}
	
	List<ModelEvent> generateControllerEvents(ObjectBundle oldBundle, ObjectBundle newBundle
			) throws SanModelException {
		ModelEventUpdateGenerator<zaltevo.versioned.symbol.Controller> gen = 
			new ModelEventUpdateGenerator<zaltevo.versioned.symbol.Controller>(
					ManagedObjectType.controller, new ControllerCompare()) {
			
			@Override
			public String getRefString(zaltevo.versioned.symbol.Controller x) {
				return ByteUtils.getHexString(x.getControllerRef().getRefToken());
			}

			@Override
			public zaltevo.versioned.symbol.Controller[] getArrayOfOb(ObjectBundle graph) {
				return graph.getController();
			}

			@Override
			public ManagedObject makeManagedObject(zaltevo.versioned.symbol.Controller c, ObjectBundle bundle) {
				String id = ByteUtils.getHexString(c.getControllerRef().getRefToken());
				Controller controller = new Controller(id);
				NetInterfaceTypeData[] netDataList = c.getNetInterfaces();
				List<String> ips = new ArrayList<String>();
				for(NetInterfaceTypeData netData : netDataList){
					int ip = netData.getEthernet().getIp();

					ips.add(String.valueOf((ip>>24 &0xff)+"."+(ip>>16 &0xff)+"."+(ip >>8 & 0xff)+"."+(ip &0xff)));
				}

				controller.setStatus(EnumConverters.convert(c.getStatus()));
				controller.setIp(ips.toArray(new String[ips.size()]));	
				controller.setSlot(c.getPhysicalLocation().getSlot());
				return  controller;
			}
		};

		return gen.generateEvents(oldBundle, newBundle);
	}


	/**
	 * Copies the array limits from the feature parameters into an ArrayParameters object. The
	 * minimum volume size depends on the firmware version.
	 */
	public ArrayParameters getArrayParameters() {
		ArrayParameters arrayParams = new ArrayParameters();
		StorageArray symStorageArray = obCache.getObjectBundle().getSa();
		FeatureParams symFeatureParams = symStorageArray.getFeatureParameters();
		arrayParams.setMaxMappableLuns(symFeatureParams.getMappableLUNCount());
		arrayParams.setMaxMappingsPerVolume(symFeatureParams.getMaxMappingsPerVolume());
		arrayParams.setMaxMirrors(symFeatureParams.getMaxMirrors());
		arrayParams.setMaxSnapshots(symFeatureParams.getMaxSnapshots());
		arrayParams.setMaxSnapshotsPerBase(symFeatureParams.getMaxSnapshotsPerBase());
		arrayParams.setMaxVolCopys(symFeatureParams.getMaxVolCopys());
		arrayParams.setMaxVolumes(symFeatureParams.getMaxVolumes());
		arrayParams.setMaxVolumesPerGroup(symFeatureParams.getMaxVolumesPerGroup());
		arrayParams.setMinVolSize(1024L); //Default value, raised below when the firmware's second version byte is 83 or higher.
		
		byte[] arrayFirmwareVersion = symStorageArray.getSaData().getFwVersion();
		// The byte is signed, so values from 128 to 255 read as negative and stay below the
		// threshold. A firmware version shorter than two bytes raises an index exception.
		if(arrayFirmwareVersion[1] >= FREEMONTFIRMWARE)
			arrayParams.setMinVolSize(1024L * 1024L);
		
		arrayParams.setMaxDrives(symFeatureParams.getMaxDriveSlots());

		return arrayParams;
	}
	
	/**
	 * The manager is created at most once, under a lock on this instance, so concurrent first
	 * calls share one manager and its event cache.
	 */
	MelEventLogManager getMEManager(){
		synchronized(this) {
			if(meManager == null)
				meManager = new MelEventLogManager(device, client, obCache, debugLog, useMelCache);
		}
		return meManager;
	}


	public List<Fan> getFans() {
		List<Fan> fans = new ArrayList<Fan>();
		
		ObjectBundle graph = obCache.getObjectBundle();
		for(zaltevo.versioned.symbol.Fan f: graph.getComponentBundle().getFan()) {
			fans.add(toFan(f));
		}
		
		return fans;
	}


	public List<Battery> getBatteries() throws SanModelException {
		List<Battery> batteries = new ArrayList<Battery>();
		
		ObjectBundle graph = obCache.getObjectBundle();
		for(zaltevo.versioned.symbol.Battery b: graph.getComponentBundle().getBattery()) {
			batteries.add(toBattery(b));
		}
		
		return batteries;
	}


	public List<PowerSupply> getPowerSupplies() {
		List<PowerSupply> powerSupplies = new ArrayList<PowerSupply>();
		
		ObjectBundle graph = obCache.getObjectBundle();
		for(zaltevo.versioned.symbol.PowerSupply p: graph.getComponentBundle().getPowerSupply()) {
			powerSupplies.add(toPowerSupply(p));
		}
		
		return powerSupplies;
	}


	public List<HostBoard> getHostBoards() {
		List<HostBoard> hostBoards = new ArrayList<HostBoard>();
		
		ObjectBundle graph = obCache.getObjectBundle();
		for(zaltevo.versioned.symbol.HostBoard hb: graph.getComponentBundle().getHostBoard()) {
			hostBoards.add(toHostBoard(hb));
		}
		
		return hostBoards;
	}
	
	/**
	 * Copies position and slot, and records the tray as the hex form of the location's tray ref,
	 * the same id format that getTrays uses.
	 */
	private static void setLocatableObjectPhysicalLocation(LocatableObject o, Location loc) {
		o.setPosition(loc.getLocationPosition());
		o.setSlot(loc.getSlot());
		o.setTrayId(ByteUtils.getHexString(loc.getTrayRef().getRefToken()));
	}
	
	public static HostBoard toHostBoard(zaltevo.versioned.symbol.HostBoard hb) {
		HostBoard hostBoard = new HostBoard();
		hostBoard.setId(ByteUtils.getHexString(hb.getHostBoardRef().getRefToken()));
		setLocatableObjectPhysicalLocation(hostBoard, hb.getPhysicalLocation());
		
		hostBoard.setStatus(toHostBoardStatus(hb.getStatus().getValue()));
		hostBoard.setBoardId(hb.getHostBoardId());
		hostBoard.setParentControllerId(ByteUtils.getHexString(hb.getParentController().getRefToken()));
		
		hostBoard.setManufactureDate(hb.getManufacturerDate());
		hostBoard.setNumberOfPorts(hb.getNumberOfPorts());
		hostBoard.setSerialNumber(hb.getSerialNumber());
		hostBoard.setType(toHostBoardType(hb.getType().getValue()));
		hostBoard.setVendor(hb.getVendorName());
		
		return hostBoard;
	}
	
	public static HostBoardStatus toHostBoardStatus(int value) {
		switch(value) {
		case 1:
			return HostBoardStatus.optimal;
		case 2:
			return HostBoardStatus.needsAttention;
		case 3:
			return HostBoardStatus.notPresent;
		case 4:
			return HostBoardStatus.degraded;
		case 5:
			return HostBoardStatus.failed;
		case 6:
			return HostBoardStatus.diagInProgress;
		default:
			return HostBoardStatus.unknown;
		}
	}
	
	/**
	 * Codes 6 and 8 both map to ib2port; unlisted codes give unknown.
	 */
	public static HostBoardType toHostBoardType(int value) {
		switch(value){
		case 2:
			return HostBoardType.fc4port;
		case 3:
			return HostBoardType.fc20portSwitched;
		case 4:
			return HostBoardType.sas1port;
		case 5:
			return HostBoardType.fc2port;
		case 6:
			return HostBoardType.ib2port;
		case 7:
			return HostBoardType.sas2port;
		case 8:
			return HostBoardType.ib2port;
		case 9:
			return HostBoardType.fc8port;
		case 10:
			return HostBoardType.iscsi4port;
		case 11:
			return HostBoardType.sas4port;
		case 12:
			return HostBoardType.sas4portGlacier;
		default:
			return HostBoardType.unknown;
		}
	}
	
	public static PowerSupply toPowerSupply(zaltevo.versioned.symbol.PowerSupply p) {
		PowerSupply powerSupply = new PowerSupply();
		powerSupply.setId(ByteUtils.getHexString(p.getPowerSupplyRef().getRefToken()));
		setLocatableObjectPhysicalLocation(powerSupply, p.getPhysicalLocation());
		powerSupply.setStatus(toPowerSupplyStatus(p.getStatus().getValue()));
		powerSupply.setManufactureDate(p.getManufacturerDate());
		powerSupply.setSerialNumber(p.getSerialNumber());
		powerSupply.setVendor(p.getVendorName());
		return powerSupply;
	}
	
	public static Fan toFan(zaltevo.versioned.symbol.Fan f) {
		Fan fan = new Fan();
		fan.setId(ByteUtils.getHexString(f.getFanRef().getRefToken()));
		setLocatableObjectPhysicalLocation(fan, f.getPhysicalLocation());
		fan.setStatus(toFanStatus(f.getStatus().getValue()));
		
		return fan;
	}
	
	/**
	 * Unlike the other converters, this can throw, because an unrecognised battery type code
	 * raises SanModelException. That stops getBatteries for the whole list.
	 */
	public static Battery toBattery(zaltevo.versioned.symbol.Battery b) throws SanModelException {
		Battery battery = new Battery();
		battery.setId(ByteUtils.getHexString(b.getBatteryRef().getRefToken()));
		setLocatableObjectPhysicalLocation(battery, b.getPhysicalLocation());
		battery.setStatus(toBatteryStatus(b.getStatus().getValue()));
		battery.setAge(b.getBatteryAge());
		battery.setLifeRemaining(b.getBatteryLifeRemaining());
		battery.setManufactureDate(b.getManufacturerDate());
		battery.setVendor(b.getVendorName());
		battery.setVendorSerialNumber(b.getVendorSN());
		battery.setType(toBatteryType(b.getBatteryTypeData().getBatteryType().getValue()));
		return battery;
	}
	
	/**
	 * Code 4 has no case here and, like any unlisted code, gives unknown.
	 */
	public static PowerSupplyStatus toPowerSupplyStatus(int value) {
		switch(value) {
		case 1:
			return PowerSupplyStatus.optimal;
		case 2:
			return PowerSupplyStatus.failed;
		case 3:
			return PowerSupplyStatus.removed;
		case 5:
			return PowerSupplyStatus.noInput;
		default:
			return PowerSupplyStatus.unknown;
		}
	}
	
	/**
	 * Codes 6 and 12 are not listed and so give unknown, together with any other unlisted code.
	 */
	public static BatteryStatus toBatteryStatus(int value) {
		switch(value) {
		case 1:
			return BatteryStatus.optimal;
		case 2:
			return BatteryStatus.charging;
		case 3:
			return BatteryStatus.nearExpiration;
		case 4:
			return BatteryStatus.failed;
		case 5:
			return BatteryStatus.removed;
		case 7:
			return BatteryStatus.notInConfig;
		case 8:
			return BatteryStatus.configMismatch;
		case 9:
			return BatteryStatus.learning;
		case 10:
			return BatteryStatus.overTemp;
		case 11:
			return BatteryStatus.expired;
		case 13:
			return BatteryStatus.maintenanceCharging;
		case 14:
			return BatteryStatus.replacementRequired;
		default:
			return BatteryStatus.unknown;
		}
	}
	
	public static BatteryType toBatteryType(int value) throws SanModelException {
		switch(value) {
		case 1:
			return BatteryType.singleSharedCRU;
		case 2:
			return BatteryType.dualIndividualFRUs;
		case 3:
			return BatteryType.dualSharedCRUs;
		case 4:
			return BatteryType.dualIndividualCRUs;
		default:
			throw new SanModelException("Unknown battery type " + value);
		}
	}
	
	public static FanStatus toFanStatus(int value) {
		switch(value) {
		case 1:
			return FanStatus.optimal;
		case 2:
			return FanStatus.failed;
		case 3:
			return FanStatus.removed;
		default:
			return FanStatus.unknown;
		}
	}
	
	/**
	 * Only the first call asks the array for its capabilities; later calls return the cached list.
	 * A failed request is logged and leaves an empty list in the cache, so it is not retried.
	 */
	public List<ArrayCapability> getSupportedCapabilities() throws SanModelException{
		if (this.arrayCapabilityCache != null){
			return arrayCapabilityCache;
		} else {
			List<ArrayCapability> capabilityList = new ArrayList<ArrayCapability>();
			try {
				ProductCapabilityList prodCapList =  client.getRawClient().getProductCapabilities();
				for(ProductCapability symCap : prodCapList.getProductCapabilities()){
					ArrayCapability arrayCap = HardwareService.getArrayCapability(symCap.getValue());
					if (arrayCap != null){
						capabilityList.add(arrayCap);
					}
				}
			} catch(Exception e) {
				debugLog.log(Level.INFO, "Exception getting supported capabilities - " + e.getMessage());
			}

			arrayCapabilityCache = capabilityList;
			return capabilityList;
		}
	}	
}
