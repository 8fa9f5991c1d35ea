package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.exceptions.EnumeratedMsgTag;
import com.dalritra.devicemgt.exceptions.MsgInfo;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.FibreHbaPort;
import com.dalritra.devicemgt.model.HbaPort;
import com.dalritra.devicemgt.model.IScsiHbaPort;
import com.dalritra.devicemgt.model.InfinibandHbaPort;
import com.dalritra.devicemgt.model.SasHbaPort;
import com.dalritra.devicemgt.text.SanModelExceptionFactory;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.symbol.AbstractVolRef;
import zaltevo.versioned.symbol.AuthMethodTypeData;
import zaltevo.versioned.symbol.AuthenticationBundle;
import zaltevo.versioned.symbol.AuthenticationMethod;
import zaltevo.versioned.symbol.ClusterRef;
import zaltevo.versioned.symbol.Convert;
import zaltevo.versioned.symbol.EncryptedPassword;
import zaltevo.versioned.symbol.HostPort;
import zaltevo.versioned.symbol.HostPortCreateDescriptor;
import zaltevo.versioned.symbol.HostPortMutableProperties;
import zaltevo.versioned.symbol.HostRef;
import zaltevo.versioned.symbol.IOInterfaceType;
import zaltevo.versioned.symbol.IbGlobalId;
import zaltevo.versioned.symbol.InitiatorChangeableProperties;
import zaltevo.versioned.symbol.InitiatorCreationDescriptor;
import zaltevo.versioned.symbol.InstanceReturned;
import zaltevo.versioned.symbol.IscsiName;
import zaltevo.versioned.symbol.LUNMappingRef;
import zaltevo.versioned.symbol.ReturnCode;
import zaltevo.versioned.symbol.SCSIInitiatorPortId;
import zaltevo.versioned.symbol.SYMbolAPIClientV1;
import zaltevo.versioned.symbol.SYMbolRefPair;
import zaltevo.versioned.symbol.SasAddress;
import zaltevo.versioned.symbol.ScsiNodeName;
import zaltevo.versioned.symbol.SnapshotRef;
import zaltevo.versioned.symbol.UnconfiguredInitiatorsReturned;
import zaltevo.versioned.symbol.UnicodeTranslator;
import zaltevo.versioned.symbol.UnlabeledHostPorts;
import zaltevo.versioned.symbol.UserAssignedLabel;
import zaltevo.versioned.symbol.Volume;
import zaltevo.versioned.symbol.VolumeGroupLabelUpdateDescriptor;
import zaltevo.versioned.symbol.VolumeGroupRef;
import zaltevo.versioned.symbol.VolumeLabelUpdateDescriptor;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class SymbolHelperFunctions {
	

	public static final IOInterfaceType PortTypeFibre = new IOInterfaceType(0x2);
	public static final IOInterfaceType PortTypeSas = new IOInterfaceType(0x4);
	public static final IOInterfaceType PortTypeIScsi = new IOInterfaceType(0x5);
	public static final IOInterfaceType PortTypeIB = new IOInterfaceType(0x6);
	private SymClientFactory clientFactory;
	static Charset utf8 = Charset.forName("UTF-8");
	
	private void removeLunMapping(SYMbolAPIClientV1 client, 
			String lunMappingId) throws SanModelException {
		LUNMappingRef ref = new LUNMappingRef();
		ref.setRefToken(ByteUtils.hexStringToByteArray(lunMappingId));
		
		try { 
	        int ret = client.deleteLUNMapping(ref).getValue();
	        
	        if ( ret != 1)
	        {
				MsgInfo msgInfo = new MsgInfo(
						ret, 
						EnumeratedMsgTag.FailedToRemoveLunMapping, 
						new Object[] { lunMappingId });
				throwTranslatedException(msgInfo);
	        }
		} catch (SanModelException e) {
			throw e;
		} catch (Exception ex) {
			throw SanModelExceptionFactory.create(
					new MsgInfo(
							EnumeratedMsgTag.FailedToRemoveLunMapping2,
							new Object[] {lunMappingId}), ex);
		}
	}
	

	public void addHostPort(final String hostId, 
			final String portLabel, 
			final String portAddressId, 
			final IOInterfaceType type) throws SanModelException {
		FTSymbolCall call = new FTSymbolCall(clientFactory) {
			@Override
			public Object doWork() throws Exception {
				addHostPort(ftclient, hostId, portLabel, portAddressId, type);
				return null;
			}
		};
		call.doWriteCall();
	}

	private void addHostPort(SYMbolAPIClientV1 client, 
			String hostId, 
			String portLabel, 
			String portAddressId, 
			IOInterfaceType type) throws Exception 
	{
		if ( type.equals(PortTypeIScsi) ) {
			createIscsiPort(client, hostId, portLabel, portAddressId);
		} else if ( type.equals(PortTypeFibre)) {
			createFibrePort(client, hostId, portLabel, portAddressId);
		} else if ( type.equals(PortTypeSas)) {
			createSasPort(client, hostId, portLabel, portAddressId);
		} else if ( type.equals(PortTypeIB)) {
			createIBPort(client, hostId, portLabel, portAddressId);
		}
	}

	private void createIscsiPort(SYMbolAPIClientV1 client, 
			String hostId, 
			String userLabelString, 
			String iqnStr) throws Exception {
		InitiatorCreationDescriptor initiatorCreationDescriptor = new InitiatorCreationDescriptor();

		InitiatorChangeableProperties initiatorChangeableProperties = new InitiatorChangeableProperties();
		HostRef targetHostRef = new HostRef();
		targetHostRef.setRefToken(ByteUtils.hexStringToByteArray(hostId));
		initiatorChangeableProperties.setHostRef(new HostRef[] { targetHostRef });

		UserAssignedLabel label = new UserAssignedLabel();
		label.setValue(UnicodeTranslator.getBytes(userLabelString));
		initiatorChangeableProperties.setLabel(new UserAssignedLabel[] { label });

		IscsiName iSCSIName = new IscsiName();
		iSCSIName.setValue(iqnStr.getBytes("UTF8"));

		ScsiNodeName scsiNodeName = new ScsiNodeName();
		scsiNodeName.setIoInterfaceType(new IOInterfaceType(5));
		scsiNodeName.setIscsiNodeName(iSCSIName);
		initiatorChangeableProperties
		.setNodeName(new ScsiNodeName[] { scsiNodeName });

		AuthenticationBundle authenticationBundle = new AuthenticationBundle();
		AuthMethodTypeData authMethod = new AuthMethodTypeData();
		authMethod.setAuthMethod(new AuthenticationMethod(2));
		authMethod.setChapSecret(new EncryptedPassword[0]);
		authenticationBundle
		.setAuthMethodData(new AuthMethodTypeData[] { authMethod });

		initiatorChangeableProperties
		.setConfiguredAuthMethods(new AuthenticationBundle[] { authenticationBundle });

		initiatorCreationDescriptor.setSettings(initiatorChangeableProperties);

		InstanceReturned ret = null;
		ret = client.createInitiator(initiatorCreationDescriptor);

		int retValue = ret.getReturnCode().getValue();
		
		if(retValue != 1){
			MsgInfo msgInfo = new MsgInfo(
					retValue, 
					EnumeratedMsgTag.FailedToCreateIscsiPort, 
					new Object[] { userLabelString, iqnStr });
			throwTranslatedException(msgInfo);
		}
	}
	
	private void createIBPort(SYMbolAPIClientV1 client, String hostId,
			String userLabel, String portAddr) throws Exception{

		// Give port a name
		UserAssignedLabel newNameLabel = SymbolHelperFunctions.makeUserAssignedLabel(userLabel);
		// connect it to host
		HostRef targetHostRef = new HostRef();
		targetHostRef.setRefToken(ByteUtils.hexStringToByteArray(hostId));
		// specify some port configuration information
		// (WWN, interface type, ip addresses, etc)
		SCSIInitiatorPortId initiatorPortID = new SCSIInitiatorPortId();
		initiatorPortID
		.setIoInterfaceType(new IOInterfaceType(6));

		// TODO -what about an empty string? assume we're ok
		byte[] portNameBytes = Convert.toBin(portAddr.replaceAll(":", ""),
				16); 
		IbGlobalId ibId = new IbGlobalId();
		ibId.setValue(portNameBytes);

		initiatorPortID.setIbPortName(ibId);

		// bring the pieces together
		HostPortMutableProperties mutableProperties = new HostPortMutableProperties();
		mutableProperties.setHostRef(new HostRef[] { targetHostRef });
		mutableProperties.setLabel(new UserAssignedLabel[] { newNameLabel });
		mutableProperties
		.setPortId(new SCSIInitiatorPortId[] { initiatorPortID });
		HostPortCreateDescriptor createDescriptor = new HostPortCreateDescriptor();
		createDescriptor.setSettings(mutableProperties);

		// create it
		InstanceReturned ret = null;
		ret = client.createAHostPort(createDescriptor);
		
		// make sure call seemed to succeed
		ReturnCode returnCode = ret.getReturnCode();
		int retValue = returnCode.getValue();
	
		if(retValue != 1){
			MsgInfo msgInfo = new MsgInfo(
					retValue, 
					EnumeratedMsgTag.FailedToCreateFibrePort, 
					new Object[] { userLabel, portAddr });
			throwTranslatedException(msgInfo);
		}

	}

	private void createFibrePort(SYMbolAPIClientV1 client, 
			String hostId,
			String userLabel, 
			String wwpnStr) throws Exception {
		// Give port a name
		UserAssignedLabel newNameLabel = SymbolHelperFunctions.makeUserAssignedLabel(userLabel);
		// connect it to host
		HostRef targetHostRef = new HostRef();
		targetHostRef.setRefToken(ByteUtils.hexStringToByteArray(hostId));
		// specify some port configuration information
		// (WWN, interface type, ip addresses, etc)
		SCSIInitiatorPortId initiatorPortID = new SCSIInitiatorPortId();
		initiatorPortID
		.setIoInterfaceType(new IOInterfaceType(2));

		// TODO -what about an empty string? assume we're ok
		byte[] portNameBytes = Convert.toBin(wwpnStr.replaceAll(":", ""), Long.SIZE
				/ Byte.SIZE);

		initiatorPortID.setPortName(portNameBytes);

		// bring the pieces together
		HostPortMutableProperties mutableProperties = new HostPortMutableProperties();
		mutableProperties.setHostRef(new HostRef[] { targetHostRef });
		mutableProperties.setLabel(new UserAssignedLabel[] { newNameLabel });
		mutableProperties
		.setPortId(new SCSIInitiatorPortId[] { initiatorPortID });
		HostPortCreateDescriptor createDescriptor = new HostPortCreateDescriptor();
		createDescriptor.setSettings(mutableProperties);

		// create it
		InstanceReturned ret = null;
		ret = client.createAHostPort(createDescriptor);
		// make sure call seemed to succeed
		ReturnCode returnCode = ret.getReturnCode();
		int retValue = returnCode.getValue();
	
		if(retValue != 1){
			MsgInfo msgInfo = new MsgInfo(
					retValue, 
					EnumeratedMsgTag.FailedToCreateFibrePort, 
					new Object[] { userLabel, wwpnStr });
			throwTranslatedException(msgInfo);
		}
	}

	private void createSasPort(SYMbolAPIClientV1 client, 
			String hostId,
			String userLabel, 
			String addrStr) throws Exception {


		// Give port a name
		UserAssignedLabel newNameLabel = SymbolHelperFunctions.makeUserAssignedLabel(userLabel);
		// connect it to host
		HostRef targetHostRef = new HostRef();
		targetHostRef.setRefToken(ByteUtils.hexStringToByteArray(hostId));
		// specify some port configuration information
		// (WWN, interface type, ip addresses, etc)
		SCSIInitiatorPortId initiatorPortID = new SCSIInitiatorPortId();
		initiatorPortID
		.setIoInterfaceType(new IOInterfaceType(4));

		// TODO -what about an empty string? assume we're ok
		byte[] portNameBytes = Convert.toBin(addrStr.replaceAll(":", ""), Long.SIZE
				/ Byte.SIZE); 
		SasAddress sasAddress = new SasAddress();
		sasAddress.setValue(portNameBytes);

		initiatorPortID.setSasPortName(sasAddress);

		// bring the pieces together
		HostPortMutableProperties mutableProperties = new HostPortMutableProperties();
		mutableProperties.setHostRef(new HostRef[] { targetHostRef });
		mutableProperties.setLabel(new UserAssignedLabel[] { newNameLabel });
		mutableProperties
		.setPortId(new SCSIInitiatorPortId[] { initiatorPortID });
		HostPortCreateDescriptor createDescriptor = new HostPortCreateDescriptor();
		createDescriptor.setSettings(mutableProperties);

		// create it
		InstanceReturned ret = client.createAHostPort(createDescriptor);

		int retValue = ret.getReturnCode().getValue();
		
		if(retValue != 1){
			MsgInfo msgInfo = new MsgInfo(
					retValue, 
					EnumeratedMsgTag.FailedToCreateSasPort, 
					new Object[] { userLabel, addrStr });
			throwTranslatedException(msgInfo);
		}
	}



	public List<HbaPort> getUnusedHbaPorts() throws SanModelException {
		FTSymbolCall<List<HbaPort>> call = new FTSymbolCall<List<HbaPort>>(clientFactory) {
			@Override
			public List<HbaPort> doWork() throws Exception {
				return getUnusedHbaPorts(ftclient);
			}
		};
		return call.doWriteCall();
	}

	private List<HbaPort> getUnusedHbaPorts(SYMbolAPIClientV1 rawClient) throws SanModelException {
		List<HbaPort> ret = new ArrayList<HbaPort>();
		try {

			UnlabeledHostPorts unlabeledHostPorts = rawClient.getUnlabeledHostPorts();

			HostPort[] unports = unlabeledHostPorts.getValue();

			for (HostPort p : unports) {
				String name = ByteUtils.getDeviceAddressString(p
						.getHostPortName().getValue());
				UnicodeTranslator.getString(p.getLabel()
						.getValue());
				String id = ByteUtils
						.getHexString(p.getHostPortRef().getRefToken());
				HbaPort newPort = null;

				SCSIInitiatorPortId data = p.getPortId();
				switch (data.getIoInterfaceType().getValue()) {
				case 2:
					String wwpn = name;
					String wwnn = "";
					newPort = new FibreHbaPort(id, wwnn, wwpn, null);
					break;
				case 5:
					break;
				case 4:
					String sasAddr = ByteUtils.getHexString(data.getSasPortName()
							.getValue());
					newPort = new SasHbaPort(id, sasAddr, null);
					break;
				case 6:
					IbGlobalId bits = data.getIbPortName();
					String addr = ByteUtils.getHexString(bits.getValue());
					newPort = new InfinibandHbaPort(id, addr);
					break;
				default:
					break;
				}

				if (newPort != null) {

					newPort.setStorageSystemPort(false);
					ret.add(newPort);
				}

			}

			// and iSCSI
			UnconfiguredInitiatorsReturned unlabeledInitiators = rawClient.getUnconfiguredInitiators();
			ScsiNodeName[] initiatorList = unlabeledInitiators
					.getUnconfiguredInitiators();
			for (ScsiNodeName nodeName : initiatorList) {
				String label = UnicodeTranslator.getString(nodeName
						.getIscsiNodeName().getValue());
				String id = label;
				String iqn = new String(nodeName.getIscsiNodeName().getValue(),
						utf8);
				HbaPort newPort = new IScsiHbaPort(id, iqn, null);
				ret.add(newPort);
			}
			return ret;
		} catch (RPCError e) {
			// throw the more specific exception
			throw SanModelExceptionFactory.create(EnumeratedMsgTag.ErrorFetchingUnusedHbaPorts, e);
		} catch (IOException e) {
			// throw the more specific exception
			throw SanModelExceptionFactory.create(EnumeratedMsgTag.ErrorFetchingUnusedHbaPorts, e);
		}
	}
	
	public void moveHostToGroup(final String hostGroupId, final String hostId) throws SanModelException {
		
		FTSymbolCall call = new FTSymbolCall(clientFactory) {
			@Override
			public Object doWork() throws Exception {
				moveHostToGroup(ftclient, hostGroupId, hostId);
				return null;
			}
		};
		call.doWriteCall();	
	}
	
	private void moveHostToGroup(SYMbolAPIClientV1 client, String hostGroupId, String hostId) throws SanModelException {
		byte[] hostBytes = ByteUtils.hexStringToByteArray(hostId);
		byte[] groupBytes = ByteUtils.hexStringToByteArray(hostGroupId);

		HostRef hostRef = new HostRef();
		hostRef.setRefToken(hostBytes);
		ClusterRef groupRef = new ClusterRef();
		groupRef.setRefToken(groupBytes);

		SYMbolRefPair pair = new SYMbolRefPair();
		pair.setContainerRef(groupRef);
		pair.setItemRef(hostRef);
		
		try { 
	        int retVal = client.moveHost(pair).getValue();
	        
	        if ( retVal != 1)
	        {
				MsgInfo msgInfo = new MsgInfo(
						retVal, 
						EnumeratedMsgTag.UnableToMoveHostToGroup, 
						new Object[] { hostId, hostGroupId });
				throwTranslatedException(msgInfo);
	        }

		} catch (Exception ex) {
			MsgInfo msgInfo = new MsgInfo(
					EnumeratedMsgTag.UnableToMoveHostToGroup, 
					new Object[] { hostId, hostGroupId });            
			throw SanModelExceptionFactory.create(msgInfo, ex);
		}
	}


	public void renameVolume(
			AbstractVolRef ref,
			String newLabel) throws SanModelException {
		final VolumeLabelUpdateDescriptor desc = new VolumeLabelUpdateDescriptor();
		desc.setLabel(SymbolHelperFunctions.makeUserAssignedLabel(newLabel));
		desc.setVolumeRef(ref );
		
		ControllerBiasedSymbolAction action = new ControllerBiasedSymbolAction() {
			@Override
			public ReturnCode doAction(SYMbolAPIClientV1 client) throws RPCError, IOException {
				return client.setVolumeUserLabel(desc);
			}
		};
		this.doControllerSwitchableAction(action);
	}
	
	public void renameVolumeGroup(
			final VolumeGroupRef poolRef, 
			final String newName) throws SanModelException {
		FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
			@Override
			public Void doWork() throws Exception {
				doRenameVolumeGroup(ftclient, poolRef, newName);
				return null;
			}
		};
		call.doWriteCall();	
	}

	private void doRenameVolumeGroup(SYMbolAPIClientV1 client, 
			final VolumeGroupRef poolRef, 
			final String newName) throws RPCError, SanModelException, IOException {
		VolumeGroupLabelUpdateDescriptor desc = new VolumeGroupLabelUpdateDescriptor();
		desc.setVolumeGroupRef(poolRef);
		desc.setLabel(SymbolHelperFunctions.makeUserAssignedLabel(newName));
		ReturnCode result  = client.setVolumeGroupUserLabel(desc);
		int retVal = result.getValue();
		
		if ( retVal != 1)
		{
	 		String vgID = ByteUtils.getHexString(poolRef.getRefToken());
			MsgInfo msgInfo = new MsgInfo(
					retVal, 
					EnumeratedMsgTag.FailedToRenameVolumeGroup, 
					new Object[] { vgID, newName });
			throwTranslatedException(msgInfo);
		}
	}
	
	public void renameDiskPool(
			final VolumeGroupRef poolRef, 
			final String newName) throws SanModelException {
		FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
			@Override
			public Void doWork() throws Exception {
				doRenameDiskPool(ftclient, poolRef, newName);
				return null;
			}
		};
		call.doWriteCall();	
	}

	
	
	private void doRenameDiskPool(SYMbolAPIClientV1 client, 
			final VolumeGroupRef poolRef, 
			final String newName) throws RPCError, SanModelException, IOException {
		VolumeGroupLabelUpdateDescriptor desc = new VolumeGroupLabelUpdateDescriptor();
		desc.setVolumeGroupRef(poolRef);
		desc.setLabel(SymbolHelperFunctions.makeUserAssignedLabel(newName));
		ReturnCode result  = client.setDiskPoolUserLabel(desc);
		int retVal = result.getValue();
		
		if ( retVal != 1)
		{
	 		String vgID = ByteUtils.getHexString(poolRef.getRefToken());
			MsgInfo msgInfo = new MsgInfo(
					retVal, 
					EnumeratedMsgTag.FailedToRenameDiskPool, 
					new Object[] { vgID, newName });
			throwTranslatedException(msgInfo);
		}
	}

	public void deleteSnap(final SnapshotRef ref) throws SanModelException {
		ControllerBiasedSymbolAction action = new ControllerBiasedSymbolAction() {
			@Override
			public ReturnCode doAction(SYMbolAPIClientV1 client) throws RPCError, IOException {
				return client.deleteSnapshot(ref);
			}
		};
		this.doControllerSwitchableAction(action);
	}

	public void disableSnap(final SnapshotRef ref) throws SanModelException {
		ControllerBiasedSymbolAction action = new ControllerBiasedSymbolAction() {
			@Override
			public ReturnCode doAction(SYMbolAPIClientV1 client) throws RPCError, IOException {
				return client.disableSnapshot(ref);
			}
		};
		this.doControllerSwitchableAction(action);
	}
	
	public void doControllerSwitchableAction(final ControllerBiasedSymbolAction action) throws SanModelException {
		FTSymbolCall call = new FTSymbolCall(clientFactory) {
			@Override
			public Object doWork() throws Exception {
				ReturnCode ret =action.doAction(ftclient);;
				int retVal = ret.getValue();
				MsgInfo msgInfo = new MsgInfo(retVal, 
						EnumeratedMsgTag.ControllerSwitchableActionFailed);

				throwTranslatedException(msgInfo);
				return null;
			}
		};
		call.doWriteCall();

	}
	
	public void createSnapshot(final VolumeGroupRef groupToUse,
			final Volume volToUse,
			final String snapLabel,
			final String repLabel,
			final long size) throws SanModelException {
			createSnapshot(groupToUse, volToUse.getVolumeRef(), snapLabel , repLabel, size);
	}
	
	public void createSnapshot(final VolumeGroupRef groupToUse,
			final AbstractVolRef volToUse,
			final String snapLabel,
			final String repLabel,
			final long size) throws SanModelException {
		FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
			@Override
			public Void doWork() throws Exception {
				doSnapCreate(ftclient, groupToUse, size, volToUse, repLabel, snapLabel);
				return null;
			}
		};
		call.doWriteCall(); 
	}
}
