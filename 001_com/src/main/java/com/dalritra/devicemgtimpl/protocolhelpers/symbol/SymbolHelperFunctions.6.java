package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.DeviceMgmtResourceBundle;
import com.dalritra.devicemgt.exceptions.EnumeratedMsgTag;
import com.dalritra.devicemgt.exceptions.MsgInfo;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.Host;
import com.dalritra.devicemgt.model.HostGroup;
import com.dalritra.devicemgt.model.LunMapping;
import com.dalritra.devicemgt.model.MappableStorageType;
import com.dalritra.devicemgt.model.MirrorStatus;
import com.dalritra.devicemgt.model.RaidLevel;
import com.dalritra.devicemgt.model.RemoteArrayData;
import com.dalritra.devicemgt.model.RemoteMirrorPair;
import com.dalritra.devicemgt.text.SanModelExceptionFactory;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.symbol.AbstractVolRef;
import zaltevo.versioned.symbol.AccessVolume;
import zaltevo.versioned.symbol.AsyncMirrorGroupState;
import zaltevo.versioned.symbol.AsyncMirrorSyncActivity;
import zaltevo.versioned.symbol.LUNMapping;
import zaltevo.versioned.symbol.MelEntry;
import zaltevo.versioned.symbol.MelEntryList;
import zaltevo.versioned.symbol.MelExtent;
import zaltevo.versioned.symbol.MirrorCandidateDescriptor;
import zaltevo.versioned.symbol.MirrorProxyStatus;
import zaltevo.versioned.symbol.MirrorProxyVolume;
import zaltevo.versioned.symbol.MirrorVolumeCandidateList;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.PITView;
import zaltevo.versioned.symbol.RemoteVolume;
import zaltevo.versioned.symbol.SYMbolAPIClientV1;
import zaltevo.versioned.symbol.SYMbolRef;
import zaltevo.versioned.symbol.SYMbolRefWithUAL;
import zaltevo.versioned.symbol.SnapshotVolume;
import zaltevo.versioned.symbol.ThinVolume;
import zaltevo.versioned.symbol.UnicodeTranslator;
import zaltevo.versioned.symbol.Volume;
import zaltevo.versioned.symbol.VolumeGroup;
import zaltevo.versioned.symbol.VolumeStatus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class SymbolHelperFunctions {

    private SymClientFactory clientFactory;

    public static enum Brand {
        Generic, Mercury, Catera
    };

    public static Brand brand = null;

    public List<MelEntry> getMelEntries(final long startSeqNumber, final int requestedNumber) throws Exception {
        FTSymbolCall<List<MelEntry>> call = new FTSymbolCall<List<MelEntry>>(clientFactory) {
            @Override
            public List<MelEntry> doWork() throws Exception {
                return getMelEntries(ftclient, startSeqNumber, requestedNumber, false);
            }
        };

        List<MelEntry> entries = call.doWriteCall();
        if (entries == null) {
            entries = new ArrayList<MelEntry>();
        }
        return entries;
    }

    public int getMelEventCount() throws Exception {
        FTSymbolCall<Integer> call = new FTSymbolCall<Integer>(clientFactory) {
            @Override
            public Integer doWork() throws Exception {
                int count = getMelEventCount(ftclient);
                return new Integer(count);
            }
        };

        Integer count = call.doWriteCall();
        return count;
    }

    /**
     * Get the number of stored mel events, or -1 if it cannot be read.
     */
    private int getMelEventCount(SYMbolAPIClientV1 client) {
        int eventCount;
        try {
            MelExtent storedExtents = client.getMelExtent();
            eventCount = (int) (storedExtents.getEndingSeqNum() - storedExtents.getStartingSeqNum());
        } catch (Exception ex) {
            eventCount = -1;
        }
        return eventCount;
    }

    /**
     * Get critical or non-critical mel events, newest first.
     * 
     * @param startSeqNumber starting sequence number (inclusive). if negative then read back from the newest event
     * @param requestedNumber requested number of events. if -1 then return all events from start
     * till latest
     * @param critical whether to read critical events
     */
    private List<MelEntry> getMelEntries(SYMbolAPIClientV1 client, long startSeqNumber, int requestedNumber,
            boolean critical)
            throws Exception {
        long symbolMelBlockSize = 64;
        long melBlockSize = symbolMelBlockSize;

        List<MelEntry> melEntries = new ArrayList<MelEntry>();

        int receivedCount = 0;
        try {
            MelExtent storedExtents = client.getMelExtent();

            long oldestSeqNum, newestSeqNum;
            if (startSeqNumber >= 0) {
                if (startSeqNumber >= storedExtents.getStartingSeqNum()) {
                    oldestSeqNum = startSeqNumber;
                    if (requestedNumber != -1) {
                        newestSeqNum = oldestSeqNum + requestedNumber - 1;
                    } else {
                        newestSeqNum = storedExtents.getEndingSeqNum() - 1;
                    }
                } else { // startSeqNumber < storedExtents.getStartingSeqNum()
                    oldestSeqNum = storedExtents.getStartingSeqNum();
                    if (requestedNumber != -1) {
                        newestSeqNum = oldestSeqNum
                                + (requestedNumber - (oldestSeqNum - startSeqNumber) - 1);
                    } else {
                        newestSeqNum = storedExtents.getEndingSeqNum() - 1;
                    }
                }
                if (newestSeqNum > (storedExtents.getEndingSeqNum() - 1)) {
                    newestSeqNum = storedExtents.getEndingSeqNum() - 1;
                }
            } else {
                // when startSeqNumber is < 0 then we always
                // get the newest entries
                newestSeqNum = storedExtents.getEndingSeqNum() - 1;
                if (!critical && requestedNumber != -1) {
                    oldestSeqNum = newestSeqNum - requestedNumber + 1;
                    if (oldestSeqNum < storedExtents.getStartingSeqNum()) {
                        oldestSeqNum = storedExtents.getStartingSeqNum();
                    }
                } else {
                    oldestSeqNum = storedExtents.getStartingSeqNum();
                }
            }

            long eventsToGet = newestSeqNum - oldestSeqNum + 1;

            long pos = newestSeqNum - melBlockSize + 1;
            if (pos < oldestSeqNum) {
                pos = oldestSeqNum;
            }

            // Get initial block
            MelExtent melExtent = new MelExtent();
            melExtent.setStartingSeqNum(pos);
            if (melBlockSize <= eventsToGet) {
                melExtent.setEndingSeqNum(pos + melBlockSize);
            } else {
                melExtent.setEndingSeqNum(pos + eventsToGet - 1);
            }
            MelEntryList received;
            if (critical) {
                received = client.getCriticalMelEntries(melExtent);
            } else {
                received = client.getMelEntries(melExtent);
            }

            while ((received.getEvents().length != 0) || critical) {
                if (receivedCount >= eventsToGet) {
                    break;
                }
                if (pos < oldestSeqNum || melBlockSize <= 0) {
                    break;
                }
                for (int i = received.getEvents().length - 1; i >= 0; i--) {
                    if (requestedNumber != -1 && receivedCount >= requestedNumber) {
                        break;
                    }
                    MelEntry me = received.getEvents()[i];
                    melEntries.add(me);
                    receivedCount++;
                }
                if (requestedNumber != -1 && receivedCount >= requestedNumber) {
                    break;
                }
                pos -= melBlockSize;
                if (!critical && pos < oldestSeqNum) {
                    pos = oldestSeqNum;
                    melBlockSize = received.getEvents()[0].getSequenceNumber() - 1 - pos;
                }

                if (melBlockSize > 0) {
                    melExtent.setStartingSeqNum(pos);
                    melExtent.setEndingSeqNum(pos + melBlockSize);

                    if (critical) {
                        received = client.getCriticalMelEntries(melExtent);
                    } else {
                        received = client.getMelEntries(melExtent);
                    }
                }
            }
        } catch (Throwable e) {
            throw e;
        }
        // Mask all Debug priority entries for this brand
        if (brand == Brand.Mercury) {
            System.out.println("Masking Debug Messages for Northwind.. ");
            List<MelEntry> melEntriesMask = new ArrayList<MelEntry>();
            Iterator<MelEntry> iter = melEntries.iterator();
            while (iter.hasNext()) {
                MelEntry next = iter.next();
                if (next.getPriority().getValue() != 7) {
                    melEntriesMask.add(next);
                }
            }
            return melEntriesMask;
        } else {
            return melEntries;
        }
    }

    public static LunMapping mkLunMappingOb(ObjectBundle graph, LUNMapping lm) {
        String lunId = ByteUtils.getHexString(lm.getLunMappingRef().getRefToken());
        byte[] volRef = lm.getVolumeRef().getRefToken();
        String volId = ByteUtils.getHexString(volRef);
        String targetId = ByteUtils.getHexString(lm.getMapRef().getRefToken());
        int lunNum = lm.getLun();
        LunMapping lunMapping = new LunMapping(lunId, volId, targetId, lunNum);

        MappableStorageType type = null;
        // first check if mapped volme is access vol
        AccessVolume accessVolume = graph.getSa().getAccessVolume();
        if (accessVolume != null && Arrays.equals(accessVolume.getAccessVolumeRef().getRefToken(), volRef)) {
            type = MappableStorageType.accessvol;
        }
        if (type == null) {
            // check if mapped volume is a snapshot
            SnapshotVolume[] snaps = graph.getHighLevelVolBundle().getSnapshotVol();
            for (SnapshotVolume snap : snaps) {
                if (Arrays.equals(snap.getSnapshotRef().getRefToken(), volRef)) {
                    type = MappableStorageType.snapshot;
                    break;
                }
            }
        }
        if (type == null) {
            // check if mapped volume is a base volume
            Volume[] vols = graph.getVolume();
            for (Volume vol : vols) {
                if (Arrays.equals(vol.getVolumeRef().getRefToken(), volRef)) {
                    type = MappableStorageType.volume;
                    break;
                }
            }
        }

        if (type == null) {
            // check if mapped volume is a thin volume
            ThinVolume[] tvolumes = graph.getHighLevelVolBundle().getThinVolume();
            for (ThinVolume tv : tvolumes) {
                if (Arrays.equals(tv.getVolumeRef().getRefToken(), volRef)) {
                    type = MappableStorageType.thinvolume;
                    break;
                }
            }
        }
        if (type == null) {
            // check if mapped volume is a pit view
            PITView[] pitViews = graph.getHighLevelVolBundle().getPitView();
            for (PITView pv : pitViews) {
                if (Arrays.equals(pv.getViewRef().getRefToken(), volRef)) {
                    type = MappableStorageType.pitview;
                    break;
                }
            }
        }

        if (type == null) {
            type = MappableStorageType.unknown;
        }
        lunMapping.setMappingType(type);
        return lunMapping;
    }

    /**
     * Get critical mel events.
     * 
     * @param requestedNumber log last requestedNumber critical events. Return all events if -1.
     */
    public List<MelEntry> getMelCriticalEntries(int requestedNumber) throws Exception {
        return getMelCriticalEntries(-1, requestedNumber);
    }

    /**
     * Get critical mel events.
     * 
     * @param startSeqNumber starting sequence number (inclusive). if negative then read back from the newest event
     * @param requestedNumber requested number of events. if -1 then return all events from start
     * till latest
     */
    public List<MelEntry> getMelCriticalEntries(final long startSeqNumber, final int requestedNumber)
            throws Exception {
        FTSymbolCall<List<MelEntry>> call = new FTSymbolCall<List<MelEntry>>(clientFactory) {
            @Override
            public List<MelEntry> doWork() throws Exception {
                return getMelEntries(ftclient, startSeqNumber, requestedNumber, true);
            }
        };
        return call.doWriteCall();
    }

    public void renameHost(final Host host, final String name) throws SanModelException {
        FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
            @Override
            public Void doWork() throws Exception {
                SYMbolRefWithUAL x = new SYMbolRefWithUAL();
                byte[] bits = ByteUtils.hexStringToByteArray(host.getId());
                SYMbolRef ref = new SYMbolRef();
                ref.setRefToken(bits);
                x.setRef(ref);
                x.setLabel(SymbolHelperFunctions.makeUserAssignedLabel(name));
                int ret = ftclient.renameHost(x).getValue();
                if (ret != 1) {
                    MsgInfo msgInfo = new MsgInfo(ret, EnumeratedMsgTag.FailedToRenameHost, new Object[] {
                            host.getName(), name });
                    throwTranslatedException(msgInfo);
                }
                return null;
            }
        };

        try {
            call.doWriteCall();
        } catch (SanModelException e) {
            throw e;
        } catch (Exception e) {
            throw SanModelExceptionFactory.create(new MsgInfo(
                    EnumeratedMsgTag.FailedToRenameHost, new Object[] {
                            host.getName(), name }), e);
        }
    }

    public void renameGroup(final HostGroup group, final String name) throws SanModelException {
        FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
            @Override
            public Void doWork() throws Exception {
                SYMbolRefWithUAL x = new SYMbolRefWithUAL();
                byte[] bits = ByteUtils.hexStringToByteArray(group.getId());
                SYMbolRef ref = new SYMbolRef();
                ref.setRefToken(bits);
                x.setRef(ref);
                x.setLabel(SymbolHelperFunctions.makeUserAssignedLabel(name));
                int ret = ftclient.renameCluster(x).getValue();
                if (ret != 1) {
                    MsgInfo msgInfo = new MsgInfo(ret, EnumeratedMsgTag.FailedToRenameHostGroup, new Object[] {
                            group.getName(), name });
                    throwTranslatedException(msgInfo);
                }
                return null;
            }
        };

        try {
            call.doWriteCall();
        } catch (SanModelException e) {
            throw e;
        } catch (Exception e) {
            MsgInfo msgInfo = new MsgInfo(EnumeratedMsgTag.FailedToRenameHostGroup, new Object[] {
                    group.getName(), name });
            throw SanModelExceptionFactory.create(msgInfo, e);
        }
    }

    public List<RemoteMirrorPair> getRemoteVolumePairs(ObjectBundle graph) throws SanModelException {
        MirrorProxyVolume[] symProxyPairs = graph.getHighLevelVolBundle().getMirrorVol();
        graph.getHighLevelVolBundle().getRemoteVol();

        List<RemoteMirrorPair> ret = new ArrayList<RemoteMirrorPair>();

        for (MirrorProxyVolume mirrorProxy : symProxyPairs) {

            com.dalritra.devicemgt.model.Volume remoteVolume = getRemoteMirrorVolume(mirrorProxy, graph);

            RemoteMirrorPair rvmPair = makeMirrorPairFromSymMirror(mirrorProxy, remoteVolume, graph);

            ret.add(rvmPair);
        }
        return ret;
    }

    public static com.dalritra.devicemgt.model.Volume getRemoteMirrorVolume(MirrorProxyVolume mirrorProxy, ObjectBundle graph) {
        RemoteVolume[] symRemoteVol = graph.getHighLevelVolBundle().getRemoteVol();
        String remoteRefStr = ByteUtils.getHexString(mirrorProxy.getRemoteVolRef().getRefToken());
        RemoteVolume remoteSymbolVol = null;
        for (RemoteVolume tmpVol : symRemoteVol) {
            String remoteCandRef = ByteUtils.getHexString(tmpVol.getRemoteVolRef().getRefToken());
            if (remoteCandRef.compareToIgnoreCase(remoteRefStr) == 0) {
                remoteSymbolVol = tmpVol;
                break;
            }
        }
        if (remoteSymbolVol == null) {
            return null;
        }
        com.dalritra.devicemgt.model.Volume remoteVolume = makeModelVolumeFromSymRemoteVolume(mirrorProxy,
                remoteSymbolVol, graph);
        return remoteVolume;
    }

    public MirrorVolumeCandidateList getMirrorCandidates(final String baseVolumeRef,
            final RemoteArrayData remoteArrayData) throws SanModelException {
        FTSymbolCall<MirrorVolumeCandidateList> call = new FTSymbolCall<MirrorVolumeCandidateList>(
                clientFactory) {
            @Override
            public MirrorVolumeCandidateList doWork() throws Exception {
                return getMirrorCandidates(ftclient, baseVolumeRef, remoteArrayData);
            }
        };
        return call.doWriteCall();
    }

    private MirrorVolumeCandidateList getMirrorCandidates(SYMbolAPIClientV1 client, String baseVolumeRefStr,
            RemoteArrayData remoteArrayData) throws RPCError, SanModelException, IOException {
        MirrorCandidateDescriptor candDesc = new MirrorCandidateDescriptor();
        AbstractVolRef baseVolRef = new AbstractVolRef();
        baseVolRef.setRefToken(ByteUtils.hexStringToByteArray(baseVolumeRefStr));

        candDesc.setBaseVolume(baseVolRef);

        candDesc.setRemoteNodeWWN(ByteUtils.wwnStringToByteArray(remoteArrayData.getRemoteNodeWwn()));
        MirrorVolumeCandidateList remoteVolumes = client.getVolumeListForMirroring(candDesc);
        int retVal = remoteVolumes.getReturnCode().getValue();
        if (retVal != 1) {
            MsgInfo msgInfo = new MsgInfo(retVal,
                    EnumeratedMsgTag.UnableToGetMirrorCandidates, new Object[] { baseVolumeRefStr });
            throwTranslatedException(msgInfo);
        }
        return remoteVolumes;
    }

    public static MirrorStatus convertMirrorStatus(MirrorProxyStatus symStatus) {
        MirrorStatus ret;
        switch (symStatus.getValue()) {
        case 0:
            ret = MirrorStatus.normal;
            break;
        case 1:
            ret = MirrorStatus.unsynched;
            break;
        case 2:
            ret = MirrorStatus.synching;
            break;
        case 3:
        case 5:
        case 6:
        case 7:
        case 8:
            ret = MirrorStatus.failed;
            break;
        case 4:
            ret = MirrorStatus.suspended;
            break;
        default:
            ret = MirrorStatus.unknown;
            break;
        }
        return ret;
    }

    public static MirrorStatus convertAmgStatus(AsyncMirrorGroupState asyncMirrorGroupState) {
        MirrorStatus ret;
        switch (asyncMirrorGroupState.getValue()) {
        case 1:
            ret = MirrorStatus.synching;
            break;
        case 2:
            ret = MirrorStatus.normal;
            break;
        case 3:
            ret = MirrorStatus.failed;
            break;
        case 4:
            ret = MirrorStatus.failed;
            break;
        default:
            ret = MirrorStatus.unknown;
            break;
        }
        return ret;
    }

    public static MirrorStatus convertAmgSyncStatus(AsyncMirrorSyncActivity asyncMirrorSyncActivity) {
        MirrorStatus ret;
        switch (asyncMirrorSyncActivity.getValue()) {
        case 1:
            ret = MirrorStatus.normal;
            break;
        case 2:
            ret = MirrorStatus.synching;
            break;
        case 3:
        case 4:
            ret = MirrorStatus.suspended;
            break;
        case 5:
            ret = MirrorStatus.failed;
            break;
        default:
            ret = MirrorStatus.unknown;
            break;
        }
        return ret;
    }

    public static com.dalritra.devicemgt.model.Volume makeModelVolumeFromSymbolVolume(Volume v,
            ObjectBundle graph) throws SanModelException {
        com.dalritra.devicemgt.model.Volume x = new com.dalritra.devicemgt.model.Volume();

        String id = ByteUtils.getHexString(v.getVolumeRef().getRefToken());
        x.setId(id);
        v.getPreferredManager();

        x.setName(UnicodeTranslator.getString(v.getLabel().getValue()));
        x.setWwn(ByteUtils.getWwnString(v.getWorldWideName()));
        x.setTotalSizeInBytes(v.getCapacity());
        VolumeStatus symbolStatus = v.getStatus();
        x.setStatus(EnumConverters.convert(symbolStatus));
        x.setSegmentSize(v.getSegmentSize());

        x.setPreferedControllerId(ByteUtils.getHexString(v.getPreferredManager().getRefToken()));
        x.setCurrentControllerId(ByteUtils.getHexString(v.getCurrentManager().getRefToken()));
        String storagePoolId = ByteUtils.getHexString(v.getVolumeGroupRef().getRefToken());
        x.setStoragePoolId(storagePoolId);
        applyVolumeType(x.getId(), x, graph);
        x.setSystemName(ByteUtils.getHexString(graph.getSa().getSaData().getSaId().getWorldWideName()));

        // do volume group lookup
        VolumeGroup vg = findVolumeGroup(v, graph);
        if (vg == null) {
            String vgRef = ByteUtils.getHexString(v.getVolumeGroupRef().getRefToken());
            MsgInfo info = new MsgInfo(
                    EnumeratedMsgTag.UnableToFindVolumeGroup,
                    new Object[] { vgRef });
            throw SanModelExceptionFactory.create(info);
        }
        RaidLevel mrl = EnumConverters.convert(v.getRaidLevel());
        x.setRaidLevel(mrl);

        x.setRaidLevel(mrl);
        // raid level value 7 of the volume group marks a CRUSH pool
        boolean onCrushPool = vg.getRaidLevel().getValue() == 7;
        x.setBuiltOnCrushPool(onCrushPool);

        x.setVolumeGroupName(UnicodeTranslator.getString(vg.getLabel().getValue()));
        x.setSectorOffset(v.getSectorOffset());

        //
        // Add volume cache parameters
        //
        x.setReadCacheEnabled(v.getCache().getReadCacheEnable());
        x.setWriteCacheEnabled(v.getCache().getWriteCacheEnable());
        x.setCacheWithMirroring(v.getCache().getMirrorEnable());
        x.setCacheWithoutBattery(v.getCache().getCwob());
        x.setReadAheadMultiplier(v.getCache().getReadAheadMultiplier());
        addLunMappings(graph, v.getVolumeRef(), x);

        // Add integrity feature
        x.setProtectionType(v.getProtectionType().getValue());
        return x;
    }

    public static com.dalritra.devicemgt.model.AccessVolume makeModelAccessVolumeFromSymbolAccessVolume(
            AccessVolume symAccessVolume, ObjectBundle graph) {
        com.dalritra.devicemgt.model.AccessVolume av = new com.dalritra.devicemgt.model.AccessVolume();
        byte[] bits = symAccessVolume.getAccessVolumeRef().getRefToken();
        av.setId(ByteUtils.getHexString(bits));

        String volumeStr = DeviceMgmtResourceBundle.getBundle().getString("volume");

        av.setName("Access " + volumeStr);
        av.setWwn("");
        addLunMappings(graph, symAccessVolume.getAccessVolumeRef(), av);
        return av;
    }

}
