/*
 * Simulates a storage array in memory. The constructor seeds 40 drives, four RAID-5 pools with 16
 * volumes, 12 ports, two host groups, 10 hosts and one LUN mapping per volume, and this one object
 * answers all five service interfaces it implements. Pools reach their drives and volumes only
 * through two maps keyed by pool id, so adding or removing a pool must update the pool list and
 * both maps together. Most getters return the live internal lists, so callers see and change the
 * array's state directly. Hardware, event and feature queries return fixed values or empty lists.
 * setStorageDevice must run before init.
 */
package com.dalritra.devicemgtimpl.platforms.test;

import com.dalritra.devicemgt.BasicDeviceService;
import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.FeatureService;
import com.dalritra.devicemgt.HardwareManagementService;
import com.dalritra.devicemgt.HostManagementService;
import com.dalritra.devicemgt.LunManagementService;
import com.dalritra.devicemgt.MiscUtils;
import com.dalritra.devicemgt.StorageDevice;
import com.dalritra.devicemgt.StorageDeviceWorker;
import com.dalritra.devicemgt.VolumeManagmentService;
import com.dalritra.devicemgt.exceptions.ObjectNotAvailableException;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.exceptions.UnknownSanObjectException;
import com.dalritra.devicemgt.model.AccessVolume;
import com.dalritra.devicemgt.model.ArrayCapability;
import com.dalritra.devicemgt.model.ArrayMetaData;
import com.dalritra.devicemgt.model.ArrayParameters;
import com.dalritra.devicemgt.model.Battery;
import com.dalritra.devicemgt.model.Controller;
import com.dalritra.devicemgt.model.ControllerStatus;
import com.dalritra.devicemgt.model.CreateNewHostRequest;
import com.dalritra.devicemgt.model.DiskDrive;
import com.dalritra.devicemgt.model.DriveMediaType;
import com.dalritra.devicemgt.model.DriveType;
import com.dalritra.devicemgt.model.Fan;
import com.dalritra.devicemgt.model.FibreHbaPort;
import com.dalritra.devicemgt.model.FreeExtent;
import com.dalritra.devicemgt.model.GenericHostPort;
import com.dalritra.devicemgt.model.HbaPort;
import com.dalritra.devicemgt.model.Host;
import com.dalritra.devicemgt.model.HostBoard;
import com.dalritra.devicemgt.model.HostGroup;
import com.dalritra.devicemgt.model.HostType;
import com.dalritra.devicemgt.model.IScsiHbaPort;
import com.dalritra.devicemgt.model.LunMapping;
import com.dalritra.devicemgt.model.ManagedObject;
import com.dalritra.devicemgt.model.MappableObject;
import com.dalritra.devicemgt.model.MelEvent;
import com.dalritra.devicemgt.model.MelEventCount;
import com.dalritra.devicemgt.model.PowerSupply;
import com.dalritra.devicemgt.model.PremiumFeatureType;
import com.dalritra.devicemgt.model.RaidLevel;
import com.dalritra.devicemgt.model.SasHbaPort;
import com.dalritra.devicemgt.model.StorageDeviceIdBundle;
import com.dalritra.devicemgt.model.StoragePool;
import com.dalritra.devicemgt.model.StorageSystemStatus;
import com.dalritra.devicemgt.model.TargetPortal;
import com.dalritra.devicemgt.model.Tray;
import com.dalritra.devicemgt.model.Volume;
import com.dalritra.devicemgt.model.VolumeGroupState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The simulated array: controllers, drives, pools, volumes, hosts and LUN mappings held in memory.
 */
public class TestArray implements
		StorageDeviceWorker,
		HardwareManagementService,
		VolumeManagmentService,
		BasicDeviceService,
		HostManagementService,
		LunManagementService {

	static final int version = 1;

	/**
	 * Twenty zero bytes whose hex string is the default host group's id. addHost(name, hostTypeId)
	 * converts the same array, so hosts created without a group join that group.
	 */
	private final byte[] defaultGroupId = new byte[20];
	/**
	 * Replaced by the metadata id in the constructor, and also returned as the array's name and
	 * WWN.
	 */
	private String id = "1";
	private ArrayMetaData info;
	private StorageDevice device;
	/**
	 * Every drive the array owns. Pools hold references to these same instances, so availability
	 * flags set through a pool show up here too.
	 */
	private List<DiskDrive> drives = new ArrayList<DiskDrive>();
	private List<StoragePool> pools = new ArrayList<StoragePool>();
	/**
	 * Keyed by pool id, which is a random UUID and not the pool name. The value is the list of
	 * drives backing that pool.
	 */
	private Map<String, List<DiskDrive>> poolsToDiskMap = new HashMap<String, List<DiskDrive>>();
	/**
	 * Keyed by pool id. getVolumes(StoragePool) and addVolume treat the presence of an entry as
	 * proof that the pool exists.
	 */
	private Map<String, List<Volume>> poolToVolumeMap = new HashMap<String, List<Volume>>();
	/**
	 * Filled during construction with four Fibre Channel ports whose controller ids alternate
	 * between "1" and "2".
	 */
	private List<HbaPort> storagePorts = new ArrayList<HbaPort>();

	/**
	 * Each mapping holds a volume id and a target id. The target is a host id or a host group id
	 * depending on which addLunMapping overload created it.
	 */
	private List<LunMapping> mappings = new ArrayList<LunMapping>();
	private List<Host> hosts = new ArrayList<Host>();
	private List<HostType> hostTypes = new ArrayList<HostType>();
	private List<HostGroup> hostGroups = new ArrayList<HostGroup>();
	/**
	 * The ports reported by getStoragePorts. After construction these are four Fibre Channel, four
	 * SAS and four iSCSI ports.
	 */
	private List<HbaPort> hbaPorts = new ArrayList<HbaPort>();



	/**
	 * Builds the whole simulated configuration at once, so a new instance is fully populated
	 * before any service call.
	 */
	public TestArray(ArrayMetaData info) {
		this.info = info;
		this.id = info.getId();
		makeTestArray1();
	}

	public String getId() {
		return id;
	}

	@Override
	public void setStorageDevice(StorageDevice device) {
		this.device = device;
	}

	@Override
	public void init() {
		// device is dereferenced here, so setStorageDevice must be called first. The array is
		// reported online under its id, and heartBeat always returns true.
		device.setOnline(heartBeat(), id, id);
	}

	@Override
	public boolean isOnline() {
		return heartBeat();
	}

	@Override
	public boolean heartBeat() {
		return true;
	}

	@Override
	public List<Controller> getControllers() throws SanModelException {
		// Always returns two optimal controllers, "1" active and "2" passive. They are new objects
		// on each call, so changes made to them are not kept.
		List<Controller> ret = new ArrayList<Controller>();
		{
			String id = "1";
			Controller x = new Controller(id);
			x.setStatus(ControllerStatus.optimal);
			x.setActive(true);
			ret.add(x);
		}
		{
			String id = "2";
			Controller x = new Controller(id);
			x.setStatus(ControllerStatus.optimal);
			x.setActive(false);
			ret.add(x);
		}
		return ret;
	}

	@Override
	public List<Tray> getTrays() throws SanModelException {
		return new ArrayList<Tray>();
	}

	@Override
	public Tray getTrayById(String trayId) throws SanModelException {
		// Searches the list from getTrays, which is always empty, so this returns null for every
		// id.
		for(Tray t: getTrays()) {
			if(t.getId().equals(trayId)) {
				return t;
			}
		}
		return null;
	}

	public List<DiskDrive> getAllDrives() {
		return drives;
	}

	public List<DiskDrive> getDrivesForPool(String poolWwn) {
		// Pass the pool id, because that is the poolsToDiskMap key. An unknown id returns null.
		return poolsToDiskMap.get(poolWwn);
	}

	@Override
	public StorageSystemStatus getStatus() {
		long t = System.currentTimeMillis();
		StorageSystemStatus ret;
		// Picks the status from the clock's parity. At t = 1000 ms the result is needsAttn and at
		// t = 1001 ms it is optimal, so two calls a millisecond apart can disagree.
		if ((t % 2) == 0) {
			ret = StorageSystemStatus.needsAttn;
		}
		else {
			ret = StorageSystemStatus.optimal;
		}
		return ret;
	}

	@Override
	public String getName() throws SanModelException {
		return id;
	}

	@Override
	public <T extends FeatureService> T getService(Class<T> serviceInterface) {
		//this class implements every supported service itself
		TestArray array = null;
		// Returns this for the five service interfaces the class implements and null for any other
		// interface. The unchecked cast holds for those five because this object implements each
		// of them.
		if(serviceInterface.equals(HardwareManagementService.class))
			array = this;
		else
			if(serviceInterface.equals(VolumeManagmentService.class))
				array = this;
			else
				if(serviceInterface.equals(BasicDeviceService.class))
					array = this;
				else
					if(serviceInterface.equals(HostManagementService.class))
						array = this;
					else
						if(serviceInterface.equals(LunManagementService.class))
							array = this;
		return (T)array;
	}

	@Override
	public String getWwn() throws SanModelException {
		return this.id;
	}

	@Override
	public List<DiskDrive> getDrives() {
		return this.drives;
	}

	@Override
	public void addPool(String name, RaidLevel rl, List<DiskDrive> drives) throws SanModelException {
		StoragePool p = new StoragePool();
		p.setName(name);
		p.setRaidLevel(rl);
		p.setId(UUID.randomUUID().toString());
		p.setState(VolumeGroupState.complete);
		// Capacity comes from the first listed drive only, so the list must be non-empty. For
		// example, four drives of 1,000,000,000,000 bytes pass a count of 4 and that capacity to
		// calcRaidSpace.
		long calcRaidSpace = MiscUtils.calcRaidSpace(p.getRaidLevel(), drives.size(), drives.get(0).getCapacity());
		p.setTotalRaidedSpace(calcRaidSpace);
		p.setUsedSpace(0);
		{
			//convert the list of dummy drives to the actual ones
			List<DiskDrive> allDrives = this.getAllDrives();
			List<DiskDrive> actualList = new ArrayList<DiskDrive>();;
			// Each caller-supplied drive is matched by equals to the array's own instance. Every
			// drive is checked for existence and availability before any state changes, so an
			// exception leaves no half-created pool.
			for(DiskDrive d: drives) {
				DiskDrive actual = null;
				for(DiskDrive x:allDrives) {
					if(d.equals(x)) {
						actual = x;
						break;
					}
				}
				if(actual==null) {
					throw new UnknownSanObjectException();
				}
				if(!actual.isAvailable()) {
					throw new ObjectNotAvailableException("Drive in use");
				}
				actualList.add(actual);
			}

			// The pool list and both maps are updated together, so the pool starts with its drives
			// and an empty volume list. Only after that are its drives marked unavailable.
			this.getPools().add(p);
			this.poolsToDiskMap.put(p.getId(), actualList);
			this.poolToVolumeMap.put(p.getId(), new ArrayList<Volume>());
			for(DiskDrive d:actualList) {
				d.setAvailable(false);
			}
		}
	}

	@Override
	public void addVolume(String poolId, String name, long size, int segmentSize) throws SanModelException {
		// The volume-map entry is the existence check for the pool id, so an unknown id throws
		// UnknownSanObjectException.
		List<Volume> ret = poolToVolumeMap.get(poolId);
		if(ret==null) {
			throw new UnknownSanObjectException();
		}
		// The constructor's third argument and the id are two separate random UUIDs. New volumes
		// are always owned by controller "1".
		Volume v = new Volume(name, size, UUID.randomUUID().toString());
		v.setId(UUID.randomUUID().toString());
		v.setPreferedControllerId("1");
		v.setCurrentControllerId("1");
		v.setStoragePoolId(poolId);

		ret.add(v);
	}

	@Override
	public void addMetaVolume(String poolId, String name) throws SanModelException {
		// Creates an ordinary 1024-byte volume with "Mirror Repository " before its name, so it
		// shows up in getVolumes like any other volume.
		addVolume(poolId, "Mirror Repository " + name, 1024L, 0);
	}

	@Override
	public void redistributeVolumes() throws SanModelException {
		// getVolumes builds a new list, but that list holds the stored Volume objects. These
		// setter calls therefore change the array's state, moving each volume back to its
		// preferred controller.
		for(Volume v: getVolumes()) {
			v.setCurrentControllerId(v.getPreferedControllerId());
		}
	}

	@Override
	public void assignVolumeOwnership(MappableObject volume, String controllerId) throws SanModelException {
		// Matches a placeholder built from the id against all volumes, and find returns the stored
		// instance. Both the preferred and current owner are set, so a later redistributeVolumes
		// keeps this controller.
		Volume v = find(getVolumes(), new Volume(volume.getId()));
		v.setPreferedControllerId(controllerId);
		v.setCurrentControllerId(controllerId);
	}

	@Override
	public List<StoragePool> getPools() {
		// Returns the live list, so addPool appends to it and removals through it change the
		// array.
		List<StoragePool> ret = pools;

		return ret;
	}

	@Override
	public List<Volume> getVolumes(StoragePool pool) throws SanModelException{
		String poolId = pool.getId();
		// An unknown pool id throws instead of returning an empty list. The returned list is the
		// stored one, so adding to it adds volumes to the pool.
		List<Volume> ret = poolToVolumeMap.get(poolId);
		if(ret == null) {
			throw new UnknownSanObjectException();
		}
		return ret;
	}

	@Override
	public List<Volume> getVolumes() throws SanModelException {
		// Joins each pool's volumes in pool order. With the constructed data this gives 16
		// volumes, with pool 0's volumes first.
		List<Volume> ret = new ArrayList<Volume>();
		List<StoragePool> pools = getPools();
		for(StoragePool p:pools) {
			List<Volume> tmp = getVolumes(p);
			ret.addAll(tmp);
		}
		return ret;
	}


	@Override
	public void removePool(StoragePool pool) {
		// Drops the pool's volumes along with their map entry. Its drives are set available again
		// before their entry is removed, so addPool can reuse them.
		List<Volume> volList = poolToVolumeMap.remove(pool.getId());

		//set all drives to avail
		List<DiskDrive> disks = poolsToDiskMap.get(pool.getId());

		for(DiskDrive d:disks) {
			d.setAvailable(true);
		}
		poolsToDiskMap.remove(pool.getId());
		//remove pool itself
		pools.remove(new StoragePool(pool.getId()));
	}

	@Override
	public void removeVolume(String volId) {
		// Removal depends on Volume equality with a placeholder built from the id. Every pool's
		// list is tried, and an unknown id changes nothing and throws nothing.
		Volume dummy = new Volume(volId);

		Set<Map.Entry<String, List<Volume>>> entrySet = this.poolToVolumeMap.entrySet();
		for(Map.Entry<String, List<Volume>> entry:entrySet) {
			entry.getValue().remove(dummy);
		}
	}

	@Override
	public String getDeviceType() {
		return "Test";
	}

	@Override
	public List<HbaPort> getStoragePorts() {
		// Returns the live hbaPorts list, which holds twelve ports after construction.
		return this.hbaPorts;
	}

	@Override
	public void addHost(CreateNewHostRequest request) throws SanModelException {
		String hgSymRef = null;
		{
			// Group choice: a given existing group wins. Otherwise a non-empty new group name
			// creates that group first. Otherwise the host gets a null group id.
			HostGroup hgToUse = request.getGroupToUse();
			String newHostGroupName = request.getNewHostGroupName();
			if(hgToUse!=null) {
				hgSymRef = hgToUse.getId();
			}
			else if(newHostGroupName!=null && newHostGroupName.length()>0) {
				hgSymRef = this.doAddHostGroup(newHostGroupName);
			}
		}

		//create host
		int typeIdNum = request.getHostType().getIndex();
		// The host type's index becomes the type id as a decimal string, so index 2 gives "2".
		Host host = doAddHost(request.getName(), ""+typeIdNum, hgSymRef);
		//add ports
		for(GenericHostPort p: request.getPorts()) {
			// addHostPort finds the host just added in hosts, so each port lands on the stored
			// Host's port list.
			this.addHostPort(host, p.getPortInfo());
		}

	}


	@Override
	public void addHost(String name, String hostTypeId, HostGroup hostGroupId) throws SanModelException {
		// hostGroupId must be non-null, because its id is read directly.
		doAddHost(name, hostTypeId, hostGroupId.getId());

	}

	private Host doAddHost(String name, String hostTypeId, String hostGroupId) {
		// Host ids are random UUIDs, so two hosts with the same name are both kept. Each host
		// starts with an empty port list.
		String ret = UUID.randomUUID().toString();
		Host host = new Host(ret, name, hostTypeId,  hostGroupId, new ArrayList<HbaPort>());
		this.hosts.add(host);
		return host;
	}

	@Override
	public void addHost(String name, String hostTypeId) throws SanModelException {
		// Uses the same conversion of defaultGroupId that names the default group in
		// makeTestArray1, which places the host in that group.
		doAddHost(name, hostTypeId, ByteUtils.getHexString(this.defaultGroupId));
	}

	@Override
	public void addHostGroup(String name) throws SanModelException {
		this.doAddHostGroup(name);
	}

	private String doAddHostGroup(String name) {
		// Group ids are random UUIDs. The id is returned so addHost(CreateNewHostRequest) can put
		// the new host into the group.
		String ret = UUID.randomUUID().toString();
		HostGroup group = new HostGroup(ret, name);
		this.hostGroups.add(group);
		return ret;
	}

	@Override
	public List<HostGroup> getHostGroups() throws SanModelException {
		return this.hostGroups;
	}

	@Override
	public List<HostType> getHostTypes() throws SanModelException {
		return this.hostTypes;
	}

	@Override
	public List<Host> getHosts() throws SanModelException {
		return this.hosts;
	}

	@Override
	public void addHostPort(Host host, HbaPort portInfo) throws SanModelException {
		// Appends the port to the stored host's live port list.
		find(hosts, host).getPorts().add(portInfo);
	}

	@Override
	public void deleteHost(Host host) throws SanModelException {
		// find throws for an unknown host, so deleting a host that is not present raises
		// UnknownSanObjectException.
		hosts.remove(find(hosts, host));
	}

	@Override
	public void deleteHostGroup(HostGroup hostGroup) throws SanModelException {
		hostGroups.remove(find(hostGroups, hostGroup));
	}

	@Override
	public void moveHostToGroup(Host host, HostGroup group) throws SanModelException {
		find(hosts, host).setGroupId(group.getId());
	}

	@Override
	public void renameHost(Host host, String name) throws SanModelException {
		find(hosts, host).setName(name);
	}

	@Override
	public void renameHostGroup(HostGroup hostGroup, String name) throws SanModelException {
		find(hostGroups, hostGroup).setName(name);
	}

	private <T extends ManagedObject> T find(List<T> list, ManagedObject o) throws UnknownSanObjectException {
		// Matches by equals through List.indexOf, which lets callers pass placeholders such as new
		// Volume(id). It returns the list's own instance so callers change stored state, and it
		// throws UnknownSanObjectException with the id when nothing matches.
		int i = list.indexOf(o);
		if(i<0) {
			throw new UnknownSanObjectException(o.getId());
		}
		return list.get(i);
	}

	@Override
	public void renamePool(String poolId, String newName) throws SanModelException {
		StoragePool x = null;
		// A linear search by id. Names are not required to be unique.
		for(StoragePool p:pools) {
			if(p.getId().equals(poolId)) {
				x = p;
				break;
			}
		}
		if(x==null) {
			throw new UnknownSanObjectException(poolId);
		}
		x.setName(newName);
	}

	@Override
	public void renameVolume(String volume, String newName) throws SanModelException {
		Set<Map.Entry<String, List<Volume>>> entrySet = this.poolToVolumeMap.entrySet();
		Volume x = null;;
		// Searches every pool's volumes. The break only leaves the inner loop, and an id found
		// nowhere throws UnknownSanObjectException.
		for(Map.Entry<String, List<Volume>> entry:entrySet) {
			for(Volume v: entry.getValue()) {
				if(v.getId().equals(volume)) {
					x=v;
					break;
				}
			}
		}

		if(x==null) {
			throw new UnknownSanObjectException(volume);
		}
		x.setName(newName);
	}


	private void makeTestArray1() {
		//make hardware
		int FCHbaPortCount = 4;
		int SasHbaPortCount = 4;
		int IScsiHbaPortCount = 4;
		int diskDriveCount = 40;
		long driveCapacity = 1000000000000L;
		// Forty drives that are identical except for their serials, driveserial0 to driveserial39.
		// All are fibre HDDs in tray 1.
		for(int i=0; i< diskDriveCount; i++) {
			DiskDrive d = new DiskDrive(1000000000000L, 7200, true, null, "driveserial" + i, false);
			d.setDriveType(DriveType.fibre);
			d.setMediaType(DriveMediaType.hdd);
			d.setTrayNumber(1);
			this.drives.add(d);
		}

		//create pools
		int poolCount = 4;
		int poolDriveCount=4;
		int driveIndex = 0;
		int volumeCount = 100;
		long volumeSize = 2000000000l;
		// Pool i takes drives 4i to 4i+3, so pools use drives 0 to 15 and drives 16 to 39 stay as
		// built. Copying the sublist keeps the pool's list separate from the drives list itself.
		for(int i=0;i< poolCount;i++) {
			String id = UUID.randomUUID().toString();
			List<DiskDrive> poolDrives = new ArrayList<DiskDrive>(drives.subList(driveIndex, driveIndex + poolDriveCount));
			for(DiskDrive d:poolDrives) {
				d.setAvailable(false);
				d.setVolGroupId(id);
			}
			driveIndex+=poolDriveCount;

			String poolWWn = "pool" + i;
			RaidLevel rl = RaidLevel.five;
			// Pool capacity comes from calcRaidSpace for RAID 5 on four 1,000,000,000,000-byte
			// drives. Used space is volumeCount × volumeSize = 100 × 2,000,000,000 =
			// 200,000,000,000 bytes.
			long totalSpace = MiscUtils.calcRaidSpace(rl, poolDriveCount,1000000000000l);
			long spaceUsed = volumeCount * volumeSize;

			// The name and the "pool"+i value are both "pool0" to "pool3". The id is the random
			// UUID that keys both maps.
			StoragePool pool = new StoragePool(poolWWn, poolWWn,rl, VolumeGroupState.complete, spaceUsed, totalSpace);
			pool.setId(id);
			this.pools.add(pool);
			this.poolsToDiskMap.put(id, poolDrives);

			List<Volume> vols = new ArrayList<Volume>();
			// The loop bound is poolDriveCount, which gives 4 volumes per pool and 16 in all.
			// Through (i % 2) + 1, pools 0 and 2 go to controller "1" and pools 1 and 3 go to
			// controller "2".
			for(int j=0;j< poolDriveCount; j++) {
				String volumeWWn = UUID.randomUUID().toString();
				Volume v = new Volume("Pool:" + i + "-Vol:" + j,volumeSize, volumeWWn);
				v.setId(UUID.randomUUID().toString());
				v.setPreferedControllerId(""+((i%2) + 1 ));
				v.setCurrentControllerId(""+((i%2) + 1 ));
				v.setStoragePoolId(pool.getId());
				vols.add(v);
			}
			this.poolToVolumeMap.put(id, vols);
		}

		//HBA ports
		for(int i = 0; i < 4; i++) {
			// The four ports share one node name and get consecutive port names by adding i. Their
			// controllers alternate "1", "2", "1", "2".
			long fcWwnn = -288230376151711727L;
			long fcWwpn = -287948901175001087L + i;
			FibreHbaPort fcPort = new FibreHbaPort(UUID.randomUUID().toString(), Long.toHexString(fcWwnn), Long.toHexString(fcWwpn));
			fcPort.setControllerId(String.valueOf((i%2) + 1));
			this.storagePorts.add(fcPort);
		}
		for(int i = 0; i < 4; i++) {
			// The node and port names both advance by i, so the four ports are distinct.
			long fcWwnn = -288230376151711744L + i;
			long fcWwpn = -287948901175001088L + i;
			FibreHbaPort fcPort = new FibreHbaPort(UUID.randomUUID().toString(), Long.toHexString(fcWwnn), Long.toHexString(fcWwpn));
			hbaPorts.add(fcPort);
		}
		for(int i = 0; i < 4; i++) {
			long sasAddr = 6507701461550366720L + i;
			SasHbaPort fcPort = new SasHbaPort(UUID.randomUUID().toString(), Long.toHexString(sasAddr));
			hbaPorts.add(fcPort);
		}
		for(int i = 0; i < 4; i++) {
			// The name suffixes are the hex forms of the consecutive values 22827264 + i, so the
			// four names differ.
			String iqn = "iqn:2010-05.com.lsi:naa." + Long.toHexString(22827264 + i);
			IScsiHbaPort fcPort = new IScsiHbaPort(UUID.randomUUID().toString(), iqn);
			hbaPorts.add(fcPort);
		}
		{
			//default group
			HostGroup defaultGroup = new HostGroup(ByteUtils.getHexString(this.defaultGroupId), "default");
			// This group is marked as default and takes its id from the hex form of
			// defaultGroupId, which addHost(name, hostTypeId) reuses.
			defaultGroup.setDefaultGroup(true);
			this.hostGroups.add(defaultGroup);

			//other group
			HostGroup myGroup = new HostGroup(UUID.randomUUID().toString(), "myFirstGroup");
			this.hostGroups.add(myGroup);

			//host types
			this.hostTypes.add(new HostType("LNX", 0));
			this.hostTypes.add(new HostType("VMWare", 0));
			this.hostTypes.add(new HostType("W2KNETNCL", 0));

			for(int hostCnt = 0 ; hostCnt < 10; hostCnt ++) {
				HostGroup groupForHost;
				// Hosts 0, 3, 6 and 9 go to the default group, and the other six go to
				// myFirstGroup.
				if(hostCnt % 3 == 0) {
					groupForHost = defaultGroup;
				} else {
					groupForHost = myGroup;
				}

				List<HbaPort> hostPorts = new ArrayList<HbaPort>();
				// The %5 test runs first, so hosts 0 and 5 get two iSCSI ports with the same name.
				// Hosts 3, 6 and 9 get two SAS ports at consecutive addresses. Hosts 1, 2, 4, 7
				// and 8 get two Fibre Channel ports.
				if(hostCnt % 5 == 0) {
					String iqnBase =  "iqn:2010-05.com.vmware:naa.";
					hostPorts.add(new IScsiHbaPort(UUID.randomUUID().toString(), iqnBase + Long.toHexString(22827264 + hostCnt)));
					hostPorts.add(new IScsiHbaPort(UUID.randomUUID().toString(), iqnBase + Long.toHexString(22827264 + hostCnt)));
				}
				else if(hostCnt % 3 == 0) {
					long sasAddr = 6507963145317777408L;
					hostPorts.add(new SasHbaPort(UUID.randomUUID().toString(), Long.toHexString(sasAddr + hostCnt)));
					hostPorts.add(new SasHbaPort(UUID.randomUUID().toString(), Long.toHexString(sasAddr + hostCnt + 1l)));
				}
				else {
					// Offsets of hostCnt × 2 keep each host's pair, base and base+1, clear of the
					// next host's pair.
					long fcWwnn = -287968692384301056L + (hostCnt * 2);
					long fcWwpn = -287687217407590400L + (hostCnt * 2);
					hostPorts.add(new FibreHbaPort(UUID.randomUUID().toString(), Long.toHexString(fcWwnn), Long.toHexString(fcWwpn)));
					hostPorts.add(new FibreHbaPort(UUID.randomUUID().toString(), Long.toHexString(fcWwnn+1), Long.toHexString(fcWwpn+1)));
				}
				// Every host uses the code of the first registered host type.
				Host host = new Host(UUID.randomUUID().toString(), "Host" + hostCnt, this.hostTypes.get(0).getCode(), groupForHost.getId(), hostPorts);
				this.hosts.add(host);
			}

			//create the lun mappings
			List<Volume> volList = null;
			// getVolumes declares SanModelException, but every pool already has a volume list at
			// this point, so the call returns all 16 volumes.
			try {
				volList = getVolumes();
			}
			catch(Exception ex) {
			}
			for(int i=0;i< volList.size();i++) {
				LunMapping m;
				// Volumes at positions 0, 3, 6, 9, 12 and 15 map to the default group, and the
				// other ten map to myFirstGroup. Each mapping uses the volume's position as its
				// LUN.
				if(i % 3 == 0) {
					m = new LunMapping(UUID.randomUUID().toString(), volList.get(i).getId(), defaultGroup.getId(), i);
				} else {
					m = new LunMapping(UUID.randomUUID().toString(), volList.get(i).getId(), myGroup.getId(), i);
				}
				this.mappings.add(m);
			}


		}

	}

	@Override
	public void addLunMapping(Host host, MappableObject vol, int lun)throws SanModelException {
		// Appends a new mapping with a random UUID as its id and the host id as its target.
		LunMapping mapping = new LunMapping(UUID.randomUUID().toString(), vol.getId(), host.getId(), lun);
		this.mappings.add(mapping);
	}

	@Override
	public void addLunMapping(HostGroup hostGroup, MappableObject vol, int lun) throws SanModelException {
		// The group id becomes the target, so getLunMappingsFor(Host) also returns this mapping
		// for every host in that group.
		LunMapping mapping = new LunMapping(UUID.randomUUID().toString(), vol.getId(), hostGroup.getId(), lun);
		this.mappings.add(mapping);
	}

	@Override
	public void deleteLunMapping(LunMapping lunMapping) throws SanModelException {
		// Removes the mapping by LunMapping equality. A mapping that is not in the list is
		// ignored.
		this.mappings.remove(lunMapping);
	}

	@Override
	public List<LunMapping> getLunMappings() throws SanModelException {
		// Returns the live list, which the target and volume filters below scan on every call.
		return this.mappings;
	}

	@Override
	public List<LunMapping> getLunMappings(List<? extends MappableObject> volumes)throws SanModelException {
		List<LunMapping> mappings = new ArrayList<LunMapping>();
		for(MappableObject volume: volumes) {
			// Only the first mapping found for each volume is kept, in list order. Volumes with no
			// mapping add nothing, so the result can be shorter than the input.
			List<LunMapping> volMapping = this.getLunMappingsForVolume(volume.getId());
			if(!volMapping.isEmpty()) {
				//we can only have one mapping
				mappings.add(volMapping.get(0));
			}
		}
		return mappings;
	}

	@Override
	public List<LunMapping> getLunMappingsFor(Host h) throws SanModelException {
		//get host mappings
		List<LunMapping> hostMappings = this.getLunMappingsForTarget(h.getId());
		//now we need to potentially also get the host group mappings
		List<LunMapping> hostGroupMappings = getLunMappingsForTarget(h.getGroupId());
		// Host-level mappings come first, followed by the mappings that target the host's group.
		List<LunMapping> ret = new ArrayList<LunMapping>(hostMappings);
		ret.addAll(hostGroupMappings);
		return ret;
	}

	@Override
	public List<LunMapping> getLunMappingsFor(HostGroup h)throws SanModelException {
		return getLunMappingsForTarget(h.getId());
	}

	private List<LunMapping> getLunMappingsForTarget(String targetIdString)  throws SanModelException {
		List<LunMapping> mappings = new ArrayList<LunMapping>();
		List<LunMapping> tmp = this.getLunMappings();
		for(LunMapping x:tmp) {
			// Calls equals on each stored target id, so every stored mapping needs a non-null
			// target id.
			if(x.getTargetId().equals(targetIdString)) {
				mappings.add(x);
			}
		}
		return mappings;
	}

	private List<LunMapping> getLunMappingsForVolume(String volIdString) throws SanModelException {
		List<LunMapping> mappings = new ArrayList<LunMapping>();
		List<LunMapping> tmp = this.getLunMappings();
		for(LunMapping x:tmp) {
			// The same scan as above, but on volume id. With the constructed data each volume has
			// exactly one match.
			if(x.getVolumeId().equals(volIdString)) {
				mappings.add(x);
			}
		}
		return mappings;
	}

	@Override
	public List<HbaPort> getUnconfiguredHostPorts() throws SanModelException {
		return new ArrayList<HbaPort>();
	}

	@Override
	public List<FreeExtent> getFreeExtents(StoragePool pool) throws SanModelException {
		return new ArrayList<FreeExtent>();
	}

	@Override
	public void updatePassword(String passwd) {
		//do nothing.

	}

	@Override
	public List<PremiumFeatureType> getSupportedFeatures() {
		return new ArrayList<PremiumFeatureType>();
	}

	@Override
	public List<AccessVolume> getAccessVolumes() throws SanModelException {
		return new ArrayList<AccessVolume>();
	}

	@Override
	public List<MelEvent> getCriticalMelEvents(long startSeqNum, int numberToGet, boolean unique)
			throws SanModelException {
		List<MelEvent> events = new ArrayList<MelEvent>();

		return events;
	}

	@Override
	public List<MelEvent> getMelEvents(long startSeqNum, int numberToGet)
			throws SanModelException {
		List<MelEvent> events = new ArrayList<MelEvent>();

		return events;
	}

	@Override
	public List<MelEvent> getUniqueMelEvents(long startSeqNum, int numberToGet)
			throws SanModelException {
		List<MelEvent> events = new ArrayList<MelEvent>();

		return events;
	}

	@Override
	public List<MelEvent> getCriticalMelEvents(long startSeqNum, int numberToGet, boolean unique, Locale locale)
			throws SanModelException {
		// The Locale, types and priority overloads all ignore their extra argument and delegate to
		// the simpler form, which always returns an empty list.
		return getCriticalMelEvents(startSeqNum, numberToGet, unique);
	}

	@Override
	public List<MelEvent> getMelEvents(long startSeqNum, int numberToGet, Locale locale)
			throws SanModelException {
		return getMelEvents(startSeqNum, numberToGet);
	}

	@Override
	public List<MelEvent> getMelEvents(long startSeqNum, int numberToGet, Set<Integer> types)
			throws SanModelException {
		return getMelEvents(startSeqNum, numberToGet);
	}

	@Override
	public List<MelEvent> getUniqueMelEvents(long startSeqNum, int numberToGet, Locale locale)
			throws SanModelException {
		return getUniqueMelEvents(startSeqNum, numberToGet);
	}

	@Override
	public List<MelEvent> getMelEventsWithPriority(long startSeqNum, int numberToGet, Locale locale, int priority)
			throws SanModelException {
		return getMelEvents(startSeqNum, numberToGet);
	}

	@Override
	public int getAvailableEventCount() {
		// No events are kept, so the count is always 0.
		return 0;
	}

	@Override
	public MelEventCount getAllEventCounts() {
		return new MelEventCount();
	}


	@Override
	public ArrayMetaData getInfo() {
		return info;
	}

	@Override
	public void changeUrls(List<String> urls) {
		// Changes the metadata object passed to the constructor, so anyone else holding that
		// object sees the new URLs.
		info.setUrls(urls);
	}

	@Override
	public void changeUrls(ArrayMetaData newInfo) {
		info.setUrls(newInfo.getUrls());
	}

	@Override
	public boolean isInband() {
		return false;
	}

	@Override
	public StorageDeviceIdBundle getIdBundle() {
		// Builds a new bundle on each call. getModel takes its product id from this bundle.
		return new StorageDeviceIdBundle("10.1", "LSI", "Test Array");
	}


	@Override
	public boolean verifyPassword(boolean currentPwdState) {
		// Password checks always succeed and password updates change nothing, so any password is
		// accepted.
		return true;
	}

	@Override
	public boolean verifyNewPassword(String pw) {
		return true;
	}

	@Override
	public void updatePassword(String oldPasswd, String newPasswd) {
		//do nothing
	}

	@Override
	public int getPremiumFeatureMax(PremiumFeatureType type) throws SanModelException {
		return 0;
	}

	@Override
	public List<StoragePool> getPools(boolean forceCacheReload) throws SanModelException {
		// There is no cache, so forceCacheReload is ignored and the live list is returned.
		return getPools();
	}

	@Override
	public List<Volume> getVolumes(StoragePool pool, boolean forceCacheReload) throws SanModelException {
		return getVolumes(pool);
	}

	@Override
	public List<TargetPortal> getTargetPortals(String tpgName) {
		return new ArrayList<TargetPortal>();
	}

	@Override
	public List<ArrayCapability> getSupportedCapabilities() {
		return new ArrayList<ArrayCapability>();
	}

	@Override
	public String getModel() {
		return getIdBundle().getProductId();
	}

	@Override
	public String getNvsramVersion() {
		return "";
	}

	@Override
	public ArrayParameters getArrayParameters() {
		ArrayParameters params = new ArrayParameters();
		// Reports the number of drives currently held, which is 40 after construction.
		params.setMaxDrives(drives.size());
		return params;
	}

	@Override
	public List<Battery> getBatteries() {
		return new ArrayList<Battery>();
	}

	@Override
	public List<Fan> getFans() {
		return new ArrayList<Fan>();
	}

	@Override
	public List<HostBoard> getHostBoards() {
		return new ArrayList<HostBoard>();
	}

	@Override
	public List<PowerSupply> getPowerSupplies() {
		return new ArrayList<PowerSupply>();
	}

	@Override
	public Long getAnyControllerTime() {
		//the simulated controllers keep the local clock
		return System.currentTimeMillis();
	}

}
