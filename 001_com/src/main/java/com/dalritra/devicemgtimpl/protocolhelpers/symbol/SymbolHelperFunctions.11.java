package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.CopyServicesService;
import com.dalritra.devicemgt.CopyServicesService2;
import com.dalritra.devicemgt.StorageDevice;
import com.dalritra.devicemgt.exceptions.EnumeratedMsgTag;
import com.dalritra.devicemgt.exceptions.MsgInfo;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.AmgIncompleteMember;
import com.dalritra.devicemgt.model.AmgMember;
import com.dalritra.devicemgt.model.RemoteArrayData;
import com.dalritra.devicemgt.model.StoragePool;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.symbol.AbstractVolRef;
import zaltevo.versioned.symbol.AsyncMirrorGroup;
import zaltevo.versioned.symbol.AsyncMirrorGroupAddPrimaryMemberDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorGroupConnectivityTestDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorGroupConnectivityTestResultsReturned;
import zaltevo.versioned.symbol.AsyncMirrorGroupDeletionDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorGroupRef;
import zaltevo.versioned.symbol.AsyncMirrorGroupRoleChangeDescriptor;
import zaltevo.versioned.symbol.ConcatVolumeCandidate;
import zaltevo.versioned.symbol.ConcatVolumeCandidateType;
import zaltevo.versioned.symbol.ConcatVolumeCreationDescriptor;
import zaltevo.versioned.symbol.ConcatVolumeNewVolumeCandidate;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.RemoteArrayAuthenticator;
import zaltevo.versioned.symbol.ReturnCode;
import zaltevo.versioned.symbol.SAIdentifier;
import zaltevo.versioned.symbol.SYMbolAPIClientV1;
import zaltevo.versioned.symbol.SYMbolRVMAuthGen;
import zaltevo.versioned.symbol.UnicodeTranslator;
import zaltevo.versioned.symbol.UserAssignedLabel;
import zaltevo.versioned.symbol.Volume;
import zaltevo.versioned.symbol.VolumeCandidate;
import zaltevo.versioned.symbol.VolumeGroup;
import zaltevo.versioned.symbol.VolumeGroupRef;
import zaltevo.versioned.symbol.VolumeMediaScanParams;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SymbolHelperFunctions {

    Logger debugLog;
    private SymClientFactory clientFactory;

    // Builds the authenticator for the remote array, preferring the remote array's own
    // current data (and password) when that array is known locally.
    private RemoteArrayAuthenticator getRemoteArrayAuthenticator(SAIdentifier saIdentifier, RemoteArrayData rad,
            UserAssignedLabel label, String remoteArrayWWN) throws Exception
    {
    	RemoteArrayData latestRad = rad;
    	String radRemoteNodeWwn = rad.getRemoteNodeWwn();
    	StorageDevice dev = getDeviceForWwn(remoteArrayWWN);
    	if (dev != null) {
    		CopyServicesService otherCopyService = (CopyServicesService) dev.getService(CopyServicesService.class);
    		if (otherCopyService != null) {
    			RemoteArrayData remoteRad = otherCopyService.getRemoteArrayData();
    			if (radRemoteNodeWwn.equals(remoteRad.getRemoteNodeWwn())) {
    				latestRad = remoteRad;
    				latestRad.setPassword(dev.getInfo().getPasswd());
    			}
    		}
    	}
    	RemoteArrayAuthenticator authenticator = new RemoteArrayAuthenticator();
    	new SYMbolRVMAuthGen();
    	long cfgGen = latestRad.getCfgGen();
    	byte[] digest = null;
    	try {
    		digest = SYMbolRVMAuthGen.encodeRemoteAuthenticator(saIdentifier, cfgGen, label, latestRad.getPassword());
    	} catch (RPCError e) {
    		throw e;
    	}
    	authenticator.setCfgGen(cfgGen);
    	authenticator.setDigest(digest);
    	return authenticator;
    }

    public void changeAsyncMirrorGroupRole(final com.dalritra.devicemgt.model.AsyncMirrorGroup amg, final boolean force, final boolean noSync) throws SanModelException
    {
    	FTSymbolCall<Void> call = new FTSymbolCall<Void>(this.clientFactory) {
            @Override
            public Void doWork() throws Exception {
            	doChangeAsyncMirrorGroupRole(ftclient, amg, force, noSync);
                return null;
            }
        };
        call.doWriteCall();
    }
    
    private void doChangeAsyncMirrorGroupRole(SYMbolAPIClientV1 client, com.dalritra.devicemgt.model.AsyncMirrorGroup modelAmg, boolean force, boolean noSync) throws Exception
    {
    	ObjectBundle graph = client.getObjectGraph();
    	
    	AsyncMirrorGroup amg = findAmg(graph, modelAmg);
    	
    	AsyncMirrorGroupRef groupRef = amg.getGroupRef();
    	
    	AsyncMirrorGroupRoleChangeDescriptor descriptor = new AsyncMirrorGroupRoleChangeDescriptor();
    	descriptor.setGroupRef(groupRef);
    	descriptor.setForce(force);
    	descriptor.setNoSync(noSync);
    	//At this point, we assume that the user intends on changing the role to the opposite of what it currently is.
    	descriptor.setToRole(amg.getRemoteRole());
    	
    	ReturnCode result = null;    	

    	try {
    		result = client.changeAsyncMirrorGroupRole(descriptor);
    	} catch(Exception e) {
    		e.printStackTrace();
    		System.out.println("Exception caught: " + e);
    		throw new IOException();
    	}    	
    	int retVal = result.getValue();
    	
    	/** 
	 	  * 1 is OK; 14 and 781 (0x30d, group suspended) are accepted as well.
    	*/
    	
    	System.out.println("changeAsyncMirrorGroupRole() retVal = " + retVal);
    	if(retVal != 1 && retVal != 14 && retVal != 781){
    		MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.FailedToCreateAmg);
    		throwTranslatedException(msgInfo);
    	}
    }
    
    public void deleteAsyncMirrorGroup(final  com.dalritra.devicemgt.model.AsyncMirrorGroup amg, final boolean force) throws SanModelException
    {
    	FTSymbolCall<Void> call = new FTSymbolCall<Void>(this.clientFactory) {
            @Override
            public Void doWork() throws Exception {
            	doDeleteAsyncMirrorGroup(ftclient, amg, force);
                return null;
            }
        };
        call.doWriteCall();
    }

    private void doDeleteAsyncMirrorGroup(SYMbolAPIClientV1 client, com.dalritra.devicemgt.model.AsyncMirrorGroup modelAmg, boolean force) throws Exception
    {
    	ObjectBundle graph = client.getObjectGraph();    	

    	AsyncMirrorGroup amg = findAmg(graph, modelAmg);

    	AsyncMirrorGroupDeletionDescriptor descriptor = new AsyncMirrorGroupDeletionDescriptor();
    	descriptor.setForce(force);
    	descriptor.setGroupRef(amg.getGroupRef());
    	
    	ReturnCode result = null;
		
    	try {
    		result  = client.deleteAsyncMirrorGroup(descriptor);
    	} catch(Exception e) {
    		e.printStackTrace();
    		System.out.println("Exception caught: " + e);
    		throw new IOException();
    	}
    	
    	int retVal = result.getValue();
    	
    	System.out.println("deleteAsyncMirrorGroup() retVal = " + retVal);
    	if(retVal != 1){
    		MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.FailedToDeleteAMG);
    		throwTranslatedException(msgInfo);
    	}
    }
    
    public AsyncMirrorGroupConnectivityTestResultsReturned testAsyncMirrorGroupConnectivity(final AsyncMirrorGroupConnectivityTestDescriptor descriptor) throws SanModelException
    {
		FTSymbolCall<AsyncMirrorGroupConnectivityTestResultsReturned> call = new FTSymbolCall<AsyncMirrorGroupConnectivityTestResultsReturned>(this.clientFactory) {
            @Override
            public AsyncMirrorGroupConnectivityTestResultsReturned doWork() throws Exception {
            	return doTestAsyncMirrorGroupConnectivity(ftclient, descriptor);
			}
        };
        return call.doWriteCall();    		    		
    }
    
    public AsyncMirrorGroupConnectivityTestResultsReturned doTestAsyncMirrorGroupConnectivity(SYMbolAPIClientV1 client, AsyncMirrorGroupConnectivityTestDescriptor descriptor) throws Exception
    {
		AsyncMirrorGroupConnectivityTestResultsReturned ret;
		
		try{
			ret = client.testAsyncMirrorGroupConnectivity(descriptor);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Exception caught: " + e);
			throw new IOException();
		}    		    	
    	
		return ret;
    }

    public void addAsyncMirrorGroupMember(final com.dalritra.devicemgt.model.AsyncMirrorGroup amg, final StoragePool primaryVg,final com.dalritra.devicemgt.model.Volume primaryV,
    		final StoragePool secondaryVg,final com.dalritra.devicemgt.model.Volume secondaryV, final RemoteArrayData rad, final long capacity, final boolean isCapacitySpecified) throws SanModelException
    {
    	FTSymbolCall<Void> call = new FTSymbolCall<Void>(this.clientFactory) {
            @Override
            public Void doWork() throws Exception {
            	doAddAsyncMirrorGroupMember(ftclient, amg, primaryVg, primaryV, secondaryVg, secondaryV, rad, capacity, isCapacitySpecified);
                return null;
            }
        };
        call.doWriteCall();
    	
    	
    }
    

    private void doAddAsyncMirrorGroupMember(SYMbolAPIClientV1 client, com.dalritra.devicemgt.model.AsyncMirrorGroup modelAmg, StoragePool primaryModelVg,
    		com.dalritra.devicemgt.model.Volume primaryModelVol, StoragePool secondaryModelVg, com.dalritra.devicemgt.model.Volume secondaryModelVol, RemoteArrayData rad,
    		long capacity, boolean isCapacitySpecified) throws Exception
    {
    	int timeOutInSeconds = 150;
        client.setTimeout(timeOutInSeconds);

    	ObjectBundle graph = client.getObjectGraph();
    	Volume primaryV = null;
    	AsyncMirrorGroup amg = findAmg(graph, modelAmg);
    	
    	VolumeGroup primaryVg = findVolumeGroup(graph, primaryModelVg);
    	primaryV = findVolume(graph, primaryModelVol.getWwn());
        
        AsyncMirrorGroupAddPrimaryMemberDescriptor descriptor = new AsyncMirrorGroupAddPrimaryMemberDescriptor();
        ConcatVolumeCreationDescriptor repostioryCreationDescriptor = new ConcatVolumeCreationDescriptor();

        //Prepare the concatcandidatetype
        ConcatVolumeCandidateType cvCandidateType = new ConcatVolumeCandidateType();
        cvCandidateType.setValue(1);
        
        //Prepare the memberlabel
     // Get a default repository name
		String repositoryName = CommonFunctions.getNewRepositoryName(graph);
		
		UserAssignedLabel volLabel = new UserAssignedLabel();
        volLabel.setValue(UnicodeTranslator.getBytes(repositoryName));
    
        //get the member capacity
        long repositoryCapacity = getDesiredReposCapacity(primaryV, 20);
        
        
      //get the volume candidate
        VolumeGroupRef vgRef = primaryVg.getVolumeGroupRef();

        VolumeCandidate volCandidate = findVolCandidateBasedOnFreeExtrent(client, vgRef, repositoryCapacity);
    	
        //Prepare the newVolumeCandidate
        ConcatVolumeNewVolumeCandidate cvNewVolumeCandidate = new ConcatVolumeNewVolumeCandidate();
        cvNewVolumeCandidate.setMemberVolumeLabel(volLabel);
        cvNewVolumeCandidate.setMemberVolumeGroupLabel(primaryVg.getLabel());
        cvNewVolumeCandidate.setMemberCapacity(repositoryCapacity);
        cvNewVolumeCandidate.setMemberCandidate(volCandidate);
         
        //To descriptor CandidateType
        ConcatVolumeCandidate concatVolumeCandidate = new ConcatVolumeCandidate();
        concatVolumeCandidate.setCandType(cvCandidateType);
        concatVolumeCandidate.setNewVolCandidate(cvNewVolumeCandidate);
        //to descriptor localVolume
        AbstractVolRef volRef = null;
        if(primaryV != null)
        {
        	volRef = new AbstractVolRef();
        	volRef = primaryV.getVolumeRef();
        }
       
        AsyncMirrorGroupRef groupRef = amg.getGroupRef();
        //rad
        SAIdentifier remoteArrayID = new SAIdentifier();
        remoteArrayID.setWorldWideName(ByteUtils.hexStringToByteArray(rad.getWwn()));
        
		RemoteArrayAuthenticator authenticator = getRemoteArrayAuthenticator(remoteArrayID, rad, amg.getLabel(),modelAmg.getRemoteArrayWwn());

        descriptor.setRemotePassword(authenticator);
        descriptor.setGroupRef(groupRef);
        descriptor.setLocalVolume(volRef);
        repostioryCreationDescriptor.setCandidate(concatVolumeCandidate);
        VolumeMediaScanParams mediaScanParams = new VolumeMediaScanParams();
		boolean isRepositoryMediaScan = false;
		boolean isRepositoryParityValidation = false;
		mediaScanParams.setEnable(isRepositoryMediaScan);
		mediaScanParams.setParityValidationEnable(isRepositoryParityValidation);
		repostioryCreationDescriptor.setMediaScanParams(mediaScanParams);
        descriptor.setRepositoryCandidate(repostioryCreationDescriptor);
        descriptor.setRemotePassword(authenticator);
        ReturnCode result = null;
    	
    	try {
    		result = client.addAsyncMirrorGroupPrimaryMember(descriptor);
    	} catch(Exception e) {
    		e.printStackTrace();
    		System.out.println("Exception caught: " + e);
    		throw new IOException();
    	}
    	
    	int retVal = result.getValue();
    	
    	System.out.println("addAsyncMirrorGroupPrimaryMember() retVal = " + retVal);
    	if(retVal != 1){
    		MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.FailedToAddPrimaryToARVM);
    		throwTranslatedException(msgInfo);
    	}
    	AmgMember primaryMember = null;
    	AmgIncompleteMember member = null;
    	List<AmgMember> memberList = getAmgMembersLite(modelAmg,true);
    	for(AmgMember mem:memberList){
    		if(Arrays.equals(mem.getLocalVolumeWwn(), primaryV.getWorldWideName())){
    			primaryMember = mem;
    			break;
    		}
    	}
    	boolean found = false;
    	CopyServicesService2 secondaryCopyService = null;
    	StorageDevice remoteArray = getDeviceForWwn(modelAmg.getRemoteArrayWwn());
    	if (remoteArray != null) {
    		CopyServicesService2 currService = (CopyServicesService2) remoteArray.getService(CopyServicesService2.class);
    		if (currService != null) {
    			try {
					// verify if this copy service's remote raid is the remoteArray
					RemoteArrayData currRad = currService.getRemoteArrayData();
					if (currRad.getRemoteNodeWwn().equals(rad.getRemoteNodeWwn())) {
						List<AmgIncompleteMember> members = currService.getAmgIncompleteMembersLite(modelAmg, true);
						for(AmgIncompleteMember secondaryMember : members){
					    	if(Arrays.equals(secondaryMember.getPrimaryVolumeWwn(),primaryMember.getLocalVolumeWwn()))
					    	{
					    		secondaryCopyService = currService;
					    		member = secondaryMember;
					    		found = true;
					    		break;
					    	}
					     }
					}
				} catch (Exception e) {
					e.printStackTrace();
					debugLog.log(Level.INFO,"Exception getting Remote Array Data in doAddAsyncMirrorGroupMember()",e);
				}    			
    		}
    	}
    	
    	if (found) {
    	     CopyServicesService2 copyservice = secondaryCopyService;
    	  	 copyservice.addAsyncMirrorGroupSecondaryMember(member,secondaryModelVg,secondaryModelVol,isRepositoryMediaScan,isRepositoryParityValidation);	
    	}
    		    	
    }

    public void addAsyncMirrorGroupPrimaryMember(final com.dalritra.devicemgt.model.AsyncMirrorGroup amg, final StoragePool vg,final com.dalritra.devicemgt.model.Volume v,
    		final RemoteArrayData rad, final long capacity, final boolean isCapacitySpecified) throws SanModelException
    {
    	FTSymbolCall<Void> call = new FTSymbolCall<Void>(this.clientFactory) {
            @Override
            public Void doWork() throws Exception {
            	doAddAsyncMirrorGroupPrimaryMember(ftclient, amg, vg, v, rad, capacity, isCapacitySpecified);
            	
                return null;
            }
        };
        call.doWriteCall();
    }
    

    private void doAddAsyncMirrorGroupPrimaryMember(SYMbolAPIClientV1 client, com.dalritra.devicemgt.model.AsyncMirrorGroup modelAmg, StoragePool modelVg, com.dalritra.devicemgt.model.Volume modelVol, RemoteArrayData rad, long capacity, boolean isCapacitySpecified) throws Exception
    {
    	int timeOutInSeconds = 150;
        client.setTimeout(timeOutInSeconds);
    	ObjectBundle graph = client.getObjectGraph();
    	Volume v = null;
    	AsyncMirrorGroup amg = findAmg(graph, modelAmg);
    	
    	VolumeGroup vg = findVolumeGroup(graph, modelVg);
    	v = findVolume(graph, modelVol.getWwn());
        
        AsyncMirrorGroupAddPrimaryMemberDescriptor descriptor = new AsyncMirrorGroupAddPrimaryMemberDescriptor();
        ConcatVolumeCreationDescriptor repostioryCreationDescriptor = new ConcatVolumeCreationDescriptor();
        //Prepare the concatcandidatetype
        ConcatVolumeCandidateType cvCandidateType = new ConcatVolumeCandidateType();
        cvCandidateType.setValue(1);
        
        //Prepare the memberlabel
        
        // Get a default repository name
		String repositoryName = CommonFunctions.getNewRepositoryName(graph);
        
        UserAssignedLabel volLabel = new UserAssignedLabel();
        volLabel.setValue(UnicodeTranslator.getBytes(repositoryName));

        // get the member capacity
        long repositoryCapacity = getDesiredReposCapacity(v, 20);
        
        //get the volume candidate
        VolumeGroupRef vgRef = vg.getVolumeGroupRef();

        VolumeCandidate volCandidate = findVolCandidateBasedOnFreeExtrent(client, vgRef, repositoryCapacity);

        //Prepare the newVolumeCandidate
        ConcatVolumeNewVolumeCandidate cvNewVolumeCandidate = new ConcatVolumeNewVolumeCandidate();
        cvNewVolumeCandidate.setMemberVolumeLabel(volLabel);
        cvNewVolumeCandidate.setMemberVolumeGroupLabel(vg.getLabel());
        cvNewVolumeCandidate.setMemberCapacity(repositoryCapacity);
        cvNewVolumeCandidate.setMemberCandidate(volCandidate);
         
        //To descriptor CandidateType
        ConcatVolumeCandidate concatVolumeCandidate = new ConcatVolumeCandidate();
        concatVolumeCandidate.setCandType(cvCandidateType);
        concatVolumeCandidate.setNewVolCandidate(cvNewVolumeCandidate);
        //to descriptor localVolume
        AbstractVolRef volRef = null;
        if(v != null)
        {
        	volRef = new AbstractVolRef();
        	volRef = v.getVolumeRef();
        }
       
        AsyncMirrorGroupRef groupRef = amg.getGroupRef();
        //rad
        SAIdentifier remoteArrayID = new SAIdentifier();
        remoteArrayID.setWorldWideName(ByteUtils.hexStringToByteArray(rad.getWwn()));
        
		RemoteArrayAuthenticator authenticator = getRemoteArrayAuthenticator(remoteArrayID, rad, amg.getLabel(),modelAmg.getRemoteArrayWwn());

        descriptor.setRemotePassword(authenticator);
        descriptor.setGroupRef(groupRef);
        descriptor.setLocalVolume(volRef);
        repostioryCreationDescriptor.setCandidate(concatVolumeCandidate);
        VolumeMediaScanParams mediaScanParams = new VolumeMediaScanParams();
		boolean isRepositoryMediaScan = false;
		boolean isRepositoryParityValidation = false;
		mediaScanParams.setEnable(isRepositoryMediaScan);
		mediaScanParams.setParityValidationEnable(isRepositoryParityValidation);
		repostioryCreationDescriptor.setMediaScanParams(mediaScanParams);
        descriptor.setRepositoryCandidate(repostioryCreationDescriptor);
        descriptor.setRemotePassword(authenticator);

        ReturnCode result = null;
    	
    	try {
    		result = client.addAsyncMirrorGroupPrimaryMember(descriptor);
    	} catch(Exception e) {
    		e.printStackTrace();
    		System.out.println("Exception caught: " + e);
    		throw new IOException();
    	}
    	
    	int retVal = result.getValue();
    	
    	System.out.println("addAsyncMirrorGroupPrimaryMember() retVal = " + retVal);
    	if(retVal != 1){
    		MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.FailedToAddPrimaryToARVM);
    		throwTranslatedException(msgInfo);
    	}
    	
    	
    }

    public static long getMinimumRepositoryCapacitySupported(Volume baseVolume)
    {
    	
        int ROLLBACK_REPOSITORY_OVERHEAD = 5000;
        long minimumRepositoryCapacityInBytes = 0x2000000;  // 32 MB

        //-------------------------------------------------------------------------------
        // Make sure that the repository capacity is at least the minimum repository capacity
        // AND that the repository can actually support rollbacks.
        //-------------------------------------------------------------------------------
        long minCapacity  = 33554432+ (long)Math.ceil(baseVolume.getCapacity() / (double) ROLLBACK_REPOSITORY_OVERHEAD);
  
        return adjustRepositoryCapacity(minCapacity, baseVolume);
    }

    private static long adjustRepositoryCapacity(long reposCapacity, Volume volume) {
		if (volume == null) {
			return reposCapacity;
		}
		// To ensure ncu equality between the repository capacity
		// and the base volume capacity, round-up the repository
		// to the base volume blocksize
		long excessBytes = (reposCapacity % volume.getBlkSize());
		if (excessBytes == 0) {
			return reposCapacity;
		} else {
			// Add bytes to the capacity to reach a integral number of block
			reposCapacity += volume.getBlkSize() - excessBytes;
			return reposCapacity;
		}
	}

    public static long getDesiredReposCapacity(Volume baseVolume, int percentage)
    {
    	
    	long minCapacity = getMinimumRepositoryCapacitySupported(baseVolume);
    	// get the desired percentage in bytes
    	long calculcateCapacity = (long)(baseVolume.getCapacity() * (percentage / 100.0));
    	if(calculcateCapacity < minCapacity)
    	{
    		calculcateCapacity = minCapacity;
    	}
    	return calculcateCapacity;
    }
}
