/*
 * Builds the text of one storage pool's section of a configuration script. It writes a create
 * command for the pool, then a create command and a run of set commands for each ordinary volume,
 * then the same for each thin volume. One StringBuilder is passed down through the private add
 * methods, so the order of those calls fixes the order of lines in the script. Settings come from
 * the model objects and from the matching raw objects, which are found in the shared object bundle
 * by hex ref token. Every keyword and message text comes from the resource bundle loaded in the
 * constructor.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.DiskDrive;
import com.dalritra.devicemgt.model.MappableObject;
import com.dalritra.devicemgt.model.RaidLevel;
import com.dalritra.devicemgt.model.StoragePool;
import com.dalritra.devicemgt.model.ThinVolume;
import com.dalritra.devicemgt.model.Volume;
import com.dalritra.devicemgt.model.VolumeSecurityType;
import com.dalritra.devicemgt.model.VolumeType;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.CommonFunctions;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymbolHelperFunctions;

import zaltevo.versioned.symbol.AbstractVolRef;
import zaltevo.versioned.symbol.CacheFlushModifier;
import zaltevo.versioned.symbol.ConcatVolume;
import zaltevo.versioned.symbol.Controller;
import zaltevo.versioned.symbol.ControllerRef;
import zaltevo.versioned.symbol.DiskPoolData;
import zaltevo.versioned.symbol.DiskPoolOperationPriority;
import zaltevo.versioned.symbol.FlashCacheMap;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.ProtectionType;
import zaltevo.versioned.symbol.StorageArray;
import zaltevo.versioned.symbol.ThinVolumeRepositoryExpansionPolicy;
import zaltevo.versioned.symbol.VolumeCache;
import zaltevo.versioned.symbol.VolumeGroup;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * class to encapsulate the save configuration script generator for volume groups
 */
class SaveConfigVolumeGroupGenerator {

    /**
     * Divisor that turns a segment size in bytes into kilobytes with integer division; a
     * 131072-byte segment is written as 128.
     */
    private final int BYTES_PER_KILOBYTE = 1024;

    private final String SPACE = " ";
    private final String QUOTES = "\"";
    private final String SEMICOLON = ";";
    private final String EQUALS = "=";
    private final String COMMA = ",";
    /**
     * Platform line separator, so the script's line endings follow the system the JVM runs on.
     */
    private final String NEWLINE = System.getProperty("line.separator");

    private StorageArray m_SAInfo;
    /**
     * Object graph that every lookup helper in this class scans linearly for raw objects by ref
     * token.
     */
    private ObjectBundle m_graph;
    private Logger m_debugLog;
    /**
     * Supplies every keyword and message written to the script; getString throws
     * MissingResourceException for any key the bundle lacks.
     */
    private ResourceBundle propBundle = null;
    /**
     * Maps a volume id to the placeholder label it was given, so an unnamed volume keeps one
     * label; the map's size also picks the next placeholder's number.
     */
    private Map<String, String> m_UnnamedMap = new HashMap<String, String>();

    /**
     * Constructor
     *
     * @param saInfo   storage array information used to generate the save configuration
     * @param obBundle a bundle of objects used to generate the configuration script
     * @param debugLog debug log
     */
    SaveConfigVolumeGroupGenerator(StorageArray saInfo, ObjectBundle obBundle, Logger debugLog) {
        m_SAInfo = saInfo;
        m_debugLog = debugLog;
        m_graph = obBundle;
        // Loaded once per instance for the default locale; getBundle throws
        // MissingResourceException if the bundle cannot be found.
        propBundle = ResourceBundle.getBundle("com.dalritra.devicemgtimpl.protocolhelpers.symbol.SaveConfigStrings");
    }

    /**
     * Build the configuration script block for a volume group
     *
     * @param volumeGroup volume group to use to generate the configuration script
     * @return volume group configuration script information
     */
    String buildVolumeGroupCreationScriptCommands(StoragePool volumeGroup) throws SanModelException {
        // Build the block of volume group configuration information
        StringBuilder buffer = new StringBuilder();

        // Add volume group creation
        addVolumeGroupCreationScriptCommands(volumeGroup, buffer);
        // The pool's own create command is already in the buffer, so every volume command that
        // follows refers to a pool the script has already created.
        List<Volume> volumes = CommonFunctions.getVolumes(m_graph, volumeGroup);

        if (volumes != null && volumes.size() > 0) {
            // Sorting gives the volume commands a stable ascending order, which the last-entry
            // test below depends on.
            volumes = CommonFunctions.sortVolumesIntoAscendingOrder(volumes);
        }

        // The index marks the final entry of the sorted list; that position counts every volume,
        // including the kinds skipped below.
        for (int x = 0; x < volumes.size(); x++) {
            Volume v = volumes.get(x);
            // Repository, concat and free-repository volumes get no create command of their own
            // here; a thin volume's repository settings are written through the thin-volume path
            // instead.
            if ((v.getVolumeType() != VolumeType.repositoryVolume)
                    && (v.getVolumeType() != VolumeType.concatVolume)
                    && (v.getVolumeType() != VolumeType.freeRepositoryVolume)) {
                addVolumeCreationScriptCommands(v, volumeGroup, x == volumes.size() - 1, buffer);
            }
        }

        // Thin volumes are written after all ordinary volumes of the pool.
        List<ThinVolume> thinvolumes = CommonFunctions.getThinVolumes(m_graph, volumeGroup);
        for (ThinVolume tv : thinvolumes) {
            addThinVolumeCreationScriptCommands(tv, volumeGroup, buffer);
        }
        return buffer.toString();
    }

    /**
     * Add the volume group creation commands to the configuration script.
     * Only output thresholds/priority if the volume group is a disk pool.
     *
     * @param volumeGroup volume group to generate the configuration script for
     */
    private void addVolumeGroupCreationScriptCommands(StoragePool volumeGroup, StringBuilder buffer)
            throws SanModelException {
        // Stays empty for disk pools; it is read only in the branch that writes RAID_LEVEL, which
        // disk pools never reach.
        String raidLevel = "";
        String createTypeId = "";
        String raidLevelCreateCommand;
        if (volumeGroup.isDynamicDiskPool()) {
            raidLevelCreateCommand = MessageFormat.format(propBundle.getString("SHOW_CREATING_DISK_POOL"),
                    volumeGroup.getName());
            createTypeId = propBundle.getString("DISK_POOL");
        } else {
            String raidStr = volumeGroup.getRaidLevel().toString();
            // Keeps the text after the first space of the RAID level's string form; if that string
            // were "RAID 5" the result is "5", and with no space indexOf gives -1, so the whole
            // string is kept.
            raidLevel = raidStr.substring(raidStr.indexOf(SPACE) + 1);
            raidLevelCreateCommand = MessageFormat.format(propBundle.getString("SHOW_CREATING_VOLUME_GROUP"),
                    volumeGroup.getName(), raidLevel);
            createTypeId = propBundle.getString("VOLUME_GROUP");
        }

        // Add SHOW create command
        buffer.append(NEWLINE);
        buffer.append(raidLevelCreateCommand);
        buffer.append(NEWLINE);

        // Add comment for volume group
        buffer.append(MessageFormat.format(propBundle.getString("CFG_FILE_COMMENT_CREATE_VOL_GROUP"),
                getVolumeGroupTypeCommentString(volumeGroup), volumeGroup.getName()));
        buffer.append(NEWLINE);
        // Add command for volume group
        buffer.append(propBundle.getString("CREATE"));
        buffer.append(SPACE);
        buffer.append(createTypeId);
        buffer.append(SPACE);
        buffer.append(propBundle.getString("DRIVES"));
        buffer.append(EQUALS);
        buffer.append(propBundle.getString("LPAREN"));
        // Drive list is written inside the bundle's parentheses; hot spares are left out by
        // createDrivesList.
        buffer.append(createDrivesList(volumeGroup));
        buffer.append(propBundle.getString("RPAREN"));
        buffer.append(SPACE);
        // Disk pools are created without a RAID level, so this parameter is written only for
        // volume groups.
        if (!volumeGroup.isDynamicDiskPool()) {
            buffer.append(propBundle.getString("RAID_LEVEL"));
            buffer.append(EQUALS);
            buffer.append(raidLevel);
            buffer.append(SPACE);
        }

        buffer.append(propBundle.getString("USER_LABEL"));
        buffer.append(EQUALS);
        buffer.append(QUOTES);
        buffer.append(volumeGroup.getName());
        buffer.append(QUOTES);
        buffer.append(SPACE);

        // The security parameter is left out entirely when the type is unknown, rather than
        // written as none.
        if(volumeGroup.getSecurityType() != VolumeSecurityType.unknown) {
        	buffer.append(propBundle.getString("SECURITY_TYPE"));
	        buffer.append(EQUALS);
	        buffer.append(getSecurityTypeString(volumeGroup.getSecurityType()));
	        buffer.append(SPACE);
        }
 
        // protection information feature
        if(SymbolHelperFunctions.isFeatureEnabled(22, m_graph)) {
	        buffer.append(propBundle.getString("PROTECTION_TYPE"));
	        buffer.append(EQUALS);
	        buffer.append(getPoolProtectionTypeString(volumeGroup));        
        }
        if (volumeGroup.isDynamicDiskPool()) {
            buffer.append(SPACE);
            // The pool id must match a volume group ref in the bundle; getSymDiskPool returns null
            // otherwise, and the next line would then throw NullPointerException.
            VolumeGroup diskPool = getSymDiskPool(volumeGroup.getId());
            DiskPoolData diskPoolData = diskPool.getVolumeGroupData().getDiskPoolData();
            buffer.append(propBundle.getString("WARNING_THRESHOLD"));
            buffer.append(EQUALS);
            // Both thresholds are written as the raw numbers held in the disk pool data.
            buffer.append(diskPoolData.getPoolUtilizationWarningThreshold());
            buffer.append(SPACE);
            buffer.append(propBundle.getString("CRITICAL_THRESHOLD"));
            buffer.append(EQUALS);
            buffer.append(diskPoolData.getPoolUtilizationCriticalThreshold());
            buffer.append(SPACE);
            buffer.append(propBundle.getString("CRITICAL_PRIORITY"));
            buffer.append(EQUALS);
            // The three priorities use the 1-to-5 scale of getPriorityString, where 1 is lowest.
            buffer.append(getPriorityString(diskPoolData.getCriticalReconstructPriority()));
            buffer.append(SPACE);
            buffer.append(propBundle.getString("DEGRADED_PRIORITY"));
            buffer.append(EQUALS);
            buffer.append(getPriorityString(diskPoolData.getDegradedReconstructPriority()));
            buffer.append(SPACE);
            buffer.append(propBundle.getString("BACKGROUND_PRIORITY"));
            buffer.append(EQUALS);
            buffer.append(getPriorityString(diskPoolData.getBackgroundOperationPriority()));
        }
        // The semicolon closes the create statement for every pool kind.
        buffer.append(SEMICOLON);
        buffer.append(NEWLINE);
    }

    /**
     * Add configuration script for a volume
     *
     * @param volume    to add to the buffer
     * @param pool      related to the volume being added
     * @param buffer    buffer
     * @throws SanModelException
     */
    private void addVolumeCreationScriptCommands(Volume volume, StoragePool pool, boolean last,
                                                 StringBuilder buffer) throws SanModelException {

        // The header writes the show line, the comment line and the open start of the create
        // statement; this method goes on appending parameters to that same line.
        addVolumeCreationHeaderScriptCommands(volume, pool, buffer);
        // The raw volume supplies the owner, the action code, the preallocation flag and the
        // protection type.
        zaltevo.versioned.symbol.Volume symVolume = getSymVolume(volume.getId());
        buffer.append(propBundle.getString("OWNER"));
        buffer.append(EQUALS);
        // getPreferredController returns an empty string when no controller matches, which leaves
        // the owner value blank.
        buffer.append(getPreferredController(symVolume.getPreferredManager()));
        buffer.append(SPACE);

        // Free extents are fetched again for every volume, so the test sees the pool's current
        // state in the graph.
        boolean hasFreeExtent = CommonFunctions.getFreeExtents(m_graph, pool).size() > 0;
        // Don't set volume capacity on the last standard volume in a volume group that has no free extents.
        if((!last) || volume.getVolumeType() != VolumeType.standardVolume || pool.isDynamicDiskPool() || hasFreeExtent) {
            buffer.append(propBundle.getString("CAPACITY"));
            buffer.append(EQUALS);
            String capacity = Long.toString(volume.getTotalSizeInBytes());
	        if (symVolume.getAction().getValue() == 9) {
	            capacity = Long.toString(volume.getTotalSizeInBytes());
	        }
        	buffer.append(capacity);
        	buffer.append(SPACE);
        	buffer.append(propBundle.getString("BYTES"));
        	buffer.append(SPACE);
        }

        // Segment size and preallocation are written only for volume groups; disk pool volumes
        // never carry them.
        if (!pool.isDynamicDiskPool()) {
            buffer.append(propBundle.getString("SEGMENT_SIZE"));
            buffer.append(EQUALS);
            buffer.append(volume.getSegmentSize() / BYTES_PER_KILOBYTE);
            buffer.append(SPACE);
            buffer.append(propBundle.getString("DSS_PREALLOCATE"));
            buffer.append(EQUALS);
            buffer.append(getBooleanString(symVolume.getDssPreallocEnabled()));
            buffer.append(SPACE);
        }
        
        // protection information feature
        if(SymbolHelperFunctions.isFeatureEnabled(22, m_graph)) {
	        buffer.append(propBundle.getString("PROTECTION_TYPE"));
	        buffer.append(EQUALS);
	        buffer.append(getVolumeProtectionTypeString(symVolume));
	        buffer.append(SPACE);        	
        }
        // end line
        addVolumeCreationFooterScriptCommands(volume, buffer);

        // Set commands for a standard volume are labelled with its own name and read from its own
        // settings.
        addVolumeSetScriptCommands(volume, getVolumeTypeString(volume), pool, volume.getName(), buffer);
    }

	/**
	 * Protection value 1 maps to the enable keyword; every other value maps to the none keyword.
	 */
	private Object getVolumeProtectionTypeString(zaltevo.versioned.symbol.Volume sVolume) {
		ProtectionType protectionType = sVolume.getProtectionType();
		switch (protectionType.getValue()) {
		case 1:
			return propBundle.getString("PROTECTION_TYPE_ENABLE");
		}
		return propBundle.getString("PROTECTION_TYPE_NONE");
	}

    /**
     * Add configuration script for a thin volume
     *
     * @param volume    to add to the buffer
     * @param pool      related to the volume being added
     * @param buffer    buffer
     * @throws SanModelException
     */
    private void addThinVolumeCreationScriptCommands(ThinVolume volume, StoragePool pool,
                                                     StringBuilder buffer) throws SanModelException {

        // Both lookups are done before anything is appended, so a missing object only logs a
        // warning and leaves no partial command in the buffer.
        zaltevo.versioned.symbol.ThinVolume symThinVolume = getSymThinVolume(volume.getId());
        if (symThinVolume == null) {
            m_debugLog.log(Level.WARNING, "Thin volume {0} was not found.", volume.getName());
            return;
        }
        Volume repositoryVolume = CommonFunctions.getRepoVolumeOfThinVol(m_graph, volume);
        if (repositoryVolume == null) {
            m_debugLog.log(Level.WARNING, "Repository volume {0} was not found.", volume.getName());
            return;
        }
        addVolumeCreationHeaderScriptCommands(volume, pool, buffer);
        // The repository's raw volume supplies the action code and the protection type; the thin
        // volume itself supplies the owner, threshold, quota and expansion policy.
        zaltevo.versioned.symbol.Volume symRepositoryVolume = getSymVolume(repositoryVolume.getId());
        buffer.append(propBundle.getString("OWNER"));
        buffer.append(EQUALS);
        buffer.append(getPreferredController(symThinVolume.getPreferredManager()));
        buffer.append(SPACE);
        // Unlike standard volumes, a thin volume's capacity is written in every case.
        buffer.append(propBundle.getString("CAPACITY"));
        buffer.append(EQUALS);
        String capacity = Long.toString(volume.getTotalSizeInBytes());
        if (symRepositoryVolume.getAction().getValue() == 9) {
            capacity = Long.toString(volume.getTotalSizeInBytes());
        }
        buffer.append(capacity);
        buffer.append(SPACE);
        buffer.append(propBundle.getString("BYTES"));
        buffer.append(SPACE);

        // protection information feature
        if(SymbolHelperFunctions.isFeatureEnabled(22, m_graph)) {
        	buffer.append(propBundle.getString("PROTECTION_TYPE"));
        	buffer.append(EQUALS);
        	buffer.append(getVolumeProtectionTypeString(symRepositoryVolume));
        	buffer.append(SPACE);
        }
        
        buffer.append(propBundle.getString("THIN_PROVISIONED"));
        buffer.append(EQUALS);
        // The thin-provisioned flag is always written as true for this path.
        buffer.append(getBooleanString(true));
        buffer.append(SPACE);

        // Repository capacity is written only when the concat volume named by the thin volume is
        // found in the bundle; otherwise the parameter is left out.
        ConcatVolume concatVol = getConcatVolume(volume.getConcatRepVol());
        if (concatVol != null) {
            buffer.append(propBundle.getString("NEW_REPOSITORY_CAPACITY"));
            buffer.append(EQUALS);
            buffer.append(concatVol.getAggregateCapacity());
            buffer.append(SPACE);
            buffer.append(propBundle.getString("BYTES"));
            buffer.append(SPACE);
        }

        buffer.append(propBundle.getString("WARNING_THRESHOLD_PERCENT"));
        buffer.append(EQUALS);
        // The growth alert threshold is written as a bare number, while the quota that follows is
        // given in bytes.
        buffer.append(symThinVolume.getGrowthAlertThreshold());
        buffer.append(SPACE);
        buffer.append(propBundle.getString("REPOSITORY_MAX_CAPACITY"));
        buffer.append(EQUALS);
        buffer.append(symThinVolume.getProvisionedCapacityQuota());
        buffer.append(SPACE);
        buffer.append(propBundle.getString("BYTES"));
        buffer.append(SPACE);
        buffer.append(propBundle.getString("REPOSITORY_EXPANSION_POLICY"));
        buffer.append(EQUALS);
        buffer.append(getExpansionPolicyString(symThinVolume.getExpansionPolicy()));
        buffer.append(SPACE);

        // end line
        addVolumeCreationFooterScriptCommands(volume, buffer);

        // Set commands read their values from the repository volume, but carry the thin volume's
        // name and the thin volume type string.
        addVolumeSetScriptCommands(repositoryVolume, getVolumeTypeString(volume), pool, volume.getName(), buffer);
    }

    /**
     * Add the volume creation header script commands
     *
     * @param volume the volume (thin or thick) to use in generating the configuration script
     * @param pool   that this volume was created from or is part of
     * @param buffer buffer
     * @throws SanModelException
     */
    private void addVolumeCreationHeaderScriptCommands(MappableObject volume, StoragePool pool,
                                                       StringBuilder buffer) throws SanModelException {

        // The label is written exactly as the model gives it; this path does not use the
        // unnamed-volume placeholders.
        String volumeUserLabel = volume.getName();
        String volumeGroupType = getVolumeGroupTypeCommentString(pool);
        String volumeType = getVolumeTypeString(volume);

        // Add configuration script show command
        buffer.append(NEWLINE);
        // Format arguments are, in order, volume type, volume label, pool type comment and pool
        // name; the comment line below receives the same four arguments.
        buffer.append(MessageFormat.format(propBundle.getString("SHOW_CREATING_VOLUME"), volumeType, volumeUserLabel, volumeGroupType,
                pool.getName()));
        buffer.append(NEWLINE);

        // Add comment for volume creation
        buffer.append(MessageFormat.format(propBundle.getString("CFG_FILE_COMMENT_CREATE_VOL"), volumeType, volumeUserLabel,
                volumeGroupType, pool.getName()));
        buffer.append(NEWLINE);

        // Add command for volume creation
        buffer.append(propBundle.getString("CREATE"));
        buffer.append(SPACE);
        buffer.append(propBundle.getString("VOLUME"));
        buffer.append(SPACE);
        // The pool keyword depends on whether the pool is a disk pool, and is followed by the
        // quoted pool name.
        buffer.append(getVolumeGroupTypeString(pool));
        buffer.append(EQUALS);
        buffer.append(QUOTES);
        buffer.append(pool.getName());
        buffer.append(QUOTES);
        buffer.append(SPACE);
        buffer.append(propBundle.getString("USER_LABEL"));
        buffer.append(EQUALS);
        buffer.append(QUOTES);
        buffer.append(volumeUserLabel);
        buffer.append(QUOTES);
        // The statement is left open with a trailing space so the caller can append further
        // parameters before the footer closes it.
        buffer.append(SPACE);
    }

    /**
     * @param volume the volume (thin or thick) to use in generating the configuration script
     * @param buffer buffer
     */
    private void addVolumeCreationFooterScriptCommands(MappableObject volume, StringBuilder buffer) {

        // The volume argument is not read; every volume is created with mapping set to none, and
        // the statement ends here.
        buffer.append(propBundle.getString("MAPPING"));
        buffer.append(EQUALS);
        buffer.append(propBundle.getString("NONE"));
        buffer.append(SEMICOLON);
        buffer.append(NEWLINE);
    }

    /**
     * @param volume      the volume whose settings are used in generating the configuration script
     * @param volumeType  the type of volume (Standard, thin provisioned, ...)
     * @param pool        that this volume was created from or is part of
     * @param volumeLabel name of the volume
     * @param buffer      buffer
     */
    private void addVolumeSetScriptCommands(Volume volume, String volumeType, StoragePool pool,
                                            String volumeLabel, StringBuilder buffer) {

        // Set volume configuration options
        buffer.append(MessageFormat.format(propBundle.getString("SHOW_SET_VOLUME_ATTRIB"), volumeType, volumeLabel));
        // A show line and a comment line come before the run of single-setting set commands.
        buffer.append(NEWLINE);

        buffer.append(propBundle.getString("CFG_FILE_COMMENT_SET_OTHER_CONFIGURATIONS"));
        buffer.append(NEWLINE);
        // For a thin volume, the volume passed in is its repository, so these settings come from
        // the repository's raw object.
        zaltevo.versioned.symbol.Volume symVolume = getSymVolume(volume.getId());
        // The cache object supplies the flush modifier, the cache-without-battery flag, mirroring,
        // read and write caching, and read-ahead.
        VolumeCache cache = symVolume.getCache();

        addVolumeSetCommand(volumeLabel, propBundle.getString("CACHE_FLUSH_MODIFIER"),
                getCacheFlushModifierString(cache.getCacheFlushModifier()), buffer);

        addVolumeSetCommand(volumeLabel, propBundle.getString("CACHE_WO_BATTERY_ENABLED"),
                getBooleanString(cache.getCwob()), buffer);

        addVolumeSetCommand(volumeLabel, propBundle.getString("MIRROR_ENABLED"),
                getBooleanString(cache.getMirrorEnable()), buffer);

        addVolumeSetCommand(volumeLabel, propBundle.getString("READ_CACHE_ENABLED"),
                getBooleanString(cache.getReadCacheEnable()), buffer);

        addVolumeSetCommand(volumeLabel, propBundle.getString("WRITE_CACHE_ENABLED"),
                getBooleanString(cache.getWriteCacheEnable()), buffer);

        addVolumeSetCommand(volumeLabel, propBundle.getString("MEDIA_SCAN_ENABLED"),
                getBooleanString(symVolume.getMediaScan().getEnable()), buffer);

        addVolumeSetCommand(volumeLabel, propBundle.getString("REDUNDANCY_CHECK_ENABLED"),
                getBooleanString(symVolume.getMediaScan().getParityValidationEnable()), buffer);

        // Prefetch is reported as a boolean derived from the read-ahead multiplier: 0 gives false,
        // and any positive value such as 1 gives true.
        addVolumeSetCommand(volumeLabel, propBundle.getString("CACHE_READ_PREFETCH"),
                getBooleanString(cache.getReadAheadMultiplier() > 0), buffer);

        // Reconstruction priority uses the 0-to-4 scale of getModificationPriorityString, where 0
        // is highest.
        addVolumeSetCommand(volumeLabel, propBundle.getString("MODIFICATION_PRIORITY"),
                getModificationPriorityString(symVolume.getReconPriority()), buffer);

        // Not supported for disk pools
        if (volume.getRaidLevel() != RaidLevel.zero && !pool.isDynamicDiskPool()) {
            addVolumeSetCommand(volumeLabel, propBundle.getString("PRE_READ_REDUNDANCY_CHECK"),
                    getBooleanString(symVolume.getPreReadRedundancyCheckEnabled()),buffer);
            
           }
        // flash cache feature
        if(SymbolHelperFunctions.isFeatureEnabled(47, m_graph)) {
        	// Reports true when any flash cache map in the bundle names this volume's id as its
        	// cached volume.
        	addVolumeSetCommand(volumeLabel, propBundle.getString("ENABLE_FLASH_CACHE"), getBooleanString(hasFlashCacheVolume(volume.getId())), buffer);
	    }

    }

    /**
     * Capable and enabled get their own keywords; any other type, unknown included, gets the none
     * keyword.
     */
    private String getSecurityTypeString(VolumeSecurityType securityType) {
        if (securityType == VolumeSecurityType.capable) {
            return propBundle.getString("SECURITY_TYPE_CAPABLE");
        } else if( securityType == VolumeSecurityType.enabled) {
            return propBundle.getString("SECURITY_TYPE_ENABLED");
        }
        return propBundle.getString("SECURITY_TYPE_NONE");
    }

	private String getPoolProtectionTypeString(StoragePool pool) {
		// Looks the group up through the helper rather than getSymDiskPool; value 1 of its
		// protection capability maps to enable and every other value to none.
		VolumeGroup volumeGroup = SymbolHelperFunctions.findVolumeGroup(pool.getId(), m_graph);
        ProtectionType protectionType = volumeGroup.getProtectionInformationCapabilities().getProtectionType();
		switch(protectionType.getValue()) {
		case 1:
			return propBundle.getString("PROTECTION_TYPE_ENABLE");
		}
		return propBundle.getString("PROTECTION_TYPE_NONE");
	}

    /**
     * Maps the disk pool scale, 1 lowest to 5 highest; any other value logs a warning and falls
     * back to MEDIUM.
     */
    private String getPriorityString(DiskPoolOperationPriority priority) {
        switch (priority.getValue()) {
            case 1:
                return propBundle.getString("LOWEST");
            case 2:
                return propBundle.getString("LOW");
            case 3:
                return propBundle.getString("MEDIUM");
            case 4:
                return propBundle.getString("HIGH");
            case 5:
                return propBundle.getString("HIGHEST");
            default:
                m_debugLog.log(Level.WARNING, "Unknown value for disk pool operation priority: {0}", priority.getValue());
                return propBundle.getString("MEDIUM");
        }
    }

    /**
     * Runs the opposite way from getPriorityString: 0 is highest and 4 is lowest, so 1 gives HIGH;
     * any other value logs a warning and gives MEDIUM.
     */
    private String getModificationPriorityString(int priority) {
        switch (priority) {
            case 0:
                return propBundle.getString("HIGHEST");
            case 1:
                return propBundle.getString("HIGH");
            case 2:
                return propBundle.getString("MEDIUM");
            case 3:
                return propBundle.getString("LOW");
            case 4:
                return propBundle.getString("LOWEST");
            default:
                m_debugLog.log(Level.WARNING, "Unknown value for modification priority: {0}", priority);
                return propBundle.getString("MEDIUM");
        }
    }

    /**
     * Returns the wording used in show and comment lines, while getVolumeGroupTypeString returns
     * the keyword used inside commands.
     */
    private String getVolumeGroupTypeCommentString(StoragePool pool) {
        if (pool.isDynamicDiskPool()) {
            return propBundle.getString("DISK_POOL_COMMENT");
        }
        return propBundle.getString("VOLUME_GROUP_COMMENT");
    }

    private String getVolumeGroupTypeString(StoragePool pool) {
        if (pool.isDynamicDiskPool()) {
            return propBundle.getString("DISK_POOL_TYPE");
        }
        return propBundle.getString("VOLUME_GROUP_TYPE");
    }

    /**
     * Any object that is not a thin volume, including repository volumes, gets the plain volume
     * wording.
     */
    private String getVolumeTypeString(MappableObject volume) {
        if (volume instanceof ThinVolume) {
            return propBundle.getString("THIN_PROVISIONED_VOLUME");
        }
        return propBundle.getString("VOLUME_COMMENT");
    }

    /**
     * A null or empty name is replaced by a placeholder kept in the map. The first unnamed volume
     * gets the plain placeholder, the second gets the numbered form with 1, and the third with 2.
     * Asking again with the same id returns its stored label, and the map does not grow.
     */
    private String getVolumeUserLabelString(Volume volume) {
        String userLabel = volume.getName();
        if (userLabel == null || userLabel.equals("")) {
            userLabel = m_UnnamedMap.get(volume.getId());
            if (userLabel == null) {
                if (m_UnnamedMap.size() == 0) {
                    userLabel = propBundle.getString("CFG_FILE_CMND_CREATE_VOL_UNNAMED_VOLUME");
                } else {
                    userLabel = MessageFormat.format(propBundle.getString("CFG_FILE_CMND_CREATE_VOL_UNNAMED_VOLUME_X"), Integer
                            .toString(m_UnnamedMap.size()));
                }
                m_UnnamedMap.put(volume.getId(), userLabel);
            }
        }
        return userLabel;
    }

    /**
     * Every boolean in the script goes through here, so the bundle alone decides the true and
     * false spellings.
     */
    private String getBooleanString(boolean booleanValue) {
        if (booleanValue) {
            return propBundle.getString("TRUE");
        }
        return propBundle.getString("FALSE");
    }

    private String getCacheFlushModifierString(CacheFlushModifier cacheFlushModifier) {

        // Values 1 through 15 each map to their own keyword; any other value, including 0, falls
        // to the immediate keyword.
        switch (cacheFlushModifier.getValue()) {
            case 1:
                return propBundle.getString("CACHE_FLUSH_MODIFIER_250_MSEC");
            case 2:
                return propBundle.getString("CACHE_FLUSH_MODIFIER_500_MSEC");
            case 3:
                return propBundle.getString("CACHE_FLUSH_MODIFIER_750_MSEC");
            case 4:
                return propBundle.getString("CACHE_FLUSH_MODIFIER_1_SEC");
            case 5:
                return propBundle.getString("CACHE_FLUSH_MODIFIER_1500_MSEC");
            case 6:
                return propBundle.getString("CACHE_FLUSH_MODIFIER_2_SEC");
            case 7:
                return propBundle.getString("CACHE_FLUSH_MODIFIER_5_SEC");
            case 8:
                return propBundle.getString("CACHE_FLUSH_MODIFIER_10_SEC");
            case 9:
                return propBundle.getString("CACHE_FLUSH_MODIFIER_20_SEC");
            case 10:
                return propBundle.getString("CACHE_FLUSH_MODIFIER_60_SEC");
            case 11:
                return propBundle.getString("CACHE_FLUSH_MODIFIER_120_SEC");
            case 12:
                return propBundle.getString("CACHE_FLUSH_MODIFIER_300_SEC");
            case 13:
                return propBundle.getString("CACHE_FLUSH_MODIFIER_1200_SEC");
            case 14:
                return propBundle.getString("CACHE_FLUSH_MODIFIER_3600_SEC");
            case 15:
                return propBundle.getString("INFINITE");
            default:
                return propBundle.getString("IMMEDIATE");
        }
    }

    private String getExpansionPolicyString(ThinVolumeRepositoryExpansionPolicy policy) {
        // 1 = Manual, anything else = Automatic
        if (policy.getValue() == 1) {
            return propBundle.getString("MANUAL");
        }
        return propBundle.getString("AUTOMATIC");
    }

    /**
     * Writes one complete statement: the set and volume keywords, the quoted label inside the
     * bundle's brackets, then parameter=value and a semicolon, ending the line.
     */
    private void addVolumeSetCommand(String volumeLabel, String parameter, String value, StringBuilder buffer) {
        buffer.append(propBundle.getString("SET"));
        buffer.append(SPACE);
        buffer.append(propBundle.getString("VOLUME"));
        buffer.append(propBundle.getString("LBRACKET"));
        buffer.append(QUOTES);
        buffer.append(volumeLabel);
        buffer.append(QUOTES);
        buffer.append(propBundle.getString("RBRACKET"));
        buffer.append(SPACE);
        buffer.append(parameter);
        buffer.append(EQUALS);
        buffer.append(value);
        buffer.append(SEMICOLON);
        buffer.append(NEWLINE);
    }

    /**
     * Create a space delimited list of the drives used in creating the volume group,
     * skipping hot spares. Each entry is trayId,slotId or trayId,drawerId,slotId.
     *
     * @param volumeGroup volume group use to generate list
     * @throws SanModelException
     */
    private String createDrivesList(StoragePool volumeGroup) throws SanModelException {
        // The pool's hex id is turned into bytes to find its drives, which are then reordered into
        // piece order before the list is built.
        List<DiskDrive> drives = CommonFunctions.getDrives(m_graph, ByteUtils.hexStringToByteArray(volumeGroup.getId()));
        // put the drives into piece order
        drives = CommonFunctions.getDrivePieceOrder(m_graph, drives);
        StringBuffer driveListString = new StringBuffer();
        // Iterate through disk list adding entries delimited by spaces

        int numDrives = drives.size();
        // Counts only the drives actually written; the separator test compares this count with the
        // size of the full list. With three non-spare drives in tray 1, slots 3 to 5, the result
        // is "1,3 1,4 1,5".
        int count = 0;
        for (DiskDrive drive : drives) {
            // The drawer number is read before the spare test because the debug line below logs it
            // for every drive.
            int drawer = drive.getDrawerNumber();
            // Logs every drive, hot spares included, at INFO, with "-" in place of the drawer when
            // there is none.
            m_debugLog.log(Level.INFO, "Drive index " + count + "; is it spare: " + drive.isHotSpare() + " Location " +
                    drive.getTrayNumber() + "," + (drive.hasDrawer() ? drawer : "-") + "," +
                    (drive.hasDrawer() ? drive.getDrawerSlot() : drive.getSlotNumber()) + " Status " +
                    drive.getStatus());

            // skip hot spares
            if (!drive.isHotSpare()) {
                driveListString.append(Integer.toString(drive.getTrayNumber()));

                // append slot or drawer slot
                int slot = drive.getSlotNumber();
                // A drive in a drawer is written as tray,drawer,drawer-slot instead of tray,slot.
                if (drive.hasDrawer()) {
                    driveListString.append(COMMA);
                    driveListString.append(drawer);
                    slot = drive.getDrawerSlot();
                }

                driveListString.append(COMMA);
                driveListString.append(slot);

                if (count < numDrives - 1) {
                    driveListString.append(SPACE);
                }
                count++;
            }
        }
        return driveListString.toString();
    }

    /**
     * Get the SYMbol volume for a given volume object
     *
     * @param volId hex string ref token of the volume
     * @return SYMbol volume object
     */
    private zaltevo.versioned.symbol.Volume getSymVolume(String volId) {
        // Wraps the hex id in a fresh ref so the helper can match it against the raw volumes in
        // the bundle.
        AbstractVolRef ref = new AbstractVolRef();

        ref.setRefToken(ByteUtils.hexStringToByteArray(volId));
        return SymbolHelperFunctions.findVolume(m_graph, ref);
    }

    /**
     * Scans the concat volumes for an equal byte token; null when none matches, which makes the
     * thin-volume path leave out the repository capacity.
     */
    private ConcatVolume getConcatVolume(String concatVolId) {
        ConcatVolume[] cvolumes = m_graph.getHighLevelVolBundle().getConcatVolume();
        byte[] concatVolRef = ByteUtils.hexStringToByteArray(concatVolId);

        for (ConcatVolume cv : cvolumes) {
            if (Arrays.equals(concatVolRef, cv.getConcatVolRef().getRefToken())) {
                return cv;
            }
        }
        return null;
    }


    /**
     * Same lookup as getSymVolume, but against thin volumes; a null result makes the thin-volume
     * path skip that volume.
     */
    private zaltevo.versioned.symbol.ThinVolume getSymThinVolume(String volId) {
        AbstractVolRef ref = new AbstractVolRef();

        ref.setRefToken(ByteUtils.hexStringToByteArray(volId));
        return SymbolHelperFunctions.findThinVolume(m_graph, ref);
    }

    /**
     * Matches by exact string equality, so the pool id must be in the same hex form that
     * getHexString produces; null when none matches.
     */
    private VolumeGroup getSymDiskPool(String poolId) {
        VolumeGroup[] volumegroups = m_graph.getVolumeGroup();

        for (VolumeGroup vg : volumegroups) {
            String ref = ByteUtils.getHexString(vg.getVolumeGroupRef().getRefToken());
            if (ref.equals(poolId)) {
                return vg;
            }
        }
        return null;
    }

    /**
     * Returns true at the first map whose cached volume matches the id, and false when none does
     * or there are no maps.
     */
    private boolean hasFlashCacheVolume(String volId){
    	boolean hasFlash = false;
        FlashCacheMap[] fcache	= m_graph.getFlashCacheBundle().getFlashCacheMap();
        for (FlashCacheMap f : fcache) {
            String volRef = ByteUtils.getHexString(f.getCachedVolume().getRefToken());
            if (volRef.equals(volId)) {
                return true;
            }
        }
    	return hasFlash;
    }
    
    /**
     * A controller in physical slot 1 gets the A label and one in any other slot gets the B label;
     * with no matching ref the result is an empty string.
     */
    private String getPreferredController(ControllerRef controllerRef) {
        Controller[] controllers = m_graph.getController();
        byte[] volPrefMgr = controllerRef.getRefToken();

        for (Controller controller : controllers) {
            if (Arrays.equals(controller.getControllerRef().getRefToken(), volPrefMgr)) {
                int slot = controller.getPhysicalLocation().getSlot();
                return slot == 1 ? propBundle.getString("CTL_A_LABEL") : propBundle.getString("CTL_B_LABEL");
            }
        }
        return "";
    }
}
