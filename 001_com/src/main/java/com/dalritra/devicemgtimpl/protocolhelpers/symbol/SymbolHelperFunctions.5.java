package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.exceptions.EnumeratedMsgTag;
import com.dalritra.devicemgt.exceptions.MsgInfo;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.JobProgress;
import com.dalritra.devicemgt.model.Snapshot;
import com.dalritra.devicemgt.model.VolumeCopyCandidate;
import com.dalritra.devicemgt.model.VolumeCopyStatus;
import com.dalritra.devicemgt.model.VolumeType;
import com.dalritra.devicemgt.text.SanModelExceptionFactory;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.symbol.AbstractVolRef;
import zaltevo.versioned.symbol.ConcatVolume;
import zaltevo.versioned.symbol.ConcatVolumeMember;
import zaltevo.versioned.symbol.Controller;
import zaltevo.versioned.symbol.ControllerTime;
import zaltevo.versioned.symbol.LegacyVolRef;
import zaltevo.versioned.symbol.MelEntry;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.PIT;
import zaltevo.versioned.symbol.PITGroupRef;
import zaltevo.versioned.symbol.PITRef;
import zaltevo.versioned.symbol.PITView;
import zaltevo.versioned.symbol.ReturnCodeWithRef;
import zaltevo.versioned.symbol.SYMbolAPIClientV1;
import zaltevo.versioned.symbol.SYMbolRef;
import zaltevo.versioned.symbol.SnapshotVolume;
import zaltevo.versioned.symbol.ThinVolume;
import zaltevo.versioned.symbol.Volume;
import zaltevo.versioned.symbol.VolumeActionProgress;
import zaltevo.versioned.symbol.VolumeCopyCandidateList;
import zaltevo.versioned.symbol.VolumeCopyCreationDescriptor;
import zaltevo.versioned.symbol.VolumeCopyParamsUpdateDescriptor;
import zaltevo.versioned.symbol.VolumeCopyPriority;
import zaltevo.versioned.symbol.VolumeCopyRef;
import zaltevo.versioned.symbol.VolumeGroup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SymbolHelperFunctions {

    private SymClientFactory clientFactory;

    public static VolumeCopyStatus translateStatus(int status) {
        VolumeCopyStatus ret;
        switch (status) {
            case 1:
                ret = VolumeCopyStatus.inProgress;
                break;
            case 2:
                ret = VolumeCopyStatus.complete;
                break;
            case 3:
                ret = VolumeCopyStatus.halted;
                break;
            case 4:
                ret = VolumeCopyStatus.failed;
                break;
            case 5:
                ret = VolumeCopyStatus.pending;
                break;
            default:
                ret = VolumeCopyStatus.unknown;
                break;
        }
        return ret;
    }

    public void removeVolumeCopy(final VolumeCopyRef ref) throws SanModelException {
        FTSymbolCall call = new FTSymbolCall(clientFactory) {

            @Override
            public Object doWork() throws Exception {
                removeVolumeCopy(ftclient, ref);
                return null;
            }

        };
        call.doWriteCall();
    }

    private void removeVolumeCopy(SYMbolAPIClientV1 client, VolumeCopyRef ref) throws SanModelException {
        String refString = ByteUtils.getHexString(ref.getRefToken());
        try {
            int ret = client.removeVolumeCopy(ref).getValue();
            if (ret != 1) {
                MsgInfo msgInfo = new MsgInfo(ret, EnumeratedMsgTag.UnableToRemoveVolumeCopy, new Object[]{refString});
                throwTranslatedException(msgInfo);
            }
        } catch (IOException e) {
            throw SanModelExceptionFactory.create(new MsgInfo(EnumeratedMsgTag.UnableToRemoveVolumeCopy,
                    new Object[]{refString}), e);
        } catch (RPCError e) {
            throw SanModelExceptionFactory.create(new MsgInfo(EnumeratedMsgTag.UnableToRemoveVolumeCopy,
                    new Object[]{refString}), e);
        }
    }

    public void stopVolumeCopy(final VolumeCopyRef ref) throws SanModelException {
        FTSymbolCall call = new FTSymbolCall(clientFactory) {

            @Override
            public Object doWork() throws Exception {
                stopVolumeCopy(ftclient, ref);
                return null;
            }

        };
        call.doWriteCall();
    }

    private void stopVolumeCopy(SYMbolAPIClientV1 client, VolumeCopyRef ref) throws SanModelException {
        String vcRefStr = ByteUtils.getHexString(ref.getRefToken());
        try {
            int ret = client.stopVolumeCopy(ref).getValue();
            if (ret != 1) {
                MsgInfo msgInfo = new MsgInfo(ret, EnumeratedMsgTag.FailedToStopVolumeCopy, new Object[]{vcRefStr});
                throwTranslatedException(msgInfo);
            }
        } catch (SanModelException sme) {
            throw sme;
        } catch (IOException e) {
            throw SanModelExceptionFactory.create(new MsgInfo(EnumeratedMsgTag.FailedToStopVolumeCopy2,
                    new Object[]{vcRefStr}), e);
        } catch (RPCError e) {
            throw SanModelExceptionFactory.create(new MsgInfo(EnumeratedMsgTag.FailedToStopVolumeCopy2,
                    new Object[]{vcRefStr}), e);
        }
    }

    public void startVolumeCopy(final VolumeCopyRef ref) throws SanModelException {
        FTSymbolCall call = new FTSymbolCall(clientFactory) {

            @Override
            public Object doWork() throws Exception {
                int ret = ftclient.startVolumeCopy(ref).getValue();
                if (ret != 1) {
                    throwTranslatedException(new MsgInfo(ret, EnumeratedMsgTag.UnableToStartVolumeCopy,
                            new Object[]{ByteUtils.getHexString(ref.getRefToken())}));
                }
                return null;
            }

        };
        try {
            call.doWriteCall();
        } catch (SanModelException sme) {
            throw sme;
        } catch (Exception e) {
            throw SanModelExceptionFactory.create(new MsgInfo(EnumeratedMsgTag.UnableToStartVolumeCopy,
                    new Object[]{ByteUtils.getHexString(ref.getRefToken())}), e);
        }
    }

    public SYMbolRef createVolumeCopyPair(final AbstractVolRef src, final LegacyVolRef target, final int priority,
            final boolean targetWriteProtect) throws SanModelException {
        FTSymbolCall<SYMbolRef> call = new FTSymbolCall<SYMbolRef>(clientFactory) {

            @Override
            public SYMbolRef doWork() throws Exception {
                return createVolumeCopyPairWorker(ftclient, src, target, priority, targetWriteProtect);
            }

        };
        try {
            SYMbolRef ret = call.doWriteCall();
            return ret;
        } catch (SanModelException sme) {
            throw sme;
        } catch (Exception e) {
            throw SanModelExceptionFactory.create(EnumeratedMsgTag.FailedToCreateVolumeCopyPair, e);
        }
    }

    private SYMbolRef createVolumeCopyPairWorker(SYMbolAPIClientV1 client, AbstractVolRef src, LegacyVolRef target,
            int priority, boolean targetWriteProtect) throws Exception {
        VolumeCopyCreationDescriptor desc = new VolumeCopyCreationDescriptor();
        desc.setSourceVolume(src);
        desc.setTargetVolume(target);
        desc.setIdleTargetWriteProt(targetWriteProtect);
        desc.setCopyPriority(new VolumeCopyPriority(priority));

        // Hard-code the PIT group ref to the all-zero default.
        PITGroupRef pitRef = new PITGroupRef();
        pitRef.setRefToken(defaultGroupRefId);
        desc.setPgRef(pitRef);

        ReturnCodeWithRef ret = client.establishVolumeCopy(desc);
        SYMbolRef symRet = ret.getRef();
        int retCodeValue = ret.getReturnCode().getValue();
        if (retCodeValue != 1) {
            MsgInfo msgInfo = new MsgInfo(retCodeValue, EnumeratedMsgTag.FailedToCreateVolumeCopyPairWorker);
            throwTranslatedException(msgInfo);
        }
        return symRet;
    }

    public void setVolCopyParams(final VolumeCopyParamsUpdateDescriptor desc) throws SanModelException {
        FTSymbolCall call = new FTSymbolCall(clientFactory) {

            @Override
            public Object doWork() throws Exception {
                setVolCopyParams(ftclient, desc);
                return null;
            }

        };
        call.doWriteCall();
    }

    private void setVolCopyParams(SYMbolAPIClientV1 client, VolumeCopyParamsUpdateDescriptor desc) throws SanModelException {
        try {
            int ret = client.setVolumeCopyParams(desc).getValue();
            if (ret != 1) {
                throwTranslatedException(new MsgInfo(ret, EnumeratedMsgTag.FailedToSetVolumeCopyParams));
            }
        } catch (SanModelException e) {
            throw e;
        } catch (RPCError e) {
            throw SanModelExceptionFactory.create(new MsgInfo(EnumeratedMsgTag.FailedToSetVolumeCopyParams2), e);
        } catch (IOException e) {
            throw SanModelExceptionFactory.create(new MsgInfo(EnumeratedMsgTag.FailedToSetVolumeCopyParams2), e);
        }
    }

    public static Volume findVolume(ObjectBundle graph, AbstractVolRef ref) {
        Volume ret = null;

        Volume[] vols = graph.getVolume();
        for (Volume v : vols) {
            if (Arrays.equals(v.getVolumeRef().getRefToken(), ref.getRefToken())) {
                ret = v;
                break;
            }
        }
        return ret;
    }

    public static ThinVolume findThinVolume(ObjectBundle graph, AbstractVolRef ref) {
        ThinVolume tv = null;
        ThinVolume[] volumes = graph.getHighLevelVolBundle().getThinVolume();
        if (volumes == null) {
            return tv;
        }
        for (ThinVolume tvol : volumes) {
            if (Arrays.equals(tvol.getVolumeRef().getRefToken(), ref.getRefToken())) {
                tv = tvol;
                break;
            }
        }
        return tv;
    }

    public static ThinVolume findThinVolume(ObjectBundle graph, String wwn) {
        ThinVolume tv = null;
        ThinVolume[] volumes = graph.getHighLevelVolBundle().getThinVolume();
        for (ThinVolume v : volumes) {
            String volWwn = ByteUtils.getWwnString(v.getWorldWideName());
            if (wwn.equalsIgnoreCase(volWwn)) {
                tv = v;
                break;
            }
        }
        return tv;
    }

    public static ConcatVolume findRepositoryVolume(ObjectBundle graph, AbstractVolRef ref) {
        ConcatVolume ret = null;

        ConcatVolume[] vols = graph.getHighLevelVolBundle().getConcatVolume();
        for (ConcatVolume v : vols) {
            if (Arrays.equals(v.getConcatVolRef().getRefToken(), ref.getRefToken())) {
                ret = v;
                break;
            }
        }
        return ret;
    }

    public static ConcatVolumeMember findConcatVolumeMember(ObjectBundle graph, AbstractVolRef ref) {
        ConcatVolumeMember ret = null;

        ConcatVolumeMember[] vols = graph.getHighLevelVolBundle().getConcatVolMember();
        for (ConcatVolumeMember vm : vols) {
            if (Arrays.equals(vm.getConcatVolRef().getRefToken(), ref.getRefToken())) {
                ret = vm;
                break;
            }
        }
        return ret;
    }

    public static PIT findPit(ObjectBundle graph, PITRef ref) {
        PIT ret = null;
        PIT[] pits = graph.getHighLevelVolBundle().getPit();
        for (PIT p : pits) {
            if (Arrays.equals(p.getPitRef().getRefToken(), ref.getRefToken())) {
                ret = p;
                break;
            }
        }
        return ret;
    }

    public static PITView findPitView(ObjectBundle graph, AbstractVolRef ref) {
        PITView ret = null;
        PITView[] views = graph.getHighLevelVolBundle().getPitView();
        if (views == null) {
            return ret;
        }
        for (PITView view : views) {
            if (Arrays.equals(view.getViewRef().getRefToken(), ref.getRefToken())) {
                ret = view;
                break;
            }
        }
        return ret;
    }

    public static SnapshotVolume findSnap(ObjectBundle graph, AbstractVolRef ref) {
        SnapshotVolume ret = null;

        SnapshotVolume[] vols = graph.getHighLevelVolBundle().getSnapshotVol();
        for (SnapshotVolume v : vols) {
            if (Arrays.equals(v.getSnapshotRef().getRefToken(), ref.getRefToken())) {
                ret = v;
                break;
            }
        }
        return ret;
    }

    public static SnapshotVolume findSnap(ObjectBundle graph, String wwn) {
        SnapshotVolume ret = null;

        SnapshotVolume[] vols = graph.getHighLevelVolBundle().getSnapshotVol();
        for (SnapshotVolume snap : vols) {
            String snapWwn = ByteUtils.getWwnString(snap.getWorldWideName());
            if (wwn.equalsIgnoreCase(snapWwn)) {
                ret = snap;
                break;
            }
        }
        return ret;
    }

    public static Volume findVolume(ObjectBundle graph, String wwn) {
        Volume ret = null;

        Volume[] vols = graph.getVolume();
        for (Volume v : vols) {
            String volWwn = ByteUtils.getWwnString(v.getWorldWideName());
            if (wwn.equalsIgnoreCase(volWwn)) {
                ret = v;
                break;
            }
        }
        return ret;
    }

    public static VolumeGroup findVolumeGroup(Volume v, ObjectBundle graph) {
        VolumeGroup ret = null;

        VolumeGroup[] volgroups = graph.getVolumeGroup();
        String volVolumeGroupRef = ByteUtils.getHexString(v.getVolumeGroupRef().getRefToken());
        for (VolumeGroup vg : volgroups) {
            String vgRef = ByteUtils.getHexString(vg.getVolumeGroupRef().getRefToken());
            if (vgRef.equalsIgnoreCase(volVolumeGroupRef)) {
                ret = vg;
                break;
            }
        }

        return ret;
    }

    public static VolumeGroup findVolumeGroup(String poolId, ObjectBundle graph) {
        VolumeGroup ret = null;

        VolumeGroup[] volgroups = graph.getVolumeGroup();
        for (VolumeGroup vg : volgroups) {
            String vgRef = ByteUtils.getHexString(vg.getVolumeGroupRef().getRefToken());
            if (vgRef.equalsIgnoreCase(poolId)) {
                ret = vg;
                break;
            }
        }
        return ret;
    }

    public static String symbolRefToString(SYMbolRef symRef) {
        return ByteUtils.getHexString(symRef.getRefToken());
    }

    public static SYMbolRef stringToSymbolRef(String str) {
        SYMbolRef ref = new SYMbolRef();
        ref.setRefToken(ByteUtils.hexStringToByteArray(str));
        return ref;
    }

    public int getVolCopyProgress(AbstractVolRef ref) throws SanModelException {
        return getVolProgress(ref);
    }

    public Long getAnyControllerTime(final ObjectBundle graph) throws SanModelException {
        FTSymbolCall<Long> call = new FTSymbolCall<Long>(clientFactory) {

            @Override
            public Long doWork() throws Exception {
                Long time = 0L;
                ControllerTime ctlrTime = ftclient.getControllerTime();
                Controller[] controllers = graph.getController();
                for (Controller c : controllers) {
                    // skip controllers whose status is 3 or 2
                    int cStatus = c.getStatus().getValue();
                    if (cStatus == 3
                        || cStatus == 2) {
                        continue;
                    }

                    // slot 1 reports controller A's time, any other slot controller B's
                    if (c.getPhysicalLocation().getSlot() == 1){
                        time = ctlrTime.getControllerATime();
                    } else {
                        time = ctlrTime.getControllerBTime();
                    }

                }
                return time;
            }

        };
        try {
            Long cTime = call.doWriteCall();
            return cTime;
        } catch (Exception e) {
            throw SanModelExceptionFactory.create(EnumeratedMsgTag.ErrorGettingControllerTime, e);
        }
    }

    public List<JobProgress> getVolProgress(final List<AbstractVolRef> refs) throws SanModelException {
        FTSymbolCall<List<JobProgress>> call = new FTSymbolCall<List<JobProgress>>(clientFactory) {

            List<JobProgress> ret = new ArrayList<JobProgress>();

            @Override
            public List<JobProgress> doWork()
                    throws Exception {
                for (AbstractVolRef volref : refs) {
                    int x = getVolProgress(volref);
                    if (x < 0) {
                        continue;
                    }
                    ret.add(new JobProgress(ByteUtils.getHexString(volref.getRefToken()), x));
                }
                return ret;
            }
        };

        return call.doWriteCall();
    }

    public int getMirrorSyncProgress(AbstractVolRef ref) throws SanModelException {
        return getVolProgress(ref);
    }

    private int getVolProgress(final AbstractVolRef ref) throws SanModelException {
        FTSymbolCall<VolumeActionProgress> call = new FTSymbolCall<VolumeActionProgress>(clientFactory) {

            @Override
            public VolumeActionProgress doWork()
                    throws Exception {
                VolumeActionProgress ret = ftclient.getVolumeActionProgress(ref);

                if (ret.getPercentComplete() < -1) {
                    MsgInfo msgInfo = new MsgInfo(13L, EnumeratedMsgTag.ErrorGettingVolumeProgress);
                    throwTranslatedException(msgInfo);
                }
                return ret;
            }
        };
        VolumeActionProgress ret;
        try {
            ret = call.doWriteCall();
        } catch (Exception e) {
            throw SanModelExceptionFactory.create(EnumeratedMsgTag.ErrorGettingVolumeProgress, e);
        }

        Integer x = ret == null ? 0 : ret.getPercentComplete();
        return x;
    }

    public VolumeCopyCandidate getVolumeCopyTargetCandidates(final VolumeCopyCandidate retin) throws SanModelException {
        FTSymbolCall<VolumeCopyCandidate> call = new FTSymbolCall<VolumeCopyCandidate>(clientFactory) {

            @Override
            public VolumeCopyCandidate doWork() throws Exception {
                return doGetVolumeCopyTargetCandidates(retin, ftclient);
            }
        };
        try {
            VolumeCopyCandidate ret = call.doWriteCall();
            return ret;
        } catch (SanModelException e) {
            throw e;
        } catch (Exception e) {
            throw SanModelExceptionFactory.create(EnumeratedMsgTag.UnableToFindVolumeCopyCandidate2, e);
        }

    }

    private VolumeCopyCandidate doGetVolumeCopyTargetCandidates(VolumeCopyCandidate ret, SYMbolAPIClientV1 client) throws RPCError, SanModelException, IOException {
        ObjectBundle graph = client.getObjectGraph();
        byte[] srcRef = null;
        String wwn = ret.getSource().getWwn();
        if (ret.getSource() instanceof com.dalritra.devicemgt.model.Volume) {
            Volume v = findVolume(graph, wwn);
            if (v == null) {
                MsgInfo info = new MsgInfo(EnumeratedMsgTag.UnableToFindVolume, new Object[]{wwn});
                throw SanModelExceptionFactory.create(info);
            }
            srcRef = v.getVolumeRef().getRefToken();
        } else if (ret.getSource() instanceof com.dalritra.devicemgt.model.ThinVolume) {
            ThinVolume tv = findThinVolume(graph, wwn);
            if (tv == null) {
                MsgInfo info = new MsgInfo(EnumeratedMsgTag.UnableToFindVolume, new Object[]{wwn});
                throw SanModelExceptionFactory.create(info);
            }
            srcRef = tv.getVolumeRef().getRefToken();

        } else if (ret.getSource() instanceof Snapshot) {
            SnapshotVolume s = findSnap(graph, wwn);
            if (s == null) {
                MsgInfo info = new MsgInfo(EnumeratedMsgTag.UnableToFindSnapshot, new Object[]{wwn});
                throw SanModelExceptionFactory.create(info);
            }
            srcRef = s.getSnapshotRef().getRefToken();
        } else {
            return ret;
        }

        AbstractVolRef ref = new AbstractVolRef();
        ref.setRefToken(srcRef);
        VolumeCopyCandidateList list = client.getVolumeCopyTargetCandidates(ref);
        int retCode = list.getReturnCode().getValue();
        if (retCode != 1) {
            String idStr = ByteUtils.getHexString(srcRef);
            MsgInfo msgInfo = new MsgInfo(retCode, EnumeratedMsgTag.UnableToFindVolumeCopyCandidate, new Object[]{idStr});
            throwTranslatedException(msgInfo);
        }
        zaltevo.versioned.symbol.VolumeCopyCandidate[] candList = list.getVolumeCopyCandidate();
        List<com.dalritra.devicemgt.model.Volume> retList = new ArrayList<com.dalritra.devicemgt.model.Volume>();
        ret.setTargetVolumes(retList);
        for (zaltevo.versioned.symbol.VolumeCopyCandidate c : candList) {
            com.dalritra.devicemgt.model.Volume m = null;
            Volume v = findVolume(graph, c.getVolumeRef());
            if (v == null) {
                continue;
            }
            m = makeModelVolumeFromSymbolVolume(v, graph);
            if (m.getVolumeType() == VolumeType.freeRepositoryVolume) {
                continue;
            }
            retList.add(m);
        }
        return ret;
    }

    public List<MelEntry> getMelEntries(int requestedNumber) throws Exception {
        return getMelEntries(-1L, requestedNumber);
    }

    static private final byte[] defaultGroupRefId = new byte[20];
}
