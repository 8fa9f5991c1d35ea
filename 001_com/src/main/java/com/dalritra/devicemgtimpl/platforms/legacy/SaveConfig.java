package com.dalritra.devicemgtimpl.platforms.legacy;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.exceptions.EnumeratedMsgTag;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.DiskDrive;
import com.dalritra.devicemgt.model.DriveStatus;
import com.dalritra.devicemgt.model.HbaInterfaceType;
import com.dalritra.devicemgt.model.HbaPort;
import com.dalritra.devicemgt.model.HostType;
import com.dalritra.devicemgt.model.LunMapping;
import com.dalritra.devicemgt.model.MappableStorageType;
import com.dalritra.devicemgt.model.StoragePool;
import com.dalritra.devicemgt.text.SanModelExceptionFactory;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.CommonFunctions;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymClientFactory;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymbolHelperFunctions;

import zaltevo.versioned.symbol.AbstractVolRef;
import zaltevo.versioned.symbol.Cluster;
import zaltevo.versioned.symbol.Host;
import zaltevo.versioned.symbol.HostPort;
import zaltevo.versioned.symbol.Initiator;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.SACache;
import zaltevo.versioned.symbol.StorageArray;
import zaltevo.versioned.symbol.ThinVolume;
import zaltevo.versioned.symbol.UnicodeTranslator;
import zaltevo.versioned.symbol.UserAssignedLabel;
import zaltevo.versioned.symbol.Volume;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Builds the whole script in m_Buffer and hands it to the writer only in
 * outputLogicalConfiguration. If any section throws before then, nothing at all reaches the
 * writer.
 */
public class SaveConfig {
  // system specific line separator
  /**
   * The new line.
   */
  private final String NEWLINE = System.getProperty("line.separator");

  /**
   * The kilobytes.
   */
  private final int KILOBYTES = 1024;

  /**
   * The fibre channel.
   */
  private final String FIBERCHANNEL = "FC";

  /**
   * The sas.
   */
  private final String SAS = "SAS";

  /**
   * The infiniband.
   */
  private final String INFINIBAND = "IB";

  /**
   * The m_sa info.
   */
  // Context information
  private StorageArray m_saInfo;

  /**
   * The m_graph.
   */
  private ObjectBundle m_graph;

  /**
   * The m_ buffer.
   */
  // Data elements
  private StringWriter m_Buffer;

  /**
   * The m_ out.
   */
  private Writer m_Out;

  /**
   * The prop bundle.
   */
  private ResourceBundle propBundle = null;

  /**
   * The m_debug log.
   */
  private Logger m_debugLog;

  /**
   * The client.
   */
  private SymClientFactory client;

  /**
   * The funcs.
   */
  private SymbolHelperFunctions funcs;

  /**
   * Constructor for SaveConfig.
   * 
   * @param client the client factory
   * @param obBundle the symbol object bundle
   * @param writer the backing store for storing the configuration
   * @param debugLog the debug logger
   */
  public SaveConfig(SymClientFactory client, ObjectBundle obBundle, Writer writer, Logger debugLog) {
    m_Out = writer;
    m_saInfo = obBundle.getSa();
    m_graph = obBundle;
    propBundle = ResourceBundle.getBundle("com.dalritra.devicemgtimpl.protocolhelpers.symbol.SaveConfigStrings");
    m_Buffer = new StringWriter();
    m_debugLog = debugLog;
    this.client = client;
    funcs = new SymbolHelperFunctions(client, m_debugLog);
  }

  /**
   * Start replicating the configuration.
   * 
   * @param doSAGlobal do storage array global setting(s)
   * @param doVolumeConfig if the volume configuration is to be saved
   * @param doVolumeToLunMappings if volume-to-LUN mappings are to be saved
   * @param doTopology the topology is to be saved
   * 
   * @throws SanModelException if there is an error
   */
  public void replicate(boolean doSAGlobal, boolean doVolumeConfig, boolean doVolumeToLunMappings, boolean doTopology)
      throws SanModelException {
    // save script engine commands
    writeHeader();

    // save array global settings
    if (doSAGlobal) {
      writeSAGlobal();
      writeCacheInfo();
    }

    // save topology (hosts, host ports, host groups)
    if (doTopology) {
      writeTopology();
    }

    // save volume group and associated volumes
    if (doVolumeConfig) {
      writeVolumeGroupAndVolumes(doVolumeToLunMappings);
    }

    // write the LUN mappings
    if (doVolumeToLunMappings) {
      writeVolumeToLunMappings();
    }

    // write the buffered script to the output
    outputLogicalConfiguration();
  }

  /**
   * Write the HEader information for displaying/saving the configuration.
   */
  private void writeHeader() {
    String line;

    Object[] arguments = new Object[2];
    String userAssignedLabel = getUserAssignedLabel();
    long controllerTime = 0;

    m_debugLog.log(Level.INFO, "Writing the Header File");

    arguments[0] = userAssignedLabel;
    line = MessageFormat.format(propBundle.getString("CFG_FILE_COMMENT_SANAME"), arguments);
    m_debugLog.log(Level.INFO, "Storage Array:" + arguments[0].toString());
    m_Buffer.write(line);
    m_Buffer.write(NEWLINE);

    // Get the time from any controller.
    try {
      controllerTime = funcs.getAnyControllerTime(m_graph);
    } catch (SanModelException e) {
      m_debugLog.log(Level.INFO, "Failed to get controller time - " + e.getLocalizedMessage());
    }

    // Display the date and array firmware/nvsram package versions...
    arguments[0] = new Date(controllerTime * 1000);
    line = MessageFormat.format(propBundle.getString("CFG_FILE_COMMENT_SAVED_ON_DATE"), arguments);
    m_debugLog.log(Level.INFO, "Saved on date: " + arguments[0].toString());
    m_Buffer.write(line);
    m_Buffer.write(NEWLINE);

    arguments[0] = userAssignedLabel;
    arguments[1] = toVersionString(m_saInfo.getSaData().getFwVersion());
    line = MessageFormat.format(propBundle.getString("CFG_FILE_COMMENT_FIRMWARE_VERSION"), arguments);
    m_Buffer.write(line);
    m_debugLog.log(Level.INFO, "Storage Array User Label" + arguments[0].toString());
    m_debugLog.log(Level.INFO, "Firmware package version: " + arguments[1].toString());
    m_Buffer.write(NEWLINE);

    arguments[0] = userAssignedLabel;
    arguments[1] = m_saInfo.getSaData().getNvsramVersion();
    line = MessageFormat.format(propBundle.getString("CFG_FILE_COMMENT_NVSRAM_VERSION"), arguments);
    m_debugLog.log(Level.INFO, "NVSRAM package version: " + arguments[1].toString());
    m_Buffer.write(line);
    m_Buffer.write(NEWLINE);

    // arguments[0] still holds the array label set for the firmware line, because the NVSRAM step
    // only replaced arguments[1].
    arguments[1] = ByteUtils.getHexString(m_saInfo.getSaData().getSaId().getWorldWideName());
    line = MessageFormat.format(propBundle.getString("CFG_FILE_COMMENT_WWN"), arguments);
    m_debugLog.log(Level.INFO, "Storage array world-wide identifier: " + arguments[1].toString());
    m_Buffer.write(line);
    m_Buffer.write(NEWLINE);
    m_Buffer.write(NEWLINE);

    // stop on error
    line = propBundle.getString("CFG_FILE_CMND_ON_ERROR_STOP");
    m_Buffer.write(line);
    m_Buffer.write(NEWLINE);
    m_Buffer.write(NEWLINE);

    // The reset entries go out before any create entry, so everything written later follows them
    // in the script.
    line = propBundle.getString("CFG_FILE_COMMENT_RESET_CONFIG");
    m_Buffer.write(line);
    m_Buffer.write(NEWLINE);

    // reset configuration
    line = propBundle.getString("CFG_FILE_SHOW_RESET_CONFIG");
    m_Buffer.write(line);
    m_Buffer.write(NEWLINE);
    line = propBundle.getString("CFG_FILE_CMND_RESET_CONFIG");
    m_debugLog.log(Level.INFO, "Reset Configuration");
    m_Buffer.write(line);
    m_Buffer.write(NEWLINE);

    m_Buffer.write(NEWLINE);
    m_Buffer.write(NEWLINE);
    m_Buffer.write(NEWLINE);

    m_debugLog.log(Level.INFO, "Finish writing the Header File.\n");
  }

  /**
   * Write the Global configuration information for the array. Additionally, retrieve all HotSpares, as these are a global
   * configuration attribute.
   */
  private void writeSAGlobal() {
    m_debugLog.log(Level.INFO, "Writing Storage Array global logical configuration information.");

    List<DiskDrive> drives = null;
    try {
      drives = CommonFunctions.getDrives(m_graph);
    } catch (SanModelException e) {
      m_debugLog.log(Level.INFO, "Failure getting drives " + e.getLocalizedMessage());
      // dont know what happened to disks...for now make sure that we dont hit NPE.
      drives = new ArrayList<DiskDrive>();
    }
    int numDev = drives.size();
    Vector hotSparesVector = new Vector(0, 1);
    Object[] argument = new Object[2];

    // Set any Global Settings:
    // Display "comment" string describing the logical configuration attribute
    m_Buffer.write(propBundle.getString("CFG_FILE_COMMENT_GLOBAL_SETTINGS"));
    m_Buffer.write(NEWLINE);

    // SA User Name
    String line = null;
    String userName = getUserAssignedLabel();
    if (userName.length() >= 1) {
      argument[0] = userName;
    }
    else {
      argument[0] = propBundle.getString("UNNAMED");
    }
    line = MessageFormat.format(propBundle.getString("CFG_FILE_CMND_SHOW_SA_USER_NAME"), argument);
    m_Buffer.write(line);
    m_Buffer.write(NEWLINE);
    line = MessageFormat.format(propBundle.getString("CFG_FILE_CMND_SET_SA_USER_NAME"), argument);
    m_debugLog.log(Level.INFO, "SA User Name =" + line);
    m_Buffer.write(line);
    m_Buffer.write(NEWLINE);

    m_Buffer.write(NEWLINE);

    // Global Logical Settings
    int mediaScanRate = m_saInfo.getMediaScanPeriod();
    // A scan period of 0 is written as the "disabled" text rather than as a number.
    if (mediaScanRate != 0) {
      argument[0] = Integer.toString(mediaScanRate);
    }
    else {
      argument[0] = propBundle.getString("MEDIA_SCAN_RATE_DISABLED");
    }

    line = MessageFormat.format(propBundle.getString("CFG_FILE_CMND_SHOW_SA_MEDIA_SCAN_RATE"), argument);
    m_Buffer.write(line);
    m_Buffer.write(NEWLINE);
    line = MessageFormat.format(propBundle.getString("CFG_FILE_CMND_SET_SA_MEDIA_SCAN_RATE"), argument);
    m_Buffer.write(line);
    m_Buffer.write(NEWLINE);

    m_Buffer.write(NEWLINE);

    // Remove the Default Volume, if it exists:
    line = propBundle.getString("CFG_FILE_COMMENT_REMOVE_DEFAULT_VOLUME");
    m_Buffer.write(line);
    m_Buffer.write(NEWLINE);

    // The default-volume delete is wrapped in continue-on-error so the script goes on when that
    // volume is absent. Stop-on-error is restored right after.
    line = propBundle.getString("CFG_FILE_CMND_ON_ERROR_CONTINUE");
    m_Buffer.write(line);
    m_Buffer.write(NEWLINE);

    line = propBundle.getString("CFG_FILE_SHOW_DELETE_DEFAULT_VOLUME");
    m_Buffer.write(line);
    m_Buffer.write(NEWLINE);

    line = propBundle.getString("CFG_FILE_CMND_DELETE_DEFAULT_VOLUME");
    m_Buffer.write(line);
    m_Buffer.write(NEWLINE);

    line = propBundle.getString("CFG_FILE_CMND_ON_ERROR_STOP");
    m_Buffer.write(line);
    m_Buffer.write(NEWLINE);

    m_Buffer.write(NEWLINE);

    // Concatenate the "create GHS" file header comment
    line = MessageFormat.format(propBundle.getString("CFG_FILE_COMMENT_CREATE_GHS_1"), argument);
    m_Buffer.write(line);
    m_Buffer.write(NEWLINE);

    line = MessageFormat.format(propBundle.getString("CFG_FILE_COMMENT_CREATE_GHS_2"), argument);
    m_Buffer.write(line);
    m_Buffer.write(NEWLINE);

    line = MessageFormat.format(propBundle.getString("CFG_FILE_COMMENT_CREATE_GHS_3"), argument);
    m_Buffer.write(line);
    m_Buffer.write(NEWLINE);

    line = MessageFormat.format(propBundle.getString("CFG_FILE_COMMENT_CREATE_GHS_4"), argument);
    m_Buffer.write(line);
    m_Buffer.write(NEWLINE);

    // get hotspare information from disk table.
    for (Iterator it = drives.iterator(); it.hasNext();) {
      DiskDrive diskDev = (DiskDrive) it.next();
      // collect the hot spare drives
      if (diskDev.isHotSpare() == true)
        hotSparesVector.addElement(diskDev);
    }

    if (hotSparesVector.size() > 0) {
      DiskDrive[] hotSpares = new DiskDrive[hotSparesVector.size()];
      hotSparesVector.copyInto(hotSpares);

      // if there are hot spares defined, instruct any controllers to continue on
      // errors for global hotspare definition.
      line = propBundle.getString("CFG_FILE_CMND_ON_ERROR_CONTINUE");
      m_Buffer.write(line);
      m_Buffer.write(NEWLINE);

      int numHotSpares = hotSpares.length;
      m_debugLog.log(Level.INFO, "Create " + Integer.toString(numHotSpares) + " HotSpares");

      for (int x = 0; x < numHotSpares; x++) {
        // Drives marked removed are left out of the script even when they are flagged as hot
        // spares.
        if (hotSpares[x].getStatus() == DriveStatus.removed) {
          continue;
        }
        // Build GHS commands
        int drawer = hotSpares[x].getDrawerNumber();
        // A drawer number of -1 means the drive has no drawer, so it is addressed by tray and
        // slot. Otherwise it is addressed by tray, drawer and drawer slot.
        if (drawer == -1) {// drawer is undefined
          // The tray is passed as a String, so MessageFormat inserts it verbatim rather than
          // applying locale number formatting to it.
          line = MessageFormat.format(propBundle.getString("CFG_FILE_SHOW_CREATE_GHS"),
              Integer.toString(hotSpares[x].getTrayNumber()), Integer.valueOf(hotSpares[x].getSlotNumber()));
        }
        else {
          line = MessageFormat.format(propBundle.getString("CFG_FILE_SHOW_CREATE_GHS_WITH_DRAWER"),
              Integer.toString(hotSpares[x].getTrayNumber()), Integer.valueOf(drawer),
              Integer.valueOf(hotSpares[x].getDrawerSlot()));
        }
        m_Buffer.write(line);
        m_Buffer.write(NEWLINE);

        if (drawer == -1) { // drawer is undefined
          line = MessageFormat.format(propBundle.getString("CFG_FILE_CMND_CREATE_GHS"),
              Integer.toString(hotSpares[x].getTrayNumber()), Integer.valueOf(hotSpares[x].getSlotNumber()));
        }
        else {
          line = MessageFormat.format(propBundle.getString("CFG_FILE_CMND_CREATE_GHS_WITH_DRAWER"),
              Integer.toString(hotSpares[x].getTrayNumber()), Integer.valueOf(drawer),
              Integer.valueOf(hotSpares[x].getDrawerSlot()));
        }
        m_Buffer.write(line);
        m_Buffer.write(NEWLINE);
      }

      // Restore "stop on error"
      line = propBundle.getString("CFG_FILE_CMND_ON_ERROR_STOP");
      m_Buffer.write(line);
      m_Buffer.write(NEWLINE);

      m_Buffer.write(NEWLINE);
    }

    m_debugLog.log(Level.INFO, "Finish writing Storage Array global logical configuration information.\n");
  }

  /**
   * Write all cache information to CFG file.
   */
  private void writeCacheInfo() {
    Object[] argument = new Object[2];
    SACache saCache = m_saInfo.getCache();

    m_debugLog.log(Level.INFO, "Writing Catch Information.");
    // Block size is stored in bytes and written in kilobytes with integer division. For example,
    // 32768 gives 32 and 4096 gives 4.
    argument[0] = Integer.toString(saCache.getCacheBlkSize() / KILOBYTES);
    String line = MessageFormat.format(propBundle.getString("CFG_FILE_CMND_SHOW_SA_CACHE_BLOCK_SIZE"), argument);
    m_Buffer.write(line);
    m_Buffer.write(NEWLINE);
    line = MessageFormat.format(propBundle.getString("CFG_FILE_CMND_SET_SA_CACHE_BLOCK_SIZE"), argument);
    m_Buffer.write(line);
    m_Buffer.write(NEWLINE);
    m_Buffer.write(NEWLINE);

    argument[0] = Integer.toString(saCache.getDemandFlushThreshold());
    line = MessageFormat.format(propBundle.getString("CFG_FILE_CMND_SHOW_SA_CACHE_FLUSH_START"), argument);
    m_Buffer.write(line);
    m_Buffer.write(NEWLINE);
    line = MessageFormat.format(propBundle.getString("CFG_FILE_CMND_SET_SA_CACHE_FLUSH_START"), argument);
    m_Buffer.write(line);
    m_Buffer.write(NEWLINE);
    m_Buffer.write(NEWLINE);

    argument[0] = Integer.toString(saCache.getDemandFlushAmount());
    line = MessageFormat.format(propBundle.getString("CFG_FILE_CMND_SHOW_SA_CACHE_FLUSH_STOP"), argument);
    m_Buffer.write(line);
    m_Buffer.write(NEWLINE);
    line = MessageFormat.format(propBundle.getString("CFG_FILE_CMND_SET_SA_CACHE_FLUSH_STOP"), argument);
    m_Buffer.write(line);
    m_Buffer.write(NEWLINE);
    m_Buffer.write(NEWLINE);

    m_debugLog.log(Level.INFO, "Finish writing Catch Information.\n");
  }

  /**
   * Write out the volume groups and associated volumes.
   * 
   * @param doVolumeToLunMappings true if volume to LUN mappings should be restored; false otherwise
   * @throws SanModelException if there is an error
   */
  private void writeVolumeGroupAndVolumes(boolean doVolumeToLunMappings) throws SanModelException {
    SaveConfigVolumeGroupGenerator volumeGroupGenerator = new SaveConfigVolumeGroupGenerator(m_saInfo, m_graph,
        m_debugLog);
    String volGroupCreationScriptCommands;
    // Unlike the other sections, a failure here propagates, so replicate ends without writing any
    // output.
    List<StoragePool> volumeGroups = CommonFunctions.getStoragePools(m_graph, true);

    m_debugLog.log(Level.INFO, "Writing the Storage Array Volume/Volume Group Info.");

    // for each vol group output the commands that create the group and its volumes
    if ((volumeGroups != null) && volumeGroups.size() > 0) {
      m_debugLog.log(Level.INFO, "Sorting the Volume Groups");
      // Pools are sorted ascending so the groups appear in a stable order in the script. A null or
      // empty list writes nothing here.
      volumeGroups = CommonFunctions.sortPoolsIntoAscendingOrder(volumeGroups);
      for (StoragePool group : volumeGroups) {
        // Generate the commands to create the volume group and its volumes
        volGroupCreationScriptCommands = volumeGroupGenerator.buildVolumeGroupCreationScriptCommands(group);
        m_Buffer.write(volGroupCreationScriptCommands);
      }// end for each volume group
    }

    m_debugLog.log(Level.INFO, "Finish writing the Storage Array Volume/Volume Group Info.\n");
  }

  /**
   * Write out the volume-to-LUN mappings.
   */
  private void writeVolumeToLunMappings() {
    Object[] argument = new Object[3];
    String line = null;
    List<LunMapping> lunMappings = null;
    try {
      lunMappings = CommonFunctions.getLunMappings(m_graph);
    } catch (SanModelException e) {
      m_debugLog.log(Level.INFO, "Failure to get LUN Mappings - " + e.getLocalizedMessage());
    }

    m_debugLog.log(Level.INFO, "Writing the Volume-to-LUN Mappings.");

    m_Buffer.write(NEWLINE);
    m_Buffer.write(propBundle.getString("CFG_FILE_COMMENT_VOLUME_TO_LUN_MAPPINGS"));
    m_Buffer.write(NEWLINE);

    if (lunMappings != null) {
      // Get the top level objects contained in the graph
      Host[] hosts = m_graph.getStoragePoolBundle().getHost();
      Cluster[] clusters = m_graph.getStoragePoolBundle().getCluster();

      for (LunMapping lunmap : lunMappings) {
        MappableStorageType mapType = lunmap.getMappingType();
        String name = "";

        AbstractVolRef ref = new AbstractVolRef();
        // The mapping carries the volume id as a hex string. It is turned back into a ref token to
        // look up the volume in the graph.
        ref.setRefToken(ByteUtils.hexStringToByteArray(lunmap.getVolumeId()));

        // Only volume and thin volume mappings are written. Other types, and mappings whose volume
        // is not in the graph, are skipped.
        if (mapType == MappableStorageType.volume) {
          Volume v = SymbolHelperFunctions.findVolume(m_graph, ref);
          if (v == null) {
            continue;
          }
          name = SymbolHelperFunctions.getName(v.getLabel());
        }
        else if (mapType == MappableStorageType.thinvolume) {
          ThinVolume tv = SymbolHelperFunctions.findThinVolume(m_graph, ref);
          if (tv == null) {
            continue;
          }
          name = SymbolHelperFunctions.getName(tv.getLabel());
        }
        else {
          continue;
        }

        argument[0] = name;
        argument[1] = new Integer(lunmap.getLun());

        // Host or host group assignment
        if (lunmap.getTargetId() != null) {
          // Host Assignment
          Host host = getHost(hosts, lunmap.getTargetId());
          Cluster hostgroup = getCluster(clusters, lunmap.getTargetId());

          // A host match takes precedence over a host group match for the same target id.
          if (host != null) {
            argument[2] = SymbolHelperFunctions.getName(host.getLabel());

            line = MessageFormat.format(propBundle.getString("CFG_FILE_SHOW_CREATE_MAPPING_UNDER_HOST"), argument);
            m_Buffer.write(line);
            m_Buffer.write(NEWLINE);
            line = MessageFormat.format(propBundle.getString("CFG_FILE_CMND_CREATE_MAPPING_UNDER_HOST"), argument);
            m_Buffer.write(line);
            m_Buffer.write(NEWLINE);
            m_Buffer.write(NEWLINE);
          }
          else if (hostgroup != null) {
            argument[2] = SymbolHelperFunctions.getName(hostgroup.getLabel());

            line = MessageFormat.format(propBundle.getString("CFG_FILE_SHOW_CREATE_MAPPING_UNDER_HOST_GROUP"),
                argument);
            m_Buffer.write(line);
            m_Buffer.write(NEWLINE);
            line = MessageFormat.format(propBundle.getString("CFG_FILE_CMND_CREATE_MAPPING_UNDER_HOST_GROUP"), argument);
            m_Buffer.write(line);
            m_Buffer.write(NEWLINE);
            m_Buffer.write(NEWLINE);
          }
          else {
            // target id does not match any host or host cluster.
            continue;
          }
        }
        else {
          //public volume//
          line = MessageFormat.format(propBundle.getString("CFG_FILE_SHOW_CREATE_MAPPING"), argument);
          m_Buffer.write(line);
          m_Buffer.write(NEWLINE);
          line = MessageFormat.format(propBundle.getString("CFG_FILE_CMND_CREATE_MAPPING"), argument);
          m_Buffer.write(line);
          m_Buffer.write(NEWLINE);
          m_Buffer.write(NEWLINE);
        }
      }// end for each volume mapping
    }

  }

  /**
   * Write out the topology.
   */
  private void writeTopology() {
    Cluster[] clusters = m_graph.getStoragePoolBundle().getCluster();
    Host[] hosts = m_graph.getStoragePoolBundle().getHost();
    HostPort[] hostPorts = m_graph.getStoragePoolBundle().getHostPort();
    Initiator[] initiators = m_graph.getStoragePoolBundle().getInitiator();

    Object[] argument = new Object[4];

    m_debugLog.log(Level.INFO, "Writing the Topology.");

    m_Buffer.write(propBundle.getString("CFG_FILE_COMMENT_TOPOLOGY"));
    m_Buffer.write(NEWLINE);

    // Output the host groups
    if (clusters != null) {
      for (Cluster cluster : clusters) {
        argument[0] = SymbolHelperFunctions.getName(cluster.getLabel());

        String line = MessageFormat.format(propBundle.getString("CFG_FILE_SHOW_CREATE_HOST_GROUP"), argument);
        m_Buffer.write(line);
        m_Buffer.write(NEWLINE);
        line = MessageFormat.format(propBundle.getString("CFG_FILE_CMND_CREATE_HOST_GROUP"), argument);
        m_Buffer.write(line);
        m_Buffer.write(NEWLINE);
        m_Buffer.write(NEWLINE);
      }
    }

    // Output the hosts (all hosts - regardless of membership to host cluster)
    if (hosts != null) {
      for (Host host : hosts) {
        argument[0] = SymbolHelperFunctions.getName(host.getLabel());
        // argument[1] carries the raw host type index into the create-host templates.
        argument[1] = new Integer(host.getHostTypeIndex());

        // The host's cluster ref is compared in hex form against every cluster's ref. With no
        // match, the host is created outside any group.
        Cluster hostCluster = (clusters == null) ? null
            : this.getCluster(clusters, ByteUtils.getHexString(host.getClusterRef().getRefToken()));

        int hostValueIndex;
        String displayHostType = null;

        hostValueIndex = host.getHostTypeIndex();
        // resolve host type index in the table
        displayHostType = getHostType(hostValueIndex);
        if (displayHostType == null) {
          m_debugLog.log(Level.INFO, "HostTypeIndex: " + host.getHostTypeIndex() + " not found in table.");
        }

        if (hostCluster == null) {//host to create does not belong to any host cluster
          String line = MessageFormat.format(propBundle.getString("CFG_FILE_SHOW_CREATE_HOST"), argument);
          m_Buffer.write(line);
          m_Buffer.write(NEWLINE);
          if (displayHostType != null) {
            line = MessageFormat.format(propBundle.getString("CFG_FILE_COMMENT_CREATE_HOST"), displayHostType);
            m_Buffer.write(line);
            m_Buffer.write(NEWLINE);
          }
          line = MessageFormat.format(propBundle.getString("CFG_FILE_CMND_CREATE_HOST"), argument);
          m_Buffer.write(line);
          m_Buffer.write(NEWLINE);
          m_Buffer.write(NEWLINE);
        }
        else {
          //host belongs to this host cluster(hostGroup)
          argument[2] = SymbolHelperFunctions.getName(hostCluster.getLabel());
          // write SMcli show commment
          String line = MessageFormat.format(propBundle.getString("CFG_FILE_SHOW_CREATE_HOST_UNDER_GROUP"), argument);
          m_Buffer.write(line);
          m_Buffer.write(NEWLINE);
          if (displayHostType != null) {
            line = MessageFormat.format(propBundle.getString("CFG_FILE_COMMENT_CREATE_HOST"), displayHostType);
            m_Buffer.write(line);
            m_Buffer.write(NEWLINE);
          }
          line = MessageFormat.format(propBundle.getString("CFG_FILE_CMND_CREATE_HOST_UNDER_GROUP"), argument);
          m_Buffer.write(line);
          m_Buffer.write(NEWLINE);
          m_Buffer.write(NEWLINE);
        }
      }
    }

    // Output the host port information
    if (hostPorts != null) {
      for (HostPort hostPort : hostPorts) {
        HbaPort hbaPort = LegacyHostManagerService.createHbaPort(hostPort);

        // Host ports are written after hosts because each port line names its owning host.
        Host host = this.getHost(hosts, ByteUtils.getHexString(hostPort.getHostRef().getRefToken()));
        // write an commment for the create host port command
        String line = MessageFormat.format(propBundle.getString("CFG_FILE_SHOW_CREATE_HOST_PORT"),
            SymbolHelperFunctions.getName(host.getLabel()), hbaPort.getLabel(), hbaPort.getPortAddressString()
                .toLowerCase(), getHostPorInterfaceType(hbaPort.getInterfaceType()));
        m_Buffer.write(line);
        m_Buffer.write(NEWLINE);
        // write the SMcli command
        line = MessageFormat.format(propBundle.getString("CFG_FILE_CMND_CREATE_HOST_PORT"),
            SymbolHelperFunctions.getName(host.getLabel()), hbaPort.getLabel(), hbaPort.getPortAddressString()
                .toLowerCase(), getHostPorInterfaceType(hbaPort.getInterfaceType()));
        m_Buffer.write(line);
        m_Buffer.write(NEWLINE);
        m_Buffer.write(NEWLINE);
      }
    }

    // iSCSI host initiator ports - output the iSCSI host initiators
    if (initiators != null && hosts != null) {
      for (Initiator initiator : initiators) {
        HbaPort hbaPort = LegacyHostManagerService.createHbaPort(initiator);

        Host host = this.getHost(hosts, ByteUtils.getHexString(initiator.getHostRef().getRefToken()));
        if (host != null) {
          argument[0] = hbaPort.getId();
          argument[1] = hbaPort.getLabel();
          argument[2] = SymbolHelperFunctions.getName(host.getLabel());

          String line = MessageFormat.format(propBundle.getString("CFG_FILE_SHOW_CREATE_ISCSI_INITIATOR"), argument);
          m_Buffer.write(line);
          m_Buffer.write(NEWLINE);
          line = MessageFormat.format(propBundle.getString("CFG_FILE_CMND_CREATE_ISCSI_INITIATOR"), argument);
          m_Buffer.write(line);
          m_Buffer.write(NEWLINE);
          m_Buffer.write(NEWLINE);
        }
      }
    }
  }

  /**
   * Gets the host por interface type.
   * 
   * @param hostPortType the host por type
   * 
   * @return the host por interface type
   */
  private String getHostPorInterfaceType(HbaInterfaceType hostPortType) {
    // FC and SAS are written as fixed short names, and the other supported types use the enum's
    // own text. Any other type is logged as severe and written as FC.
    if (hostPortType == HbaInterfaceType.Fibre) {
      return FIBERCHANNEL;
    }
    else if (hostPortType == HbaInterfaceType.IScsi) {
      return HbaInterfaceType.IScsi.toString();
    }
    else if (hostPortType == HbaInterfaceType.Sas) {
      return SAS;
    }
    else if (hostPortType == HbaInterfaceType.Scsi) {
      return HbaInterfaceType.Scsi.toString();
    }
    else if (hostPortType == HbaInterfaceType.Block) {
      return HbaInterfaceType.Block.toString();
    }
    else {
      m_debugLog.log(Level.SEVERE, "Found unsupported interface type " + hostPortType.toString());
      //return default interface type
      return FIBERCHANNEL;
    }
  }

  /**
   * Output the command script.
   * 
   * @throws SanModelException if there is an error
   */
  private void outputLogicalConfiguration() throws SanModelException {
    try {
      m_Out.write(m_Buffer.toString());
    } catch (IOException e) {
      throw SanModelExceptionFactory.create(EnumeratedMsgTag.ErrorOutputtingConfig, e);
    }
  }

  /**
   * Get the user assigned label.
   * 
   * @return the user assigned label for the storage array
   */
  private String getUserAssignedLabel() {
    String label = UnicodeTranslator.getString(m_saInfo.getSaData().getStorageArrayLabel().getValue());

    // An empty array label is replaced by the bundle's unnamed-array text, so callers get that
    // text instead of "".
    if (label.equals("")) {
      label = propBundle.getString("SA_UNNAMED_NAME");
    }

    return label;
  }

  /**
   * Convert the version to a string. Each component below 10 gets a leading zero.
   * 
   * @param version the version data
   * 
   * @return the string version
   */
  private String toVersionString(byte[] version) {
    long value;
    StringBuffer sbuf;

    sbuf = new StringBuffer();

    for (int i = 0; i < version.length; i++) {
      value = version[i];
      if (value < 10) {
        sbuf.append("0");
      }

      sbuf.append(value);

      if (i < (version.length - 1)) {
        sbuf.append(".");
      }
    }

    return sbuf.toString();
  }

  /**
   * Returns the host whose id (host ref) matches the target id.
   * 
   * @param hosts the host array
   * @param targetId an id
   * 
   * @return the host whose id matches the specified target id
   */
  private Host getHost(Host[] hosts, String targetId) {
    // Locates the host whose ID matches
    for (Host host : hosts) {
      String hostRef = ByteUtils.getHexString(host.getHostRef().getRefToken());
      if (targetId.equals(hostRef)) {
        return host;
      }
    }

    return null;
  }

  /**
   * Returns the host group (cluster) whose id (cluster ref) matches the target id.
   * 
   * @param clusters the cluster array.
   * @param targetId an id
   * 
   * @return the cluster whose id matches the specified target id
   */
  private Cluster getCluster(Cluster[] clusters, String targetId) {
    // Locates the cluster whose ID matches
    for (Cluster cluster : clusters) {
      String clusterRef = ByteUtils.getHexString(cluster.getClusterRef().getRefToken());
      if (targetId.equals(clusterRef)) {
        return cluster;
      }
    }

    return null;
  }

  /**
   * Get the host type.
   * 
   * @param index the index value into the host types
   * 
   * @return the host type
   */
  private String getHostType(int index) {
    String s;
    UserAssignedLabel[] labels = m_graph.getSa().getHostType();

    for (int i = 0; i < labels.length; i++) {
      if (index == i) {
        UserAssignedLabel l = labels[i];
        s = HostType.getStringHostTypeFromCode(UnicodeTranslator.getString(l.getValue()));
        if (s == null) {
          return s;
        }

        // The special case
        if (s.equals("VMWare")) {
          s = "VMWARE";
        }
        else if (s.equals("Solaris")) {
          s = "Solaris (with or without MPXIO)";
        }

        return s;
      }
    }

    return null;
  }
}
