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
import com.dalritra.devicemgt.model.Snapshot;
import com.dalritra.devicemgt.model.StoragePool;
import com.dalritra.devicemgt.model.VolumeType;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.symbol.AbstractVolRef;
import zaltevo.versioned.symbol.AsyncMirrorGroup;
import zaltevo.versioned.symbol.AsyncMirrorGroupActionResult;
import zaltevo.versioned.symbol.AsyncMirrorGroupAddSecondaryMemberDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorGroupIncompleteMember;
import zaltevo.versioned.symbol.AsyncMirrorGroupIncompleteMemberRef;
import zaltevo.versioned.symbol.AsyncMirrorGroupMember;
import zaltevo.versioned.symbol.AsyncMirrorGroupMemberRef;
import zaltevo.versioned.symbol.AsyncMirrorGroupRemoveMemberDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorGroupResumeDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorGroupSuspendDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorGroupSynchronizeDescriptor;
import zaltevo.versioned.symbol.ConcatVolumeCandidate;
import zaltevo.versioned.symbol.ConcatVolumeCandidateType;
import zaltevo.versioned.symbol.ConcatVolumeCreationDescriptor;
import zaltevo.versioned.symbol.ConcatVolumeNewVolumeCandidate;
import zaltevo.versioned.symbol.LegacyVolRef;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.ReturnCode;
import zaltevo.versioned.symbol.SYMbolAPIClientV1;
import zaltevo.versioned.symbol.UnicodeTranslator;
import zaltevo.versioned.symbol.UserAssignedLabel;
import zaltevo.versioned.symbol.Volume;
import zaltevo.versioned.symbol.VolumeCandidate;
import zaltevo.versioned.symbol.VolumeCopy;
import zaltevo.versioned.symbol.VolumeGroup;
import zaltevo.versioned.symbol.VolumeGroupRef;
import zaltevo.versioned.symbol.VolumeMediaScanParams;
import zaltevo.versioned.symbol.VolumeRef;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SymbolHelperFunctions
{
	
	    private SymClientFactory clientFactory; 
	
	
public void addAsyncMirrorGroupSecondaryMember(final AmgIncompleteMember member, final StoragePool vg, final com.dalritra.devicemgt.model.Volume modelVol, final boolean isRepositoryMediaScan, final boolean isRepositoryParityValidation) throws SanModelException
	    {
	        FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
	                @Override
	                public Void doWork() throws Exception
	                    {
	                        doAddAsyncMirrorGroupSecondaryMember(ftclient, member, vg, modelVol, isRepositoryMediaScan, isRepositoryParityValidation);
	                        return null;
	                    }
	            };
	        call.doWriteCall();
	    }

    private void doAddAsyncMirrorGroupSecondaryMember(SYMbolAPIClientV1 client, AmgIncompleteMember member, StoragePool modelVg,
        com.dalritra.devicemgt.model.Volume modelVol, boolean isRepositoryMediaScan,
        boolean isRepositoryParityValidation) throws SanModelException, RPCError, IOException
    {
		int timeOutInSeconds = 120;
        client.setTimeout(timeOutInSeconds);
		ObjectBundle graph = client.getObjectGraph(); 
		
		VolumeGroup vg = findVolumeGroup(graph, modelVg);
		Volume v = findVolume(graph, modelVol.getWwn());
		AsyncMirrorGroupIncompleteMember amgIncompleteMember = findAmgIncompleteMember(graph, member);
		AsyncMirrorGroupIncompleteMemberRef amgIncompleteMemberRef = amgIncompleteMember.getMemberRef();
		
		AsyncMirrorGroupAddSecondaryMemberDescriptor descriptor = new AsyncMirrorGroupAddSecondaryMemberDescriptor();
		ConcatVolumeCreationDescriptor repostioryCreationDescriptor = new ConcatVolumeCreationDescriptor();
		ConcatVolumeCandidateType cvCandidateType = new ConcatVolumeCandidateType();
		cvCandidateType.setValue(1);
		
		String repositoryName = CommonFunctions.getNewRepositoryName(graph);
		
		UserAssignedLabel volLabel = new UserAssignedLabel();
		volLabel.setValue(UnicodeTranslator.getBytes(repositoryName));
		long repositoryCapacity = getDesiredReposCapacity(v, 20);
		VolumeGroupRef vgRef = vg.getVolumeGroupRef();
        VolumeCandidate volCandidate = findVolCandidateBasedOnFreeExtrent(client, vgRef, repositoryCapacity);
		ConcatVolumeNewVolumeCandidate cvNewVolumeCandidate = new ConcatVolumeNewVolumeCandidate();
		cvNewVolumeCandidate.setMemberVolumeLabel(volLabel);
		cvNewVolumeCandidate.setMemberVolumeGroupLabel(vg.getLabel());
		cvNewVolumeCandidate.setMemberCapacity(repositoryCapacity);
		cvNewVolumeCandidate.setMemberCandidate(volCandidate);
		
		ConcatVolumeCandidate concatVolumeCandidate = new ConcatVolumeCandidate();
		concatVolumeCandidate.setCandType(cvCandidateType);
		concatVolumeCandidate.setNewVolCandidate(cvNewVolumeCandidate);
		AbstractVolRef volRef = null;
		// the local volume ref stays null when no volume was found
		if(v!=null){
		    volRef = new AbstractVolRef();
		    volRef = v.getVolumeRef();
		}
		
		descriptor.setLocalVolume(volRef);
		repostioryCreationDescriptor.setCandidate(concatVolumeCandidate);
		VolumeMediaScanParams mediaScanParams = new VolumeMediaScanParams();
		mediaScanParams.setEnable(isRepositoryMediaScan);
		mediaScanParams.setParityValidationEnable(isRepositoryParityValidation);
		repostioryCreationDescriptor.setMediaScanParams(mediaScanParams);
		descriptor.setRepositoryCandidate(repostioryCreationDescriptor);
		descriptor.setIncompleteMemberRef(amgIncompleteMemberRef);
		ReturnCode result = null;

		try
        {
            result = client.addAsyncMirrorGroupSecondaryMember(descriptor);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.out.println("Exception caught: " + e);
            throw new IOException();
        }
		int retVal = result.getValue();
		System.out.println("addAsyncMirrorGroupSecondaryMember() retVal = " + retVal);
		if(retVal != 1) {
            MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.FailedToAddSecondaryToARVM);
            throwTranslatedException(msgInfo);
		}
	}

    public void removeAsyncMirrorGroupMember(final AmgMember member, final boolean retainRepository,
        final boolean force) throws SanModelException
    {
        FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
            @Override
            public Void doWork() throws Exception
                {
                    doRemoveAsyncMirrorGroupMember(ftclient, member, retainRepository, force);
                    return null;
                }
        };
        call.doWriteCall();
    }

    private void doRemoveAsyncMirrorGroupMember(SYMbolAPIClientV1 client, AmgMember modelMember,
        boolean retainRepository, boolean force) throws SanModelException, RPCError, IOException
    {
        ObjectBundle graph = client.getObjectGraph();

        AsyncMirrorGroupMember amgMember = findAmgMember(graph, modelMember);
        AsyncMirrorGroupMemberRef memberRef = amgMember.getMemberRef();

        AsyncMirrorGroupRemoveMemberDescriptor descriptor = new AsyncMirrorGroupRemoveMemberDescriptor();
        descriptor.setForce(force);
        descriptor.setGroupRef(amgMember.getMirrorGroup());
        descriptor.setMemberRef(memberRef);
        descriptor.setRetainRepositoryMembers(retainRepository);

        ReturnCode result = null;

        try
        {
            result = client.removeAsyncMirrorGroupMember(descriptor);
        }
        catch (Exception e)
        {
            // final attempt, forced.
            descriptor.setForce(true);
            try
            {
                result = client.removeAsyncMirrorGroupMember(descriptor);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                System.out.println("Exception caught: " + ex);
                MsgInfo msgInfo = new MsgInfo(EnumeratedMsgTag.FailedToRemoveARVMMember);
                throwTranslatedException(msgInfo);
            }
        }
        int retVal = result.getValue();
        System.out.println("removeAsyncMirrorGroupMember() retVal = " + retVal);
        if (retVal != 1)
        {
            MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.FailedToRemoveARVMMember);
            throwTranslatedException(msgInfo);
        }
    }

    public void removeAsyncMirrorGroupIncompleteMember(final AmgIncompleteMember member)
        throws SanModelException
    {
        FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
            @Override
            public Void doWork() throws Exception
                {
                    doRemoveAsyncMirrorGroupIncompleteMember(ftclient, member);
                    return null;
                }
        };
        call.doWriteCall();
    }

    private void doRemoveAsyncMirrorGroupIncompleteMember(SYMbolAPIClientV1 client,
        AmgIncompleteMember modelMemeber) throws SanModelException, RPCError, IOException
    {
        ObjectBundle graph = client.getObjectGraph();
        AsyncMirrorGroupIncompleteMember amgIncompleteMember = findAmgIncompleteMember(graph,
            modelMemeber);
        AsyncMirrorGroupIncompleteMemberRef descriptor = amgIncompleteMember.getMemberRef();

        ReturnCode result = null;

        try
        {
            result = client.deleteAsyncMirrorGroupIncompleteMember(descriptor);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.out.println("Exception caught: " + e);
            MsgInfo msgInfo = new MsgInfo(EnumeratedMsgTag.FailedToRemoveARVMMember);
            throwTranslatedException(msgInfo);
        }
        int retVal = result.getValue();
        System.out.println("deleteAsyncMirrorGroupIncompleteMember() retVal = " + retVal);

        if (retVal != 1)
        {
            MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.FailedToRemoveARVMMember);
            throwTranslatedException(msgInfo);
        }
    }

    public Map<StoragePool, List<com.dalritra.devicemgt.model.Volume>> getArvmVolumeCandidates(
        final boolean isPrimary, final int protectionType) throws SanModelException
    {

        FTSymbolCall<Map<StoragePool, List<com.dalritra.devicemgt.model.Volume>>> call = new FTSymbolCall<Map<StoragePool, List<com.dalritra.devicemgt.model.Volume>>>(
            clientFactory) {
            @Override
            public Map<StoragePool, List<com.dalritra.devicemgt.model.Volume>> doWork()
                throws Exception
                {
                    return doGetArvmVolumeCandidates(ftclient, isPrimary, protectionType);
                }
        };
        return call.doWriteCall();
    }

    public Map<StoragePool, List<com.dalritra.devicemgt.model.Volume>> doGetArvmVolumeCandidates(
        SYMbolAPIClientV1 client, boolean isPrimary, int protectionType) throws SanModelException,
        RPCError, IOException
    {
        Map<StoragePool, List<com.dalritra.devicemgt.model.Volume>> result = new HashMap<StoragePool, List<com.dalritra.devicemgt.model.Volume>>();

        ObjectBundle graph = client.getObjectGraph();

        VolumeGroup[] groups = graph.getVolumeGroup();

        Volume[] volumes = graph.getVolume();

        for (VolumeGroup g : groups)
        {
            StoragePool p = CommonFunctions.makeStoragePool(g, graph);

            String poolId = p.getId();
            List<com.dalritra.devicemgt.model.Volume> volList = new ArrayList<com.dalritra.devicemgt.model.Volume>();
            for (Volume v : volumes)
            {
                // if this volume is not on the volume group that we are currently
                // processing, check the next one. Only get Volumes on this Pool
                String volGroupId = ByteUtils.getHexString(v.getVolumeGroupRef().getRefToken());

                // if volume on the VG, then proceeding otherwise continue
                if (!poolId.equals(volGroupId))
                {
                    continue;
                }

                com.dalritra.devicemgt.model.Volume volModel = makeModelVolumeFromSymbolVolume(v, graph);
                // to be PIT allowed it should not have snaps or Target of Volume
                // Copy
                List<Snapshot> snaps = getSnapshots(graph, v.getVolumeRef());
                if (snaps.isEmpty())
                {
                    boolean keepVolume = true;
                    if (!isPrimary)
                    {
                        if (volModel.isPitBase())
                        {
                            keepVolume = false;
                        }
                        if (v.getProtectionType().getValue() != protectionType)
                        {
                            keepVolume = false;
                        }
                    }
                    if (keepVolume) // PIT check passed
                    {
                        VolumeRef volRef = v.getVolumeRef();
                        VolumeCopy[] symPairs = graph.getHighLevelVolBundle().getVolumeCopy();
                        for (VolumeCopy vc : symPairs)
                        {
                            // should not have a copy pair using Primary
                            AbstractVolRef vcsRef;

                            if (!isPrimary
                                && Arrays.equals((vcsRef = vc.getSourceVolume()).getRefToken(),
                                    volRef.getRefToken()))
                            {
                                keepVolume = false;
                            }
                            // should not have a copy pair as target for this volume
                            // in any case
                            else
                            {

                                LegacyVolRef vctRef = vc.getTargetVolume();
                                if (Arrays.equals(vctRef.getRefToken(), volRef.getRefToken()))
                                {
                                    keepVolume = false;
                                }
                            }

                        }
                    }
                    if (keepVolume)
                    // PIT and VolumeCopy check passed
                    {
                        volList.add(volModel);
                    }

                }
            }

            result.put(p, volList);

        }

        return result;

    }

    public Map<StoragePool, List<com.dalritra.devicemgt.model.Volume>> getArvmSecondaryInfo(
        final Collection<StorageDevice> devices, final long primaryVolumeCapacity,
        final String arrayWwn, final RemoteArrayData rad, final int protectionType)
        throws SanModelException
    {

        FTSymbolCall<Map<StoragePool, List<com.dalritra.devicemgt.model.Volume>>> call = new FTSymbolCall<Map<StoragePool, List<com.dalritra.devicemgt.model.Volume>>>(
            clientFactory) {
            @Override
            public Map<StoragePool, List<com.dalritra.devicemgt.model.Volume>> doWork()
                throws Exception
                {
                    return doGetArvmSecondaryInfo(ftclient, devices, primaryVolumeCapacity,
                        arrayWwn, rad, protectionType);
                }
        };
        return call.doWriteCall();
    }

    public Map<StoragePool, List<com.dalritra.devicemgt.model.Volume>> doGetArvmSecondaryInfo(
        SYMbolAPIClientV1 client, Collection<StorageDevice> devices, long localSize,
        String arrayWwn, RemoteArrayData rad, int protectionType) throws SanModelException,
        RPCError, IOException
    {
        Map<StoragePool, List<com.dalritra.devicemgt.model.Volume>> result = new HashMap<StoragePool, List<com.dalritra.devicemgt.model.Volume>>();

        StorageDevice dev = getDeviceForWwn(arrayWwn);
        if (dev == null)
        {
            return result;
        }

        CopyServicesService otherCopyService = (CopyServicesService) dev
            .getService(CopyServicesService.class);
        if (otherCopyService == null)
        {

            return result;
        }

        RemoteArrayData remoteRad = otherCopyService.getRemoteArrayData();
        String remNodeWWN = remoteRad.getRemoteNodeWwn();

        String remoteTargetWWN = rad.getRemoteNodeWwn();

        if (remoteTargetWWN.equals(remNodeWWN))
        {
            CopyServicesService2 service = (CopyServicesService2) dev
                .getService(CopyServicesService2.class);
            Map<StoragePool, List<com.dalritra.devicemgt.model.Volume>> VgVolMap = service
                .getArvmVolumeCandidates(false, protectionType);
            for (Map.Entry<StoragePool, List<com.dalritra.devicemgt.model.Volume>> entry : VgVolMap.entrySet())
            {
                StoragePool pool = entry.getKey();
                List<com.dalritra.devicemgt.model.Volume> volumeList = entry.getValue();
                List<com.dalritra.devicemgt.model.Volume> volList = new ArrayList<com.dalritra.devicemgt.model.Volume>();
                for (com.dalritra.devicemgt.model.Volume v : volumeList)
                {
                    if ((v.getVolumeType() == VolumeType.standardVolume)
                        && (v.getTotalSizeInBytes() >= localSize))
                    {
                        volList.add(v);
                    }
                }
                result.put(pool, volList);
            }
        }
        return result;
    }

    public void suspendAsyncMirrorGroup(final com.dalritra.devicemgt.model.AsyncMirrorGroup amg)
        throws SanModelException
    {
        FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
            @Override
            public Void doWork() throws Exception
                {
                    doSuspendAsyncMirrorGroup(ftclient, amg);
                    return null;
                }
        };
        call.doWriteCall();
    }

    private void doSuspendAsyncMirrorGroup(SYMbolAPIClientV1 client,
        com.dalritra.devicemgt.model.AsyncMirrorGroup modelAmg) throws Exception
    {
        AsyncMirrorGroupActionResult result = null;
        ObjectBundle graph = client.getObjectGraph();
        AsyncMirrorGroup amg = findAmg(graph, modelAmg);

        AsyncMirrorGroupSuspendDescriptor descriptor = new AsyncMirrorGroupSuspendDescriptor();
        descriptor.setGroupRef(amg.getGroupRef());

        try
        {
            result = client.suspendAsyncMirrorGroup(descriptor);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        int retVal = result.getReturnCode().getValue();

        System.out.println("suspendAsyncMirrorGroup() retVal = " + retVal);

        if (retVal != 1)
        {
            MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.FailedToActiveateARVM);
            throwTranslatedException(msgInfo);
        }
    }

    public void resumeAsyncMirrorGroup(final com.dalritra.devicemgt.model.AsyncMirrorGroup amg)
        throws SanModelException
    {
        FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
            @Override
            public Void doWork() throws Exception
                {
                    doResumeAsyncMirrorGroup(ftclient, amg);
                    return null;
                }
        };
        call.doWriteCall();
    }

    private void doResumeAsyncMirrorGroup(SYMbolAPIClientV1 client,
        com.dalritra.devicemgt.model.AsyncMirrorGroup modelAmg) throws Exception
    {
        AsyncMirrorGroupActionResult result = null;
        ObjectBundle graph = client.getObjectGraph();
        AsyncMirrorGroup amg = findAmg(graph, modelAmg);

        AsyncMirrorGroupResumeDescriptor descriptor = new AsyncMirrorGroupResumeDescriptor();
        descriptor.setGroupRef(amg.getGroupRef());

        try
        {
            result = client.resumeAsyncMirrorGroup(descriptor);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        int retVal = result.getReturnCode().getValue();
        System.out.println("resumeAsyncMirrorGroup() retVal = " + retVal);

        if (retVal != 1)
        {
            MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.FailedToActiveateARVM);
            throwTranslatedException(msgInfo);
        }

    }

    public void synchronizeAsyncMirrorGroup(final com.dalritra.devicemgt.model.AsyncMirrorGroup amg)
        throws SanModelException
    {
        FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
            @Override
            public Void doWork() throws Exception
                {
                    doSynchronizeAsyncMirrorGroup(ftclient, amg);
                    return null;
                }
        };
        call.doWriteCall();
    }

    private void doSynchronizeAsyncMirrorGroup(SYMbolAPIClientV1 client,
        com.dalritra.devicemgt.model.AsyncMirrorGroup modelAmg) throws Exception
    {
        AsyncMirrorGroupActionResult result = null;
        ObjectBundle graph = client.getObjectGraph();
        AsyncMirrorGroup amg = findAmg(graph, modelAmg);

        AsyncMirrorGroupSynchronizeDescriptor descriptor = new AsyncMirrorGroupSynchronizeDescriptor();
        descriptor.setGroupRef(amg.getGroupRef());

        try
        {
            result = client.synchronizeAsyncMirrorGroup(descriptor);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        int retVal = result.getReturnCode().getValue();
        System.out.println("synchronizeAsyncMirrorGroup() retVal = " + retVal);

        if (retVal != 1)
        {
            MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.FailedToActiveateARVM);
            throwTranslatedException(msgInfo);
        }
    }

	}
