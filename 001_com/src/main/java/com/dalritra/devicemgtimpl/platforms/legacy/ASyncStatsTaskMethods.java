package com.dalritra.devicemgtimpl.platforms.legacy;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.exceptions.EnumeratedMsgTag;
import com.dalritra.devicemgt.exceptions.MsgInfo;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.AnalysedDiskStatistics;
import com.dalritra.devicemgt.model.AnalysedVolumeStatistics;
import com.dalritra.devicemgt.model.DiskIOStats;
import com.dalritra.devicemgt.model.VolumeIOStats;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymbolHelperFunctions;
import com.dalritra.net.asyncsymbol.ASyncRpcCommand;
import com.dalritra.net.tasks.LoopingCallback;
import com.dalritra.net.tasks.TaskMethod;
import com.dalritra.net.tasks.TaskMethodType;

import zaltevo.versioned.symbol.CounterGroupType;
import zaltevo.versioned.symbol.CumulativeStatisticsBundle;
import zaltevo.versioned.symbol.CumulativeStatisticsBundleReturned;
import zaltevo.versioned.symbol.CumulativeStatisticsDescriptor;
import zaltevo.versioned.symbol.Drive;
import zaltevo.versioned.symbol.DriveCounterGroup;
import zaltevo.versioned.symbol.DriveRef;
import zaltevo.versioned.symbol.ObjectReference;
import zaltevo.versioned.symbol.ObjectReferenceType;
import zaltevo.versioned.symbol.ReturnCode;
import zaltevo.versioned.symbol.UnicodeTranslator;
import zaltevo.versioned.symbol.Volume;
import zaltevo.versioned.symbol.VolumeCounterGroup;
import zaltevo.versioned.symbol.VolumeGroup;
import zaltevo.versioned.symbol.VolumeGroupRef;
import zaltevo.versioned.symbol.VolumeRef;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

public class  ASyncStatsTaskMethods     extends BaseArrayLoginTaskMethods {
	static final int KB=1024;
	static final int MB=1024*1024;
	private int nextIpIndex=0;



	private List<String> volumeIds= new ArrayList<String>();
	private List<String> diskIds= new ArrayList<String>();
	private int nextDiskId=0;
	private int nextVolumeId=0;

	private Map<String,CumulativeStatisticsBundle> rawDiskStats=new HashMap<String, CumulativeStatisticsBundle>();
	private Map<String,CumulativeStatisticsBundle> rawVolumeStats=new HashMap<String, CumulativeStatisticsBundle>();

	private Map<String,DiskIOStats> currentModelDiskStats=new HashMap<String, DiskIOStats>();
	private Map<String,DiskIOStats> previousModelDiskStats=new HashMap<String, DiskIOStats>();
	private Map<String,VolumeIOStats> currentModelVolumeStats=new HashMap<String, VolumeIOStats>();
	private Map<String,VolumeIOStats> previousModelVolumeStats=new HashMap<String, VolumeIOStats>();
	private Map<String,AnalysedDiskStatistics> abalysisedDiskStats=new HashMap<String, AnalysedDiskStatistics>();
	private Map<String,AnalysedVolumeStatistics> abalysisedVolumeStats=new HashMap<String, AnalysedVolumeStatistics>();


	public Map<String, VolumeIOStats> getCurrentModelVolumeStats() {
		return currentModelVolumeStats;
	}

	public Map<String, AnalysedVolumeStatistics> getAbalysisedVolumeStats() {
		return abalysisedVolumeStats;
	}

	private long startTime;
	private long endTime;
	private long diskStartTime;
	private long diskEndTime;
	private long volumeStartTime;
	private long volumeEndTime;
	private String marker="";

	public Map<String, DiskIOStats> getCurrentModelDiskStats() {
		return currentModelDiskStats;
	}

	public Map<String, DiskIOStats> getPreviousModelDiskStats() {
		return previousModelDiskStats;
	}

	public void setPreviousModelDiskStats(Map<String, DiskIOStats> previousModelDiskStats) {
		this.previousModelDiskStats = previousModelDiskStats;
	}

	public void setPreviousModelVolumeStats(Map<String, VolumeIOStats> previousModelVolumeStats) {
		this.previousModelVolumeStats = previousModelVolumeStats;
	}

	public Map<String, AnalysedDiskStatistics> getAbalysisedStats() {
		return abalysisedDiskStats;
	}

	public void setAbalysisedStats(Map<String, AnalysedDiskStatistics> abalysisedStats) {
		this.abalysisedDiskStats = abalysisedStats;
	}

	public ASyncStatsTaskMethods(ScheduledExecutorService pool,
								 LegacyStorageDevice device) {
		super(pool, device);
		startTime=System.currentTimeMillis();

	}



	@TaskMethod(type=TaskMethodType.threaded)
	public void pickIp() {

		List<String> urls=this.device.getInfo().getUrls();
		String ipx=urls.get(nextIpIndex++);
		this.setIp(ipx);



	}

	public int getNextIpIndex() {
		return nextIpIndex;
	}

	/**
	 * Get disk stats - must have a disk id ready - see the setter
	 */
	@TaskMethod(type=TaskMethodType.looping)
	public void fetchDiskStats(final LoopingCallback callback) {
		if(this.diskStartTime==0)
			diskStartTime=System.currentTimeMillis();
		if(this.nextDiskId>=diskIds.size()) {
			diskEndTime=System.currentTimeMillis();
			callback.done();
			return;
		}
		CumulativeStatisticsDescriptor cad=new CumulativeStatisticsDescriptor();
		cad.setGroupType(new CounterGroupType(0));
		final String idToUse=this.diskIds.get(nextDiskId++);
		byte []bits=ByteUtils.hexStringToByteArray(idToUse);
		DriveRef ref=new DriveRef();
		ref.setRefToken(bits);
		ObjectReference obRef= new  ObjectReference();
		obRef.setRefType(new ObjectReferenceType(0));
		obRef.setSymbolRef(ref);
		cad.setObjectRef(obRef);

		CumulativeStatisticsBundleReturned ret=new CumulativeStatisticsBundleReturned();
		ASyncRpcCommand<CumulativeStatisticsDescriptor,CumulativeStatisticsBundleReturned> cmd=
				new ASyncRpcCommand<CumulativeStatisticsDescriptor, CumulativeStatisticsBundleReturned>(cad,ret ) {

					@Override
					public void handleSuccess() {
						CumulativeStatisticsBundleReturned results=this.getResults();
						ReturnCode returnCode=results.getReturnCode();
						int value=returnCode.getValue();
						if(value==1) {

							rawDiskStats.put(idToUse, results.getStatBundle());
							callback.callAgain();

						}
						else {
							MsgInfo msgInfo=new MsgInfo(value,EnumeratedMsgTag.ApiError);
							SanModelException sme=SymbolHelperFunctions.mkReturnCodeError(msgInfo);
							callback.error(sme);
						}

					}

					@Override
					public void handleError() {
						callback.error(this.getError());

					}
				};
		client.setTimeout(120);
		client.call(252,cmd);
	}

	/**
	 * Get volume stats - must have a volume id ready - see the setter
	 */
	@TaskMethod(type=TaskMethodType.looping)
	public void fetchVolumeStats(final LoopingCallback callback) {
		marker="E";
		if(this.volumeStartTime==0)
			volumeStartTime=System.currentTimeMillis();
		if(this.nextVolumeId>=volumeIds.size()) {
			marker="F";
			volumeEndTime=System.currentTimeMillis();
			callback.done();
			return;
		}
		marker="G";
		CumulativeStatisticsDescriptor cad=new CumulativeStatisticsDescriptor();
		cad.setGroupType(new CounterGroupType(3));
		final String idToUse=this.volumeIds.get(nextVolumeId++);
		byte []bits=ByteUtils.hexStringToByteArray(idToUse);
		VolumeRef ref=new VolumeRef();
		ref.setRefToken(bits);
		ObjectReference obRef= new  ObjectReference();
		obRef.setRefType(new ObjectReferenceType(0));
		obRef.setSymbolRef(ref);
		cad.setObjectRef(obRef);

		CumulativeStatisticsBundleReturned ret=new CumulativeStatisticsBundleReturned();
		marker="H";
		ASyncRpcCommand<CumulativeStatisticsDescriptor,CumulativeStatisticsBundleReturned> cmd=
				new ASyncRpcCommand<CumulativeStatisticsDescriptor, CumulativeStatisticsBundleReturned>(cad,ret ) {

					@Override
					public void handleSuccess() {
						marker="A";
						CumulativeStatisticsBundleReturned results=this.getResults();
						ReturnCode returnCode=results.getReturnCode();
						int value=returnCode.getValue();
						if(value==1) {

							rawVolumeStats.put(idToUse, results.getStatBundle());
							callback.callAgain();

						}
						else {
							MsgInfo msgInfo=new MsgInfo(value,EnumeratedMsgTag.ApiError);
							SanModelException sme=SymbolHelperFunctions.mkReturnCodeError(msgInfo);
							callback.error(sme);
						}

					}

					@Override
					public void handleError() {
						marker="B";
						callback.error(this.getError());

					}
				};
		marker="C";
		client.setTimeout(120);
		marker="D";
		client.call(252,cmd);
	}


	/**
	 * Looks through the fetched raw disk stats and combines with model
	 */
	@TaskMethod(type=TaskMethodType.threaded)
	public void convertRawDiskStatsToModel() {

		Map<String,Drive> driveMap= this.getMapOfDrives();
		Map<String,VolumeGroup> mapOfGroups=this.getMapOfGroups();

		String arrayId="";
		if(this.device.getInfo().getId()!=null)
			arrayId=this.device.getInfo().getId();
		String arrayWWN=ByteUtils.getWwnString(this.device.getObjectBundle().getSa().getSafeId().getWorldWideName());
		for(String id:this.rawDiskStats.keySet()) {
			Drive drive=driveMap.get(id);
			if(drive==null)
				continue;
			VolumeGroupRef vgRef=drive.getCurrentVolumeGroupRef();

			if(vgRef== null)
				continue;
			if(drive.getOffline())
				continue;
			// a hot spare only counts while it is standing in for another drive
			boolean isHotSpare= drive.getHotSpare();
			if(isHotSpare&& !(drive.getSparedForDriveRef().getRefToken().length>0))
				continue;

			String volGroupId=ByteUtils.getHexString(vgRef.getRefToken());
			VolumeGroup vg=mapOfGroups.get(volGroupId);
			if(vg==null)
				continue;

			java.lang.String groupName=UnicodeTranslator.getString(vg.getLabel().getValue());
			String groupWWN=ByteUtils.getWwnString(vg.getWorldWideName());
			// get all disk attributes
			String diskSerial=drive.getSerialNumber();
			String diskWWN=ByteUtils.getWwnString(drive.getWorldWideName());
			String diskMan=drive.getManufacturer();
			String diskSoftwareVer;
			if(drive.getPhyDriveType().getValue()==3)
				diskSoftwareVer=drive.getPhyDriveTypeData().getSataDriveAttributes().getAtaDiskFwRevision();
			else
				diskSoftwareVer=drive.getSoftwareVersion();
			int slotId=drive.getPhysicalLocation().getSlot();
			String trayId=ByteUtils.getHexString(drive.getPhysicalLocation().getTrayRef().getRefToken());


			// Get Statman etc data
			CumulativeStatisticsBundle cumulativeStatisticsBundle=this.rawDiskStats.get(id);
			// translate to model
			cumulativeStatisticsBundle.getCounterGroup();
			DriveCounterGroup[] drvCounterGroup= new DriveCounterGroup[cumulativeStatisticsBundle.getCounterGroup().length];
			for(int i=0;i<drvCounterGroup.length;i++)
				drvCounterGroup[i]=cumulativeStatisticsBundle.getCounterGroup()[i].getDrvCounterGroup();
			DiskIOStats diskStats=SymbollStatisticsService.translteSymToModel(id,drvCounterGroup );
			diskStats.setSerialNumber(diskSerial);
			diskStats.setVolGroupId(volGroupId);
			diskStats.setVolGroupName(groupName);
			diskStats.setVolGroupWWN(groupWWN);
			diskStats.setDiskManufacture(diskMan);
			diskStats.setDiskSoftwareVersion(diskSoftwareVer);
			diskStats.setTrayId(trayId);
			diskStats.setSlot(slotId);
			diskStats.setArrayId(arrayId);
			diskStats.setArrayWWN(arrayWWN);
			diskStats.setDriveWWN(diskWWN);
			// in the raw bundle
			Date observedTime=SymbollStatisticsService.convertArrayTimeStampToDate(cumulativeStatisticsBundle.getObservationTime());
			diskStats.setObservedTime(observedTime);
			// put into current
			this.currentModelDiskStats.put(id, diskStats);
			// now subtract values if we can
			DiskIOStats prev=null;
			if(this.previousModelDiskStats!=null)
				prev=this.previousModelDiskStats.get(id);
			Date prevTime;
			DiskIOStats diskStatsToUse;
			if(prev==null || !diskStats.getLastResetTime().equals(prev.getLastResetTime())) {
				prevTime=diskStats.getLastResetTime();
				diskStatsToUse=diskStats;
			}
			else {
				prevTime=prev.getObservedTime();
				diskStatsToUse=subtract(diskStats,prev);
			}
			double secondsToUse=diskStats.getObservedTime().getTime()-prevTime.getTime();
			secondsToUse/=1000;
			// analyse values
			AnalysedDiskStatistics analysedDiskStatistics=this.analyseDiskStats(diskStatsToUse,id, secondsToUse);
			this.abalysisedDiskStats.put(id, analysedDiskStatistics);
		}


	}



	/**
	 * Looks through the fetched raw volume stats and combines with model
	 */
	@TaskMethod(type=TaskMethodType.threaded)
	public void convertRawVolumeStatsToModel() {

		Map<String,Volume> volumeMap= this.getMapOfVolumes();
		Map<String,VolumeGroup> mapOfGroups=this.getMapOfGroups();
		String arrayId="";
		if(this.device.getInfo().getId()!=null)
			arrayId=this.device.getInfo().getId();
		String arrayWWN=ByteUtils.getWwnString(this.device.getObjectBundle().getSa().getSafeId().getWorldWideName());
		for(String id:this.rawVolumeStats.keySet()) {
			Volume vol=volumeMap.get(id);
			if(vol==null)
				continue;
			VolumeGroupRef vgRef=vol.getVolumeGroupRef();
			if(vgRef== null)
				continue;
			String volGroupId=ByteUtils.getHexString(vgRef.getRefToken());
			VolumeGroup vg=mapOfGroups.get(volGroupId);
			if(vg==null)
				continue;
			UnicodeTranslator.getString(vg.getLabel().getValue());
			String groupWWN=ByteUtils.getWwnString(vg.getWorldWideName());
			String volWWN=ByteUtils.getWwnString(vol.getWorldWideName());
			String volName=UnicodeTranslator.getString(vol.getLabel().getValue());

			// Get Statman etc data
			CumulativeStatisticsBundle cumulativeStatisticsBundle=this.rawVolumeStats.get(id);
			// translate to model
			cumulativeStatisticsBundle.getCounterGroup();
			VolumeCounterGroup[] volCounterGroup= new VolumeCounterGroup[cumulativeStatisticsBundle.getCounterGroup().length];
			for(int i=0;i<volCounterGroup.length;i++)
				volCounterGroup[i]=cumulativeStatisticsBundle.getCounterGroup()[i].getVolCounterGroup();
			VolumeIOStats volumeStats=SymbollStatisticsService.translteSymToModel(id, volCounterGroup );


			volumeStats.setArrayWwn(arrayWWN);
			volumeStats.setArrayId(arrayId);
			volumeStats.setVolumeWwn(volWWN);
			volumeStats.setVolumeId(id);
			volumeStats.setVolumeGroupWwn(groupWWN);
			volumeStats.setVolumeName(volName);
			// in the raw bundle
			Date observedTime=SymbollStatisticsService.convertArrayTimeStampToDate(cumulativeStatisticsBundle.getObservationTime());
			volumeStats.setObservedTime(observedTime);
			// put into current
			this.currentModelVolumeStats.put(id, volumeStats);
			// now subtract values if we can
			VolumeIOStats prev=null;
			if(this.previousModelVolumeStats!=null)
				prev=this.previousModelVolumeStats.get(id);
			Date prevTime;
			VolumeIOStats volStatsToUse;
			if(prev==null || !volumeStats.getLastResetTime().equals(prev.getLastResetTime())) {
				prevTime=volumeStats.getLastResetTime();
				volStatsToUse=volumeStats;
			}
			else {
				prevTime=prev.getObservedTime();
				volStatsToUse=subtract(volumeStats,prev);
			}
			double secondsToUse=volumeStats.getObservedTime().getTime()-prevTime.getTime();
			secondsToUse/=1000;
			// analyse values
			AnalysedVolumeStatistics analysedVolumeStatistics=this.analyzeVolume(volStatsToUse, secondsToUse);
			this.abalysisedVolumeStats.put(id, analysedVolumeStatistics);
		}


	}

	public AnalysedDiskStatistics analyseDiskStats(DiskIOStats disk,String diskId, double observationSeconds) {
		double readKb=disk.getReadBytes()/(double)KB;
		double writeKb =disk.getWriteBytes()/(double)KB;
		double totalReadTime =disk.getReadTimeTotal()/1000.0;
		double totalWriteTime=disk.getWriteTimeTotal()/1000.0;
		double totalOtherTime=disk.getOtherTimeTotal()/1000.0;
		double combinedOperations=disk.getReadOps()+disk.getWriteOps();
		AnalysedDiskStatistics analysis=new AnalysedDiskStatistics();
		analysis.setDiskId(diskId);
		analysis.setObservedTime(disk.getObservedTime());
		analysis.setReadIOps(0.0);
		analysis.setWriteIOps(0.0);
		analysis.setOtherIOps(0.0);
		analysis.setCombinedIOps(0.0);
		if(totalReadTime!=0)
			analysis.setReadIOps(disk.getReadOps()/(totalReadTime/1000));
		if(totalWriteTime!=0)
			analysis.setWriteIOps(disk.getWriteOps()/(totalWriteTime/1000));
		if(totalOtherTime!=0)
			analysis.setOtherIOps(disk.getOtherOps()/(totalOtherTime/1000));
		if((totalReadTime+totalWriteTime)!=0)
			analysis.setCombinedIOps(combinedOperations/((totalReadTime+totalWriteTime)/1000));

		if(observationSeconds > 0) {
			analysis.setReadThroughput(readKb /observationSeconds);
			analysis.setWriteThroughput(writeKb /observationSeconds);
			analysis.setCombinedThroughput((readKb + writeKb) /observationSeconds);
		}
		else {
			analysis.setReadThroughput(0.0);
			analysis.setWriteThroughput(0.0);
			analysis.setCombinedThroughput(0.0);
		}


		if( disk.getReadOps()!=0)
			analysis.setReadResponseTime(totalReadTime/ disk.getReadOps());
		else
			analysis.setReadResponseTime(0.0);

		if(disk.getWriteOps()!= 0)
			analysis.setWriteResponseTime(totalWriteTime/ disk.getWriteOps());
		else
			analysis.setWriteResponseTime(0.0);
		if(combinedOperations> 0)
			analysis.setCombinedResponseTime((totalReadTime+totalWriteTime)/combinedOperations);
		else
			analysis.setCombinedResponseTime(0.0);

		return analysis;
	}



	private Map<String,Drive> getMapOfDrives() {

		Map<String,Drive> ret=new HashMap<String, Drive>();
		Drive[] drives=this.device.getObjectBundle().getDrive();
		for(Drive d: drives) {
			String id=ByteUtils.getHexString(d.getDriveRef().getRefToken());
			ret.put(id, d);
		}
		return ret;
	}


	private Map<String,VolumeGroup> getMapOfGroups() {

		Map<String,VolumeGroup> ret=new HashMap<String, VolumeGroup>();
		VolumeGroup[] groups=this.device.getObjectBundle().getVolumeGroup();
		for(VolumeGroup g: groups) {
			String id=ByteUtils.getHexString(g.getVolumeGroupRef().getRefToken());
			ret.put(id, g);
		}
		return ret;
	}

	private Map<String,Volume> getMapOfVolumes() {

		Map<String,Volume> ret=new HashMap<String, Volume>();
		Volume[] volumes=this.device.getObjectBundle().getVolume();
		for(Volume v: volumes) {
			byte []bytes=v.getVolumeRef().getRefToken();
			String id=ByteUtils.getHexString(bytes);
			ret.put(id, v);
		}
		return ret;
	}

	private AnalysedVolumeStatistics analyzeVolume(VolumeIOStats volume, double observationSeconds) {

		double readMb=volume.getReadBytes()/(double)MB;
		double writeMb =volume.getWriteBytes()/(double)MB;
		double totalReadTime =volume.getReadTimeTotal()/1000.0;
		double totalWriteTime=volume.getWriteTimeTotal()/1000.0;
		double totalOtherTime=volume.getOtherTimeTotal()/1000.0;
		double combinedOperations= volume.getReadOps()+volume.getWriteOps();
		AnalysedVolumeStatistics analysis=new AnalysedVolumeStatistics();
		analysis.setVolumeId(volume.getVolumeId());
		analysis.setObseredTime(volume.getObservedTime());
		analysis.setVolumeName(volume.getVolumeName());
		analysis.setReadIOps(0.0);
		analysis.setReadPhysicalIOps(0.0);
		analysis.setWriteIOps(0.0);
		analysis.setWritePhysicalIOps(0.0);
		analysis.setOtherIOps(0.0);
		analysis.setCombinedIOps(0.0);

		analysis.setReadResponseTime(0.0);
		analysis.setWriteResponseTime(0.0);
		analysis.setCombinedResponseTime(0.0);

		double readCacheHitPct=getCacheHitPercentage(volume.getReadOps(), volume.getReadHitOps());
		double writeCacheHitPct=getCacheHitPercentage(volume.getWriteOps(), volume.getWriteHitOps());

		if(totalReadTime!=0) {
			analysis.setReadIOps(volume.getReadOps()/(totalReadTime/1000));
			analysis.setReadPhysicalIOps((volume.getReadOps()* readCacheHitPct)/(totalReadTime/1000));
		}

		if(totalWriteTime!=0) {
			analysis.setWriteIOps(volume.getWriteOps()/(totalWriteTime/1000));
			analysis.setWritePhysicalIOps((volume.getWriteOps()* writeCacheHitPct)/(totalWriteTime/1000));
		}
		if(totalOtherTime!=0)
			analysis.setOtherIOps(volume.getOtherOps()/(totalOtherTime/1000));


		if((totalReadTime+totalWriteTime)!=0)
			analysis.setCombinedIOps(combinedOperations/(totalReadTime/1000+totalWriteTime/1000));

		if(observationSeconds > 0) {
			analysis.setReadThroughput(readMb/observationSeconds);
			analysis.setWriteThroughput(writeMb/observationSeconds);
			analysis.setCombinedThroughput((readMb + writeMb)/observationSeconds);
		}
		else {
			analysis.setReadThroughput(0.0);
			analysis.setWriteThroughput(0.0);
			analysis.setCombinedThroughput(0.0);
		}


		if( volume.getReadOps()!=0)
			analysis.setReadResponseTime(totalReadTime/volume.getReadOps());
		else
			analysis.setReadResponseTime(0.0);

		if(volume.getWriteOps()!= 0)
			analysis.setWriteResponseTime(totalWriteTime/volume.getWriteOps());
		else
			analysis.setWriteResponseTime(0.0);
		if(combinedOperations> 0)
			analysis.setCombinedResponseTime((totalReadTime+totalWriteTime)/combinedOperations);
		else
			analysis.setCombinedResponseTime(0.0);

		return analysis;
	}

	private double getCacheHitPercentage (double physicalOperations, double cacheHitOperations ){
		if(physicalOperations <= 0.0) return 0.0;
		return (1.00 - (cacheHitOperations/physicalOperations));
	}

	public List<String> getVolumeIds() {
		return volumeIds;
	}

	public void setVolumeIds(List<String> volumeIds) {
		this.volumeIds = volumeIds;
	}

	public List<String> getDiskIds() {
		return diskIds;
	}

	public void setDiskIds(List<String> diskIds) {
		this.diskIds = diskIds;
	}


	/**
	 * Subtracts compareTo from entity field by field to calculate the absolute difference for all counter values.
	 *
	 * @param entity      the larger number required as the basis for subtraction.
	 * @param compareTo   the smaller number required as the basis for subtraction.
	 * @return            an entity of the type DiskIOStats.
	 */
	private static DiskIOStats subtract(DiskIOStats entity, DiskIOStats compareTo){
		DiskIOStats returnable = (DiskIOStats)entity.clone();
		returnable.setIdleTime(Math.abs(entity.getIdleTime()-compareTo.getIdleTime()));
		returnable.setOtherOps(Math.abs(entity.getOtherOps()-compareTo.getOtherOps()));
		returnable.setOtherTimeMax(Math.abs(entity.getOtherTimeMax()-compareTo.getOtherTimeMax()));
		returnable.setOtherTimeTotal(Math.abs(entity.getOtherTimeTotal()-compareTo.getOtherTimeTotal()));
		returnable.setReadBytes(Math.abs(entity.getReadBytes()-compareTo.getReadBytes()));
		returnable.setReadOps(Math.abs(entity.getReadOps()-compareTo.getReadOps()));
		returnable.setReadTimeMax(Math.abs(entity.getReadTimeMax()-compareTo.getReadTimeMax()));
		returnable.setReadTimeTotal(Math.abs(entity.getReadTimeTotal()-compareTo.getReadTimeTotal()));
		returnable.setRecoveredErrors(Math.abs(entity.getRecoveredErrors()-compareTo.getRecoveredErrors()));
		returnable.setRetriedIos(Math.abs(entity.getRetriedIos()-compareTo.getRetriedIos()));
		returnable.setTimeouts(Math.abs(entity.getTimeouts()-compareTo.getTimeouts()));
		returnable.setUnrecoveredErrors(Math.abs(entity.getUnrecoveredErrors()-compareTo.getUnrecoveredErrors()));
		returnable.setWriteBytes(Math.abs(entity.getWriteBytes()-compareTo.getWriteBytes()));
		returnable.setWriteOps(Math.abs(entity.getWriteOps()-compareTo.getWriteOps()));
		returnable.setWriteTimeMax(Math.abs(entity.getWriteTimeMax()-compareTo.getWriteTimeMax()));
		returnable.setWriteTimeTotal(Math.abs(entity.getWriteTimeTotal()-compareTo.getWriteTimeTotal()));

		return returnable;
	}

	/**
	 * Subtracts compareTo from entity field by field to calculate the absolute difference for all counter values.
	 *
	 * @param entity      the larger number required as the basis for subtraction.
	 * @param compareTo   the smaller number required as the basis for subtraction.
	 * @return            an entity of the type VolumeIOStats.
	 */
	private static VolumeIOStats subtract(VolumeIOStats entity, VolumeIOStats compareTo){

		VolumeIOStats returnable = new VolumeIOStats();
		returnable.setIdleTime(Math.abs(entity.getIdleTime()-compareTo.getIdleTime()));
		returnable.setOtherOps(Math.abs(entity.getOtherOps()-compareTo.getOtherOps()));
		returnable.setOtherTimeMax(Math.abs(entity.getOtherTimeMax()-compareTo.getOtherTimeMax()));
		returnable.setOtherTimeTotal(Math.abs(entity.getOtherTimeTotal()-compareTo.getOtherTimeTotal()));
		returnable.setReadBytes(Math.abs(entity.getReadBytes()-compareTo.getReadBytes()));
		returnable.setReadOps(Math.abs(entity.getReadOps()-compareTo.getReadOps()));
		returnable.setReadTimeMax(Math.abs(entity.getReadTimeMax()-compareTo.getReadTimeMax()));
		returnable.setReadTimeTotal(Math.abs(entity.getReadTimeTotal()-compareTo.getReadTimeTotal()));
		returnable.setReadHitBytes(Math.abs(entity.getReadHitBytes()-compareTo.getReadHitBytes()));
		returnable.setReadHitOps(Math.abs(entity.getReadHitOps()-compareTo.getReadHitOps()));
		returnable.setReadHitTimeMax(Math.abs(entity.getReadHitTimeMax()-compareTo.getReadHitTimeMax()));
		returnable.setReadHitTimeTotal(Math.abs(entity.getReadHitTimeTotal()-compareTo.getReadHitTimeTotal()));
		returnable.setWriteBytes(Math.abs(entity.getWriteBytes()-compareTo.getWriteBytes()));
		returnable.setWriteOps(Math.abs(entity.getWriteOps()-compareTo.getWriteOps()));
		returnable.setWriteTimeMax(Math.abs(entity.getWriteTimeMax()-compareTo.getWriteTimeMax()));
		returnable.setWriteTimeTotal(Math.abs(entity.getWriteTimeTotal()-compareTo.getWriteTimeTotal()));
		returnable.setWriteHitBytes(Math.abs(entity.getWriteHitBytes()-compareTo.getWriteHitBytes()));
		returnable.setWriteHitOps(Math.abs(entity.getWriteHitOps()-compareTo.getWriteHitOps()));
		returnable.setWriteHitTimeMax(Math.abs(entity.getWriteHitTimeMax()-compareTo.getWriteHitTimeMax()));
		returnable.setWriteHitTimeTotal(Math.abs(entity.getWriteHitTimeTotal()-compareTo.getWriteHitTimeTotal()));

		returnable.setErrRedundancyChkIndeterminateReads(entity.getErrRedundancyChkIndeterminateReads());
		returnable.setErrRedundancyChkRecoveredReads(entity.getErrRedundancyChkRecoveredReads());
		returnable.setVolumeWwn(entity.getVolumeWwn());
		returnable.setVolumeGroupWwn(entity.getVolumeGroupWwn());
		returnable.setLastResetTime(entity.getLastResetTime());
		returnable.setObservedTime(entity.getObservedTime());
		returnable.setVolumeId(entity.getVolumeId());
		returnable.setVolumeName(entity.getVolumeName());

		return returnable;
	}

	public void close() {
		this.endTime=System.currentTimeMillis();
		if(this.client!=null) {
			try { this.client.close();} catch(IOException ex) {}
		}
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public long getDiskStartTime() {
		return diskStartTime;
	}

	public long getDiskEndTime() {
		return diskEndTime;
	}

	public long getVolumeStartTime() {
		return volumeStartTime;
	}

	public long getVolumeEndTime() {
		return volumeEndTime;
	}

	@Override
	public String getDebugData() {
		return super.getDebugData()+" nextVol="+this.nextVolumeId+" / totalVOls: "+this.volumeIds.size()+" / Marker: "+marker;
	}
}
