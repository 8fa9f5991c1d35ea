package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.CopyServicesService2;
import com.dalritra.devicemgt.HardwareManagementService;
import com.dalritra.devicemgt.StorageDevice;
import com.dalritra.devicemgt.VolumeManagmentService;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.AmgIncompleteMember;
import com.dalritra.devicemgt.model.AmgMember;
import com.dalritra.devicemgt.model.HbaPort;
import com.dalritra.devicemgt.model.PremiumFeatureType;
import com.dalritra.devicemgt.model.RemoteArrayData;
import com.dalritra.devicemgt.model.VolumeType;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.symbol.AsyncMirrorGroup;
import zaltevo.versioned.symbol.AsyncMirrorGroupMember;
import zaltevo.versioned.symbol.AsyncMirrorGroupMemberRef;
import zaltevo.versioned.symbol.AsyncMirrorGroupMemberRefList;
import zaltevo.versioned.symbol.AsyncMirrorGroupRef;
import zaltevo.versioned.symbol.AsyncMirrorRepositoryUtilization;
import zaltevo.versioned.symbol.AsyncMirrorRepositoryUtilizationListReturned;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.RemoteVolume;
import zaltevo.versioned.symbol.SYMbolAPIClientV1;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SymbolHelperFunctions {

	private SymClientFactory clientFactory;
	Logger debugLog;
	public List<com.dalritra.devicemgt.model.AsyncMirrorGroup> doGetAmgs(SYMbolAPIClientV1 client, Collection<StorageDevice> devices, RemoteArrayData rad, boolean forceCacheReload) throws SanModelException, RPCError,
			IOException {
		ObjectBundle graph = client.getObjectGraph();
		StorageDevice dev;
		CopyServicesService2 otherCopyService;
		String amgWWN, remoteAmgWWN, remoteTargetWWN;
		byte[] amgWwn;
		boolean remoteArrayNameSet = false;

		/*Get my remote Targets*/
		List<String> remoteTargetStringList = new ArrayList<String>();
		zaltevo.versioned.symbol.RemoteTarget[] remoteTargetList = graph.getStoragePoolBundle().getRemoteTarget();
		for (zaltevo.versioned.symbol.RemoteTarget target : remoteTargetList) {
		    if (target.getNodeName().getRemoteNodeWWN() != null) {
			remoteTargetWWN = ByteUtils.getWwnString(target.getNodeName().getRemoteNodeWWN());	
			remoteTargetStringList.add(remoteTargetWWN);
		    }
		}			

		List<com.dalritra.devicemgt.model.AsyncMirrorGroup> amgList = getAmgsLite(forceCacheReload);
		for (com.dalritra.devicemgt.model.AsyncMirrorGroup modelAmg : amgList) {
			amgWwn = modelAmg.getWwn();
			amgWWN = ByteUtils.getWwnString(amgWwn);
			remoteArrayNameSet = false;
			for (StorageDevice iDev : devices) {
				dev = iDev;
				otherCopyService = (CopyServicesService2) dev.getService(CopyServicesService2.class);
				if (otherCopyService == null) {
					continue;
				}
				RemoteArrayData remoteRad = otherCopyService.getRemoteArrayData();
				if (!rad.getWwn().equals(remoteRad.getWwn())) {
				    String remoteTargetStr;    
		 	      	    String remNodeWWN = remoteRad.getRemoteNodeWwn();
			    	    for (String targetStr : remoteTargetStringList) {
					remoteTargetStr = targetStr;
					if (remoteTargetStr.equals(remNodeWWN)) {
						List<com.dalritra.devicemgt.model.AsyncMirrorGroup> remoteAmgs = otherCopyService.getAmgsLite(true);
						for (com.dalritra.devicemgt.model.AsyncMirrorGroup remoteAmg : remoteAmgs) {
							remoteAmgWWN = ByteUtils.getWwnString(remoteAmg.getWwn());

							if (amgWWN.equals(remoteAmgWWN)) {
								modelAmg.setRemoteArrayName(dev.getName());
								modelAmg.setRemoteArrayWwn(dev.getArrayWWN());
								remoteArrayNameSet = true;
								break;
							}
						}
					}
					if (remoteArrayNameSet) {
						break;
					}
				    }
				}
				if (remoteArrayNameSet) {
					break;
				}
			}
		}
		return amgList;
	}


	public Map<String, String> getArvmArrays(final Collection<StorageDevice> devices) throws SanModelException {
		FTSymbolCall<Map<String, String>> call;
		call = new FTSymbolCall<Map<String, String>>(clientFactory) {
			public Map<String, String> doWork() throws Exception {
				return doGetArvmArrays(ftclient, devices);
			}
		};
		return call.doWriteCall();
	}

	public Map<String, String> doGetArvmArrays(SYMbolAPIClientV1 client, Collection<StorageDevice> devices) throws SanModelException, RPCError,
			IOException {
		Map<String, String> arvmArraysData = new HashMap<String, String>();
		StorageDevice dev;
		String arrayWWN;
		CopyServicesService2 otherCopyService;
		HardwareManagementService otherHmsService;

		ObjectBundle graph = client.getObjectGraph();
		byte[] wwn = graph.getSa().getSaData().getSaId().getWorldWideName();
		String primaryArrayWwn = ByteUtils.getWwnString(wwn);
		String remoteTargetWWN;
		String connectionTypes = getLocalInterfaceTypes(client);
		boolean iScsi = isInterfaceTypeIScsi(connectionTypes);
		boolean secondaryIScsi, secondaryFibre;
		
		/*Get my (primary) remote Targets*/
		List<String> remoteTargetStringList = new ArrayList<String>();
		if (!iScsi) {   /*not needed for iscsi*/
			zaltevo.versioned.symbol.RemoteTarget[] remoteTargetList = graph.getStoragePoolBundle().getRemoteTarget();
			for (zaltevo.versioned.symbol.RemoteTarget target : remoteTargetList) {
			    if (target.getNodeName().getRemoteNodeWWN() != null) {
				remoteTargetWWN = ByteUtils.getWwnString(target.getNodeName().getRemoteNodeWWN());	
				remoteTargetStringList.add(remoteTargetWWN);
			    }
			}
		}

		for (StorageDevice iDev : devices) {
			dev = iDev;
			if (!dev.isOnline()) {
				continue;
			}
			try {
				arrayWWN = dev.getArrayWWN();
			} catch (Exception e) {
				continue;
			}
			if (primaryArrayWwn.equals(arrayWWN)) {
				continue;
			}
			List<HbaPort> secondaryArrayPorts = null;			

			otherHmsService = (HardwareManagementService) dev.getService(HardwareManagementService.class);
			if (otherHmsService == null) {
				continue;
			}

			secondaryIScsi = false;
			secondaryFibre = false;
			List<com.dalritra.devicemgt.model.PremiumFeatureType> pfList = otherHmsService.getSupportedFeatures();
			if (pfList.contains(com.dalritra.devicemgt.model.PremiumFeatureType.arvm)) {
				secondaryArrayPorts = otherHmsService.getStoragePorts();	
				List<String> secondaryTypes = trimArrayPorts(secondaryArrayPorts);
				for (String secondaryType : secondaryTypes) {
					if (secondaryType.equalsIgnoreCase("fibre")) {
						secondaryFibre=true;		
					}
					else if (secondaryType.equalsIgnoreCase("iScsi")) {
						secondaryIScsi=true;
					}
				}
			}
				
			otherCopyService = (CopyServicesService2) dev.getService(CopyServicesService2.class);
			if (otherCopyService == null) {
				continue;
			}	
			
			if (!iScsi && secondaryFibre) {	/* Local Array is not iScsi, so ARVM array must have an interface Type of fibre */
				try {
				    RemoteArrayData remoteRad = otherCopyService.getRemoteArrayData();
				    String remoteTargetStr;    
				    String remNodeWWN = remoteRad.getRemoteNodeWwn();
				    for (String targetStr : remoteTargetStringList) {
					remoteTargetStr = targetStr;
					if (remoteTargetStr.equals(remNodeWWN)) {
					    arvmArraysData.put(arrayWWN, dev.getInfo().getArrayName());		
					    break;			
					}					
				    }

				} catch (Exception e) {
					e.printStackTrace();
					debugLog.log(Level.INFO, "Exception getting Remote Array Data in doGetArvmArrays", e);
					continue;
				}
			}
			else if (iScsi  && secondaryIScsi) {	/* Local Array is iScsi, and ARVM array is iScsi */
				arvmArraysData.put(arrayWWN, dev.getArrayName());
				
			}	
		}
		return arvmArraysData;
	}
	
	public Map<com.dalritra.devicemgt.model.AsyncMirrorGroup, List<AmgMember>> getAmgsAndMembers(final Collection<String> arrayWWNs,
			final RemoteArrayData rad) throws SanModelException {
		FTSymbolCall<Map<com.dalritra.devicemgt.model.AsyncMirrorGroup, List<AmgMember>>> call;
		call = new FTSymbolCall<Map<com.dalritra.devicemgt.model.AsyncMirrorGroup, List<AmgMember>>>(clientFactory) {
			public Map<com.dalritra.devicemgt.model.AsyncMirrorGroup, List<AmgMember>> doWork() throws Exception {
				return doGetAmgsAndMembers(ftclient, arrayWWNs);
			}
		};
		return call.doWriteCall();
	}

	public Map<com.dalritra.devicemgt.model.AsyncMirrorGroup, List<AmgMember>> doGetAmgsAndMembers(SYMbolAPIClientV1 client, Collection<String> arrayWWNs)
			throws SanModelException, RPCError, IOException {

		Map<com.dalritra.devicemgt.model.AsyncMirrorGroup, List<AmgMember>> amgsMembersMap = new HashMap<com.dalritra.devicemgt.model.AsyncMirrorGroup, List<AmgMember>>();
		StorageDevice dev;
		CopyServicesService2 otherCopyService;
		String amgWWN, remoteAmgWWN;
		byte[] amgWwn;
		boolean remoteArrayNameSet = false;
		VolumeManagmentService volumeManagmentService;

		List<com.dalritra.devicemgt.model.AsyncMirrorGroup> amgList = getAmgsLite(true);
		for (com.dalritra.devicemgt.model.AsyncMirrorGroup modelAmg : amgList) {
			amgWwn = modelAmg.getWwn();
			amgWWN = ByteUtils.getWwnString(amgWwn);
			remoteArrayNameSet = false;

			List<AmgMember> memberList = getAmgMembersLite(modelAmg, true);
			boolean foundDevice = false;
			for (String arrayWwn : arrayWWNs) {
				dev = getDeviceForWwn(arrayWwn);
				if (dev == null) {
					continue;
				}
				otherCopyService = (CopyServicesService2) dev.getService(CopyServicesService2.class);
				if (otherCopyService == null) {
					continue;
				}
				volumeManagmentService = (VolumeManagmentService) dev.getService(VolumeManagmentService.class);
				List<com.dalritra.devicemgt.model.Volume> volList = volumeManagmentService.getVolumes();

				List<com.dalritra.devicemgt.model.AsyncMirrorGroup> remoteAmgs = new ArrayList<com.dalritra.devicemgt.model.AsyncMirrorGroup>();
				try {
					remoteAmgs = otherCopyService.getAmgsLite(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				for (com.dalritra.devicemgt.model.AsyncMirrorGroup remoteAmg : remoteAmgs) {
					remoteAmgWWN = ByteUtils.getWwnString(remoteAmg.getWwn());
					if (amgWWN.equals(remoteAmgWWN)) {
						modelAmg.setRemoteArrayName(dev.getName());
						modelAmg.setRemoteArrayWwn(dev.getArrayWWN());
						remoteArrayNameSet = true;

						/* find the remote volume wwn */
						for (AmgMember member : memberList) {
							for (com.dalritra.devicemgt.model.Volume vol : volList) {
								if ((vol.getVolumeType() == VolumeType.asyncMirrorSourceVolume || vol.getVolumeType() == VolumeType.asyncMirrorTargetVolume)
										&& vol.getName().equals(member.getRemoteVolumeName())) {
									foundDevice = true;
									member.setRemoteVolumeWwn(ByteUtils.wwnStringToByteArray(vol.getWwn()));
									break;
								}
							}
						}
						amgsMembersMap.put(modelAmg, memberList);
						break;
					}
				}
			}
			if (!foundDevice) {
				amgsMembersMap.put(modelAmg, memberList);
			}
		}
		return amgsMembersMap;
	}

	public List<AmgMember> getAmgMembersLite(final com.dalritra.devicemgt.model.AsyncMirrorGroup amg, final boolean forceCacheReload)
			throws SanModelException {
		FTSymbolCall<List<AmgMember>> call;
		call = new FTSymbolCall<List<AmgMember>>(clientFactory) {
			public List<AmgMember> doWork() throws Exception {																	
				return doGetAmgMembersLite(ftclient, amg, forceCacheReload);
			}
		};
		return call.doWriteCall();
	}

	public List<AmgMember> doGetAmgMembersLite(SYMbolAPIClientV1 client, com.dalritra.devicemgt.model.AsyncMirrorGroup modelAmg, boolean forceCacheReload)
			throws SanModelException, RPCError, IOException {
		
		ObjectBundle graph = client.getObjectGraph();
		AsyncMirrorGroup amg = findAmg(graph, modelAmg);		
		AsyncMirrorGroupRef amgRef, desiredAmgRef = amg.getGroupRef();
		String amgStr, desiredAmgStr = ByteUtils.getHexString(desiredAmgRef.getRefToken());
		List<AmgMember> memberList = new ArrayList<AmgMember>();
		AsyncMirrorGroupMember[] amgMembers = graph.getHighLevelVolBundle().getAsyncMirrorGroupMember();
		AmgMember modelAmgMember;
		RemoteVolume[] symRemoteVol = graph.getHighLevelVolBundle().getRemoteVol();
		for (AsyncMirrorGroupMember amgMember : amgMembers) {

			amgRef = amgMember.getMirrorGroup();
			amgStr = ByteUtils.getHexString(amgRef.getRefToken());

			if (desiredAmgStr.equals(amgStr)) {
				modelAmgMember = makeModelAmgMemberFromSymbolAmgMember(amg, amgMember, graph);
				for (RemoteVolume r : symRemoteVol) {
					byte[] rvRef = r.getRemoteVolRef().getRefToken();
					if (Arrays.equals(rvRef, amgMember.getRemoteVolume().getRefToken())) {
						modelAmgMember.setRemoteVolumeName(getName(r.getRemoteVolUserLabel()));
						modelAmgMember.setRemoteVolumeWwn(r.getRemoteVolWWN());
						break;
					}
				}
				memberList.add(modelAmgMember);
			}
		}
		
		/* now find out how much space in repository is available for each member */
		int arrayIndex = 0;
		AsyncMirrorGroupMemberRef memberRefs[] = new AsyncMirrorGroupMemberRef[memberList.size()];
		AsyncMirrorGroupMemberRefList mirrorGroupMemberRefs;
		
		
		for (AmgMember tempMember : memberList) {
			AsyncMirrorGroupMemberRef x = new AsyncMirrorGroupMemberRef();
			x.setRefToken(tempMember.getAmgMemberRef());
			memberRefs[arrayIndex++] = x;
		}	
		try{
			mirrorGroupMemberRefs = new AsyncMirrorGroupMemberRefList();
			mirrorGroupMemberRefs.setMirrorRef(memberRefs);

			AsyncMirrorRepositoryUtilizationListReturned utilResult = getArvmUtilization(client, mirrorGroupMemberRefs);
			
			if (utilResult.getReturnCode().getValue()==1) {
			    AsyncMirrorRepositoryUtilization[] utilArray = utilResult.getUtilization().getRepositoryUtilization();
			    
			    int index = 0;
			    // utilization entries are matched to members in the order of memberRefs
			    for (AsyncMirrorRepositoryUtilization tempUtil : utilArray) {
				    long bytesAvailable =tempUtil.getBytesAvailable();
				    modelAmgMember = memberList.get(index);
				    if (modelAmgMember.getAmgMemberRef().equals(memberRefs[index].getRefToken()))
				    {
					modelAmgMember.setAvailableRepositoryCapacity(bytesAvailable);
					index += 1;
				    }
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return memberList;
	}


	public List<AmgMember> getAmgMembers(final Collection<StorageDevice> devices, final RemoteArrayData rad, final com.dalritra.devicemgt.model.AsyncMirrorGroup modelAmg, final boolean forceCacheReload)
			throws SanModelException {
		FTSymbolCall<List<AmgMember>> call;
		call = new FTSymbolCall<List<AmgMember>>(clientFactory) {
			public List<AmgMember> doWork() throws Exception {
				return doGetAmgMembers(ftclient, devices, rad, modelAmg, forceCacheReload);
			}
		};
		return call.doWriteCall();
	}

	public List<AmgMember> doGetAmgMembers(SYMbolAPIClientV1 client, Collection<StorageDevice> devices, RemoteArrayData rad, com.dalritra.devicemgt.model.AsyncMirrorGroup modelAmg,
			boolean forceCacheReload) throws SanModelException, RPCError, IOException {
		StorageDevice dev;
		CopyServicesService2 otherCopyService;
		String amgWWN, remoteAmgWWN;
		byte[] amgWwn;
		boolean amgFound = false;
		VolumeManagmentService volumeManagmentService;

		ObjectBundle graph = client.getObjectGraph();
		List<AmgMember> memberList = getAmgMembersLite(modelAmg, forceCacheReload);
						
		/* find the remote volume wwn */
		amgWwn = modelAmg.getWwn();
		amgWWN = ByteUtils.getWwnString(amgWwn);

		/*Get my remote Targets*/
		List<String> remoteTargetStringList = new ArrayList<String>();
		zaltevo.versioned.symbol.RemoteTarget[] remoteTargetList = graph.getStoragePoolBundle().getRemoteTarget();
		for (zaltevo.versioned.symbol.RemoteTarget target : remoteTargetList) {
		    if (target.getNodeName().getRemoteNodeWWN() != null) {
			String remoteTargetWWN = ByteUtils.getWwnString(target.getNodeName().getRemoteNodeWWN());	
			remoteTargetStringList.add(remoteTargetWWN);
		    }
		}

		for (StorageDevice iDev : devices) {
			dev = iDev;
			otherCopyService = (CopyServicesService2) dev.getService(CopyServicesService2.class);
			if (otherCopyService == null) {
				continue;
			}
			RemoteArrayData remoteRad = otherCopyService.getRemoteArrayData();
			if (!rad.getWwn().equals(remoteRad.getWwn())) {
			        String remoteTargetStr;    
		 	      	String remNodeWWN = remoteRad.getRemoteNodeWwn();
			    	for (String targetStr : remoteTargetStringList) {
					remoteTargetStr = targetStr;
					if (remoteTargetStr.equals(remNodeWWN)) {
						List<com.dalritra.devicemgt.model.AsyncMirrorGroup> remoteAmgs = otherCopyService.getAmgsLite(true);
						for (com.dalritra.devicemgt.model.AsyncMirrorGroup remoteAmg : remoteAmgs) {
							remoteAmgWWN = ByteUtils.getWwnString(remoteAmg.getWwn());
							if (amgWWN.equals(remoteAmgWWN)) {
								volumeManagmentService = (VolumeManagmentService) dev.getService(VolumeManagmentService.class);
								for (AmgMember x : memberList) {
									List<com.dalritra.devicemgt.model.Volume> volList = volumeManagmentService.getVolumes();
									for (com.dalritra.devicemgt.model.Volume vol : volList) {
										if ((vol.getVolumeType() == VolumeType.asyncMirrorSourceVolume || vol.getVolumeType() == VolumeType.asyncMirrorTargetVolume)
												&& vol.getName().equals(x.getRemoteVolumeName())) {
											x.setRemoteVolumeWwn(ByteUtils.wwnStringToByteArray(vol.getWwn()));
											break;
										}
									}
								}
								amgFound = true;
								break;
							}
						}
					}
					if (amgFound) {
						break;
					}
				}
			}
			if (amgFound) {
				break;
			}
		}

		return memberList;
	}
		
	private AsyncMirrorRepositoryUtilizationListReturned getArvmUtilization(SYMbolAPIClientV1 client, AsyncMirrorGroupMemberRefList mirrorRef) throws SanModelException, IOException {
		AsyncMirrorRepositoryUtilizationListReturned result = null;
		try {
				result = client.getAsyncMirrorRepositoryUtilization(mirrorRef);
				return result;
		}
		catch (Exception e) {
			e.printStackTrace();
			System.out.println("Exception caught: " + e);
		}
		throw new IOException();
	}
	
	public List<AmgIncompleteMember> getAmgIncompleteMembersLite(final com.dalritra.devicemgt.model.AsyncMirrorGroup amg, final boolean forceCacheReload)
			throws SanModelException {
		FTSymbolCall<List<AmgIncompleteMember>> call;
		call = new FTSymbolCall<List<AmgIncompleteMember>>(clientFactory) {
		    public List<AmgIncompleteMember> doWork() throws Exception {
				return doGetAmgIncompleteMembersLite(ftclient, amg, forceCacheReload);
			}
		};
		return call.doWriteCall();
	}
}
