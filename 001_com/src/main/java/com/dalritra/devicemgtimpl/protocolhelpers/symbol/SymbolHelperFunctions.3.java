package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.exceptions.ConfigGenOutOfSynException;
import com.dalritra.devicemgt.exceptions.EnumeratedMsgTag;
import com.dalritra.devicemgt.exceptions.MsgInfo;
import com.dalritra.devicemgt.exceptions.ObjectNotAvailableException;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.exceptions.TryAltControllerException;
import com.dalritra.devicemgt.model.DiskDrive;
import com.dalritra.devicemgt.model.DiskPoolCandidate;
import com.dalritra.devicemgt.model.RaidLevel;
import com.dalritra.devicemgt.model.VolumeGroupCandidate;
import com.dalritra.devicemgt.text.SanModelExceptionFactory;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.symbol.CandidateSelectionType;
import zaltevo.versioned.symbol.CandidateSelectionTypeData;
import zaltevo.versioned.symbol.ClusterRef;
import zaltevo.versioned.symbol.DiskPoolCreationDescriptor;
import zaltevo.versioned.symbol.DiskPoolOperationPriority;
import zaltevo.versioned.symbol.DriveMediaType;
import zaltevo.versioned.symbol.DriveRef;
import zaltevo.versioned.symbol.DriveRefList;
import zaltevo.versioned.symbol.HostChangeableProperties;
import zaltevo.versioned.symbol.HostCreationDescriptor;
import zaltevo.versioned.symbol.HostRef;
import zaltevo.versioned.symbol.LUNMappingCreationDescriptor;
import zaltevo.versioned.symbol.PhysicalDriveType;
import zaltevo.versioned.symbol.RAIDLevel;
import zaltevo.versioned.symbol.ReturnCode;
import zaltevo.versioned.symbol.ReturnCodeWithRef;
import zaltevo.versioned.symbol.SYMbolAPIClientV1;
import zaltevo.versioned.symbol.SYMbolRef;
import zaltevo.versioned.symbol.SecurityType;
import zaltevo.versioned.symbol.UserAssignedLabel;
import zaltevo.versioned.symbol.VolumeCandidate;
import zaltevo.versioned.symbol.VolumeCandidateList;
import zaltevo.versioned.symbol.VolumeCandidateRequest;
import zaltevo.versioned.symbol.VolumeGroupCreationDescriptor;
import zaltevo.versioned.symbol.VolumeRef;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SymbolHelperFunctions {
    private SymClientFactory clientFactory;
	private String password;

    private static final byte[] defaultGroupRefId = new byte[0x14];

    public void createVolumeGroup(final VolumeGroupCandidate cand) throws SanModelException {
    	FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
			@Override
			public Void doWork() throws Exception {
				doCreateVolumeGroup(ftclient, cand);
				return null;
			}
    	};
    	call.doWriteCall();
    }
    
    public void createDiskPool(final DiskPoolCandidate cand) throws SanModelException {
		FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
			@Override
			public Void doWork() throws Exception {
				String name = cand.getName();
					VolumeCandidate volcand = makeSingleManualVolumeRequest(cand.getDrives(), cand.getRaid(), 2);
					UserAssignedLabel ual = makeUserAssignedLabel(name);

					DiskPoolCreationDescriptor dpcd = new DiskPoolCreationDescriptor();
					dpcd.setCandidate(volcand);
					dpcd.setLabel(ual);
					
					DiskPoolOperationPriority opPriority = new DiskPoolOperationPriority(0xffff);
					dpcd.setBackgroundOperationPriority(opPriority);
					dpcd.setCriticalReconstructPriority(opPriority);
					dpcd.setDegradedReconstructPriority(opPriority);
					dpcd.setPoolUtilizationCriticalThreshold(cand.getCriticalThreshold());
					dpcd.setPoolUtilizationWarningThreshold(cand.getWarningThreshold());
					
					ReturnCode rc = ftclient.createDiskPool(dpcd);
					int returnCode = rc.getValue();
					if (returnCode != 1) {
						throwTranslatedException(new MsgInfo(returnCode, 
								EnumeratedMsgTag.FailedToCreateDiskPool, name));
					}
				return null;
			}
		};
		call.doWriteCall();
	}
	
    
    private void doCreateVolumeGroup(SYMbolAPIClientV1 rawClient, VolumeGroupCandidate cand) throws SanModelException {
        String name = cand.getName();
        
        try {
            VolumeCandidate volcand = makeSingleManualVolumeRequest(cand.getDrives(), cand.getRaid(), 2);
            VolumeGroupCreationDescriptor vcd = new VolumeGroupCreationDescriptor();
            vcd.setCandidate(volcand);
            UserAssignedLabel ual = makeUserAssignedLabel(name);
            vcd.setLabel(ual);
            ReturnCode rc = rawClient.createVolumeGroup(vcd);
            int returnCode = rc.getValue();
            if (returnCode != 1) {
                throwTranslatedException(new MsgInfo(returnCode, 
                        EnumeratedMsgTag.FailedToCreateVolumeGroup, name));
            }
        } catch (SanModelException e) {
            throw e;
        } catch (Exception ex) {
            MsgInfo msgInfo = new MsgInfo(EnumeratedMsgTag.ErrorCreatingVolumeGroup, name);
            
            throw SanModelExceptionFactory.create(ObjectNotAvailableException.class, msgInfo, ex);
        }
    }

    
    public VolumeCandidate makeSingleManualVolumeRequest(final List<DiskDrive> drives, final RaidLevel raid, 
            final int selType) throws SanModelException, RPCError, IOException {
        FTSymbolCall<VolumeCandidate> call = new FTSymbolCall<VolumeCandidate>(clientFactory) {
            @Override
            public VolumeCandidate doWork() throws Exception {
                return doMakeSingleManualVolumeRequest(ftclient, drives, raid, selType);
            }
        };
        return call.doWriteCall();
    }


    
    private VolumeCandidate doMakeSingleManualVolumeRequest(SYMbolAPIClientV1 rawClient, List<DiskDrive> drives,
            RaidLevel raid, int selType) throws SanModelException, RPCError, IOException {

        VolumeCandidate ret = null;

        boolean enabledEncrpt = true;

        // find out if we're trying to make a security enabled volume
        for (DiskDrive d : drives) {
            if (!d.isFdeEnabled()) {
                enabledEncrpt = false;
            }
        }

        VolumeCandidateRequest vcr = new VolumeCandidateRequest();
        CandidateSelectionTypeData selectionType = new CandidateSelectionTypeData();
        selectionType.setCandidateSelectionType(new CandidateSelectionType(selType));
        DriveRefList driveRefList = new DriveRefList();
        
        DriveRef[] refs = new DriveRef[drives.size()];
        for(int i=0; i<refs.length; i++) {
        	refs[i] = new DriveRef();
        	String id = drives.get(i).getId();
        	byte[] b = ByteUtils.hexStringToByteArray(id);
        	refs[i].setRefToken(b);
        }

        if (selType == 2) {
            driveRefList.setDriveRef(refs);
            selectionType.setDriveRefList(driveRefList);
            vcr.setPhyDriveType(new PhysicalDriveType(0));
            vcr.setDriveMediaType(new DriveMediaType(0));
        }
        vcr.setCandidateSelectionType(selectionType);
        
        int rlNum = ConversionUtils.convertRaidLevel(raid);
        RAIDLevel rl = new RAIDLevel(rlNum);
        vcr.setRaidLevel(rl);

        SecurityType securityType = (enabledEncrpt) ? new SecurityType(3) : new SecurityType(1);
        vcr.setSecurityType(securityType);

        VolumeCandidateList cands = rawClient.getVolumeCandidates(vcr);
        int returnCode = cands.getReturnCode().getValue();
        if (returnCode != 1) {
            throwTranslatedException(new MsgInfo(returnCode, 
                    EnumeratedMsgTag.UnableToFindVolumeCandidate));
        }
        
        VolumeCandidate[] safeList = cands.getVolumeCandidate();
        if ((safeList == null) || (safeList.length == 0)) {
            throw SanModelExceptionFactory.create(EnumeratedMsgTag.NoVolumeCandidatesFound);
        }

        // we have to search through the candidate list looking for an exact match
        for (VolumeCandidate vc : safeList) {
            if (refs.length != vc.getDriveCount()) {
                continue;
            }

            List<String> candRefs = new ArrayList<String>();
            DriveRefList driveRefList1 = vc.getDriveRefList();
            DriveRef[] candRawList = driveRefList1.getDriveRef();
            for (DriveRef ref : candRawList) {
                candRefs.add(ByteUtils.getHexString(ref.getRefToken()));
            }

            boolean match = false;
            if (candRefs.size() == refs.length) {
                match = true;
                for (DiskDrive d : drives) {
                    if (!candRefs.contains(d.getId())) {
                        match = false;
                        break;
                    }
                }
            }
            
            if (match) {
                ret = vc;
                break;
            }
        }
        
        if (ret == null) {
            throw SanModelExceptionFactory.create(EnumeratedMsgTag.UnableToCreateSingleManualVolumeRequest);
        }
        
        return ret;
    }

    
    private VolumeCandidate[] findFreeExtentCandidate(SYMbolAPIClientV1 client) 
            throws SanModelException, RPCError, IOException {
        List<VolumeCandidate> potentialList = new ArrayList<VolumeCandidate>();
        VolumeCandidateRequest vcr = new VolumeCandidateRequest();
        CandidateSelectionTypeData st = new CandidateSelectionTypeData();
        st.setCandidateSelectionType(new CandidateSelectionType(1));
        vcr.setCandidateSelectionType(st);
        vcr.setPhyDriveType(new PhysicalDriveType(0));
        vcr.setDriveMediaType(new DriveMediaType(0));
        
        RAIDLevel srl = new RAIDLevel(-1);
        vcr.setRaidLevel(srl);
        
        // collect the candidates of each security type in turn
        vcr.setSecurityType(new SecurityType(1));
        VolumeCandidateList cands = client.getVolumeCandidates(vcr);
        int returnCode = cands.getReturnCode().getValue();
        if (returnCode == 1) {
            Collections.addAll(potentialList, cands.getVolumeCandidate());
        }
        
        vcr.setSecurityType(new SecurityType(2));
        cands = client.getVolumeCandidates(vcr);
        returnCode = cands.getReturnCode().getValue();
        if (returnCode == 1) {
            Collections.addAll(potentialList, cands.getVolumeCandidate());
        }
        
        vcr.setSecurityType(new SecurityType(3));
        cands = client.getVolumeCandidates(vcr);
        returnCode = cands.getReturnCode().getValue();
        if (returnCode == 1) {
            Collections.addAll(potentialList, cands.getVolumeCandidate());
        }
        
        VolumeCandidate[] safeList = new VolumeCandidate[potentialList.size()];
        potentialList.toArray(safeList);
        return safeList;
	}

	


    public void setPasswordToUse(String passwd) {
        password = passwd;
    }


	
	public String addHostGroup(final String name) throws SanModelException {
		FTSymbolCall<String> call = new FTSymbolCall<String>(clientFactory) {
			@Override
			public String doWork() throws Exception {
				return doAddHostGroup(ftclient, name);
			}
		};
		return call.doWriteCall();
	}
	
	private String doAddHostGroup(SYMbolAPIClientV1 client, String name) throws SanModelException {
	    SYMbolRef retRef = null;
	    
        try {
            ReturnCodeWithRef ret = client.createCluster(makeUserAssignedLabel(name));
            int retVal = ret.getReturnCode().getValue();
            if (retVal != 1) {
                MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.FailedToAddHostGroup, name);
                throwTranslatedException(msgInfo);
            }
            retRef = ret.getRef();
        } catch (SanModelException e) {
            throw e;
        } catch (Exception ex) {
            MsgInfo msgInfo = new MsgInfo(EnumeratedMsgTag.FailedToAddHostGroup, name);
            throw SanModelExceptionFactory.create(msgInfo, ex);
        }

        return symbolRefToString(retRef);
	}
	


    
    public static String getDefaultGroupId() {
        return ByteUtils.getHexString(defaultGroupRefId);
    }

    
    public String addHost(final String name, final String hostGroupRef, final int hostTypeIndex) 
            throws SanModelException {
		FTSymbolCall<String> call = new FTSymbolCall<String>(clientFactory) {
			@Override
			public String doWork() throws Exception {
				return doAddHost(ftclient, name, hostGroupRef, hostTypeIndex);
			}
		};
		return call.doWriteCall();
	}

	
	
	
    private String doAddHost(SYMbolAPIClientV1 client, String name, String hostGroupRef, int hostTypeIndex) 
            throws SanModelException {
        String hostGroupInfo = (hostGroupRef == null) ? "null" : 
                ByteUtils.getHexString(hostGroupRef.getBytes());
        Object[] msgArgs = new Object[] { name, hostGroupInfo, new Integer(hostTypeIndex) };
        HostRef hostref;

        try {
            ClusterRef cluster = new ClusterRef();
            if (hostGroupRef != null) {
                cluster.setRefToken(ByteUtils.hexStringToByteArray(hostGroupRef));
            } else {
                cluster.setRefToken(defaultGroupRefId);
            }
            

            ClusterRef[] refArray = new ClusterRef[1];
            refArray[0] = cluster;
            UserAssignedLabel label = makeUserAssignedLabel(name);

            HostCreationDescriptor hcd = new HostCreationDescriptor();
            HostChangeableProperties props = new HostChangeableProperties();
            props.setClusterRef(refArray);
            props.setLabel(new UserAssignedLabel[] { label });
            props.setHostTypeIndex(new int[] { hostTypeIndex });
            if (cluster != null) {
                hcd.setClusterRef(cluster);
            }
            hcd.setLabel(label);
            hcd.setSettings(props);

            ReturnCodeWithRef ret = client.createHost(hcd);
            int retVal = ret.getReturnCode().getValue();
            if (retVal != 1) {
                MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.FailedToAddHost, msgArgs);
                throwTranslatedException(msgInfo);
            }
            hostref = new HostRef();
            hostref.setRefToken(ret.getRef().getRefToken());
        } catch (IOException e) {
            throw SanModelExceptionFactory.create(
                    new MsgInfo(EnumeratedMsgTag.FailedToAddHost, msgArgs), e);
        } catch (RPCError e) {
            throw SanModelExceptionFactory.create(
                    new MsgInfo(EnumeratedMsgTag.FailedToAddHost, msgArgs), e);
        }

        return ByteUtils.getHexString(hostref.getRefToken());
    }


    public static void throwTranslatedException(MsgInfo msgInfo) throws SanModelException {
    	if(msgInfo.getCode() == 1) {
    		return;
    	}
    	
    	SanModelException errorToThrow = mkReturnCodeError(msgInfo);
    	throw errorToThrow;
    }


    public static SanModelException mkReturnCodeError(MsgInfo msgInfo) {
        Class klass = null;

        switch ((int) msgInfo.getCode()) {
        case 0x0d:
        case 5:
            klass = TryAltControllerException.class;
            break;
        case 0x1e:
            klass = com.dalritra.devicemgt.exceptions.SecurityException.class;
            break;
        case 0x1d:
            klass = ConfigGenOutOfSynException.class;
            break;
        default:
            klass = SanModelException.class;
            break;
        }
        SanModelException errorToThrow = 
            SanModelExceptionFactory.create(klass, msgInfo);
        return errorToThrow;
    }

    
    
    public void removeHost(final String hostId) throws SanModelException {
	    FTSymbolCall call = new FTSymbolCall(clientFactory) {
			@Override
			public Object doWork() throws Exception {
				removeHost(ftclient, hostId);
                return null;
			}
	    };
	    call.doWriteCall();
    }
    
    
	

    private void removeHost(SYMbolAPIClientV1 client, String hostId) throws SanModelException {
	    HostRef ref = new HostRef();
        ref.setRefToken(ByteUtils.hexStringToByteArray(hostId));
        
        try {
            int retVal = client.deleteHost(ref).getValue();
            if(retVal != 1) {
                MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.UnableToRemoveHost, hostId);
                throwTranslatedException(msgInfo);
            }
        } catch (SanModelException e) {
            throw e;
        } catch (Exception ex) {
            MsgInfo msgInfo = new MsgInfo(EnumeratedMsgTag.ErrorRemovingHost, hostId);
            throw SanModelExceptionFactory.create(msgInfo, ex);
        }
	}


    public void removeHostGroup(final String hostGroupId) throws SanModelException {
	    FTSymbolCall call = new FTSymbolCall(clientFactory) {
			@SuppressWarnings("unchecked")
			@Override
			public Object doWork() throws Exception {
				removeHostGroup(ftclient, hostGroupId);
                return null;
			}
	    };
	    call.doWriteCall();
    }
    
    
	

    @SuppressWarnings("unchecked")
	private void removeHostGroup(SYMbolAPIClientV1 client, String hostGroupId) throws SanModelException {
	    ClusterRef ref = new ClusterRef();
        ref.setRefToken(ByteUtils.hexStringToByteArray(hostGroupId));
        
        try {
            int ret = client.deleteCluster(ref).getValue();
            if(ret != 1) {
                MsgInfo msgInfo = new MsgInfo(ret, EnumeratedMsgTag.UnableToRemoveHostGroup, hostGroupId);
                throwTranslatedException(msgInfo);
            }
        } catch (IOException ex) {
            MsgInfo msgInfo = new MsgInfo(EnumeratedMsgTag.UnableToRemoveHostGroup, hostGroupId);
            throw SanModelExceptionFactory.create(msgInfo, ex);
        } catch (RPCError ex) {
            MsgInfo msgInfo = new MsgInfo(EnumeratedMsgTag.UnableToRemoveHostGroup, hostGroupId);
            throw SanModelExceptionFactory.create(msgInfo, ex);
        }
	}
	



    public String addLunMapping(final String hostOrGroupId, final String volId, final int lun) throws SanModelException {
	    FTSymbolCall<String> call = new FTSymbolCall<String>(clientFactory) {
			@Override
			public String doWork() throws Exception {
				return addLunMapping(ftclient, hostOrGroupId, volId, lun);
			}
	    };
	    return call.doWriteCall();
    }
    
    
	
    private String addLunMapping(SYMbolAPIClientV1 client, String hostOrGroupId, String volId, int lun) 
            throws SanModelException {
        SYMbolRef hostRef = stringToSymbolRef(hostOrGroupId);

        VolumeRef volRef = new VolumeRef();
        volRef.setRefToken(ByteUtils.hexStringToByteArray(volId));
        
        LUNMappingCreationDescriptor cd = new LUNMappingCreationDescriptor();
        cd.setLun(lun);
        cd.setVolumeRef(volRef);
        cd.setMapRef(hostRef);
    
        SYMbolRef retref = null;

        try {
            ReturnCodeWithRef ret = client.createLUNMapping(cd);
            int retCode = ret.getReturnCode().getValue();
            if (retCode != 1) {
                MsgInfo msgInfo = new MsgInfo(retCode, EnumeratedMsgTag.FailedToMapLun, 
                        new Integer(lun), volId, hostOrGroupId);
                throwTranslatedException(msgInfo);
            }
            retref = ret.getRef();
        } catch (SanModelException sme) {
            throw sme;
        } catch (Exception ex) {
            MsgInfo msgInfo = new MsgInfo(EnumeratedMsgTag.FailedToMapLun, 
                    new Integer(lun), volId, hostOrGroupId);
            throw SanModelExceptionFactory.create(null, msgInfo, ex);
        }
    
        return symbolRefToString(retref);
	}


    public void removeLunMapping(final String lunMappingId) throws SanModelException {
	    FTSymbolCall call = new FTSymbolCall(clientFactory) {
			@SuppressWarnings("unchecked")
			@Override
			public Object doWork() throws Exception {
				removeLunMapping(ftclient, lunMappingId);
                return null;
			}
	    };
	    call.doWriteCall();
    }
}
