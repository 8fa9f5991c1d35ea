package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.exceptions.EnumeratedMsgTag;
import com.dalritra.devicemgt.exceptions.MsgInfo;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.RemoteArrayData;
import com.dalritra.devicemgt.model.RemoteCommunicationData;
import com.dalritra.devicemgt.model.RemoteMirrorPair;
import com.dalritra.devicemgt.text.SanModelExceptionFactory;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.symbol.AbstractVolRef;
import zaltevo.versioned.symbol.ConsistencyGroupRef;
import zaltevo.versioned.symbol.MirrorAutoResyncDescriptor;
import zaltevo.versioned.symbol.MirrorCreationDescriptor;
import zaltevo.versioned.symbol.MirrorProxyRef;
import zaltevo.versioned.symbol.MirrorProxyVolume;
import zaltevo.versioned.symbol.MirrorProxyWriteMode;
import zaltevo.versioned.symbol.MirrorSyncPriority;
import zaltevo.versioned.symbol.MirrorSyncPriorityDescriptor;
import zaltevo.versioned.symbol.MirrorWriteModeDescriptor;
import zaltevo.versioned.symbol.RemoteCommunicationCheckDescriptor;
import zaltevo.versioned.symbol.RemoteCommunicationCheckSampleList;
import zaltevo.versioned.symbol.RemoteMirrorAuthenticator;
import zaltevo.versioned.symbol.RemoteVolRef;
import zaltevo.versioned.symbol.ReturnCode;
import zaltevo.versioned.symbol.SYMbolAPIClientV1;
import zaltevo.versioned.symbol.UnicodeTranslator;
import zaltevo.versioned.symbol.UserAssignedLabel;
import zaltevo.versioned.symbol.VolumeDeletionDescriptor;
import zaltevo.versioned.symbol.VolumeGroupRef;
import zaltevo.versioned.symbol.VolumeRef;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *
 * A collection of helper functions for accessing Symbol functionality.
 *
 */
public class SymbolHelperFunctions {

    private SymClientFactory clientFactory;
    public void changeMirrorWriteMode(final MirrorProxyRef ref, final int mode) 
        throws SanModelException
    {
        final MirrorWriteModeDescriptor desc = new MirrorWriteModeDescriptor();
        desc.setMirrorProxy(ref);
        MirrorProxyWriteMode writeMode = new MirrorProxyWriteMode();
        writeMode.setValue(mode);
        desc.setWriteMode(writeMode);

        FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {

            @Override
            public Void doWork() throws Exception {
                doMirrorWriteModeChange(ftclient, desc);
                return null;
            }

        };
        
        call.doWriteCall();
    }

    private void doCreateMirror(SYMbolAPIClientV1 client, String sourceVolId, String targetWwn, 
        RemoteArrayData remData, int mode, int priority, boolean autoResync, 
        String groupRef) throws RPCError, SanModelException, IOException 
    {
        MirrorCreationDescriptor desc = new MirrorCreationDescriptor();
        AbstractVolRef sourceVolumeRef = new AbstractVolRef();
        sourceVolumeRef.setRefToken(ByteUtils.hexStringToByteArray(sourceVolId));
        desc.setBaseVolume(sourceVolumeRef);
        desc.setAutoResyncFlag(autoResync);
        MirrorProxyWriteMode mpWriteMode = new MirrorProxyWriteMode();
        // map the caller's mode onto the array's write mode value
        switch (mode) {
            case 1 :
                mpWriteMode.setValue(1);
                break;
            case 2 :
                mpWriteMode.setValue(2);
                break;
            case 3 :
                mpWriteMode.setValue(0);
                break;
            // default to async.
            default :
                mpWriteMode.setValue(1);
                break;
        }
        desc.setWriteMode(mpWriteMode);
        desc.setSyncPriority(new MirrorSyncPriority(priority));
        desc.setRemoteVolWWN(ByteUtils.wwnStringToByteArray(targetWwn));
        ConsistencyGroupRef grpRef = new ConsistencyGroupRef();
        grpRef.setRefToken(ByteUtils.hexStringToByteArray(groupRef));
        desc.setConsistencyGroupRef(grpRef);
        desc.setRemoteNodeWWN(ByteUtils.wwnStringToByteArray(remData.getRemoteNodeWwn()));
        byte[] digest = Utility.setRemoteArrayPassword(targetWwn, remData);
        RemoteMirrorAuthenticator remPass = new RemoteMirrorAuthenticator();
        remPass.setDigest(digest);
        remPass.setCfgGen(remData.getCfgGen());
        desc.setRemotePassword(remPass);
        ReturnCode result = client.createMirror(desc);
        int retVal = result.getValue();
        // Check the return code
        if (retVal != 1) {
            MsgInfo msgInfo = new MsgInfo(retVal, 
                    EnumeratedMsgTag.FailedToCreateMirrorPair, new Object[]{sourceVolId, targetWwn});
            throwTranslatedException(msgInfo);
        }
    }
    
    public void createMirror(final String sourceVolId, final String targetWwn, 
        final RemoteArrayData remData,  final int mode, final int priority,
	    final boolean autoResync, final String groupRef) throws SanModelException 
    {
        FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {

            @Override
            public Void doWork() throws Exception {
                doCreateMirror(ftclient, sourceVolId, targetWwn, remData,
                    mode, priority, autoResync, groupRef);
                return null;
            }

        };
        call.doWriteCall();
    }

    private void doActivateMirroring(SYMbolAPIClientV1 client) 
    	throws RPCError, SanModelException, IOException
    {
	    ReturnCode result = client.activateMirroring();
        int retValue = result.getValue();
        if (retValue != 1) {
            String ipAddress = client.getDestinationIP().getHostAddress();
            MsgInfo msgInfo = new MsgInfo(retValue, 
                    EnumeratedMsgTag.FailedToActivateMirroring, new Object[]{ipAddress});
            throwTranslatedException(msgInfo);
        }
    }
    
    public void activateMirroring() throws SanModelException {
        FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {

            @Override
            public Void doWork() throws Exception {
                doActivateMirroring(ftclient);
                return null;
            }

        };
        call.doWriteCall();
    }
    
    private void doSuspendMirror(SYMbolAPIClientV1 client, MirrorProxyRef mirrorRef) 
            throws RPCError, SanModelException, IOException 
    {
        int result = client.suspendMirror(mirrorRef).getValue();

        if (result != 1) {
            MsgInfo msgInfo = new MsgInfo(result, EnumeratedMsgTag.UnableToSuspendMirror, 
                    new Object[]{ByteUtils.getHexString(mirrorRef.getRefToken())});
            throwTranslatedException(msgInfo);
        }
    }
    
    public void suspendVolumeMirror(final MirrorProxyRef mirrorRef) throws SanModelException {

        FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {

            @Override
            public Void doWork() throws Exception {
                doSuspendMirror(ftclient, mirrorRef);
                return null;
            }
        };
        call.doWriteCall();
    }
    
    private RemoteCommunicationData doTestMirror(SYMbolAPIClientV1 client, MirrorProxyRef mirrorRef,
        RemoteVolRef remoteRef) throws RPCError, SanModelException, IOException 
    {
        RemoteCommunicationCheckDescriptor desc = new RemoteCommunicationCheckDescriptor();
        desc.setNumSamples(10);
        desc.setRemoteVolume(remoteRef);
        RemoteCommunicationCheckSampleList result = client.communicationCheck(desc);
        int retVal = result.getReturnCode().getValue();
        if (retVal != 1) {
            MsgInfo msgInfo = new MsgInfo(retVal, 
                    EnumeratedMsgTag.UnableToTestMirror, new Object[]{ByteUtils.getHexString(mirrorRef.getRefToken())});
            throwTranslatedException(msgInfo);
        }
        RemoteCommunicationData commData = new RemoteCommunicationData();
        commData.setSamples(result.getRemoteCommunicationCheckSamples());
        commData.setStatus(result.getTestStatus().getValue());
        commData.setTimeout(result.getTimeout());
        return commData;
    }
    
    public RemoteCommunicationData testVolumeMirror(final MirrorProxyRef mirrorRef,
        final RemoteVolRef remoteRef) throws SanModelException {
        
        FTSymbolCall<RemoteCommunicationData> call = new FTSymbolCall<RemoteCommunicationData>(clientFactory) {

            @Override
            public RemoteCommunicationData doWork() throws Exception {
                return doTestMirror(ftclient, mirrorRef, remoteRef);
            }
        };
        return call.doWriteCall();
    }
    
    private void doSetMirrorWriteMode(SYMbolAPIClientV1 client, MirrorProxyRef mirrorRef, 
        ConsistencyGroupRef grpRef, int writeMode) throws RPCError, SanModelException, IOException 
    {
        MirrorWriteModeDescriptor desc = new MirrorWriteModeDescriptor();
        desc.setMirrorProxy(mirrorRef);
        desc.setWriteMode(new MirrorProxyWriteMode(writeMode));
        desc.setConsistencyGroupRef(grpRef);
        int retVal = client.changeMirrorWriteMode(desc).getValue();
        if (retVal != 1) {
            String id = ByteUtils.getHexString(mirrorRef.getRefToken());
            EnumeratedMsgTag msgTag = getMsgTagForWriteMode(writeMode);
            MsgInfo msgInfo = new MsgInfo(retVal, msgTag, new Object[]{ id });
            throwTranslatedException(msgInfo);
        }
    }
    
    private EnumeratedMsgTag getMsgTagForWriteMode(int writeMode)
    {
        EnumeratedMsgTag msgTag = null;
        switch(writeMode) {
        case 0 :
            msgTag = EnumeratedMsgTag.UnableToChangeMirrorWriteModeToSynch;
            break;
        case 1 :
            msgTag = EnumeratedMsgTag.UnableToChangeMirrorWriteModeToAynch;
            break;
        case 2 :
            msgTag = EnumeratedMsgTag.UnableToChangeMirrorWriteModeToConsistent;
            break;
        }
        return msgTag;
    }
    private void doSetMirrorResync(SYMbolAPIClientV1 client, MirrorProxyRef mirrorRef, 
        boolean autoResync) throws RPCError, SanModelException, IOException 
    {
        MirrorAutoResyncDescriptor desc = new MirrorAutoResyncDescriptor();
        desc.setMirrorProxy(mirrorRef);
        desc.setAllowFlag(autoResync);
        int result = client.setAutoResync(desc).getValue();
        if (result != 1) {
            String id = ByteUtils.getHexString(mirrorRef.getRefToken());
            String state = Boolean.toString(autoResync);
            MsgInfo msgInfo = new MsgInfo(result, 
                    EnumeratedMsgTag.UnableToSetMirrorResync, new Object[]{id, state});
            throwTranslatedException(msgInfo);
        }
    }
    private void doSetMirrorPriority(SYMbolAPIClientV1 client, MirrorProxyRef mirrorRef,
        int priority) throws RPCError, SanModelException, IOException 
    {
        MirrorSyncPriorityDescriptor desc = new MirrorSyncPriorityDescriptor();
        desc.setMirrorProxy(mirrorRef);
        desc.setSyncPriority(new MirrorSyncPriority(priority));
        int retValue = client.changeSynchronizationPriority(desc).getValue();
        if (retValue != 1) {
            String mirrorID = ByteUtils.getHexString(mirrorRef.getRefToken());
            MsgInfo msgInfo = new MsgInfo(retValue, 
                    EnumeratedMsgTag.UnableToChangeMirrorPriority, new Object[]{mirrorID, priority});
            throwTranslatedException(msgInfo);
        }
    }
    
    public void setVolumeMirrorParams(final MirrorProxyVolume arrayMirrorVolume, 
        final RemoteMirrorPair pair, final String constistencyGroupRef) throws SanModelException {
        
        FTSymbolCall<Void> setWriteMode = new FTSymbolCall<Void>(clientFactory) {

            @Override
            public Void doWork() throws Exception {
                ConsistencyGroupRef grpRef = new ConsistencyGroupRef();
                grpRef.setRefToken(ByteUtils.hexStringToByteArray(constistencyGroupRef));
                doSetMirrorWriteMode(ftclient, arrayMirrorVolume.getMirrorProxyRef(), grpRef, 
                    pair.getWriteMode());
                return null;
            }
        };
        
        FTSymbolCall<Void> setAutoResync = new FTSymbolCall<Void>(clientFactory) {

            @Override
            public Void doWork() throws Exception {
                doSetMirrorResync(ftclient, arrayMirrorVolume.getMirrorProxyRef(),
                        pair.isAutoResync());
                return null;
            }
        };
        
        FTSymbolCall<Void> setPriority = new FTSymbolCall<Void>(clientFactory) {

            @Override
            public Void doWork() throws Exception {
                doSetMirrorPriority(ftclient, arrayMirrorVolume.getMirrorProxyRef(),
                        pair.getPriority());
                return null;
            }
        };
        
        // only doWriteCall if the value needs changing
        if ( arrayMirrorVolume.getLocalWriteMode().getValue() != pair.getWriteMode() ) {
            setWriteMode.doWriteCall();
        }
        if ( arrayMirrorVolume.getAutoResync() != pair.isAutoResync() ) {
            setAutoResync.doWriteCall();
        }
        if ( arrayMirrorVolume.getLocalPriority().getValue() != pair.getPriority() ) {
            setPriority.doWriteCall();
        }
    }
    
    private void doResumeMirror(SYMbolAPIClientV1 client, MirrorProxyRef mirrorRef) 
        throws RPCError, SanModelException, IOException 
    {
        ReturnCode result = client.resumeMirror(mirrorRef);
        int retVal = result.getValue();
        if (retVal != 1) {
            String mirrorId = ByteUtils.getHexString(mirrorRef.getRefToken());
            MsgInfo msgInfo = new MsgInfo(retVal, 
                    EnumeratedMsgTag.FailedToResumeMirror, new Object[]{mirrorId});
            throwTranslatedException(msgInfo);
        }
    }	
    
    public void resumeVolumeMirror(final MirrorProxyRef mirrorRef) throws SanModelException {

        FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {

            @Override
            public Void doWork() throws Exception {
                doResumeMirror(ftclient, mirrorRef);
                return null;
            }

        };
        call.doWriteCall();
    }
    
    private void doRemoveMirror(SYMbolAPIClientV1 client, MirrorProxyRef mirrorRef) 
    throws RPCError, SanModelException, IOException
    {
        ReturnCode result = client.removeMirror(mirrorRef);
        int retVal = result.getValue();
        if (retVal != 1) {
            String mirrorId = ByteUtils.getHexString(mirrorRef.getRefToken());
            MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.FailedToRemoveMirror, new Object[] {mirrorId});
            throwTranslatedException(msgInfo);
        }
    }

    public void removeVolumeMirror(final MirrorProxyRef mirrorRef) throws SanModelException {

        FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {

            @Override
            public Void doWork() throws Exception {
                doRemoveMirror(ftclient, mirrorRef);
                return null;
            }

        };
        call.doWriteCall();
    }
    
    /**
     * This method deletes a single volume.
     * @param id
     * @param deleteGroupOnLastVol
     * @throws SanModelException
     */
    public void deleteVolume(String id, boolean deleteGroupOnLastVol) throws SanModelException {
                
        VolumeRef ref = new VolumeRef();
        ref.setRefToken(ByteUtils.hexStringToByteArray(id));
        deleteVolume(ref, deleteGroupOnLastVol);
    }
    public void deleteVolume(VolumeRef ref, boolean deleteGroupOnLastVol) throws SanModelException {
                
        final VolumeRef finalRef = ref;
        final boolean deleteGroupOnLast = deleteGroupOnLastVol;
        FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
            
            @Override
            public Void doWork() throws Exception {
                deleteVolume(ftclient,finalRef,deleteGroupOnLast);
                return null;
            }
            
        };        
        call.doWriteCall();
    }
        
    private void deleteVolume(SYMbolAPIClientV1 rawClient, VolumeRef ref,boolean deleteGroupOnLastVol) throws Exception {
        VolumeDeletionDescriptor desc = new VolumeDeletionDescriptor();        
        desc.setDeleteGroupOnLastVolDeletion(deleteGroupOnLastVol); //  also delete the group if this was its last volume
        desc.setVolumeRef(ref);
        ReturnCode res = rawClient.deleteVolumeFromGroup(desc);
        int retValue = res.getValue();
        if (retValue != 1) {
            String volRef = ByteUtils.getHexString(ref.getRefToken());
            MsgInfo msgInfo = new MsgInfo(retValue, EnumeratedMsgTag.FailedToDeleteVolume, new Object[] { volRef });
            throwTranslatedException(msgInfo);
        }
    }
    
    public void deleteAbstractVolume(String id) throws SanModelException {
                
        AbstractVolRef ref = new AbstractVolRef();
        ref.setRefToken(ByteUtils.hexStringToByteArray(id));
        deleteAbstractVolume(ref);
    }
    public void deleteAbstractVolume(AbstractVolRef ref) throws SanModelException {
                
        final AbstractVolRef finalRef = ref;
        FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
            
            @Override
            public Void doWork() throws Exception {
                deleteAbstractVolume(ftclient,finalRef);
                return null;
            }
            
        };        
        call.doWriteCall();
    }
        
    private void deleteAbstractVolume(SYMbolAPIClientV1 rawClient, AbstractVolRef ref) throws Exception {
        ReturnCode res = rawClient.deleteVolume(ref);
        int retValue = res.getValue();
        if (retValue != 1) {
            String volRef = ByteUtils.getHexString(ref.getRefToken());
            MsgInfo msgInfo = new MsgInfo(retValue, EnumeratedMsgTag.FailedToDeleteVolume, new Object[] { volRef });
            throwTranslatedException(msgInfo);
        }
    }
    
    /** Deletes a volume group and all volumes it contains.
     * @param volGroupId
     * @throws SanModelException
     */
    public void deleteVolumeGroupAndAllVolumes(String volGroupId) throws SanModelException {
        FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {

            @Override
            public Void doWork() throws Exception {
                doDeleteVolumeGroup(ftclient, volGroupId);
                return null;
            }
        };
        call.doWriteCall();
    }
   
    private void doDeleteVolumeGroup(SYMbolAPIClientV1 rawClient, String volGroupId) 
        throws RPCError, SanModelException, IOException {
        VolumeGroupRef ref = new VolumeGroupRef();
        ref.setRefToken(ByteUtils.hexStringToByteArray(volGroupId));
  
        try {
            rawClient.setTimeout(60);
        } catch (IOException ex) {
            Logger.getLogger(SymbolHelperFunctions.class.getName()).log(Level.SEVERE, null, ex);
        }
        try {
            ReturnCode res = rawClient.deleteVolumeGroup(ref);    
            int retValue = res.getValue();
            if (retValue != 1) {
                MsgInfo msgInfo = new MsgInfo(retValue, EnumeratedMsgTag.FailedToDeleteVolumeGroup, new Object[] {volGroupId});    
                throwTranslatedException(msgInfo);
            }
        }
        catch (SanModelException e) {
            throw e;
        }
        catch (Exception ex) {
            throw SanModelExceptionFactory.create(new MsgInfo(EnumeratedMsgTag.FailedToDeleteVolumeGroup, new Object[] {volGroupId}), ex);
        }
        return;
    }

    public void deleteDiskPool(String poolId, List<String> volList) throws SanModelException {
                
        FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
            
            @Override
            public Void doWork() throws Exception {
        VolumeGroupRef ref = new VolumeGroupRef();
             ref.setRefToken(ByteUtils.hexStringToByteArray(poolId));
             // delete all volumes first        
        for (String volId : volList) {
            try {
                deleteVolume(volId,false); // don't delete group on lastvol deletion
            } catch (SanModelException e) {
                // failed to delete volume; ignore and continue.
            }
        }

        try {
            ReturnCode res = ftclient.deleteDiskPool(ref);    
            int retValue = res.getValue();
            if (retValue != 1) {
                MsgInfo msgInfo = new MsgInfo(retValue, EnumeratedMsgTag.FailedToDeleteDiskPool, new Object[] {poolId});    
                throwTranslatedException(msgInfo);
            }
        }
        catch (SanModelException e) {
            throw e;
        }
        catch (Exception ex) {
            throw SanModelExceptionFactory.create(new MsgInfo(EnumeratedMsgTag.FailedToDeleteDiskPool, new Object[] {poolId}), ex);
        }
        return null;
            }
        };        
        call.doWriteCall();
    }
        
    
    static Charset utf16be = Charset.forName("UTF-16BE");

    public static UserAssignedLabel makeUserAssignedLabel(String name) {
        
        UserAssignedLabel userAssignedLabel = new UserAssignedLabel();
        byte[] nameBytes = name.getBytes(utf16be);
        userAssignedLabel.setValue(nameBytes);
        return userAssignedLabel;

    }
    
    public static String getName(UserAssignedLabel label) {
        
        String name = UnicodeTranslator.getString(label.getValue());
        return name;
    }
   
}
