package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.DeviceMgmtResourceBundle;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.AmgIncompleteMember;
import com.dalritra.devicemgt.model.AmgMember;
import com.dalritra.devicemgt.model.ArvmAmgState;
import com.dalritra.devicemgt.model.ArvmMemberState;
import com.dalritra.devicemgt.model.RemoteTarget;
import com.dalritra.devicemgt.model.StoragePool;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.symbol.AsyncMirrorGroup;
import zaltevo.versioned.symbol.AsyncMirrorGroupIncompleteMember;
import zaltevo.versioned.symbol.AsyncMirrorGroupMember;
import zaltevo.versioned.symbol.AsyncMirrorGroupMemberState;
import zaltevo.versioned.symbol.AsyncMirrorGroupMemberSyncProgress;
import zaltevo.versioned.symbol.AsyncMirrorGroupRef;
import zaltevo.versioned.symbol.AsyncMirrorGroupRefList;
import zaltevo.versioned.symbol.AsyncMirrorGroupState;
import zaltevo.versioned.symbol.AsyncMirrorGroupSyncProgress;
import zaltevo.versioned.symbol.AsyncMirrorGroupSyncProgressListReturned;
import zaltevo.versioned.symbol.ConcatVolume;
import zaltevo.versioned.symbol.IOInterfaceTypeData;
import zaltevo.versioned.symbol.IOInterfaceTypeDataList;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.SYMbolAPIClientV1;
import zaltevo.versioned.symbol.ScsiNodeRef;
import zaltevo.versioned.symbol.UnicodeTranslator;
import zaltevo.versioned.symbol.Volume;
import zaltevo.versioned.symbol.VolumeGroup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Converts between Symbol array objects and the device-management model, and
 * looks up Symbol volumes, groups and members.
 */
public class SymbolHelperFunctions 
{
	public enum Brand {
		Generic,
		Mercury,
		Catera
	}
	
	
	private SymClientFactory clientFactory;




	//helper function to get the array interface types.
	private String getLocalInterfaceTypes(SYMbolAPIClientV1 client) throws RPCError,IOException
	{
		String result = "";
		IOInterfaceTypeDataList iotsList = client.getControllerHostInterfaces();
		IOInterfaceTypeData[] iots = iotsList.getInterfaces();

		boolean fibre = false;
		boolean iScsi = false;

		for (IOInterfaceTypeData iot : iots)
		{
			if (iot.getInterfaceType().getValue() == 2) //fibre
				fibre = true;
			if (iot.getInterfaceType().getValue() == 5) //iscsi
				iScsi = true;

			//TODO verify if sas and ib have to be added
		}

		if (fibre && iScsi)
			result = "both";
		else if (fibre)
			result = "fibre";
		else
			result = "iScsi";


		return result;
	}


	private boolean isInterfaceTypeFibre(String description)
	{
		if (description.equalsIgnoreCase("both"))
			return true;
		if (description.equalsIgnoreCase("fibre"))
			return true;
		return false;
	}

	private boolean isInterfaceTypeIScsi(String description)
	{
		if (description.equalsIgnoreCase("both"))
			return true;
		if (description.equalsIgnoreCase("iScsi"))
			return true;
		
		return false;
	}



	public static AsyncMirrorGroup getAmgFromRef(ObjectBundle graph, AsyncMirrorGroupRef amgRef)
	{
		AsyncMirrorGroup result = null;
		
		AsyncMirrorGroup[] amgs = graph.getHighLevelVolBundle().getAsyncMirrorGroup();
		for (AsyncMirrorGroup amg: amgs)
		{
			if (amg.getGroupRef().equals(amgRef))
			{
				result = amg;
				break;
			}
		}
		return result;
	}



	public VolumeGroup findVolumeGroup(ObjectBundle graph, StoragePool modelVg)
	{
		VolumeGroup result = null;
		VolumeGroup[] vgs = graph.getVolumeGroup();
		for (VolumeGroup g: vgs)
		{
			String volWwn = ByteUtils.getWwnString(g.getWorldWideName()); 

			if (modelVg.getWwn().equals(volWwn))
			{
				result = g;
				break;
			}
		}

		return result;
	}

	/* find a Symbol amg based on a model amg */
	public static AsyncMirrorGroup findAmg(ObjectBundle graph, com.dalritra.devicemgt.model.AsyncMirrorGroup modelAmg)
	{
		AsyncMirrorGroup result = null;
		AsyncMirrorGroup[] amgs = graph.getHighLevelVolBundle().getAsyncMirrorGroup();
		for (AsyncMirrorGroup amg: amgs)
		{
			String amgWwn = ByteUtils.getWwnString(amg.getWorldWideName());

			String model = ByteUtils.getWwnString(modelAmg.getWwn());
			if (model.equals(amgWwn))
			{
				result = amg;
				break;
			}
		}
		return result;  
	}

	/* find a Symbol amg member based on a model amg member */
	public static AsyncMirrorGroupMember findAmgMember(ObjectBundle graph, AmgMember modelAmgMember)
	{
		AsyncMirrorGroupMember result = null;
		AsyncMirrorGroupMember[] amgMembers = graph.getHighLevelVolBundle().getAsyncMirrorGroupMember();
		for (AsyncMirrorGroupMember amgMember: amgMembers)
		{
			String amgMemberWwn = ByteUtils.getWwnString(amgMember.getWorldWideName());

			String model = ByteUtils.getWwnString(modelAmgMember.getWwn());
			if (model.equals(amgMemberWwn))
			{
				result = amgMember;
				break;
			}
		}
		return result;  
	}

	/* find a Symbol amg incomplete member based on a model incomplete member, by primary volume wwn */
	public static AsyncMirrorGroupIncompleteMember findAmgIncompleteMember(ObjectBundle graph, AmgIncompleteMember modelAmgMember)
	{
		AsyncMirrorGroupIncompleteMember result = null;
		AsyncMirrorGroupIncompleteMember[] amgIncompleteMembers = graph.getHighLevelVolBundle().getAsyncMirrorGroupIncompleteMember();
		for (AsyncMirrorGroupIncompleteMember amgMember: amgIncompleteMembers)
		{
			String amgMemberWwn = ByteUtils.getWwnString(amgMember.getPrimaryVolWWN());

			String model = ByteUtils.getWwnString(modelAmgMember.getPrimaryVolumeWwn());
			if (model.equals(amgMemberWwn))
			{
				result = amgMember;
				break;
			}
		}
		return result;  
	}





	public static ArvmAmgState convertArvmAmgState(AsyncMirrorGroupState in)
	{
		ArvmAmgState result = ArvmAmgState.unknown;

		int state = in.getValue();
		switch (state)
		{
		case 0:
			result = ArvmAmgState.unknown;
			break;
		case 1:
			result = ArvmAmgState.initialsync;
			break;
		case 2:
			result = ArvmAmgState.optimal;
			break;
		case 3:
			result = ArvmAmgState.degraded;
			break;
		case 4:
			result = ArvmAmgState.failed;
			break;
		}

		return result;
	}


	public static com.dalritra.devicemgt.model.AsyncMirrorGroup makeModelAmgFromSymbolAmg(AsyncMirrorGroup symAmg, ObjectBundle graph, String remoteName) throws SanModelException
	{
		com.dalritra.devicemgt.model.AsyncMirrorGroup x = new com.dalritra.devicemgt.model.AsyncMirrorGroup();


		String id = ByteUtils.getHexString(symAmg.getGroupRef().getRefToken());
		x.setId(id);
		x.setWwn(symAmg.getWorldWideName());
		x.setName(getName(symAmg.getLabel()));
		x.setSyncActivity(symAmg.getSyncActivity().getValue());
		x.setGroupState(convertArvmAmgState(symAmg.getGroupState()));
		x.setLocalRole(symAmg.getLocalRole().getValue());
		x.setRemoteRole(symAmg.getRemoteRole().getValue());
		x.setRoleChangeProgress(symAmg.getRoleChangeProgress().getValue());
		x.setSyncIntervalMinutes(symAmg.getSyncIntervalMinutes());
		x.setSyncCompletionTimeAlertThresholdMinutes(symAmg.getSyncCompletionTimeAlertThresholdMinutes());
		x.setRecoveryPointAgeAlertThresholdMinutes(symAmg.getRecoveryPointAgeAlertThresholdMinutes());
		x.setRepositoryUtilizationWarnThreshold(symAmg.getRepositoryUtilizationWarnThreshold());
		x.setOrphanGroup(symAmg.getOrphanGroup());


		String remoteArrayName = remoteName;
		x.setRemoteArrayName(remoteArrayName);

		x.setAmgRef(symAmg.getGroupRef().getRefToken());

		{
			ScsiNodeRef amgRemoteTarget = symAmg.getMirrorChannelRemoteTarget();
			zaltevo.versioned.symbol.RemoteTarget[] rts = graph.getStoragePoolBundle().getRemoteTarget();

			//find the matching remote target
			for (zaltevo.versioned.symbol.RemoteTarget rt : rts)
			{
				if (Arrays.equals(amgRemoteTarget.getRefToken(), rt.getRemoteRef().getRefToken()))
				{
					if (rt.getSCSIInitiatorTargetBaseProperties().getIoInterfaceType().getValue() == 5) //iscsi
						x.setFibreConnection(false);
					else
						x.setFibreConnection(true);

					break;
				}
			}
		}


		return x;
	}



	public static ArvmMemberState convertArvmMemberState(AsyncMirrorGroupMemberState in)
	{
		ArvmMemberState result = ArvmMemberState.unknown;

		int state = in.getValue();
		switch (state)
		{
		case 0:
			result = ArvmMemberState.unknown;
			break;
		case 1:
			result = ArvmMemberState.initialsync;
			break;
		case 2:
			result = ArvmMemberState.optimal;
			break;
		case 3:
			result = ArvmMemberState.failed;
			break;
		case 4:
			result = ArvmMemberState.incomplete;
			break;
		case 5:
			result = ArvmMemberState.orphan;
			break;
		case 6:
			result = ArvmMemberState.stopped;
			break;

		}


		return result;
	}



	public static AmgMember makeModelAmgMemberFromSymbolAmgMember(AsyncMirrorGroup symAmg, AsyncMirrorGroupMember symAmgMember, ObjectBundle graph) throws SanModelException
	{
		AmgMember x = new AmgMember();

		String id = ByteUtils.getHexString(symAmgMember.getMemberRef().getRefToken());
		x.setId(id);
		x.setWwn(symAmgMember.getWorldWideName());
		x.setMemberState(convertArvmMemberState(symAmgMember.getMemberState()));
		x.setLastRecoveryPointTime(symAmgMember.getLastRecoveryPointTime());
		x.setOverUtilWarnThreshold(symAmgMember.getOverUtilizationWarnThreshold());
		x.setLocalCapacity(symAmgMember.getMirroredLocalCapacity());
		x.setVolumeHandle(symAmgMember.getVolumeHandle());
		x.setRepositoryFull(symAmgMember.getRepositoryFull());
		x.setAmgMemberRef(symAmgMember.getMemberRef().getRefToken());



		//This can be null we assume if symAmg is null this is the primary
		if (symAmg != null)
		{
			if (symAmg.getLocalRole().getValue() == 1) //primary
				x.setIsPrimary(true);
			else
				x.setIsPrimary(false);
		}
		else
			x.setIsPrimary(true);


		//local volume info
		{
			Volume v = findVolume(graph, symAmgMember.getLocalVolume());

			if (v != null)
			{
				byte[] localVolumeWwn = v.getWorldWideName();
				x.setLocalVolumeWwn(localVolumeWwn);
				String label = UnicodeTranslator.getString(v.getLabel().getValue());
				x.setLocalVolumeName(label);
			}
			else
			{
				x.setLocalVolumeWwn(null);
				x.setLocalVolumeName("Unknown");
			}

		}


		//repo volume info
		{
			ConcatVolume repo = findRepositoryVolume(graph, symAmgMember.getRepositoryVolume());

			if (repo != null)
			{
				byte[] repositoryRef = repo.getConcatVolRef().getRefToken();
				x.setRepositoryRef(repositoryRef);

				//get capacity
				Long capacity = repo.getAggregateCapacity();
				x.setRepositoryCapacity(capacity);
				
			}
			else
			{
				x.setRepositoryRef(null);
				x.setRepositoryCapacity(new Long(0));
			}


		}


		//remote volume info
		{

			//we don't have remote volume info for now, so this value set to null
			x.setRemoteVolumeWwn(null);
			x.setRemoteVolumeName("Unknown");

		}





		return x;
	}

	public static  AmgIncompleteMember makeModelAmgMemberFromSymbolAmgIncompleteMember(AsyncMirrorGroupIncompleteMember symAmgMember, ObjectBundle graph) throws SanModelException
	{
		AmgIncompleteMember x = new AmgIncompleteMember();

		String id = ByteUtils.getHexString(symAmgMember.getMemberRef().getRefToken());
		x.setId(id);
		x.setPrimaryVolumeWwn(symAmgMember.getPrimaryVolWWN());
		x.setPrimaryVolCapacity(symAmgMember.getPrimaryVolCapacity());
		x.setRaidLevel(symAmgMember.getPrimaryVolRAIDLevel().getValue());
		x.setProtectionType(symAmgMember.getPrimaryVolProtectionType().getValue());
		x.setSecurityType(symAmgMember.getPrimaryVolSecurityType().getValue());
		x.setOrphanIncompleteMember(symAmgMember.getOrphanIncompleteMember());
		x.setPrimaryVolumeLabel(getName(symAmgMember.getPrimaryVolUserLabel()));
		x.setAmgRef(symAmgMember.getGroupRef().getRefToken());
		x.setAmgMemberRef(symAmgMember.getMemberRef().getRefToken());


		return x;
	}


	public  AsyncMirrorGroupSyncProgress[] getAsyncMirrorGroupSyncProgress(final List<com.dalritra.devicemgt.model.AsyncMirrorGroup> pairs) throws SanModelException
	{
		FTSymbolCall<AsyncMirrorGroupSyncProgress[]> call = new FTSymbolCall<AsyncMirrorGroupSyncProgress[]>(clientFactory){
			@Override
			public AsyncMirrorGroupSyncProgress[] doWork() throws Exception 
			{
				return dogetAsyncMirrorGroupSyncProgress(ftclient, pairs);
			}
		};
		return call.doWriteCall();
	}



	private AsyncMirrorGroupSyncProgress[] dogetAsyncMirrorGroupSyncProgress(SYMbolAPIClientV1 client, List<com.dalritra.devicemgt.model.AsyncMirrorGroup> pairs) throws SanModelException, RPCError, IOException
	{

		ArrayList<AsyncMirrorGroupRef> x = new ArrayList<AsyncMirrorGroupRef>();
		AsyncMirrorGroupRefList amf = new AsyncMirrorGroupRefList();


		for (com.dalritra.devicemgt.model.AsyncMirrorGroup pair : pairs )
		{
			pair.getId();
			String id = pair.getId();

			AsyncMirrorGroupRef amgRef = new AsyncMirrorGroupRef();
			amgRef.setRefToken(ByteUtils.hexStringToByteArray(id));
			x.add(amgRef);
		}

		//Copy the group refs into the array that the symbol API needs
		AsyncMirrorGroupRef[] amgRefLists = x.toArray(new AsyncMirrorGroupRef[x.size()]);
		amf.setGroupRef(amgRefLists);


		AsyncMirrorGroupSyncProgressListReturned ret = client.getAsyncMirrorGroupSyncProgress(amf);
		AsyncMirrorGroupSyncProgress[] amgProg = new AsyncMirrorGroupSyncProgress[0];

		if (ret.getReturnCode().getValue() != 1)
			return amgProg;

		return ret.getProgress().getSyncProgress();
	}

	public static com.dalritra.devicemgt.model.AsyncMirrorGroupSyncProgress makeModelAMGSyncProgressFromSymbolAMGSync(AsyncMirrorGroupSyncProgress prog)
	{
		com.dalritra.devicemgt.model.AsyncMirrorGroupSyncProgress amgProg = new com.dalritra.devicemgt.model.AsyncMirrorGroupSyncProgress();
		amgProg.setGroupPercentComplete(prog.getGroupPercentComplete());
		amgProg.setGroupTimeToCompletion(prog.getGroupTimeToCompletion());
		amgProg.setId(prog.getGroupRef().getRefToken());

		AsyncMirrorGroupMemberSyncProgress[] amgMemSyncProg = prog.getMemberProgress();
		List<com.dalritra.devicemgt.model.AsyncMirrorGroupMemberSyncProgress> modelAmgMemProgList = new ArrayList<com.dalritra.devicemgt.model.AsyncMirrorGroupMemberSyncProgress>();

		//Iterate through all the members in the AsyncMirrorGroup
		for (AsyncMirrorGroupMemberSyncProgress memProg: amgMemSyncProg )
		{
			//add progresses to the list.
			modelAmgMemProgList.add(makeModelAMGSyncProgressFromSymbolAMGMemberSync(memProg));
		}
		amgProg.setModelAmgMemProgList(modelAmgMemProgList);

		return amgProg;
	}



	public static com.dalritra.devicemgt.model.AsyncMirrorGroupMemberSyncProgress makeModelAMGSyncProgressFromSymbolAMGMemberSync(AsyncMirrorGroupMemberSyncProgress prog)
	{
		com.dalritra.devicemgt.model.AsyncMirrorGroupMemberSyncProgress amgMemProg = new com.dalritra.devicemgt.model.AsyncMirrorGroupMemberSyncProgress();

		amgMemProg.setPercentComplete(prog.getPercentComplete());
		amgMemProg.setTimeToCompletion(prog.getTimeToCompletion());
		amgMemProg.setId(prog.getMirrorRef().getRefToken());

		return amgMemProg;
	}



	private static  Brand setupBrand()
	{
		Brand brand = Brand.Generic;

		String brandStr = DeviceMgmtResourceBundle.getBundle().getString("brand");
		
		if (brandStr != null)
		{
			if (brandStr.equalsIgnoreCase("mercury"))
				brand = Brand.Mercury;
			else if (brandStr.equalsIgnoreCase("catera"))
				brand = Brand.Catera;
		}

		return brand;
	}



	
}
