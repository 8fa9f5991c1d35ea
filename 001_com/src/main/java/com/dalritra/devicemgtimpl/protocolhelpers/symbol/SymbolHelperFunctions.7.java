package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.model.DiskDrive;
import com.dalritra.devicemgt.model.DriveType;
import com.dalritra.devicemgt.model.Pit;
import com.dalritra.devicemgt.model.RaidLevel;
import com.dalritra.devicemgt.model.StorageArray;
import com.dalritra.devicemgt.model.VolumeType;
import zaltevo.versioned.symbol.AsyncMirrorGroup;
import zaltevo.versioned.symbol.AsyncMirrorGroupIncompleteMember;
import zaltevo.versioned.symbol.AsyncMirrorGroupMember;
import zaltevo.versioned.symbol.AsyncMirrorGroupRef;
import zaltevo.versioned.symbol.ConcatVolumeMember;
import zaltevo.versioned.symbol.Drawer;
import zaltevo.versioned.symbol.Drive;
import zaltevo.versioned.symbol.DriveMediaType;
import zaltevo.versioned.symbol.FeatureState;
import zaltevo.versioned.symbol.MetadataVolume;
import zaltevo.versioned.symbol.MirrorProxyVolume;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.PIT;
import zaltevo.versioned.symbol.PITGroup;
import zaltevo.versioned.symbol.PITGroupRef;
import zaltevo.versioned.symbol.PhysicalDriveType;
import zaltevo.versioned.symbol.PremiumFeature;
import zaltevo.versioned.symbol.RemoteVolume;
import zaltevo.versioned.symbol.RemoteVolumeState;
import zaltevo.versioned.symbol.SataDriveAttributes;
import zaltevo.versioned.symbol.SnapshotVolume;
import zaltevo.versioned.symbol.ThinVolume;
import zaltevo.versioned.symbol.Tray;
import zaltevo.versioned.symbol.UnicodeTranslator;
import zaltevo.versioned.symbol.Volume;
import zaltevo.versioned.symbol.VolumeCopy;
import zaltevo.versioned.symbol.VolumeGroupRef;
import zaltevo.versioned.symbol.VolumeStatus;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SymbolHelperFunctions
{
	public enum Brand
	{
		Generic,
		Mercury,
		Catera
	};

	public static Brand brand = null;

    public static com.dalritra.devicemgt.model.Volume makeModelVolumeFromSymRemoteVolume(MirrorProxyVolume mirrorProxy, RemoteVolume v, ObjectBundle graph)
    {
    	com.dalritra.devicemgt.model.Volume x = new com.dalritra.devicemgt.model.Volume();
    	String id = ByteUtils.getHexString(v.getRemoteVolRef().getRefToken());
        x.setId(id);
        x.setName(UnicodeTranslator.getString(v.getRemoteVolUserLabel().getValue()));
        x.setWwn(ByteUtils.getWwnString(v.getRemoteVolWWN()));
        x.setTotalSizeInBytes(v.getRemoteVolCapacity());
        RemoteVolumeState symbolState = v.getRemoteVolState();
        x.setStatus(EnumConverters.convert(symbolState));
        x.setRaidLevel(RaidLevel.unknown);
        x.setPreferedControllerId(ByteUtils.getHexString(v.getManager().getRefToken()));
        x.setCurrentControllerId(ByteUtils.getHexString(v.getManager().getRefToken()));
        if(mirrorProxy.getLocalRole().getValue() == 0)
        	x.setVolumeType(VolumeType.mirrorTargetVolume);
        else
        	x.setVolumeType(VolumeType.mirrorSourceVolume);
        x.setSystemName(ByteUtils.getHexString(v.getRemoteArrayId().getWorldWideName()));
        x.setVolumeGroupName("");
        return x;
    }

	public static DiskDrive makeModelDiskFromSymDisk(ObjectBundle graph, Drive d, Tray otrays[], Drawer odrawers[]) 
	{
    	DiskDrive x = new DiskDrive();
    	Tray[] trays;
    	if(otrays == null)
    		trays = graph.getTray();
    	else
    		trays = otrays;    	
    	Map<String,Tray> trayMap = new HashMap<>();
    	for(Tray t: trays)
    	{
    		trayMap.put(ByteUtils.getHexString(t.getTrayRef().getRefToken()), t);
    	}

        String wwn = ByteUtils.getWwnString(d.getWorldWideName());
    	x.setWwn(wwn);

    	Drawer[] drawers;
    	if(odrawers == null)
    		drawers = graph.getComponentBundle().getDrawer();
    	else
    		drawers = odrawers;
    	
    	com.dalritra.devicemgt.model.DriveMediaType mediaType;
    	switch(d.getDriveMediaType().getValue())
    	{
    	case 2:
    		mediaType = com.dalritra.devicemgt.model.DriveMediaType.hdd;
    		break;
    	case 3:
    		mediaType = com.dalritra.devicemgt.model.DriveMediaType.ssd;
    		break;
    	default:
    		mediaType = com.dalritra.devicemgt.model.DriveMediaType.unknown;
    		break;
    	}
    	x.setMediaType(mediaType);
    	x.setStatus(EnumConverters.convert(d.getStatus()));
    	x.setId(ByteUtils.getHexString(d.getDriveRef().getRefToken()));


        x.setFdeCapable(d.getFdeCapable());
        x.setFdeEnabled(d.getFdeEnabled());
        x.setFdeLocked(d.getFdeLocked());
        x.setDaCapable(d.getProtectionInformationCapabilities().getProtectionInformationCapable());
        x.setDaProtectionType(d.getProtectionInformationCapabilities().getProtectionType().getValue());

        x.setAvailable( d.getAvailable() );
        x.setCapacity( d.getUsableCapacity() );
        x.setHotSpare( d.getHotSpare() );
        boolean spareUsed = ! isEmptyRef(d.getSparedForDriveRef().getRefToken());
        x.setUsedHotSpare( spareUsed );
    	x.setSerialNumber(d.getSerialNumber());
    	x.setSpeed(d.getSpindleSpeed());


    	String trayId = ByteUtils.getHexString(d.getPhysicalLocation().getTrayRef().getRefToken());
    	Tray t = trayMap.get(trayId);
    	if(t != null)
    	{
    		x.setTrayNumber(t.getTrayId());
    		x.setDrawerNumber(-1);

    		// component type 30: the drive sits in a drawer
    		if(d.getPhysicalLocation().getLocationParent().getTypedReference().getComponentType().getValue() == 30)
    		{
		    	String driveParentRef = ByteUtils.getHexString(d.getPhysicalLocation().getLocationParent().getTypedReference().getSymbolRef().getRefToken());
    			for(Drawer drawer: drawers)
    			{
    		    	String drawerTrayRef = ByteUtils.getHexString(drawer.getPhysicalLocation().getTrayRef().getRefToken());
    		    	if(drawerTrayRef.equals(trayId))
    		    	{
    		    		String drawerRef = ByteUtils.getHexString(drawer.getDrawerRef().getRefToken());
    		    		if(driveParentRef.equals(drawerRef))
    		    		{
    		    			int dnum = drawer.getPhysicalLocation().getSlot();
    		    			int dslot = d.getPhysicalLocation().getLocationPosition();
    		    			if(dnum == 0)
    		    			{
    		    				dnum = -1;
    		    				dslot = -1;
    		    			}
    		    			else if(brand.equals(Brand.Mercury))
    		    			{
    		    				dnum -= 1;
    		    				dslot -= 1;
    		    			}
    		    			x.setDrawerNumber(dnum);
    		    			x.setDrawerSlot(dslot);
    		    			break;
    		    		}
    		    	}
    			}
    		}
    	}
    	else
    	{
    		x.setTrayNumber(0);
    		x.setDrawerNumber(-1);
    	}
    	int slotNum = d.getPhysicalLocation().getSlot();
    	if (brand.equals(Brand.Mercury)) // zero-based slot numbers for this brand
			slotNum--;
    	x.setSlotNumber(slotNum);

    	DriveType type;
    	PhysicalDriveType driveType = d.getPhyDriveType(); 
    	switch(driveType.getValue())
    	{
    	case 1:
    		if(d.getDriveMediaType().getValue() == 3)
    			type = DriveType.scsiSSD;
    		else
    			type = DriveType.scsi;
    		break;
    	case 2:
    		if(d.getDriveMediaType().getValue() == 3)
    			type = DriveType.fibreSSD;
    		else
    			type = DriveType.fibre;
    		break;
    	case 3:
    		if(d.getDriveMediaType().getValue() == 3)
    			type = DriveType.sataSSD;
    		else
    			type = DriveType.sata;
    		break;
    	case 5:
    		if(d.getDriveMediaType().getValue() == 3)
    			type = DriveType.fibreSSD;
    		else
    			type = DriveType.fibre520b;
	   		break;
    	case 6:
    		if(d.getDriveMediaType().getValue() == 3)
    			type = DriveType.sasSSD;
    		else
    			type = DriveType.sas;
    		break;
    	default:
    		type = DriveType.unknown;
    		break;
    	}
    	x.setDriveType(type);    	
    	String diskMan = d.getManufacturer();
    	String diskSoftwareVer;
    	if(d.getPhyDriveType().getValue() == 3)
    	{
    		SataDriveAttributes sataDriveAttributes = d.getPhyDriveTypeData().getSataDriveAttributes();  
    		diskSoftwareVer = sataDriveAttributes.getAtaDiskFwRevision();
    		x.setSataTranslatorFWVersion(sataDriveAttributes.getTranslatorData().getProductRevLevel());
    	}    		
    	else
    		diskSoftwareVer = d.getSoftwareVersion();
    	x.setManufacturer(diskMan);
    	x.setFirmwareVersion(diskSoftwareVer);
    	x.setModel(d.getProductID());
    	
		String volGroupId;
		VolumeGroupRef currentVolumeGroupRef = d.getCurrentVolumeGroupRef();
		if(currentVolumeGroupRef != null)
			volGroupId = ByteUtils.getHexString(currentVolumeGroupRef.getRefToken());
		else
			volGroupId = null;
    	x.setVolGroupId(volGroupId);

    	return x;
	}


	private static void applyVolumeType(String volRef, com.dalritra.devicemgt.model.Volume v, ObjectBundle graph)
	{
    	SnapshotVolume[] snaps = graph.getHighLevelVolBundle().getSnapshotVol();
    	MetadataVolume[] metaVolumes = graph.getHighLevelVolBundle().getMetadataVol();
    	MirrorProxyVolume[] mirrorVolumes = graph.getHighLevelVolBundle().getMirrorVol();
		VolumeCopy[] volumeCopies = graph.getHighLevelVolBundle().getVolumeCopy();
		AsyncMirrorGroupMember[] amgMembers = graph.getHighLevelVolBundle().getAsyncMirrorGroupMember();
		AsyncMirrorGroupIncompleteMember[] amgIncompleteMembers = graph.getHighLevelVolBundle().getAsyncMirrorGroupIncompleteMember();
		PITGroup[] pitGroups = graph.getHighLevelVolBundle().getPitGroup();

		String repoRef; 
		{
			if(CommonFunctions.isValidRepositoryName(v.getName()))
			{
				v.setVolumeType(VolumeType.freeRepositoryVolume);
			}
	    	
			ConcatVolumeMember[] concatVolMember = graph.getHighLevelVolBundle().getConcatVolMember();
			if(concatVolMember != null)
			{
				for(ConcatVolumeMember cv: concatVolMember)
				{
					byte[] refToken = cv.getStorageVolumeRef().getRefToken();
					String catRef = ByteUtils.getHexString(refToken);
					if(volRef.equals(catRef))
					{
						v.setVolumeType(VolumeType.concatVolume);
						break;
					}
				}
			}			
			for(SnapshotVolume snap:snaps)
			{
				repoRef = ByteUtils.getHexString(snap.getRepositoryVolume().getRefToken());
				if(repoRef.equals(volRef))
				{
					v.setVolumeType(VolumeType.repositoryVolume);
					if(snap.getRepositoryFull())
						v.setStatus(com.dalritra.devicemgt.model.VolumeStatus.full);
					break;
				}
			}
    		
			for(MetadataVolume mv: metaVolumes)
			{
				repoRef = ByteUtils.getHexString(mv.getAssociatedVolume().getRefToken());
				if(repoRef.equals(volRef))
				{
					v.setVolumeType(VolumeType.repositoryVolume);
					break;
				}
			}

			for(MirrorProxyVolume mpv:mirrorVolumes)
			{
				String baseRef = ByteUtils.getHexString(mpv.getBaseVolume().getRefToken());
				if(baseRef.equals(volRef))
				{
					if(mpv.getLocalRole().getValue() == 0)
						v.setVolumeType(VolumeType.mirrorSourceVolume);
					else
						v.setVolumeType(VolumeType.mirrorTargetVolume);
					v.setMirrorStatus(convertMirrorStatus(mpv.getLocalMirrorStatus()));
					break;
				}
			}
			if(amgMembers != null)
			{
				for(AsyncMirrorGroupMember amgMem: amgMembers)
				{
					String baseRef = ByteUtils.getHexString(amgMem.getLocalVolume().getRefToken());
					if(baseRef.equals(volRef))
					{
						AsyncMirrorGroup amg = SymbolHelperFunctions.getAmgFromAsyncMirrorGroupRef(amgMem.getMirrorGroup(), graph);
						if(amg.getLocalRole().getValue() == 1)
							v.setVolumeType(VolumeType.asyncMirrorSourceVolume);
						else
							v.setVolumeType(VolumeType.asyncMirrorTargetVolume);
						v.setMirrorStatus(convertAmgStatus(amg.getGroupState()));
						break;
					}
				}
			}
			if(amgIncompleteMembers != null)
			{
				for(AsyncMirrorGroupIncompleteMember amgIncMem: amgIncompleteMembers)
				{
					AsyncMirrorGroup amg = SymbolHelperFunctions.getAmgFromAsyncMirrorGroupRef(amgIncMem.getGroupRef(), graph);
					String baseRef = ByteUtils.getHexString(amgIncMem.getPrimaryVolWWN());
					if(baseRef.equals(volRef))
					{
						v.setVolumeType(VolumeType.asyncMirrorTargetVolume);
						v.setMirrorStatus(convertAmgStatus(amg.getGroupState()));
						break;
					}
				}
			}
			
			boolean isTarget = false;
			for(VolumeCopy vc:volumeCopies)
			{
				String targetref = ByteUtils.getHexString(vc.getTargetVolume().getRefToken());
				if(targetref.equals(volRef))
				{
					isTarget = true;
					break;
				}
			}
			v.setVolumeCopyTarget(isTarget);
			
			boolean isPitBase = false;
			if(pitGroups != null)
			{
				for(PITGroup pg: pitGroups)
				{
					String baseRef = ByteUtils.getHexString(pg.getBaseVolume().getRefToken());
					if(baseRef.equals(volRef))
					{
						isPitBase = true;
						break;
					}
				}
			}
			v.setPitBase(isPitBase);
		}
	}

	public static AsyncMirrorGroup getAmgFromAsyncMirrorGroupRef(AsyncMirrorGroupRef mirrorGroup, ObjectBundle graph) 
	{
		AsyncMirrorGroup[] amgs = graph.getHighLevelVolBundle().getAsyncMirrorGroup();
		for(AsyncMirrorGroup amg:amgs)
		{
			String x = ByteUtils.getHexString(mirrorGroup.getRefToken());
			String y = ByteUtils.getHexString(amg.getGroupRef().getRefToken());
			if(x.equals(y))
				return amg;
		}
		return null;
	}

	// A ref is empty when it is null or all of its bytes are zero
	public static boolean isEmptyRef(byte[] ref) 
	{
		if(ref == null)
			return true;
			
		String refStr = Utility.bytesToString(ref);
	    StringBuilder emptyRef = new StringBuilder(refStr.length());
	    for(int i = 0; i < ref.length; i++) {
	        if(i > 0)
	            emptyRef.append('.');
	        emptyRef.append("00");
	    }
	    
	    if(refStr.compareTo(emptyRef.toString()) == 0) {
	        return true;
	    }
	    return false;
	}

    public static boolean isFeatureEnabled(int featureId, ObjectBundle graph) 
    {
        boolean enabled = false;
        
        PremiumFeature[] list = graph.getSa().getPremiumFeatures();
        for (PremiumFeature f: list) {
            if ((f.getFeatureId().getValue() == featureId) && (f.getIsEnabled())) {
                enabled = true;
                break;
            }
        }
        
        FeatureState[] featStateList = graph.getSa().getFeatureState();
        for (FeatureState featState: featStateList){
            if ((featureId == featState.getFeatureId().getValue())&&
                (featState.getIsEnabled()) &&
                (featState.getIsCompliant())){
                enabled = true;
                break;
            }
        }
        return enabled;    
    }

	public static StorageArray makeModelSAFromSymSA(zaltevo.versioned.symbol.StorageArray symOb) 
	{
		StorageArray sa = new StorageArray();
        String label = UnicodeTranslator.getString(symOb.getSaData().getStorageArrayLabel().getValue());
        String id = ByteUtils.getHexString(symOb.getSaData().getSaId().getWorldWideName());
        sa.setName(label);
        sa.setMediaScanRate(symOb.getMediaScanPeriod());
        sa.setCacheFlushStart(symOb.getCache().getDemandFlushThreshold());
        sa.setCacheFlushStop(symOb.getCache().getDemandFlushAmount());
        sa.setId(id);
		return sa;
	}

	public static com.dalritra.devicemgt.model.ThinVolume makeModelThinVolumeFromSymbolThinVolume(ThinVolume v, ObjectBundle graph)
	{
    	String id = ByteUtils.getHexString(v.getVolumeRef().getRefToken());
    	com.dalritra.devicemgt.model.ThinVolume x = new com.dalritra.devicemgt.model.ThinVolume(id);
        x.setName(UnicodeTranslator.getString(v.getLabel().getValue()));
        x.setAllocationGranularity(v.getAllocationGranularity());
        x.setApplicationTagOwned(v.getApplicationTagOwned());
        x.setCapacity(v.getCapacity());
        x.setTotalSizeInBytes(v.getCapacity());
        x.setCurrentProvisionedCapacity(v.getCurrentProvisionedCapacity());
        x.setGrowthAlertThreshold(v.getGrowthAlertThreshold());
        x.setInitialProvisionedCapacity(v.getInitialProvisionedCapacity());
        x.setMaxVirtualCapacity(v.getMaxVirtualCapacity());
        x.setOffline(v.getOffline());
        x.setProvisionedCapacityQuota(v.getProvisionedCapacityQuota());
        x.setPreferedControllerId(ByteUtils.getHexString(v.getPreferredManager().getRefToken()));
        x.setMgmtClientAttribute(v.getMgmtClientAttribute());
        x.setReconPriority(v.getReconPriority());
        x.setConcatRepVol(ByteUtils.getHexString(v.getRepositoryRef().getRefToken()));

    	ConcatVolumeMember[] cmvs = graph.getHighLevelVolBundle().getConcatVolMember();
    	for(ConcatVolumeMember cmv: cmvs)
    	{
    		if(Arrays.equals(cmv.getConcatVolRef().getRefToken(), v.getRepositoryRef().getRefToken()))
    		{
				x.setStorageRepoVolumeId(ByteUtils.getHexString(cmv.getStorageVolumeRef().getRefToken()));
				break;
    		}
    	}        
        x.setStatus(EnumConverters.convert(v.getStatus()));
        x.setCurrentControllerId(ByteUtils.getHexString(v.getCurrentManager().getRefToken()));
        x.setReadCacheEnabled(v.getVolumeCache().getReadCacheEnable());
        x.setWriteCacheEnabled(v.getVolumeCache().getWriteCacheEnable());
        x.setWwn(ByteUtils.getWwnString(v.getWorldWideName()));
        
        String storagePoolId = "";
		ConcatVolumeMember cvm = findConcatVolumeMember(graph, v.getRepositoryRef());
		if(cvm != null)
		{
			Volume repovol = findVolume(graph, cvm.getStorageVolumeRef());
			if(repovol != null)
				storagePoolId = ByteUtils.getHexString(repovol.getVolumeGroupRef().getRefToken());
		}
		x.setStoragePoolId(storagePoolId);        
        addLunMappings(graph, v.getVolumeRef(), x);

    	return x;
	}

	public static Pit makePitFromSymPit(PIT symPit, ObjectBundle graph) 
	{
		Pit pit = new Pit();
		pit.setId(ByteUtils.getHexString(symPit.getPitRef().getRefToken())); 
		pit.setActiveCopyOnWrite(symPit.getActiveCOW());
		pit.setCapacity(symPit.getPitCapacity());
		pit.setGroupId(ByteUtils.getHexString(symPit.getPitGroupRef().getRefToken()));
		pit.setGroupName(getPitGroupName(symPit.getPitGroupRef(), graph));
		pit.setRepositoryUtilization(symPit.getRepositoryCapacityUtilization());
		pit.setRollbackSource(symPit.getIsRollbackSource());
		pit.setSeqNumber(symPit.getPitSequenceNumber());
		pit.setStatus(EnumConverters.convert(symPit.getStatus()));
		pit.setTimeStamp(symPit.getPitTimestamp());
		
		PITGroupRef pgRef = symPit.getPitGroupRef();
		PITGroup[] pitGroups = graph.getHighLevelVolBundle().getPitGroup();
		for(PITGroup pitgrp: pitGroups)
		{
			if(Arrays.equals(pitgrp.getPitGroupRef().getRefToken(), pgRef.getRefToken()))
			{
				pit.setBaseVolId(ByteUtils.getHexString(pitgrp.getBaseVolume().getRefToken()));
				break;
			}
		}

		return pit;
	}
}
