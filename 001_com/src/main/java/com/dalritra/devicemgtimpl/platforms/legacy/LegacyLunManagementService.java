/*
 * Implements LUN mapping management for a legacy storage device. Each mutating call first loads
 * the cached password into the helper, then sends the change through it, then blocks until the
 * device model refreshes. Reads are built from the object bundle held by the shared cache, and
 * per-target lookups match mappings by the hex form of their map reference token. checkForEvents
 * compares two bundle snapshots through an anonymous event generator and returns the resulting LUN
 * mapping events.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.LunManagementService;
import com.dalritra.devicemgt.events.ModelEvent;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.Host;
import com.dalritra.devicemgt.model.HostGroup;
import com.dalritra.devicemgt.model.LunMapping;
import com.dalritra.devicemgt.model.ManagedObject;
import com.dalritra.devicemgt.model.ManagedObjectType;
import com.dalritra.devicemgt.model.MappableObject;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.CommonFunctions;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.LunMappingCompare;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymClientFactory;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymbolHelperFunctions;

import zaltevo.versioned.symbol.LUNMapping;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.StoragePoolBundle;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class LegacyLunManagementService implements LunManagementService {
	SymClientFactory client; 
    SymbolHelperFunctions funcs; 
    Logger debugLog;
	ObjectBundleCache2 obCache;
    LegacyStorageDevice device;

    /**
     * The helper is built on the device's blocking client factory, so helper requests and device
     * requests go through the same factory.
     */
    public LegacyLunManagementService(LegacyStorageDevice device, ObjectBundleCache2 obCache, Logger debug) { 
        this.device = device;
        this.client = device.blockingClientFactory; 
        this.debugLog = debug; 
        this.obCache = obCache; 
        this.funcs = new SymbolHelperFunctions(client, debugLog); 
    } 

    public void addLunMapping(Host host, MappableObject vol, int lun) throws SanModelException {
        // The password is read from the cache on every call, so a password changed in the cache
        // takes effect on the next request.
        this.funcs.setPasswordToUse(obCache.getPassword()); 
        funcs.addLunMapping(host.getId(), vol.getId(), lun); 
        // Waits for the device to refresh before returning; the add and delete methods all end
        // this way.
        device.requestAndWaitForUpdate();
    }

    public void addLunMapping(HostGroup hostGroup, MappableObject vol, int lun) throws SanModelException {
        this.funcs.setPasswordToUse(obCache.getPassword()); 
        funcs.addLunMapping(hostGroup.getId(), vol.getId(), lun);
        device.requestAndWaitForUpdate();
    }

    public void deleteLunMapping(LunMapping lunMapping) throws SanModelException {
        this.funcs.setPasswordToUse(obCache.getPassword()); 
        funcs.removeLunMapping(lunMapping.getId()); 
        device.requestAndWaitForUpdate();
    }

    public List<LunMapping> getLunMappings() throws SanModelException {
        List<LunMapping> mappings = CommonFunctions.getLunMappings(obCache.getObjectBundle());
        return mappings;
    }

    public List<LunMapping> getLunMappings(List<? extends MappableObject> volumes) throws SanModelException {
        List<LunMapping> mappings = CommonFunctions.getLunMappings(obCache.getObjectBundle(), volumes);
        return mappings;
    }

    /**
     * Returns the host's own mappings first, then those of its group; the two lists are joined
     * with no check for duplicates.
     */
    public List<LunMapping> getLunMappingsFor(Host h) throws SanModelException {
        List<LunMapping> hostMappings = getLunMappingsForTarget(h.getId());
        List<LunMapping> hostGroupMappings = getLunMappingsForTarget(h.getGroupId());
        List<LunMapping> ret = new ArrayList<LunMapping>(hostMappings);
        ret.addAll(hostGroupMappings);
        return ret;
    }

    public List<LunMapping> getLunMappingsFor(HostGroup h) throws SanModelException {
        return getLunMappingsForTarget(h.getId());
    }

    /**
     * Scans every mapping in the storage pool bundle. targetIdString must have the same hex form
     * that ByteUtils.getHexString gives for the map reference token, or nothing matches and an
     * empty list is returned.
     */
    private List<LunMapping> getLunMappingsForTarget(String targetIdString) throws SanModelException {
    	List<LunMapping> mappings = new ArrayList<LunMapping>(); 

    	StoragePoolBundle stb = obCache.getObjectBundle().getStoragePoolBundle(); 
    	for(LUNMapping lm : stb.getLunMapping()) { 
    		String targetId = ByteUtils.getHexString(lm.getMapRef().getRefToken()); 
    		if( targetId.equals(targetIdString)) { 
    	        LunMapping map = SymbolHelperFunctions.mkLunMappingOb(obCache.getObjectBundle(), lm);  
    	        mappings.add(map); 
    		}
    	}
		return mappings;
	}

	/**
	 * Gathers the events of each generator into one list; LUN mappings are the only source here.
	 */
	List<ModelEvent> checkForEvents(ObjectBundle oldGraph, ObjectBundle newGraph) throws SanModelException { 
    	List<ModelEvent> ret = new ArrayList<ModelEvent>(); 
    	List<ModelEvent> tmp;
    	tmp = generateLunMappingEvents(oldGraph, newGraph);
		ret.addAll(tmp);
    	return ret; 
    }

	List<ModelEvent> generateLunMappingEvents(ObjectBundle oldBundle, ObjectBundle newBundle) 
	throws SanModelException { 

		// The generator keys each mapping by the hex of its own LUN mapping reference, not the
		// target reference. It compares old and new entries with LunMappingCompare and reports
		// them as lun objects.
		ModelEventUpdateGenerator<LUNMapping> gen = new ModelEventUpdateGenerator<LUNMapping>
		(ManagedObjectType.lun, new LunMappingCompare() ) { 

			@Override
			public String getRefString(LUNMapping x) {
				return ByteUtils.getHexString(x.getLunMappingRef().getRefToken());
			}

			@Override
			public LUNMapping[] getArrayOfOb(ObjectBundle graph) {
				return graph.getStoragePoolBundle().getLunMapping(); 
			}

			@Override
			public ManagedObject makeManagedObject(LUNMapping symOb, ObjectBundle bundle) {
				LunMapping lunMapping = SymbolHelperFunctions.mkLunMappingOb(bundle, symOb); 
				return lunMapping; 
			}

		}; 
		return gen.generateEvents(oldBundle, newBundle); 
	}


}
