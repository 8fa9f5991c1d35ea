/*
 * Bridges a host-management interface to a storage array reached through symbol-protocol helpers.
 * Every write sets the cached password on the helper, sends the change, then calls
 * device.requestAndWaitForUpdate() so the object bundle cache is refreshed before the method
 * returns. Reads rebuild hosts, host groups and ports from the cached ObjectBundle, matching
 * objects by the hex strings of their reference tokens. checkForEvents compares an old and a new
 * bundle for four object kinds through ModelEventUpdateGenerator subclasses, which reuse the same
 * builders the reads use.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.HostManagementService;
import com.dalritra.devicemgt.events.ModelEvent;
import com.dalritra.devicemgt.exceptions.EnumeratedMsgTag;
import com.dalritra.devicemgt.exceptions.MsgInfo;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.CreateNewHostRequest;
import com.dalritra.devicemgt.model.FibreHbaPort;
import com.dalritra.devicemgt.model.GenericHostPort;
import com.dalritra.devicemgt.model.HbaPort;
import com.dalritra.devicemgt.model.Host;
import com.dalritra.devicemgt.model.HostGroup;
import com.dalritra.devicemgt.model.HostType;
import com.dalritra.devicemgt.model.IScsiHbaPort;
import com.dalritra.devicemgt.model.InfinibandHbaPort;
import com.dalritra.devicemgt.model.ManagedObject;
import com.dalritra.devicemgt.model.ManagedObjectType;
import com.dalritra.devicemgt.model.SasHbaPort;
import com.dalritra.devicemgt.model.ScsiHbaPort;
import com.dalritra.devicemgt.text.SanModelExceptionFactory;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.HostCompare;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.HostGroupCompare;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.HostInitiatorCompare;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.HostPortCompare;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymClientFactory;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymbolHelperFunctions;

import zaltevo.versioned.symbol.AccessVolume;
import zaltevo.versioned.symbol.Cluster;
import zaltevo.versioned.symbol.HostPort;
import zaltevo.versioned.symbol.IOInterfaceType;
import zaltevo.versioned.symbol.Initiator;
import zaltevo.versioned.symbol.LUNMapping;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.StoragePoolBundle;
import zaltevo.versioned.symbol.UnicodeTranslator;
import zaltevo.versioned.symbol.UserAssignedLabel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LegacyHostManagerService implements HostManagementService {

    /**
     * Taken from the device's blocking client factory in the constructor; funcs is built on top of
     * it.
     */
    SymClientFactory client;
    SymbolHelperFunctions funcs;
    Logger debugLog;
    /**
     * Supplies both the password for writes and the current ObjectBundle for every read.
     */
    ObjectBundleCache2 obCache;
    HashMap<String, Integer> htNameToStringMap = new HashMap<String, Integer>();
    LegacyStorageDevice device;

    /**
     * funcs is created last because it needs the client and the log that the lines before it
     * assign.
     */
    public LegacyHostManagerService(LegacyStorageDevice device, ObjectBundleCache2 obCache, Logger debug) {
        this.device = device;
        this.client = device.blockingClientFactory;
        this.debugLog = debug;
        this.obCache = obCache;
        this.funcs = new SymbolHelperFunctions(client, debugLog);
    }

    public void addHostGroup(String name) throws SanModelException {

        // Each write sets the password just before its first helper call, so the helper sends
        // whatever password the cache holds at that moment.
        funcs.setPasswordToUse(obCache.getPassword());
        funcs.addHostGroup(name);
        device.requestAndWaitForUpdate();
    }

    public List<HostType> getHostTypes() throws SanModelException {
        List<HostType> hostTypes = new ArrayList<HostType>();
        // A label's array index is the host type index stored on each host, so the loop counts i
        // over the whole array rather than counting only the kept entries.
        UserAssignedLabel[] labels = obCache.getObjectBundle().getSa().getHostType();
        for (int i = 0; i < labels.length; ++i) {
            UserAssignedLabel label = labels[i];
            String typeName = UnicodeTranslator.getString(label.getValue());

            // A label that is null or has no characters is skipped, but the others keep their
            // original index; labels "A", "", "B" give HostType("A", 0) and HostType("B", 2).
            if (typeName != null && typeName.length() > 0) {
                HostType x = new HostType(typeName, i);
                hostTypes.add(x);
            }
        }
        return hostTypes;
    }

    public void addHost(CreateNewHostRequest request) throws SanModelException
    {
        this.funcs.setPasswordToUse(this.obCache.getPassword());
        String hgSymRef = null;
        HostGroup hgToUse = request.getGroupToUse();
        String newHostGroupName = request.getNewHostGroupName();
        // An existing group takes priority over a new group name; if neither is given, hgSymRef
        // stays null and the host is created outside any group.
        if (hgToUse != null)
        {
            hgSymRef = hgToUse.getId();
        }
        else if ((newHostGroupName != null) && 
                (newHostGroupName.length() > 0))
        {
            hgSymRef = this.funcs.addHostGroup(newHostGroupName);
        }
        int typeIdNum = request.getHostType().getIndex();
        // The host reference returned here is needed by the port loop below, so the host must
        // exist before any of its ports are added.
        String hostId = this.funcs.addHost(request.getName(), hgSymRef, typeIdNum);
        for (GenericHostPort p : request.getPorts())
        {
            // Each call also sets the password and waits for a device update, so a request with
            // three ports causes four waits in total, counting the one after the loop.
            addHostPort(hostId, p.getPortInfo());
        }
        this.device.requestAndWaitForUpdate();
    }
    public void addHost(String name, String hostTypeId, HostGroup hostGroup) throws SanModelException {
        this.funcs.setPasswordToUse(this.obCache.getPassword());
        // hostTypeId must be a decimal integer, or Integer.parseInt throws NumberFormatException
        // before anything is sent; hostGroup must be non-null because its id is read directly.
        this.funcs.addHost(name, hostGroup.getId(), Integer.parseInt(hostTypeId));
        this.device.requestAndWaitForUpdate();
    }

    public void addHost(String name, String hostTypeId) throws SanModelException {
        this.funcs.setPasswordToUse(this.obCache.getPassword());
        // Same as the overload above, except that the null group reference creates the host
        // without a group.
        this.funcs.addHost(name, null, Integer.parseInt(hostTypeId));
        this.device.requestAndWaitForUpdate();
    }

    public void addHostPort(Host host, HbaPort port) throws SanModelException {
        addHostPort(host.getId(), port);
    }

    /**
     * Protected overload that takes the raw host reference string, so
     * addHost(CreateNewHostRequest) can add ports to a host that has no Host model object yet.
     */
    protected void addHostPort(String symRef, HbaPort port) throws SanModelException
    {
        this.funcs.setPasswordToUse(this.obCache.getPassword());
        IOInterfaceType portType = null;
        // The instanceof checks map the four supported model classes to their protocol interface
        // types; any other class ends in the InvalidPortType exception, which names the class, and
        // nothing is sent to the device.
        if ((port instanceof FibreHbaPort)) {
            portType = SymbolHelperFunctions.PortTypeFibre;
        } else if ((port instanceof IScsiHbaPort)) {
            portType = SymbolHelperFunctions.PortTypeIScsi;
        } else if ((port instanceof SasHbaPort)) {
            portType = SymbolHelperFunctions.PortTypeSas;
        } else if ((port instanceof InfinibandHbaPort)) {
            portType = SymbolHelperFunctions.PortTypeIB;
        } else {
            MsgInfo msgInfo = new MsgInfo(EnumeratedMsgTag.InvalidPortType, 
                    new Object[]{port.getClass().getSimpleName()});
            throw SanModelExceptionFactory.create(msgInfo);
        }
        this.funcs.addHostPort(symRef, port.getLabel(), port.getAddressId(), portType);
        this.device.requestAndWaitForUpdate();
    }

    public void deleteHost(Host host) throws SanModelException {

        funcs.setPasswordToUse(obCache.getPassword());
        funcs.removeHost(host.getId());
        device.requestAndWaitForUpdate();
    }

    public void deleteHostGroup(HostGroup hostGroup) throws SanModelException {

        funcs.setPasswordToUse(obCache.getPassword());
        funcs.removeHostGroup(hostGroup.getId());
        device.requestAndWaitForUpdate();
    }

    public List<HostGroup> getHostGroups() throws SanModelException {

        List<HostGroup> groupList = new ArrayList<HostGroup>();
        // The default group is always first in the list and is built locally from a fixed id,
        // since it does not appear in the bundle's cluster array.
        HostGroup defaultGroup = new HostGroup(SymbolHelperFunctions.getDefaultGroupId(), "Default Group");
        defaultGroup.setDefaultGroup(true);
        groupList.add(defaultGroup);
        StoragePoolBundle stb = obCache.getObjectBundle().getStoragePoolBundle();
        LUNMapping[] mappings = stb.getLunMapping();
        Cluster[] clusters = stb.getCluster();
        // Each cluster becomes one group, checked against the same mappings array read once above.
        for (Cluster cluster : clusters) {
            HostGroup group = createHostGroupEntry(cluster, mappings);
            groupList.add(group);
        }
        return groupList;
    }

    public List<Host> getHosts() throws SanModelException {

        ArrayList<Host> hostList = new ArrayList<Host>();
        StoragePoolBundle stb = obCache.getObjectBundle().getStoragePoolBundle();
        // Ports and initiators are read once and passed to every createHostEntry call, so each
        // host does not fetch them again.
        HostPort[] hostPorts = stb.getHostPort();
        Initiator[] initiators = stb.getInitiator();
        for (zaltevo.versioned.symbol.Host host : stb.getHost()) {
            Host hostEntry = createHostEntry(host, hostPorts, initiators);
            hostList.add(hostEntry);
        }
        return hostList;
    }

    /**
     * Returns null for a null host. Null port or initiator arrays are loaded from the cache's
     * current bundle, which is how the host event generator calls it.
     */
    private Host createHostEntry(zaltevo.versioned.symbol.Host host, HostPort[] hostPorts, Initiator[] initiators) throws SanModelException {
        if (host == null) {
            return null;
        }
        // Host types are read again for every host built, so a host type index with no matching
        // label leaves hostType as an empty string.
        List<HostType> hostTypes = getHostTypes();

        StoragePoolBundle stb = obCache.getObjectBundle().getStoragePoolBundle();
        if (hostPorts == null) {
            hostPorts = stb.getHostPort();
        }
        if (initiators == null) {
            initiators = stb.getInitiator();
        }

        String hostId = ByteUtils.getHexString(host.getHostRef().getRefToken());
        int hostTypeIndex = host.getHostTypeIndex();
        String hostType = "";
        for (HostType ht : hostTypes) {
            if (ht.getIndex() == hostTypeIndex) {
                hostType = ht.getName(); //get name from id found..
                break;
            }
        }

        String name = UnicodeTranslator.getString(host.getLabel().getValue());
        String groupId = ByteUtils.getHexString(host.getClusterRef().getRefToken());
        // A cluster reference whose hex form begins with this run of zeros is stored as a null
        // group id, so the Host is reported as having no group.
        if (groupId.startsWith("0000000000000000000000000000000000000000")) {
            groupId = null;
        }

        //find all host ports that have the hostRef of the current host
        List<HbaPort> portList = new ArrayList<HbaPort>();

        //first, look at the host ports
        for (HostPort hp : hostPorts) {
            // Ports are linked to the host by comparing hex strings of the reference tokens, the
            // same form used for hostId.
            String portHostId = ByteUtils.getHexString(hp.getHostRef().getRefToken());

            //if port belongs to this host, add it to the ports list
            if (hostId.equals(portHostId)) {
                HbaPort hbaPort = createHbaPort(hp);
                if (hbaPort != null) {
                    portList.add(hbaPort);
                }
            }
        }

        //next, look at initiators
        for (Initiator initiator : initiators) {
            String portHostId = ByteUtils.getHexString(initiator.getHostRef().getRefToken());

            //if port belongs to this host, add it to the ports list
            if (hostId.equals(portHostId)) {
                // Only iSCSI and SCSI initiators produce a port; the null check drops any other
                // interface type instead of adding a null entry.
                HbaPort hbaPort = createHbaPort(initiator);
                if (hbaPort != null) {
                    portList.add(hbaPort);
                }
            }
        }

        //create host
        Host hostEntry = new Host(hostId, name, hostType, groupId, portList); //refStr, label, host type name, hostgroup refstr, portlist.
        LUNMapping[] mappings = stb.getLunMapping();
        // Both flags are computed against the host's own id; hasAccessVolumeOnly reads the access
        // volume from the cache, not from mappings.
        hostEntry.setHasLunMapping(hasLunMappings(hostId, mappings));
        hostEntry.setHasAccessVolOnly(hasAccessVolumeOnly(hostId, mappings));
        return hostEntry;
    }

    private HostGroup createHostGroupEntry(Cluster cluster, LUNMapping[] mappings) {
        String clusterId = ByteUtils.getHexString(cluster.getClusterRef().getRefToken());
        String name = UnicodeTranslator.getString(cluster.getLabel().getValue());
        HostGroup group = new HostGroup(clusterId, name);
        // A null mappings array is loaded from the cache, so callers may pass null to have the
        // current bundle used.
        if (mappings == null) {
            mappings = obCache.getObjectBundle().getStoragePoolBundle().getLunMapping();
        }
        group.setHasLunMapping(hasLunMappings(clusterId, mappings));
        group.setHasAccessVolOnly(hasAccessVolumeOnly(clusterId, mappings));
        return group;
    }


    public static HbaPort createHbaPort(HostPort hp) {
        HbaPort o = null;
        String portId = ByteUtils.getHexString(hp.getHostPortRef().getRefToken());
        String portName = UnicodeTranslator.getString(hp.getLabel().getValue());

        IOInterfaceType hostPortType = hp.getPortId().getIoInterfaceType();
        // The protocol's interface type value chooses the model class: 2 fibre, 5 iSCSI, 4 SAS, 1
        // SCSI, 6 InfiniBand. Any other value leaves o null, and callers must handle that null.
        switch (hostPortType.getValue()) {
            case 2: // fibre channel
                String wwnn = ByteUtils.getWwnString(hp.getPortId().getPortName());
                String wwpn = ByteUtils.getWwnString(hp.getPortId().getPortName());
                o = new FibreHbaPort(portId, wwnn, wwpn, portName);
                break;
            case 5: // iSCSI
                String iqn = UnicodeTranslator.getString(hp.getPortId().getIscsiPortName().getInitiatorNodeName().getValue());
                o = new IScsiHbaPort(portId, iqn, portName);
                break;
            case 4: // SAS
                String sasAddr = ByteUtils.getHexString(hp.getPortId().getSasPortName().getValue());
                o = new SasHbaPort(portId, sasAddr, portName);
                break;
            case 1: // SCSI
                //I don't expect to see this... 
                o = new ScsiHbaPort(portId, "LSI");
                break;
            case 6: // InfiniBand
                String addr = ByteUtils.getHexString(hp.getPortId().getIbPortName().getValue());
                o = new InfinibandHbaPort(portId, addr);
                break;
        }

        // Only a port that was built is marked as a host-side port rather than a storage-system
        // port.
        if (o != null) {
            o.setStorageSystemPort(false);
        }
        return o;
    }

    /**
     * Builds a port from an initiator, which carries a node name instead of a host port reference.
     */
    public static HbaPort createHbaPort(Initiator initiator) {
        HbaPort o = null;
        String portName = UnicodeTranslator.getString(initiator.getLabel().getValue());
        IOInterfaceType hostPortType = initiator.getNodeName().getIoInterfaceType();
        
        //don't know if this translate is correct...        
        String portId = new String(initiator.getNodeName().getIscsiNodeName().getValue());
        // Only values 5 and 1 are handled here; any other interface type returns null.
        switch (hostPortType.getValue()) {
            case 5: // iSCSI
                String iqn = new String(initiator.getNodeName().getIscsiNodeName().getValue());
                o = new IScsiHbaPort(portId, iqn, portName);
                break;
            case 1: // SCSI
                //I don't expect to see this... 
                o = new ScsiHbaPort(portId, "LSI");
                break;
        }


        return (HbaPort) o;
    }

    public void moveHostToGroup(Host host, HostGroup group) throws SanModelException {
        funcs.setPasswordToUse(obCache.getPassword());
        funcs.moveHostToGroup(group.getId(), host.getId());
        device.requestAndWaitForUpdate();
    }

    public void renameHost(Host host, String name) throws SanModelException {
        funcs.setPasswordToUse(obCache.getPassword());
        funcs.renameHost(host, name);
        device.requestAndWaitForUpdate();
    }

    public void renameHostGroup(HostGroup hostGroup, String name) throws SanModelException {

        funcs.setPasswordToUse(obCache.getPassword());
        funcs.renameGroup(hostGroup, name);
        device.requestAndWaitForUpdate();
    }

    /**
     * A read, so unlike the writes it neither sets the password nor waits for an update.
     */
    public List<HbaPort> getUnconfiguredHostPorts() throws SanModelException {
        List<HbaPort> ports = funcs.getUnusedHbaPorts();
        return ports;
    }

    
    /**
     * Events are appended in a fixed order: hosts, host groups, host ports, then initiators. Each
     * generator compares the two bundles on its own, so one object change can appear in more than
     * one list.
     */
    List<ModelEvent> checkForEvents(ObjectBundle oldGraph, ObjectBundle newGraph) throws SanModelException {

        List<ModelEvent> ret = new ArrayList<ModelEvent>();
        List<ModelEvent> tmp = generateHostEvents(oldGraph, newGraph);
        ret.addAll(tmp);
        tmp = generateHostGroupEvents(oldGraph, newGraph);
        ret.addAll(tmp);
        tmp = generateHostPortEvents(oldGraph, newGraph);
        ret.addAll(tmp);
        tmp = generateHostInitiatorEvents(oldGraph, newGraph);
        ret.addAll(tmp);
        return ret;
    }

    private List<ModelEvent> generateHostInitiatorEvents(ObjectBundle oldGraph, ObjectBundle newGraph) throws SanModelException {
        // Initiators are keyed by their initiator reference and turned into ports by the static
        // builder, which can return null for unsupported interface types.
        ModelEventUpdateGenerator<Initiator> gen = new ModelEventUpdateGenerator<Initiator>(ManagedObjectType.host, 
            new HostInitiatorCompare()) {

                @Override
                public String getRefString(Initiator x) {
                    return ByteUtils.getHexString(x.getInitiatorRef().getRefToken());
                }

                @Override
                public Initiator[] getArrayOfOb(ObjectBundle graph) {
                    return graph.getStoragePoolBundle().getInitiator();
                }

                @Override
                public ManagedObject makeManagedObject(Initiator symOb, ObjectBundle bundle) {
                    return LegacyHostManagerService.createHbaPort(symOb);
                }
            };
        return gen.generateEvents(oldGraph, newGraph);
    }

    List<ModelEvent> generateHostEvents(ObjectBundle oldBundle, ObjectBundle newBundle) throws SanModelException {

        // Hosts are keyed by the hex string of their host reference, the same form createHostEntry
        // uses as the Host id.
        ModelEventUpdateGenerator<zaltevo.versioned.symbol.Host> gen = new ModelEventUpdateGenerator<zaltevo.versioned.symbol.Host>(
            ManagedObjectType.host, new HostCompare()) {

                @Override
                public String getRefString(zaltevo.versioned.symbol.Host x) {
                    return ByteUtils.getHexString(x.getHostRef().getRefToken());
                }

                @Override
                public zaltevo.versioned.symbol.Host[] getArrayOfOb(
                        ObjectBundle graph) {
                    return graph.getStoragePoolBundle().getHost();
                }

                @Override
                public ManagedObject makeManagedObject(zaltevo.versioned.symbol.Host symOb, ObjectBundle bundle) {

                    // createHostEntry can throw while it reads the cache; the error is logged and
                    // null is returned, so one bad host does not stop the other events from being
                    // generated.
                    try {
                        // The null arrays make createHostEntry read ports and initiators from the
                        // cache's current bundle rather than from the bundle passed in.
                        return createHostEntry(symOb, null, null);
                    } catch (SanModelException ex) {
                        debugLog.log(Level.SEVERE, "Error getting host object " + ex.getLocalizedMessage());
                        return null;
                    }
                }
            };
        return gen.generateEvents(oldBundle, newBundle);
    }

    List<ModelEvent> generateHostGroupEvents(ObjectBundle oldBundle, ObjectBundle newBundle) throws SanModelException {

        ModelEventUpdateGenerator<Cluster> gen = new ModelEventUpdateGenerator<Cluster>(ManagedObjectType.hostgroup, 
            new HostGroupCompare()) {

            @Override
            public String getRefString(Cluster x) {
                return ByteUtils.getHexString(x.getClusterRef().getRefToken());
            }

            @Override
            public Cluster[] getArrayOfOb(ObjectBundle graph) {
                return graph.getStoragePoolBundle().getCluster();
            }

            @Override
            public ManagedObject makeManagedObject(Cluster symOb, ObjectBundle bundle) {
                // Mappings come from the bundle being compared, so the group's lun-mapping flag
                // reflects that bundle.
                LUNMapping[] mappings = bundle.getStoragePoolBundle().getLunMapping();
                return LegacyHostManagerService.this.createHostGroupEntry(symOb, mappings);
            }
        };

        return gen.generateEvents(oldBundle, newBundle);
    }

    List<ModelEvent> generateHostPortEvents(ObjectBundle oldBundle, ObjectBundle newBundle) throws SanModelException {

        // Host ports are keyed by their host port reference and built with the same static builder
        // that getHosts uses.
        ModelEventUpdateGenerator<HostPort> gen = new ModelEventUpdateGenerator<HostPort>(ManagedObjectType.host, 
            new HostPortCompare()) {

                @Override
                public String getRefString(HostPort x) {
                    return ByteUtils.getHexString(x.getHostPortRef().getRefToken());
                }

                @Override
                public HostPort[] getArrayOfOb(ObjectBundle graph) {
                    return graph.getStoragePoolBundle().getHostPort();
                }

                @Override
                public ManagedObject makeManagedObject(HostPort symOb, ObjectBundle bundle) {
                    return LegacyHostManagerService.createHbaPort(symOb);
                }
            };
        return gen.generateEvents(oldBundle, newBundle);
    }

    /**
     * True as soon as any mapping's map reference equals id; an empty mappings array gives false.
     */
    private boolean hasLunMappings(String id, LUNMapping[] mappings) {
        for (LUNMapping lm : mappings) {
            String mapRef = ByteUtils.getHexString(lm.getMapRef().getRefToken());
            if (mapRef.equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when exactly one mapping refers to id and that mapping's volume is the array's
     * access volume. Two mappings for the id give false even if one is the access volume, and zero
     * mappings also give false.
     */
    private boolean hasAccessVolumeOnly(String id, LUNMapping[] mappings) {
        AccessVolume accessVolume = obCache.getObjectBundle().getSa().getAccessVolume();
        String accessVolId = ByteUtils.getHexString(accessVolume.getAccessVolumeRef().getRefToken());

        LUNMapping lun = null;
        int count = 0;
        for (LUNMapping lm : mappings) {
            String mapRef = ByteUtils.getHexString(lm.getMapRef().getRefToken());
            if (mapRef.equals(id)) {
                // lun keeps the last match, which is the only match whenever count ends at 1, so
                // the check below reads the right mapping.
                lun = lm;
                count++;
            }
        }
        if (count == 1) {
            String lunVolRef = ByteUtils.getHexString(lun.getVolumeRef().getRefToken());
            if (lunVolRef.equals(accessVolId)) {
                return true;
            }
        }
        return false;
    }
}
