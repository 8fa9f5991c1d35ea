package com.dalritra.devicemgt;

import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.Host;
import com.dalritra.devicemgt.model.HostGroup;
import com.dalritra.devicemgt.model.LunMapping;
import com.dalritra.devicemgt.model.MappableObject;

import java.util.List;

/**
 * Manages the LUN mappings that make volumes visible to hosts and host groups.
 */
public interface LunManagementService extends FeatureService {

	void addLunMapping(Host host, MappableObject vol, int lun) throws SanModelException;

	void addLunMapping(HostGroup hostGroup, MappableObject vol, int lun) throws SanModelException;

	void deleteLunMapping(LunMapping lunMapping) throws SanModelException;

	List<LunMapping> getLunMappings() throws SanModelException;

	/**
	 * @return the mappings of the given volumes
	 */
	List<LunMapping> getLunMappings(List<? extends MappableObject> volumes) throws SanModelException;

	List<LunMapping> getLunMappingsFor(Host h) throws SanModelException;

	List<LunMapping> getLunMappingsFor(HostGroup h) throws SanModelException;
}
