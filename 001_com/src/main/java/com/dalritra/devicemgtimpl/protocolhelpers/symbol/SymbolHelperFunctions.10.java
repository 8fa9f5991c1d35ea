package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.HardwareManagementService;
import com.dalritra.devicemgt.StorageDevice;
import com.dalritra.devicemgt.StorageDeviceManager;
import com.dalritra.devicemgt.exceptions.EnumeratedMsgTag;
import com.dalritra.devicemgt.exceptions.MsgInfo;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.AmgIncompleteMember;
import com.dalritra.devicemgt.model.HbaPort;
import com.dalritra.devicemgt.model.RemoteArrayData;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.symbol.AsyncMirrorGroup;
import zaltevo.versioned.symbol.AsyncMirrorGroupConnectionCandidateType;
import zaltevo.versioned.symbol.AsyncMirrorGroupCreationDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorGroupIncompleteMember;
import zaltevo.versioned.symbol.AsyncMirrorGroupMirrorConnectionDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorGroupRef;
import zaltevo.versioned.symbol.InitiatorTargetInitialProperties;
import zaltevo.versioned.symbol.IpAddressType;
import zaltevo.versioned.symbol.IpV4Address;
import zaltevo.versioned.symbol.IpV6Address;
import zaltevo.versioned.symbol.IpVxAddress;
import zaltevo.versioned.symbol.IscsiInitiatorTargetBaseParameters;
import zaltevo.versioned.symbol.IscsiName;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.RemoteArrayAuthenticator;
import zaltevo.versioned.symbol.RemoteTargetCreationDescriptor;
import zaltevo.versioned.symbol.ReturnCode;
import zaltevo.versioned.symbol.SAIdentifier;
import zaltevo.versioned.symbol.SYMbolAPIClientV1;
import zaltevo.versioned.symbol.ScsiInitiatorTargetBaseProperties;
import zaltevo.versioned.symbol.ScsiNodeName;
import zaltevo.versioned.symbol.ScsiNodeRef;
import zaltevo.versioned.symbol.TargetPortal;
import zaltevo.versioned.symbol.UnicodeTranslator;
import zaltevo.versioned.symbol.UserAssignedLabel;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class SymbolHelperFunctions {

  private SymClientFactory clientFactory;

  public List<AmgIncompleteMember> doGetAmgIncompleteMembersLite(SYMbolAPIClientV1 client,
                                                                 com.dalritra.devicemgt.model.AsyncMirrorGroup modelAmg, boolean forceCacheReload)
      throws SanModelException, RPCError, IOException {
    ObjectBundle graph = client.getObjectGraph();

    AsyncMirrorGroup amg = findAmg(graph, modelAmg);
    AsyncMirrorGroupRef desiredAmgRef = amg.getGroupRef();
    List<AmgIncompleteMember> memberList = new ArrayList<>();

    AsyncMirrorGroupIncompleteMember[] amgMembers = graph.getHighLevelVolBundle().getAsyncMirrorGroupIncompleteMember();
    for (AsyncMirrorGroupIncompleteMember amgIncompleteMember : amgMembers) {
      AsyncMirrorGroupRef amgRef = amgIncompleteMember.getGroupRef();
      if (Arrays.equals(amgRef.getRefToken(), desiredAmgRef.getRefToken())) {
        AmgIncompleteMember modelAmgIncompleteMember = makeModelAmgMemberFromSymbolAmgIncompleteMember(amgIncompleteMember, graph);
        memberList.add(modelAmgIncompleteMember);
      }
    }

    return memberList;
  }

  public List<AmgIncompleteMember> getAmgIncompleteMembers(final Collection<StorageDevice> devices, final RemoteArrayData rad,
                                                           final com.dalritra.devicemgt.model.AsyncMirrorGroup amg, final boolean forceCacheReload) throws SanModelException {

    FTSymbolCall<List<AmgIncompleteMember>> call = new FTSymbolCall<List<AmgIncompleteMember>>(clientFactory) {

      @Override
      public List<AmgIncompleteMember> doWork() throws Exception {

        return doGetAmgIncompleteMembers(ftclient, devices, rad, amg, forceCacheReload);
      }

    };

    return call.doWriteCall();
  }

  public List<AmgIncompleteMember> doGetAmgIncompleteMembers(SYMbolAPIClientV1 client, Collection<StorageDevice> devices,
                                                             RemoteArrayData rad, com.dalritra.devicemgt.model.AsyncMirrorGroup modelAmg, boolean forceCacheReload)
      throws SanModelException, RPCError, IOException {
    List<AmgIncompleteMember> memberList = getAmgIncompleteMembersLite(modelAmg, forceCacheReload);
    return memberList;
  }

  public void activateFibreChannelCheckPointBasedAsyncMirroring() throws SanModelException   {

      FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {

          @Override
          public Void doWork() throws Exception {
              doActivateFibreChannelCheckPointBasedAsyncMirroring(ftclient);

              return null;

          }
      };

      call.doWriteCall();

    }

    private void doActivateFibreChannelCheckPointBasedAsyncMirroring(SYMbolAPIClientV1 client)
            throws Exception {

        ReturnCode result = null;
        try{
            result = client.activateFibreChannelCheckPointBasedAsyncMirroring();

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Exception caught: " + e);
            throw new IOException();

        }

        int retVal = result.getValue();
        System.out.println("activateFibreChannelCheckPointBasedAsyncMirroring() retVal = " + retVal);

        if (retVal != 1)
      {
          MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.FailedToActiveateARVM);
          throwTranslatedException(msgInfo);
      }

    }

    public void deactivateFibreChannelCheckPointBasedAsyncMirroring() throws SanModelException   {

        FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {

            @Override
            public Void doWork() throws Exception {
                doDeactivateFibreChannelCheckPointBasedAsyncMirroring(ftclient);

                return null;

            }
        };

        call.doWriteCall();

    }

    private void doDeactivateFibreChannelCheckPointBasedAsyncMirroring(SYMbolAPIClientV1 client)
            throws Exception {

        ReturnCode result = null;
        try{
            result = client.deactivateFibreChannelCheckPointBasedAsyncMirroring();

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Exception caught: " + e);
            throw new IOException();

        }

        int retVal = result.getValue();
        System.out.println("deactivateFibreChannelCheckPointBasedAsyncMirroring() retVal = " + retVal);

        if (retVal != 1)
        {
            MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.FailedToDeactiveateARVM);
            throwTranslatedException(msgInfo);
        }

    }


  public void createAsyncMirrorGroup(final RemoteArrayData rad, final String amgLabel, final String secondaryArrayWwn,
                                     final int recoveryWarnThresholdMinutes, final int repoUtilizationWarnThreshold,
                                     final int syncWarnThresholdMinutes, final int syncIntervalMinutes,final boolean isFibre,final String iqn) throws SanModelException {

    FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
      @Override
      public Void doWork() throws Exception {

        doCreateAsyncMirrorGroup(ftclient, rad, amgLabel, secondaryArrayWwn, recoveryWarnThresholdMinutes, repoUtilizationWarnThreshold,
            syncWarnThresholdMinutes, syncIntervalMinutes,isFibre,iqn);

        return null;
      }
    };

    call.doWriteCall();
  }

  private void doCreateAsyncMirrorGroup(SYMbolAPIClientV1 client, RemoteArrayData rad, String amgLabel, String secondaryArrayWwn,
                                        int recoveryWarnThresholdMinutes, int repoUtilizationWarnThreshold, int syncWarnThresholdMinutes,
                                        int syncIntervalMinutes,boolean isFibre,String iqn) throws Exception {

    if(isFibre) {
      createAsyncMirrorGroupOnFibre(client, rad, amgLabel, secondaryArrayWwn, recoveryWarnThresholdMinutes, repoUtilizationWarnThreshold, syncWarnThresholdMinutes, syncIntervalMinutes);
    } else {
      createAsyncMirrorGroupOnIscsi(client, rad, amgLabel, secondaryArrayWwn, recoveryWarnThresholdMinutes, repoUtilizationWarnThreshold, syncWarnThresholdMinutes, syncIntervalMinutes,iqn);

    }
  }

  private StorageDevice getDeviceForWwn(String wwn){
      StorageDeviceManager mgr = StorageDeviceManager.getInstance();
      try{
          Collection<StorageDevice> devices = mgr.listDevice();
          for(StorageDevice dev : devices){
              if( wwn.equals(dev.getArrayWWN())){
                  return dev;
              }
          }
          return null;
      } catch (SanModelException e){
          e.printStackTrace();
      }
      return null;
  }

  private String getIscsiIqn(StorageDevice device){
      HardwareManagementService service = (HardwareManagementService)device.getService(HardwareManagementService.class);
      try{
          List<HbaPort> ports=service.getStoragePorts();
          for(HbaPort port : ports){
              String type = port.getTypeString();
              if(type.equalsIgnoreCase("iSCSI")){
                  return port.getPortAddressString();
              }
          }
          return null;
      } catch (SanModelException e){
          return null;
      }
  }

  private void createAsyncMirrorGroupOnIscsi(SYMbolAPIClientV1 client, RemoteArrayData rad, String amgLabel, String secondaryArrayWwn,
                                             int recoveryWarnThresholdMinutes, int repoUtilizationWarnThreshold, int syncWarnThresholdMinutes,
                                             int syncIntervalMinutes,String iqnStr) throws Exception {

      int timeOutInSeconds = 180;
      client.setTimeout(timeOutInSeconds);

      UserAssignedLabel label = new UserAssignedLabel();
      label.setValue(UnicodeTranslator.getBytes(amgLabel));
      ScsiNodeRef scsiNodeRef = null;

      AsyncMirrorGroupCreationDescriptor descriptor = new AsyncMirrorGroupCreationDescriptor();
      AsyncMirrorGroupMirrorConnectionDescriptor connectionDescriptor = descriptor.getConnectionDescriptor();

      ObjectBundle graph = client.getObjectGraph();

      zaltevo.versioned.symbol.RemoteTarget[] remoteTargetList = graph.getStoragePoolBundle().getRemoteTarget();
      SAIdentifier remoteArrayID = new SAIdentifier();
      remoteArrayID.setWorldWideName(ByteUtils.hexStringToByteArray(rad.getWwn()));

      // the target IQN is taken from the secondary array's own iSCSI port
      StorageDevice secondaryDevice = getDeviceForWwn(secondaryArrayWwn);
      String secondaryIqn = getIscsiIqn(secondaryDevice);

      zaltevo.versioned.symbol.RemoteTarget remoteTarget = getiSCSIRemoteArrayTarget(secondaryIqn, remoteTargetList);

      if (null != remoteTarget) {
          scsiNodeRef = remoteTarget.getRemoteRef();
      }

      if (null != scsiNodeRef) {

          connectionDescriptor.setCandidateType(new AsyncMirrorGroupConnectionCandidateType(1));
          connectionDescriptor.setExistingRemoteTarget(scsiNodeRef);

      } else {

          connectionDescriptor.getCandidateType().setValue(2);
          ScsiNodeName scsiNodeName = new ScsiNodeName();
          IscsiName iSCSIName = new IscsiName();
          RemoteTargetCreationDescriptor remoteTargetCreationDescriptor = connectionDescriptor.getNewRemoteTarget();
          InitiatorTargetInitialProperties remoteTargetProperties = remoteTargetCreationDescriptor.getRemoteTargetSettings();

          iSCSIName.setValue(secondaryIqn.getBytes("UTF8"));
          scsiNodeName.getIoInterfaceType().setValue(5);
          scsiNodeName.setIscsiNodeName(iSCSIName);

          ScsiInitiatorTargetBaseProperties targetBaseProperties = remoteTargetProperties.getSCSIInitiatorTargetBaseProperties();
          targetBaseProperties.getIoInterfaceType().setValue(5);
          IscsiInitiatorTargetBaseParameters targetParameters = targetBaseProperties.getISCSIInitiatorTargetBaseParameters();

          TargetPortal[] tps = getSecondaryArrayTargetPortals(secondaryDevice, secondaryIqn);
          targetParameters.setPortals(tps);

          remoteTargetProperties.setNodeName(new ScsiNodeName[]{scsiNodeName});
          remoteTargetCreationDescriptor.setRemoteTargetSettings(remoteTargetProperties);
          connectionDescriptor.setNewRemoteTarget(remoteTargetCreationDescriptor);
      }

      descriptor.setGroupLabel(label);
      descriptor.setConnectionDescriptor(connectionDescriptor);
      descriptor.setSyncIntervalMinutes(syncIntervalMinutes);
      descriptor.setSyncCompletionTimeAlertThresholdMinutes(syncWarnThresholdMinutes);
      descriptor.setRecoveryPointAgeAlertThresholdMinutes(recoveryWarnThresholdMinutes);
      descriptor.setRepositoryUtilizationWarnThreshold(repoUtilizationWarnThreshold);

      RemoteArrayAuthenticator authenticator = getRemoteArrayAuthenticator(remoteArrayID, rad, descriptor.getGroupLabel(), secondaryArrayWwn);
      descriptor.setRemotePassword(authenticator);

      ReturnCode result = null;
      try{
          result = client.createAsyncMirrorGroup(descriptor);

      } catch (Exception e) {
          e.printStackTrace();
          System.out.println("Exception caught: " + e);
          throw new IOException();

      }

      int retVal = result.getValue();
      System.out.println("createAsyncMirrorGroup() retVal = " + retVal);

      if (retVal != 1)
      {
          MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.FailedToCreateAmg);
          throwTranslatedException(msgInfo);
      }
  }

  private IpVxAddress createIPAddress(byte[] ipAddressBytes){
      IpVxAddress ipAddress = new IpVxAddress();

      if(ipAddressBytes.length == 4){
          ipAddress.setAddressType(new IpAddressType(0));
          IpV4Address ipV4Address = new IpV4Address();
          ipV4Address.setValue(ipAddressBytes);
          ipAddress.setIpv4Address(ipV4Address);
      } else if(ipAddressBytes.length == 16){
          ipAddress.setAddressType(new IpAddressType(1));
          IpV6Address ipV6Address = new IpV6Address();
          ipV6Address.setValue(ipAddressBytes);
          ipAddress.setIpv6Address(ipV6Address);
      }

      return ipAddress;
  }

  public TargetPortal[] getSecondaryArrayTargetPortals(StorageDevice device, String iSCSIName) throws SanModelException{
      HardwareManagementService secondaryHwService = (HardwareManagementService)device.getService(HardwareManagementService.class);
      if(secondaryHwService != null ){
          List<com.dalritra.devicemgt.model.TargetPortal> targetPortals = secondaryHwService.getTargetPortals(iSCSIName);
          TargetPortal[] result = new TargetPortal[targetPortals.size()];
          int index = 0;
          for(com.dalritra.devicemgt.model.TargetPortal tp : targetPortals){
            TargetPortal temp = new TargetPortal();
            temp.setGroupTag((short) tp.getGroupTag());
            temp.setTcpListenPort((int) tp.getTcpListenPort());

            IpVxAddress ipAddr = createIPAddress(tp.getIpAddress());
            temp.setIpAddress(ipAddr);
            result[index]  = temp;
            index++;

          }
          return result;
      }
      return null;
  }

  private void createAsyncMirrorGroupOnFibre(SYMbolAPIClientV1 client, RemoteArrayData rad, String amgLabel, String secondaryArrayWwn,
                                             int recoveryWarnThresholdMinutes, int repoUtilizationWarnThreshold, int syncWarnThresholdMinutes,
                                             int syncIntervalMinutes) throws Exception {

    byte[] remoteAccessID = ByteUtils.hexStringToByteArray(rad.getRemoteNodeWwn());

    UserAssignedLabel label = new UserAssignedLabel();
    label.setValue(UnicodeTranslator.getBytes(amgLabel));
    ScsiNodeRef scsiNodeRef = null;

    AsyncMirrorGroupCreationDescriptor descriptor = new AsyncMirrorGroupCreationDescriptor();
    AsyncMirrorGroupMirrorConnectionDescriptor connectionDescriptor = descriptor.getConnectionDescriptor();

    ObjectBundle graph = client.getObjectGraph();

    zaltevo.versioned.symbol.RemoteTarget[] remoteTargetList = graph.getStoragePoolBundle().getRemoteTarget();
    SAIdentifier remoteArrayID = new SAIdentifier();
    remoteArrayID.setWorldWideName(ByteUtils.hexStringToByteArray(rad.getWwn()));

    zaltevo.versioned.symbol.RemoteTarget remoteTarget = getFCRemoteArrayTarget(remoteAccessID, remoteTargetList);

    if (null != remoteTarget) {
      scsiNodeRef = remoteTarget.getRemoteRef();
    }

    if (null != scsiNodeRef) {

      connectionDescriptor.setCandidateType(new AsyncMirrorGroupConnectionCandidateType(1));
      connectionDescriptor.setExistingRemoteTarget(scsiNodeRef);

    } else {

      connectionDescriptor.getCandidateType().setValue(2);
      RemoteTargetCreationDescriptor remoteTargetCreationDescriptor = connectionDescriptor.getNewRemoteTarget();
      InitiatorTargetInitialProperties targetProperties = remoteTargetCreationDescriptor.getRemoteTargetSettings();
      ScsiNodeName scsiNodeName = new ScsiNodeName();
      scsiNodeName.getIoInterfaceType().setValue(2);
      scsiNodeName.setRemoteNodeWWN(remoteAccessID);

      targetProperties.setNodeName(new ScsiNodeName[]{scsiNodeName});

      ScsiInitiatorTargetBaseProperties targetBaseProperties = targetProperties.getSCSIInitiatorTargetBaseProperties();
      targetBaseProperties.getIoInterfaceType().setValue(2);
    }

    descriptor.setGroupLabel(label);
    descriptor.setConnectionDescriptor(connectionDescriptor);
    descriptor.setSyncIntervalMinutes(syncIntervalMinutes);
    descriptor.setSyncCompletionTimeAlertThresholdMinutes(syncWarnThresholdMinutes);
    descriptor.setRecoveryPointAgeAlertThresholdMinutes(recoveryWarnThresholdMinutes);
    descriptor.setRepositoryUtilizationWarnThreshold(repoUtilizationWarnThreshold);

     RemoteArrayAuthenticator authenticator = getRemoteArrayAuthenticator(remoteArrayID, rad, descriptor.getGroupLabel(), secondaryArrayWwn);
      descriptor.setRemotePassword(authenticator);

    ReturnCode result = null;
    try{
      result = client.createAsyncMirrorGroup(descriptor);

    } catch (Exception e) {
      e.printStackTrace();
      System.out.println("Exception caught: " + e);
      throw new IOException();

    }

    int retVal = result.getValue();
    System.out.println("createAsyncMirrorGroup() retVal = " + retVal);

    if (retVal != 1)
    {
      MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.FailedToCreateAmg);
      throwTranslatedException(msgInfo);
    }
  }

  private zaltevo.versioned.symbol.RemoteTarget getFCRemoteArrayTarget(byte[] remoteAccessID,
                                                                      zaltevo.versioned.symbol.RemoteTarget[] remoteTargets) {
    for (zaltevo.versioned.symbol.RemoteTarget target : remoteTargets) {
      boolean isEqual = Arrays.equals(target.getNodeName().getRemoteNodeWWN(), remoteAccessID);
      if (isEqual) {
        // found the target
        return target;
      }
    }
    return null;
  }

  private zaltevo.versioned.symbol.RemoteTarget getiSCSIRemoteArrayTarget(String iqnStr,
                                                                         zaltevo.versioned.symbol.RemoteTarget[] remoteTargets) {
    for (zaltevo.versioned.symbol.RemoteTarget target : remoteTargets) {
        byte[] nodeNameBytes = target.getNodeName().getIscsiNodeName().getValue();

      String tName = "";
      try{
     tName = new String(nodeNameBytes, "US-ASCII");
      if(iqnStr.equalsIgnoreCase(tName)){
          return target;
      }
      }catch(UnsupportedEncodingException e){
          e.printStackTrace();
      }
    }
    return null;
  }

}
