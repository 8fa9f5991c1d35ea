package com.dalritra.devicemgt;

import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.CreateNewHostRequest;
import com.dalritra.devicemgt.model.HbaPort;
import com.dalritra.devicemgt.model.Host;
import com.dalritra.devicemgt.model.HostGroup;
import com.dalritra.devicemgt.model.HostType;

import java.util.List;

/**
 * Manages the hosts, host groups and host ports defined on a storage system.
 */
public interface HostManagementService extends FeatureService {

	void addHost(CreateNewHostRequest request) throws SanModelException;

	void addHost(String name, String hostTypeId) throws SanModelException;

	void addHost(String name, String hostTypeId, HostGroup hostGroup) throws SanModelException;

	void addHostGroup(String name) throws SanModelException;

	void addHostPort(Host host, HbaPort port) throws SanModelException;

	void deleteHost(Host host) throws SanModelException;

	void deleteHostGroup(HostGroup hostGroup) throws SanModelException;

	void moveHostToGroup(Host host, HostGroup group) throws SanModelException;

	void renameHost(Host host, String name) throws SanModelException;

	void renameHostGroup(HostGroup hostGroup, String name) throws SanModelException;

	List<Host> getHosts() throws SanModelException;

	List<HostGroup> getHostGroups() throws SanModelException;

	List<HostType> getHostTypes() throws SanModelException;

	/**
	 * @return the host ports the storage system sees that belong to no host
	 */
	List<HbaPort> getUnconfiguredHostPorts() throws SanModelException;
}
