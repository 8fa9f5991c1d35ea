/*
 * Turns an in-memory snapshot of a storage array into a replayable command script. Each write
 * method appends formatted lines to one shared StringWriter, and only the last step copies that
 * buffer to the caller's Writer. replicate always writes the header, then picks further sections
 * with four flags, in a fixed order: global and cache settings, topology, volume groups with their
 * volumes, and stand-alone mappings. All visible text comes from templates in a ResourceBundle,
 * filled by MessageFormat with values read from the graph. The inner MyVolumeGroupInfo builds the
 * commands for one storage pool in its constructor and hands them back as an ordered enumeration
 * of ready-to-write strings.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.DiskDrive;
import com.dalritra.devicemgt.model.DriveStatus;
import com.dalritra.devicemgt.model.HbaInterfaceType;
import com.dalritra.devicemgt.model.HbaPort;
import com.dalritra.devicemgt.model.HostType;
import com.dalritra.devicemgt.model.LunMapping;
import com.dalritra.devicemgt.model.MappableStorageType;
import com.dalritra.devicemgt.model.RaidLevel;
import com.dalritra.devicemgt.model.StoragePool;
import com.dalritra.devicemgt.model.VolumeSecurityType;
import com.dalritra.devicemgt.model.VolumeType;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.CommonFunctions;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymClientFactory;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymbolHelperFunctions;

import zaltevo.versioned.symbol.Cluster;
import zaltevo.versioned.symbol.Controller;
import zaltevo.versioned.symbol.Host;
import zaltevo.versioned.symbol.HostPort;
import zaltevo.versioned.symbol.Initiator;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.PremiumFeature;
import zaltevo.versioned.symbol.SACache;
import zaltevo.versioned.symbol.StorageArray;
import zaltevo.versioned.symbol.UnicodeTranslator;
import zaltevo.versioned.symbol.UserAssignedLabel;
import zaltevo.versioned.symbol.Volume;
import zaltevo.versioned.symbol.VolumeCache;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Each instance holds one ObjectBundle snapshot and one buffer. The buffer is never cleared, so a
 * second replicate call on the same instance appends another full script after the first and then
 * writes both to the writer.
 */
public class SaveConfig
{
    /**
     * These script tokens are used by getHostPorInterfaceType for interface types whose token is
     * not taken from the enum's own toString.
     */
    private final String FIBERCHANNEL = "FC";
    private final String INFINIBAND = "IB";
    /**
     * Divisor that turns byte counts into the kilobyte figures written to the script, for example
     * 32768 becomes 32. Integer division drops any remainder.
     */
    private final int KILOBYTES = 1024;
    /**
     * Read from the running JVM, so the script's line endings follow the machine that saves it.
     */
    private final String NEWLINE = System.getProperty("line.separator");
    private final String SAS = "SAS";
    
    /**
     * Kept only so it can be handed to SymbolHelperFunctions in the constructor. No other method
     * reads it.
     */
    private SymClientFactory client;
    private SymbolHelperFunctions funcs;
    /**
     * Storage array object taken from the bundle. It supplies the label, firmware, NVSRAM, WWN,
     * cache settings and media scan period.
     */
    private StorageArray m_saInfo;
    /**
     * Full object graph. CommonFunctions and the private lookup helpers below search it for
     * drives, pools, volumes, hosts, clusters and controllers.
     */
    private ObjectBundle m_graph;
    /**
     * Collects the whole script. Nothing reaches m_Out until outputLogicalConfiguration runs, so
     * an exception thrown earlier in replicate leaves the caller's writer untouched.
     */
    private StringWriter m_Buffer;
    private Logger m_debugLog;
    /**
     * Source of every template, label and command string in the output, looked up by key.
     */
    private ResourceBundle propBundle = null;
    /**
     * Writer owned by the caller. This class only writes to it and never flushes or closes it.
     */
    private Writer m_Out;

    /**
     * public SaveConfig(). Constructor for the SaveConfig class.
     */
    public SaveConfig(SymClientFactory client, ObjectBundle obBundle, Writer writer, Logger debugLog)
    {
        m_Out = writer;
        // obBundle must not be null, because getSa is called on it at once.
        m_saInfo = obBundle.getSa();
        m_graph = obBundle;
        // Loading the bundle here means a missing SaveConfigStrings resource fails construction
        // with MissingResourceException, rather than failing partway through building a script.
        propBundle = ResourceBundle.getBundle("com.dalritra.devicemgtimpl.protocolhelpers.symbol.SaveConfigStrings");
        m_Buffer = new StringWriter(); 
        m_debugLog = debugLog;
        this.client = client;
        this.funcs = new SymbolHelperFunctions(client, m_debugLog);
    }
    
    /**
     * public void replicate(). Main service call for saving all data.
     */
    public void replicate(boolean doSAGlobal, boolean doVolumeConfig, boolean doVolumeToLunMappings, boolean doTopology) throws SanModelException
    {
        // The header is written whatever the flags are.
        writeHeader();
        if (doSAGlobal)
        {
            writeSAGlobal();
            // Cache settings follow the global flag. There is no separate switch for them.
            writeCacheInfo();
        }
        if (doTopology) 
        {
            writeTopology();
        }
        if (doVolumeConfig)
        {
            // With volume config on, mappings are added per volume inside each group's commands.
            // The stand-alone mapping section below runs only when volume config is off, so
            // mappings are never emitted by both paths.
            writeVolumeGroupAndVolumes(doVolumeToLunMappings);
        }
        if (!doVolumeConfig && doVolumeToLunMappings)
        {
            writeVolumeToLunMappings();
        }
        // The buffered text is copied to the writer only here. No other step of replicate throws
        // SanModelException: the section writers catch it or do not raise it.
        outputLogicalConfiguration();
    }

    
    /**
     * private void writeHeader()
     * 
     * Used to add the SAN-Name, Saved-on date, NVSRAM version, firmware version
     * on the header.
     */
    private void writeHeader()
    {
        String line;
        // A single array is reused for every header template. Slots keep their last value until
        // they are overwritten.
        Object[] arguments = new Object[2];

        String userAssignedLabel = getUserAssignedLabel();
        // Stays 0 if the controller query fails. The saved-on line then shows the epoch start and
        // the header is still written.
        long controllerTime = 0;

        m_debugLog.log(Level.INFO, "Writing the Header File");

        arguments[0] = userAssignedLabel;
        line = MessageFormat.format(propBundle.getString("CFG_FILE_COMMENT_SANAME"), (Object [])arguments);
        m_debugLog.log(Level.INFO, "Storage Array:" + arguments[0].toString());
        m_Buffer.write(line);
        m_Buffer.write(NEWLINE);
        
        try
        {
            controllerTime = funcs.getAnyControllerTime(m_graph);
        }
        catch (SanModelException e)
        {
            m_debugLog.log(Level.INFO, "Failed to get controller time - " + e.getLocalizedMessage());         
        }
        // The controller time is multiplied by 1000 because Date takes milliseconds. A value of
        // 1,000,000,000 becomes 1,000,000,000,000 ms.
        arguments[0] = new Date(controllerTime * 1000);

        line = MessageFormat.format(propBundle.getString("CFG_FILE_COMMENT_SAVED_ON_DATE"), (Object [])arguments);
        m_debugLog.log(Level.INFO, "Saved on date: " + arguments[0].toString());        

        m_Buffer.write(line);
        m_Buffer.write(NEWLINE);
 
        arguments[0] = userAssignedLabel;
        // The firmware version bytes are rendered by toVersionString, for example {7,10,3} gives
        // "07.10.03".
        arguments[1] = toVersionString(m_saInfo.getSaData().getFwVersion());
        line = MessageFormat.format(propBundle.getString("CFG_FILE_COMMENT_FIRMWARE_VERSION"), (Object [])arguments);
        m_Buffer.write(line);
        m_debugLog.log(Level.INFO, "Storage Array User Label" + arguments[0].toString());
        m_debugLog.log(Level.INFO, "Firmware package version: " + arguments[1].toString());

        m_Buffer.write(NEWLINE);

        arguments[0] = userAssignedLabel;
        arguments[1] = m_saInfo.getSaData().getNvsramVersion();

        line = MessageFormat.format(propBundle.getString("CFG_FILE_COMMENT_NVSRAM_VERSION"), (Object [])arguments);
        m_debugLog.log(Level.INFO, "NVSRAM package version: " + arguments[1].toString());

        m_Buffer.write(line);
        m_Buffer.write(NEWLINE);

        //First argument is the Storage Array user defined label
        arguments[1] = ByteUtils.getHexString(m_saInfo.getSaData().getSaId().getWorldWideName());

        line = MessageFormat.format(propBundle.getString("CFG_FILE_COMMENT_WWN"), (Object [])arguments);
        m_debugLog.log(Level.INFO, "Storage array world-wide identifier: " + arguments[1].toString());
        m_Buffer.write(line);
        m_Buffer.write(NEWLINE);
        m_Buffer.write(NEWLINE);

        // The on-error-stop template is written ahead of the reset-configuration lines, so
        // whatever it sets is in force when the reset command is replayed.
        line = propBundle.getString("CFG_FILE_CMND_ON_ERROR_STOP");

        m_Buffer.write(line);
        m_Buffer.write(NEWLINE);
        m_Buffer.write(NEWLINE);

        line = propBundle.getString("CFG_FILE_COMMENT_RESET_CONFIG");

        m_Buffer.write(line);
        m_Buffer.write(NEWLINE);

        line = propBundle.getString("CFG_FILE_SHOW_RESET_CONFIG");

        m_Buffer.write(line);
        m_Buffer.write(NEWLINE);

        line = propBundle.getString("CFG_FILE_CMND_RESET_CONFIG");
        m_debugLog.log(Level.INFO, "Reset Configuration");

        m_Buffer.write(line);
        m_Buffer.write(NEWLINE);

        // These four blank lines separate the header block from the sections that follow.
        m_Buffer.write(NEWLINE);
        m_Buffer.write(NEWLINE);
        m_Buffer.write(NEWLINE);
        m_Buffer.write(NEWLINE);

        m_debugLog.log(Level.INFO, "Finish writing the Header File.\n");
    }

    /**
     * private void writeSAGlobal. This method will write the SA global
     * commands to a string buffer.
     */
    private void writeSAGlobal()
    {
        List<DiskDrive> drives = null;
        int numHotSpares;
        Vector hotSparesVector = new Vector(0,1);
        String line;
        Object[] argument = new Object[2];

        int drawer;
        int colLoc;
        m_debugLog.log(Level.INFO, "Writing Storage Array global logical configuration information.");

        // First, get all the disks.
        try
        {
            // If the drive query fails, an empty list is used instead. The section is still
            // written, just without any hot spare commands.
            drives = CommonFunctions.getDrives(m_graph);
        }
        catch (SanModelException e)
        {
            m_debugLog.log(Level.INFO, "Failure getting drives " + e.getLocalizedMessage()); 
            drives = new ArrayList<DiskDrive>();

        }
        int numDrives = drives.size();

        m_Buffer.write(propBundle.getString("CFG_FILE_COMMENT_GLOBAL_SETTINGS"));
        m_Buffer.write(NEWLINE);
        
        // Write Storage Array user defined label
        String userName = getUserAssignedLabel();

        // getUserAssignedLabel already puts a default in place of an empty label. This fallback
        // therefore applies only when that default is itself empty.
        if (userName.length() >= 1)
        {
            argument[0] = userName;
        }
        else
        {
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

        // Write media scan status. If at all. Media Scan rate.

        int mediaScanRate = m_saInfo.getMediaScanPeriod();

        // A period of 0 is written as the disabled token instead of the number. The same argument
        // fills both the show line and the set line.
        if (mediaScanRate != 0)
        {
            // Assuming a non-zero value
            argument[0] = Integer.toString(mediaScanRate);
        }
        else
        {
            argument[0] = propBundle.getString("MEDIA_SCAN_RATE_DISABLED");
        }

        line = MessageFormat.format(propBundle.getString("CFG_FILE_CMND_SHOW_SA_MEDIA_SCAN_RATE"), argument);

        m_Buffer.write(line);
        m_Buffer.write(NEWLINE);

        line = MessageFormat.format(propBundle.getString("CFG_FILE_CMND_SET_SA_MEDIA_SCAN_RATE"), argument);

        m_Buffer.write(line);
        m_Buffer.write(NEWLINE);

        m_Buffer.write(NEWLINE);

        // Write the default volume removal test

        line = propBundle.getString("CFG_FILE_COMMENT_REMOVE_DEFAULT_VOLUME");

        m_Buffer.write(line);
        m_Buffer.write(NEWLINE);

        // The delete lines sit between the on-error-continue and on-error-stop templates. Whatever
        // mode the first template sets therefore covers only the default-volume delete.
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

        // Hot spares are gathered from all drives. Their order follows the order of the list
        // returned by CommonFunctions.getDrives.
        for (DiskDrive drive:drives)
        {
        	if (drive.isHotSpare())
        	{
        		hotSparesVector.addElement(drive); 
        	}
        }
        
        
        // When there are no hot spares, neither the continue/stop pair nor any spare command is
        // written.
        if (hotSparesVector.size() > 0)
        {
        	DiskDrive[] hotSpares = new DiskDrive[hotSparesVector.size()];
       		hotSparesVector.copyInto(hotSpares);

            line = propBundle.getString("CFG_FILE_CMND_ON_ERROR_CONTINUE");

            m_Buffer.write(line);
            m_Buffer.write(NEWLINE);
                
            numHotSpares = hotSpares.length;
            
            m_debugLog.log(Level.INFO,"Create " + Integer.toString(numHotSpares) + " HotSpares");

            for (int x = 0; x < numHotSpares; x++)
            {
                // Removed spares are skipped here, but they still count in numHotSpares for the
                // log line above.
                if (hotSpares[x].getStatus() != DriveStatus.removed)
                {
                    drawer = hotSpares[x].getDrawerNumber();
                    // A drawer number of 0 selects the tray,slot form. Any other value switches to
                    // tray, drawer, drawer slot. For example, tray 1 drawer 3 slot 7 yields the
                    // arguments 1, 3 and 7.
                    if (drawer ==  0)
                    {
                        // The tray goes in as a String, so MessageFormat copies it unchanged. The
                        // slot is passed as an Integer and is formatted as a number under the
                        // default locale.
                        line = MessageFormat.format(propBundle.getString("CFG_FILE_SHOW_CREATE_GHS"), Integer.toString(hotSpares[x].getTrayNumber()), Integer.valueOf(hotSpares[x].getSlotNumber()));  
                    }
                    else
                    {
                        line = MessageFormat.format(propBundle.getString("CFG_FILE_SHOW_CREATE_GHS_WITH_DRAWER"), Integer.toString(hotSpares[x].getTrayNumber()), Integer.valueOf(drawer),Integer.valueOf(hotSpares[x].getDrawerSlot()));                    
                    }
                                       
                    m_Buffer.write(line);
                    m_Buffer.write(NEWLINE);
    
                    if (drawer == 0)
                    {
                        colLoc = hotSpares[x].getSlotNumber();
                    line = MessageFormat.format(propBundle.getString("CFG_FILE_CMND_CREATE_GHS"), Integer.toString(hotSpares[x].getTrayNumber()), Integer.valueOf(colLoc));
                    }
                    else
                    {
                        colLoc = hotSpares[x].getDrawerSlot();
                        line = MessageFormat.format(propBundle.getString("CFG_FILE_CMND_CREATE_GHS_WITH_DRAWER"), Integer.toString(hotSpares[x].getTrayNumber()), Integer.valueOf(drawer),Integer.valueOf(colLoc));
                    }
                    
                    m_Buffer.write(line);
                    m_Buffer.write(NEWLINE);
                }
                
            } // end for loop on drives for hot spares

            // Stop-on-error is written again after the spares, so only the spare commands run
            // under the continue mode.
            line = propBundle.getString("CFG_FILE_CMND_ON_ERROR_STOP");

            m_Buffer.write(line);
            m_Buffer.write(NEWLINE);

            m_Buffer.write(NEWLINE);
        }
        m_debugLog.log(Level.INFO, "Finish writing Storage Array global logical configuration information.\n");
    }
    /* End */


    /*
     * private void writeCacheInfo. This method will write the SA cache block
     * size, cache flush start and cache flush end to a buffer.
     */
    private void writeCacheInfo()
    {
        String line;
        Object[] argument = new Object[2];

        // The cache block size, demand flush threshold and demand flush amount are each written as
        // a show line and a set line.
        SACache saCache = m_saInfo.getCache();
        m_debugLog.log(Level.INFO,"Writing Catch Information.");
        // The block size is stored in bytes and written in kilobytes, for example 4096 becomes
        // "4".
        argument[0] = Integer.toString(saCache.getCacheBlkSize()/KILOBYTES);

        line = MessageFormat.format(propBundle.getString("CFG_FILE_CMND_SHOW_SA_CACHE_BLOCK_SIZE"), argument);

        m_Buffer.write(line);
        m_Buffer.write(NEWLINE);

        line = MessageFormat.format(propBundle.getString("CFG_FILE_CMND_SET_SA_CACHE_BLOCK_SIZE"), argument);

        m_Buffer.write(line);
        m_Buffer.write(NEWLINE);

        m_Buffer.write(NEWLINE);

        // The flush threshold and flush amount are written exactly as stored, with no unit
        // conversion.
        argument[0] = Integer.toString(saCache.getDemandFlushThreshold());

        line = MessageFormat.format(propBundle.getString("CFG_FILE_CMND_SHOW_SA_CACHE_FLUSH_START"), argument);

        m_Buffer.write(line);
        m_Buffer.write(NEWLINE);

        line = MessageFormat.format(propBundle.getString("CFG_FILE_CMND_SET_SA_CACHE_FLUSH_START"), argument);

        m_Buffer.write(line);
        m_Buffer.write(NEWLINE);

        m_Buffer.write(NEWLINE);

        argument[0] =  Integer.toString(saCache.getDemandFlushAmount());

        line = MessageFormat.format(propBundle.getString("CFG_FILE_CMND_SHOW_SA_CACHE_FLUSH_STOP"), argument);

        m_Buffer.write(line);
        m_Buffer.write(NEWLINE);

        line = MessageFormat.format(propBundle.getString("CFG_FILE_CMND_SET_SA_CACHE_FLUSH_STOP"), argument);

        m_Buffer.write(line);
        m_Buffer.write(NEWLINE);

        m_Buffer.write(NEWLINE);
        m_debugLog.log(Level.INFO, "Finish writing Catch Information.\n");
    }
    /* End */


    private void writeVolumeGroupAndVolumes(boolean doVolumeToLunMappings)
    {
        // A null or empty pool list writes nothing except the two log lines.
        List<StoragePool> volumeGroups = CommonFunctions.getPools(m_graph);

        m_debugLog.log(Level.INFO, "Writing the Storage Array Volume/Volume Group Info.");
        
        if (volumeGroups != null && volumeGroups.size() > 0)
        {
            m_debugLog.log(Level.INFO, "Sorting the Volume Groups");
            // Sort the volume groups into ascending order.
            volumeGroups = CommonFunctions.sortPoolsIntoAscendingOrder(volumeGroups);
            int numGroups = volumeGroups.size();
            int x = 0;
            // Starts at 1 and stays equal to x + 1, giving each group a one-based position.
            int sequenceNumber = 1;
            
            
            while (x < numGroups)
            {
                /* print out all the volume creation commands */
                MyVolumeGroupInfo myVolumeGroup = new MyVolumeGroupInfo(volumeGroups.get(x), sequenceNumber, doVolumeToLunMappings);


                Enumeration volumeCreationScriptCommands = myVolumeGroup.getVolumeCreationScriptCommands();
                
                while (volumeCreationScriptCommands.hasMoreElements())
                {
                    // Each element already carries its own line breaks, so no NEWLINE is added
                    // between elements.
                    m_Buffer.write((String) volumeCreationScriptCommands.nextElement());
                }
                x++;
                sequenceNumber++;
            }
        }
        m_debugLog.log(Level.INFO, "Finish writing the Storage Array Volume/Volume Group Info.\n");
    }

    /* 
     * private void writeVolumeToLunMappings. This method will write the
     * volume-to-LUN mappings to the buffer. Mappings without a target are
     * written as default mappings.
     */
    private void writeVolumeToLunMappings()
    {
        String line;
        Object[] argument = new Object[3];

        line = null;
        List<LunMapping> lunMappings = null;
        
        try
        {
            // If this query fails, lunMappings stays null and only the section comment line is
            // written.
            lunMappings = CommonFunctions.getLunMappings(m_graph);
        }
        catch (SanModelException e)
        {
            m_debugLog.log(Level.INFO, "Failure to get LUN Mappings - " + e.getLocalizedMessage());
        }

        m_debugLog.log(Level.INFO,"Writing the Volume-to-LUN Mappings.");
        m_Buffer.write(propBundle.getString("CFG_FILE_COMMENT_VOLUME_TO_LUN_MAPPINGS"));
        m_Buffer.write(NEWLINE);

        if (lunMappings != null)
        {
            Host[] hosts = m_graph.getStoragePoolBundle().getHost();
            Cluster[] clusters = m_graph.getStoragePoolBundle().getCluster();

            for (LunMapping lunmap:lunMappings)
            {
                // Only volume-type mappings are written. Any other mappable storage type is
                // skipped.
                if (lunmap.getMappingType() != MappableStorageType.volume)
                {
                	continue;
                }
                // The volume's display name comes from looking up the mapping's volume id in the
                // graph.
                Volume v = SymbolHelperFunctions.findVolume(m_graph, lunmap.getVolumeId());
                argument[0] = SymbolHelperFunctions.getName(v.getLabel());
                // The LUN is boxed as an Integer, so MessageFormat formats it as a number.
                argument[1] = new Integer(lunmap.getLun());
                // A null target, or one equal to the DEFAULT_GROUP string, selects the
                // default-mapping branch below. Any other target id is looked up first as a host
                // and then as a host group.
                if ((lunmap.getTargetId() != null) && (lunmap.getTargetId().compareTo(propBundle.getString("DEFAULT_GROUP")) != 0))
                {
                	Host host = getHost(hosts, lunmap.getTargetId());
                	Cluster hostgroup = getCluster(clusters, lunmap.getTargetId());
                	// A host match wins over a host group match. If neither matches, nothing is
                	// written for this mapping.
                	if (host != null)
                	{
	                    argument[2] = SymbolHelperFunctions.getName(host.getLabel());
	                    line = MessageFormat.format(propBundle.getString("CFG_FILE_SHOW_CREATE_MAPPING_UNDER_HOST"), argument);
	                    m_Buffer.write(line);
	                    m_Buffer.write(NEWLINE);
	                    line = MessageFormat.format(propBundle.getString("CFG_FILE_CMND_CREATE_MAPPING_UNDER_HOST"), argument);
	                    m_Buffer.write(line);
	                    m_Buffer.write(NEWLINE);
	                    m_Buffer.write(NEWLINE);
                	}
                	else if (hostgroup != null)
                	{
	                    argument[2] = SymbolHelperFunctions.getName(hostgroup.getLabel());
	                    line = MessageFormat.format(propBundle.getString("CFG_FILE_SHOW_CREATE_MAPPING_UNDER_HOST_GROUP"), argument);
	                    m_Buffer.write(line);
	                    m_Buffer.write(NEWLINE);
	                    line = MessageFormat.format(propBundle.getString("CFG_FILE_CMND_CREATE_MAPPING_UNDER_HOST_GROUP"), argument);
	                    m_Buffer.write(line);
	                    m_Buffer.write(NEWLINE);
	                    m_Buffer.write(NEWLINE);
                	}
                }
                else
                {
                	line = MessageFormat.format(propBundle.getString("CFG_FILE_SHOW_CREATE_MAPPING"), argument);
                	m_Buffer.write(line);
                	m_Buffer.write(NEWLINE);
                	line = MessageFormat.format(propBundle.getString("CFG_FILE_CMND_CREATE_MAPPING"), argument);
                	m_Buffer.write(line);
                	m_Buffer.write(NEWLINE);			
                	m_Buffer.write(NEWLINE);
                }
        	}
        }
    }
    /* End */

    /**
     * private void writeTopology()
     */
    private void writeTopology()
    {
        String line;
        // Each of the four arrays may be null, and a null array skips its block. The blocks are
        // written in this order: host groups, hosts, host ports, iSCSI initiators.
        Cluster[] clusters = m_graph.getStoragePoolBundle().getCluster();
        Host[] hosts = m_graph.getStoragePoolBundle().getHost();
        HostPort[] hostPorts = m_graph.getStoragePoolBundle().getHostPort();
        Initiator[] initiators = m_graph.getStoragePoolBundle().getInitiator();
        
        Object[] argument = new Object[4];
        m_debugLog.log(Level.INFO, "Writing the Topology.");
        m_Buffer.write(propBundle.getString("CFG_FILE_COMMENT_TOPOLOGY"));
        m_Buffer.write(NEWLINE);
        /* Write out the topology commands in order.
         * First write out the host group creates
         */
        
        if (clusters != null)
        {
            // Host groups come first in the output, ahead of the host commands that name them.
            for (Cluster cluster:clusters)
            {
                
                argument[0] = SymbolHelperFunctions.getName(cluster.getLabel());
                line = MessageFormat.format(propBundle.getString("CFG_FILE_SHOW_CREATE_HOST_GROUP"), argument);
                m_Buffer.write(line);
                m_Buffer.write(NEWLINE);
                line = MessageFormat.format(propBundle.getString("CFG_FILE_CMND_CREATE_HOST_GROUP"), argument);
                m_Buffer.write(line);
                m_Buffer.write(NEWLINE);
                m_Buffer.write(NEWLINE);
            }
        }
        
        /* Write out the host definitions in order. */
        if (hosts != null)
        {
        	String displayHostType = null;
        	int hostValueIndex;
            for (Host host:hosts)
            {
                /* If this host belongs to a group, use a different CLI command */
                argument[0] = SymbolHelperFunctions.getName(host.getLabel());
                // The raw host type index fills the second template argument. The readable type
                // name is looked up separately below.
                argument[1] = new Integer(host.getHostTypeIndex());
                // Group membership is found by matching the host's cluster ref, in hex, against
                // each cluster's ref. With no clusters at all, every host is written as ungrouped.
                Cluster hostCluster = (clusters == null) ? null : getCluster(clusters, ByteUtils.getHexString(host.getClusterRef().getRefToken()));
                
                displayHostType = null;
                hostValueIndex = host.getHostTypeIndex();
                displayHostType = getHostType(hostValueIndex);
                // An unknown index is only logged. The host is still written, just without the
                // host type comment line.
                if (displayHostType == null)
                {
					m_debugLog.log(Level.INFO,"HostTypeIndex: " + host.getHostTypeIndex() + " not found in table.");
                }               
                
                if (hostCluster == null)
                {
                    line = MessageFormat.format(propBundle.getString("CFG_FILE_SHOW_CREATE_HOST"), argument);
                    m_Buffer.write(line);
                    m_Buffer.write(NEWLINE);
                    if (displayHostType != null)
                    {
						line = MessageFormat.format(propBundle.getString("CFG_FILE_COMMENT_CREATE_HOST"), displayHostType);
						m_Buffer.write(line);
						m_Buffer.write(NEWLINE);
                    }
                    line = MessageFormat.format(propBundle.getString("CFG_FILE_CMND_CREATE_HOST"), argument);
                    m_Buffer.write(line);
                    m_Buffer.write(NEWLINE);
                    m_Buffer.write(NEWLINE);
                }
                else
                {
                    // The third argument, the group label, is filled only for grouped hosts, which
                    // use the under-group templates.
                    argument[2] = SymbolHelperFunctions.getName(hostCluster.getLabel());
                    line = MessageFormat.format(propBundle.getString("CFG_FILE_SHOW_CREATE_HOST_UNDER_GROUP"), argument);
                    m_Buffer.write(line);
                    m_Buffer.write(NEWLINE);
                    if (displayHostType != null)
                    {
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
        
        /* write out host ports */
        if (hostPorts != null)
        {
            for (HostPort hostPort:hostPorts) 
            {
                // Each host port is converted to an HbaPort, which supplies the label, the port
                // address and the interface type for the templates.
                HbaPort hbaPort = LegacyHostManagerService.createHbaPort(hostPort);
                // The owning host is found by the hex form of the port's host ref.
                Host host = getHost(hosts, ByteUtils.getHexString(hostPort.getHostRef().getRefToken()));
                // The port address is lower-cased before it is written. The interface type is
                // turned into a script token by getHostPorInterfaceType.
                line = MessageFormat.format(propBundle.getString("CFG_FILE_SHOW_CREATE_HOST_PORT"), SymbolHelperFunctions.getName(host.getLabel()), hbaPort.getLabel(), hbaPort.getPortAddressString().toLowerCase(), getHostPorInterfaceType(hbaPort.getInterfaceType()));
                m_Buffer.write(line);
                m_Buffer.write(NEWLINE);
                line = MessageFormat.format(propBundle.getString("CFG_FILE_CMND_CREATE_HOST_PORT"), SymbolHelperFunctions.getName(host.getLabel()), hbaPort.getLabel(), hbaPort.getPortAddressString().toLowerCase(), getHostPorInterfaceType(hbaPort.getInterfaceType()));
                m_Buffer.write(line);
                m_Buffer.write(NEWLINE);
                m_Buffer.write(NEWLINE);
            }
        }

        /* Write out iSCSI initiators */
        if (initiators != null)
        {
            for (Initiator initiator:initiators)
            {
                // iSCSI initiators go through the same HbaPort conversion. Their id, label and
                // owning host's name fill the three template arguments.
                HbaPort hbaPort = LegacyHostManagerService.createHbaPort(initiator);
                Host host = getHost(hosts, ByteUtils.getHexString(initiator.getHostRef().getRefToken()));

                argument[0] = hbaPort.getId();
                argument[1] = hbaPort.getLabel();
                argument[2] = SymbolHelperFunctions.getName(host.getLabel());
                line = MessageFormat.format(propBundle.getString("CFG_FILE_SHOW_CREATE_ISCSI_INITIATOR"), argument);
                m_Buffer.write(line);
                m_Buffer.write(NEWLINE);
                line = MessageFormat.format(propBundle.getString("CFG_FILE_CMND_CREATE_ISCSI_INITIATOR"), argument);
                m_Buffer.write(line);
                m_Buffer.write(NEWLINE);
                m_Buffer.write(NEWLINE);
            }
        }
    }

    /**
     * private String getHostPorInterfaceType. This method will return the script
     * name of the host port interface type, defaulting to "FC" for unsupported types.
     * 
     */
    private String getHostPorInterfaceType(HbaInterfaceType hostPortType)
    {        
        // Fibre and Sas map to the fixed tokens. IScsi, Scsi and Block use the enum constant's
        // toString.
        if (hostPortType == HbaInterfaceType.Fibre)
        {
        	return FIBERCHANNEL;
        }
        else if (hostPortType == HbaInterfaceType.IScsi)
        {
        	return HbaInterfaceType.IScsi.toString();
        }
        else if (hostPortType == HbaInterfaceType.Sas)
        {
        	return SAS;
        }
        else if (hostPortType == HbaInterfaceType.Scsi)
        {
        	return HbaInterfaceType.Scsi.toString();
        }
        else if (hostPortType == HbaInterfaceType.Block)
        {
           	return HbaInterfaceType.Block.toString();
        }

        m_debugLog.log(Level.SEVERE, "Found unsupported interface type " + hostPortType.toString());
    	return FIBERCHANNEL;
    }




    private void outputLogicalConfiguration() throws SanModelException
    {
        try 
        {
            // The entire buffer is written with one write call.
            m_Out.write(m_Buffer.toString());
        }
        catch (IOException e)
        {
            // An IOException becomes a SanModelException carrying a message from the bundle, so
            // replicate reports failure with a single exception type.
            throw new SanModelException(propBundle.getString("WRITE_EXCEPTION_MESSAGE"));
        }
    }
    /* End */

    /*
     * private String getUserAssignedLabel()  This method will return the user assigned
     * label of the Storage Array.
     */
    private String getUserAssignedLabel()
    {
        // UnicodeTranslator converts the raw label value into a Java String.
        String label = UnicodeTranslator.getString(m_saInfo.getSaData().getStorageArrayLabel().getValue());
        // An empty label is replaced by the bundle's SA_UNNAMED_NAME, so callers get that default
        // instead of a blank name.
        if (label.equals(""))
        {
            label = propBundle.getString("SA_UNNAMED_NAME");
        }

        return label;
    }
    /* End */


    /*
     * private String toVersionString() This method will convert the array-based
     * version number to a string.
     */
    private String toVersionString(byte[] version)
    {
        StringBuffer sbuf = new StringBuffer();
        long value;

        for (int i = 0; i < version.length; i++)
        {
            // The byte is widened to long with its sign, so bytes above 127 come out as negative
            // numbers.
            value = version[i];
            if (value < 10)
            {
                sbuf.append("0");
            }
            sbuf.append(value);
            if (i < version.length - 1)
            {
                sbuf.append(".");
            }
        }
        return sbuf.toString();
    }
    /* End */    
    
    private Host getHost(Host[] hosts, String targetId)
    {
    	// A linear scan that returns the first host whose ref token, in hex, equals targetId. It
    	// returns null when none matches. The comparison is case-sensitive, so targetId must use
    	// the same hex form that ByteUtils.getHexString produces.
    	for (Host host: hosts)
    	{
    		String hostRef = ByteUtils.getHexString(host.getHostRef().getRefToken());
    		if (targetId.equals(hostRef))
    		{
    			return host;
    		}
    	}
    	return null;
    }
    
    private Cluster getCluster(Cluster[] clusters, String targetId)
    {
    	// The same first-match scan as getHost, applied to cluster refs. It returns null when no
    	// cluster matches.
    	for (Cluster cluster: clusters)
    	{
    		String clusterRef = ByteUtils.getHexString(cluster.getClusterRef().getRefToken());
    		if (targetId.equals(clusterRef))
    		{
    			return cluster;
    		}
    	}
    	return null;
    }

    /* Here are some helped service functions to access data in the symbol object model. */
    private String getHostType(int index)
    {
    	// The index is a position in the array's host type label table. The loop acts as a
    	// bounds-checked lookup, so any index outside 0 to length-1 returns null.
    	UserAssignedLabel[] labels = m_graph.getSa().getHostType();
    	for (int i = 0; i < labels.length; i++)
    	{
    		if (index == i)
    		{
    			UserAssignedLabel l = labels[i];
    			// The label text is decoded and then mapped through HostType. A code HostType does
    			// not know yields null, which is returned as is.
    			String s = HostType.getStringHostTypeFromCode(UnicodeTranslator.getString(l.getValue()));
    			if (s == null)
    			{
    				return s;
    			}
    			// Two display names are rewritten for the script comment. All other names are
    			// returned unchanged.
    			if (s.equals("VMWare"))
    			{
    				s = "VMWARE";
    			}
    			else if (s.equals("Solaris"))
    			{
    				s = "Solaris (with or without MPXIO)";
    			}
    			return s;
    		}
    	}
    	return null;
    }
    
    private Volume getVolume(String volId)
    {
    	// A linear search of all volumes in the graph, comparing the hex ref token with volId. It
    	// returns null when nothing matches.
    	Volume[] volumes = m_graph.getVolume();
        for (Volume v:volumes)
        {
        	String volRef = ByteUtils.getHexString(v.getVolumeRef().getRefToken());
        	if (volRef.equals(volId))
        	{
        		return v;
        	}
        }
        return null;
    }
    
    private String getPreferredController(Volume v)
    {
    	Controller[] controllers = m_graph.getController();
    	
    	// The preferred-owner ref is turned into hex once and then compared against each
    	// controller's ref in the same form.
    	String volPrefMgr = ByteUtils.getHexString(v.getPreferredManager().getRefToken());
    	
    	for (Controller controller:controllers)
    	{
    		String ctlrRef = ByteUtils.getHexString(controller.getControllerRef().getRefToken()); 
    		if (volPrefMgr.equals(ctlrRef))
    		{
    	        int slot = controller.getPhysicalLocation().getSlot();
    			// A controller in slot 1 gives the CTL_A_LABEL string, and any other slot gives
    			// CTL_B_LABEL. For example, slot 2 yields the B label.
    			return (slot == 1) ? propBundle.getString("CTL_A_LABEL") : propBundle.getString("CTL_B_LABEL");
    		}
    	}
    	// When no controller matches, an empty string is returned and formatted into the owner
    	// option unchanged.
    	return "";
    }
    /*
     * Check whether the premium feature is enabled. 
     */
    private boolean isFeatureEnabled(int featureId)
    {
        boolean enabled = false;

        // Returns true as soon as a feature has the given id and is enabled. Entries with the same
        // id that are disabled are passed over.
        PremiumFeature[]  list = m_graph.getSa().getPremiumFeatures();
        for (PremiumFeature f:list)
        {
            if (f.getFeatureId().getValue() == featureId && f.getIsEnabled() == true)
            {
                enabled = true;
                break;
            }
        }
        return enabled;
    }
        
    /**
     * private class MyVolumeGroupInfo()
     * 
     * This class will retrieve the information associated with a
     * specific volume group.
     * 
     */
    private class MyVolumeGroupInfo
    {
        /**
         * Drives of this pool, reordered by getDrivePieceOrder. createDrivesList writes them in
         * this order.
         */
        List<DiskDrive> m_MyDrives;
        List<com.dalritra.devicemgt.model.Volume> m_MyVolumes;
        /**
         * The ordered output for this group. Each element is a complete chunk of script text,
         * including its own line breaks.
         */
        Vector m_VolumeCreationScriptCommands = new Vector(0, 1);
        StoragePool m_StoragePool;
        /**
         * The group's one-based position, passed in by writeVolumeGroupAndVolumes.
         */
        int m_MySequenceNumber;
        /**
         * True when the pool has at least one free extent. It decides whether the last volume of
         * the group gets an explicit capacity.
         */
        boolean m_HasFreeExtent;
        boolean m_DoVolumeToLunMappings;
 
        private final String SPACE = " ";
        private final String COMMA = ",";
        private final String SEMICOLON = ";";


        /**
         * Constructor for this class.
         */
        private MyVolumeGroupInfo(StoragePool group, int sequenceNumber, boolean doVolumeToLunMappings)
        {
            m_StoragePool = group;
            m_MySequenceNumber = sequenceNumber;
            m_DoVolumeToLunMappings = doVolumeToLunMappings;

            try 
            {
                // The pool's volumes are sorted into ascending order only when the list is
                // non-empty.
                m_MyVolumes = CommonFunctions.getVolumes(m_graph, m_StoragePool);
                if (m_MyVolumes != null && m_MyVolumes.size() > 0)
                {
                    m_MyVolumes = CommonFunctions.sortVolumesIntoAscendingOrder(m_MyVolumes);
                }
                // The pool id is stored as a hex string and is turned back into bytes to select
                // this pool's drives.
                m_MyDrives = CommonFunctions.getDrives(m_graph, ByteUtils.hexStringToByteArray(m_StoragePool.getId()));
                m_MyDrives = CommonFunctions.getDrivePieceOrder(m_graph, m_MyDrives);
                // Set from the number of free extents CommonFunctions finds for this pool.
                m_HasFreeExtent = (CommonFunctions.getFreeExtents(m_graph, m_StoragePool).size() > 0); 
            }
            catch (SanModelException e)
            {
                // After a failure the fields keep whatever was set before it. For example, a null
                // volume list leads to the empty-group path below.
                m_debugLog.log(Level.SEVERE, "Failure to get volume group info - " + e.getLocalizedMessage());
            }
            
            // Either a create group or the create volume commands are built
            if (m_MyVolumes == null || m_MyVolumes.size() == 0 || areAllRepositoryVolumes())
            {
                // This is a volume group with no volumes (create it only once) or a group with only a repository 
                buildCreateEmptyVolumeGroupCommand();
            }
            else
            {
                // At least one non-repository volume exists here, so the group is created by its
                // first standard volume.
                buildVolumeCreationScriptCommands();
            }
        }

        private boolean areAllRepositoryVolumes()
        {
            // A null list gives false. A non-null list gives true unless some volume is not a
            // repository volume, so an empty list also gives true.
            boolean allRepositories = false;
            if (m_MyVolumes != null)
            {
                allRepositories = true;
                for (com.dalritra.devicemgt.model.Volume v: m_MyVolumes)
                {
                    if (v.getVolumeType() != VolumeType.repositoryVolume)
                    {
                        allRepositories = false;
                        break;
                    }
                }
            }
            return allRepositories;
        }

        /**
         * private String createDrivesList().
         */
        private String createDrivesList()
        {
            StringBuffer driveListString = new StringBuffer();
            // numDrives counts every drive, hot spares included, while count advances only for the
            // drives that are written.
            int numDrives = m_MyDrives.size();
            int count = 0;
            int drawer;
            for (DiskDrive drive:m_MyDrives)
            {
            	drawer = drive.getDrawerNumber();
                m_debugLog.log(Level.INFO,"Drive index " + count +
                            "; is it spare: " + drive.isHotSpare() + 
                            " Location " + drive.getTrayNumber() + "," + ((drawer != 0) ? drawer : "-") +
                            "," +  ((drawer != 0) ? drive.getDrawerSlot() : drive.getSlotNumber()) + " Status " + drive.getStatus());
                // Hot spares are left out of the list. Each other drive is written as tray,slot,
                // or as tray,drawer,slot when it sits in a drawer. For example, tray 0 slot 1
                // followed by tray 0 drawer 2 slot 4 gives "0,1 0,2,4".
                if (!drive.isHotSpare())
                {
                	int slot;
                    driveListString.append(Integer.toString(drive.getTrayNumber()));
                    slot = drive.getSlotNumber();
                    if (drawer != 0)
                    {
                    	driveListString.append(COMMA);
                    	driveListString.append(drawer);
                    	slot = drive.getDrawerSlot();
                    }
                    driveListString.append(COMMA);
                    driveListString.append(slot);
                    // A space separator is added after a drive only while count is below numDrives
                    // - 1.
                    if (count < (numDrives - 1))
                    {
                        driveListString.append(SPACE);
                    }
                    count++;
                }
            }
            return driveListString.toString();
        }
        
        private void buildCreateEmptyVolumeGroupCommand()
        {
            Object[] argument = new Object[1];
            
            // Stays "Unknown" when the RAID level's text has no space in it.
            String raidLevel = "Unknown";
            String volumeGroupUserLabel = m_StoragePool.getName();
            String raidStr;
            int raidIndex;
            VolumeSecurityType securityType = m_StoragePool.getSecurityType();
            boolean isPiCapable = m_StoragePool.isDataAssuranceCapable();

            Object[] showArgs = new Object[2];
            Object[] commentArgs = new Object[1];

            m_debugLog.log(Level.FINE,"Creating the CLI Volume Group creation command");

            StringBuffer createVolumeScriptCommand = new StringBuffer();
              
            commentArgs[0] = volumeGroupUserLabel;
            createVolumeScriptCommand.append(MessageFormat.format(propBundle.getString("CFG_FILE_COMMENT_CREATE_VOL_GROUP"), commentArgs));
            createVolumeScriptCommand.append(NEWLINE);

            argument[0] = createDrivesList();
            createVolumeScriptCommand.append(MessageFormat.format(propBundle.getString("CFG_FILE_CMND_CREATE_VOL_GROUP_ON_DRIVES"), argument));

            raidStr = m_StoragePool.getRaidLevel().toString();

            // Only the part after the first space is kept. For example, text "RAID 6" would give
            // "6".
            raidIndex = raidStr.indexOf(" ");
            if (raidIndex != -1)
            {
                // found the space
                // use whatever number is specified
                raidLevel = raidStr.substring(raidIndex+1);
            }

            argument[0] = raidLevel;

            createVolumeScriptCommand.append(SPACE);
            createVolumeScriptCommand.append(MessageFormat.format(propBundle.getString("CFG_FILE_CMND_CREATE_VOL_SPECIFY_RAID_LEVEL"), argument));

            argument[0] = volumeGroupUserLabel;
            createVolumeScriptCommand.append(SPACE);
            createVolumeScriptCommand.append(MessageFormat.format(propBundle.getString("CFG_FILE_CMND_CREATE_VOL_SPECIFY_USER_LABEL"), argument));
            createVolumeScriptCommand.append(SPACE);

            // The pool's security type selects one of three bundle tokens. Any value other than
            // capable or enabled is written as none.
            if (securityType == VolumeSecurityType.capable)
            {
                argument[0] = propBundle.getString("SECURITY_TYPE_CAPABLE");
            }
            else if (securityType == VolumeSecurityType.enabled)
            {
                argument[0] = propBundle.getString("SECURITY_TYPE_ENABLED");
            }
            else
            {
                argument[0] = propBundle.getString("SECURITY_TYPE_NONE");
            }
            createVolumeScriptCommand.append(MessageFormat.format(propBundle.getString("CFG_FILE_CMND_SET_SECURITY_TYPE"), argument));
            // The protection option is written only when premium feature id 22 is enabled. Its
            // value then follows the pool's data assurance capability.
            if (isFeatureEnabled(22)) 
            {
            	if (isPiCapable)
            	{
                	argument[0] = propBundle.getString("PROTECTION_TYPE_ENABLE");
            	}
            	else
            	{
            		argument[0]	= propBundle.getString("PROTECTION_TYPE_NONE");
            	}
                createVolumeScriptCommand.append(SPACE);
            	createVolumeScriptCommand.append(MessageFormat.format(propBundle.getString("CFG_FILE_CMND_SET_PROTECTION_TYPE"), argument));
            }
            // The semicolon closes the single create-group command that was built up across the
            // steps above.
            createVolumeScriptCommand.append(SEMICOLON);
            createVolumeScriptCommand.append(NEWLINE);

            // add new assignment commands to volume creation commands
            showArgs[0] = volumeGroupUserLabel;
            showArgs[1] = raidLevel;
            // The show line is queued before the command itself, so it appears first in the
            // script.
            m_VolumeCreationScriptCommands.addElement(NEWLINE + MessageFormat.format(propBundle.getString("SHOW_CREATING_VOLUME_GROUP"), showArgs) + NEWLINE);
            m_VolumeCreationScriptCommands.addElement(createVolumeScriptCommand.toString());
            
            m_debugLog.log(Level.INFO, "Finish  the Volume Group creation command");
        } // end method buildCreateEmptyVolumeGroupCommand



        /*
         * private void buildVolumeCreationScriptCommands. This method will create
         * the volume creation script commands for the volumes of this group.
         */
        private void buildVolumeCreationScriptCommands()
        {
            int x;
            int numVolumes;
            int numberUnnamedVolumes;
            boolean wasFirstStandardVolumeCreated;
            Object[] argument = new Object[1];
            Object[] unnamedArgument = new Object[1];

            // Becomes true once the first volume has been emitted. That first volume creates the
            // group on the drives, and each later volume is added to the existing group by its
            // label.
            wasFirstStandardVolumeCreated = false;
            numVolumes = m_MyVolumes.size();
            // Counts volumes with no name, so each one can be given a distinct placeholder label.
            numberUnnamedVolumes = 0;
            String volumeGroupUserLabel = m_StoragePool.getName();
            VolumeSecurityType securityType = m_StoragePool.getSecurityType();
            int piType = 0;
            String raidLevel;
            String piTypeParam = null;
            String securityTypeParam = null;
            String newOrExisting = null;
            String userLabel = null;
            String raidStr;

            Object[] showArgs = new Object[4];
            Object[] commentArgs = new Object[3];

            m_debugLog.log(Level.FINE, "Creating the Script Engine create volumes commands");
                                                

            for (x = 0; x < numVolumes; x++)
            {
                com.dalritra.devicemgt.model.Volume v = m_MyVolumes.get(x);
                if (v.getVolumeType() == VolumeType.repositoryVolume)
                {
                    continue; // do not create Repository Volumes
                }
                
                StringBuffer createVolumeScriptCommand = new StringBuffer();
                
                // The graph's own Volume object for this id supplies the protection type, owner,
                // preallocation setting and action. If it is missing, the volume is skipped and
                // the first-volume flag is left unchanged.
                Volume symVolume = getVolume(v.getId());
                
                if (symVolume == null)
                {
                	m_debugLog.log(Level.SEVERE, "Faile to find sym volume " + v.getName());
                	continue;
                }
                // A protection type of 1 selects the enable token. Every other value selects none.
                piType = symVolume.getProtectionType().getValue();
                m_debugLog.log(Level.INFO, "dataAssurance of volume " + v.getName() + " = " + piType);

                // set up the protection type
                switch (piType)
                {
				case 1:
					argument[0] = propBundle.getString("PROTECTION_TYPE_ENABLE");
					break;				
                default:
					argument[0] = propBundle.getString("PROTECTION_TYPE_NONE");
		            break;
                }

        		// piTypeParam is always non-null after this line, so the later check depends only
        		// on the feature being enabled.
        		piTypeParam = MessageFormat.format(propBundle.getString("CFG_FILE_CMND_SET_PROTECTION_TYPE"), argument);
        		
                // Only the first volume carries the drive list and the security option, because
                // that command also creates the group.
                if (wasFirstStandardVolumeCreated == false)
                {
                    // The first standard volume creates the volume group on the drives
                    newOrExisting = propBundle.getString("NEW");
                    
                    commentArgs[0] = volumeGroupUserLabel;
                    commentArgs[1] = v.getName();
                    commentArgs[2] = Long.toString(v.getSectorOffset());
                    createVolumeScriptCommand.append(MessageFormat.format(propBundle.getString("CFG_FILE_COMMENT_CREATE_VOL_ON_DRIVES"), commentArgs));
                    createVolumeScriptCommand.append(NEWLINE);
                    createVolumeScriptCommand.append(propBundle.getString("CFG_FILE_COMMENT_CAPACITY_SETING_1"));
                    createVolumeScriptCommand.append(NEWLINE);
                    createVolumeScriptCommand.append(propBundle.getString("CFG_FILE_COMMENT_CAPACITY_SETING_2"));
                    createVolumeScriptCommand.append(NEWLINE);

                    argument[0] = createDrivesList();

                    createVolumeScriptCommand.append(MessageFormat.format(propBundle.getString("CFG_FILE_CMND_CREATE_VOL_ON_DRIVES"), argument));

                    if (securityType == VolumeSecurityType.capable)
                    {
                        argument[0] = propBundle.getString("SECURITY_TYPE_CAPABLE");
                    }
                    else if (securityType == VolumeSecurityType.enabled)
                    {
                        argument[0] = propBundle.getString("SECURITY_TYPE_ENABLED");
                    }
                    else
                    {
                        argument[0] = propBundle.getString("SECURITY_TYPE_NONE");
                    }
                    securityTypeParam = MessageFormat.format(propBundle.getString("CFG_FILE_CMND_SET_SECURITY_TYPE"), argument);
                }
                else
                {
                    // For secondaries on existing, so just format comment and command
                    newOrExisting = propBundle.getString("EXISTING");
                    commentArgs[0] = v.getName();
                    commentArgs[1] = Long.toString(v.getSectorOffset());
                    commentArgs[2] = volumeGroupUserLabel;
                    createVolumeScriptCommand.append(MessageFormat.format(propBundle.getString("CFG_FILE_COMMENT_CREATE_VOL_ON_EXISTING_GROUP"), commentArgs));
                    createVolumeScriptCommand.append(NEWLINE);
                    createVolumeScriptCommand.append(propBundle.getString("CFG_FILE_COMMENT_CAPACITY_SETING_1"));
                    createVolumeScriptCommand.append(NEWLINE);
                    createVolumeScriptCommand.append(propBundle.getString("CFG_FILE_COMMENT_CAPACITY_SETING_2"));
                    createVolumeScriptCommand.append(NEWLINE);

                    argument[0] = volumeGroupUserLabel;
                    createVolumeScriptCommand.append(MessageFormat.format(propBundle.getString("CFG_FILE_CMND_CREATE_VOL_ON_EXISTING_GROUP"), argument));
                    // Later volumes get no security option. They inherit the setting of the group
                    // the first command created.
                    securityTypeParam = null;
                }
                raidStr = m_StoragePool.getRaidLevel().toString();
               	// Keeps the text after the first space. With no space, indexOf returns -1 and
               	// substring(0) keeps the whole text, for example "RAID 5" gives "5". The
               	// empty-group path writes "Unknown" in that case instead.
               	raidLevel = raidStr.substring(raidStr.indexOf(" ")+1); 
                argument[0] = raidLevel;

                createVolumeScriptCommand.append(SPACE);
                createVolumeScriptCommand.append(MessageFormat.format(propBundle.getString("CFG_FILE_CMND_CREATE_VOL_SPECIFY_RAID_LEVEL"), argument));

                userLabel = v.getName();
                argument[0] = userLabel;
                // The first unnamed volume gets the plain unnamed label. Later ones get the
                // numbered template: the second unnamed volume gets 2, the third gets 3.
                if (userLabel == null || userLabel.equals(""))
                {
                    if (numberUnnamedVolumes == 0)
                    {
                        numberUnnamedVolumes++;
                        argument[0] = propBundle.getString("CFG_FILE_CMND_CREATE_VOL_UNNAMED_VOLUME");
                    }
                    else
                    {
                        unnamedArgument[0] = new Integer(++numberUnnamedVolumes);
                        argument[0] = MessageFormat.format(propBundle.getString("CFG_FILE_CMND_CREATE_VOL_UNNAMED_VOLUME_X"), unnamedArgument);
                    }
                }
        				
                createVolumeScriptCommand.append(SPACE);
                createVolumeScriptCommand.append(MessageFormat.format(propBundle.getString("CFG_FILE_CMND_CREATE_VOL_SPECIFY_USER_LABEL"), argument));

                // The volume group name option appears only on the command that creates the group.
                if (wasFirstStandardVolumeCreated == false)
                {
                    wasFirstStandardVolumeCreated = true;
                    argument[0] = volumeGroupUserLabel;
                    createVolumeScriptCommand.append(SPACE);
                    createVolumeScriptCommand.append(MessageFormat.format(propBundle.getString("CFG_FILE_CMND_CREATE_VOL_SPECIFY_VOLGROUP_NAME"), argument));
                }
                
                argument[0] = getPreferredController(symVolume);
                createVolumeScriptCommand.append(SPACE);
                createVolumeScriptCommand.append(MessageFormat.format(propBundle.getString("CFG_FILE_CMND_CREATE_VOL_SPECIFY_OWNER"), argument));

                // The segment size is written in kilobytes, for example 131072 bytes becomes
                // "128".
                argument[0] = Integer.toString(v.getSegmentSize() / KILOBYTES);
                createVolumeScriptCommand.append(SPACE);
                createVolumeScriptCommand.append(MessageFormat.format(propBundle.getString("CFG_FILE_CMND_CREATE_VOL_SPECIFY_SEGMENT_SIZE"), argument));
                // The capacity is left out only for the last volume of a group without free space
                if ( m_HasFreeExtent || x < (numVolumes - 1))
                {
                    // The size is written in bytes. x counts repository volumes too, so with three
                    // volumes and no free extent, positions 0 and 1 get a capacity and position 2
                    // does not.
                    argument[0] = Long.toString(v.getTotalSizeInBytes());
                    if (symVolume.getAction().getValue() == 9)
                    {
                    	argument[0] = Long.toString(v.getTotalSizeInBytes());
                    }
                    createVolumeScriptCommand.append(SPACE);
                    createVolumeScriptCommand.append(MessageFormat.format(propBundle.getString("CFG_FILE_CMND_CREATE_VOL_CAPACITY_SPECIFIER"), argument));
                }

                createVolumeScriptCommand.append(SPACE);
                // The preallocation flag is written as "true" or "false" from the graph's volume.
                argument[0] = Boolean.toString(symVolume.getDssPreallocEnabled());
                createVolumeScriptCommand.append(MessageFormat.format(propBundle.getString("CFG_FILE_CMND_SET_DSS_PREALLOCATE"), argument));
                
				if (securityTypeParam != null)
				{
					createVolumeScriptCommand.append(SPACE);
                	createVolumeScriptCommand.append(securityTypeParam);
				}

                // The protection option is appended only when premium feature id 22 is enabled.
                if (isFeatureEnabled(22) && piTypeParam != null)
                {
					createVolumeScriptCommand.append(SPACE);
					createVolumeScriptCommand.append(piTypeParam);
                }

                createVolumeScriptCommand.append(SEMICOLON);

                showArgs[0] = raidLevel;
                // The show line gets the USER_LABEL_NOT_SET text for an unnamed volume, while the
                // command itself uses the placeholder label chosen above.
                showArgs[1] = (userLabel == null || userLabel.equals("")) ? propBundle.getString("USER_LABEL_NOT_SET") : userLabel;
                showArgs[2] = newOrExisting;
                showArgs[3] = volumeGroupUserLabel;
                m_VolumeCreationScriptCommands.addElement(NEWLINE + MessageFormat.format(propBundle.getString("SHOW_CREATING_VOLUME"), showArgs) + NEWLINE);
                /* add new assignment commands to volume creation commands */
                m_VolumeCreationScriptCommands.addElement(createVolumeScriptCommand.toString());
                // The order for each volume is: show-creating line, create command,
                // show-set-attributes line, attribute commands, and then the mapping when mappings
                // are requested.
                argument[0] = userLabel;
                m_VolumeCreationScriptCommands.addElement(NEWLINE + MessageFormat.format(propBundle.getString("SHOW_SET_VOLUME_ATTRIB"), argument) + NEWLINE);
                // Add the other volume attribute commands for this volume
                buildOtherVolumeConfigCommands(v);
                if (this.m_DoVolumeToLunMappings)
                {
                    // Add the volume-to-LUN mapping commands for this volume
                    appendVolumeToLunMappingCommand(v);
                }
            } // end for loop on volumes

            m_debugLog.log(Level.INFO, "Finish creating the Script Engine commands");
                  
        } // end method buildVolumeCreationScriptCommands


        /*
         * private void appendVolumeToLunMappingCommand. This method will add the volume-to-lun
         * mapping for a given volume into the buffer.
         * 
         */
        private void appendVolumeToLunMappingCommand(com.dalritra.devicemgt.model.Volume volume)
        {
       		String volumeName = volume.getName();
            String line;
            Object[] argument = new Object[3];

            line = null;

            m_debugLog.log(Level.INFO,"Appending the Volume-to-LUN Mapping.");
            List<LunMapping> lunMappings = null;
            
            try
            {
                // Mappings are queried again for every volume. A failed query adds no mapping for
                // this volume and only logs the failure.
                lunMappings = CommonFunctions.getLunMappings(m_graph);
            }
            catch (SanModelException e)
            {
                m_debugLog.log(Level.INFO, "Failure to get LUN Mappings - " + e.getLocalizedMessage());
            }

            boolean isOutOfLoop = false;
            if (lunMappings != null)
            {
                Host[] hosts = m_graph.getStoragePoolBundle().getHost();
                Cluster[] clusters = m_graph.getStoragePoolBundle().getCluster();

                for (LunMapping lunMap:lunMappings)
                {		
                	String volId;
                	String defaultGroup;
                    // Once a matching mapping has been queued, the next iteration returns. At most
                    // one mapping per volume is added: the first match in list order.
                    if (isOutOfLoop) return;

                    if (lunMap.getMappingType() != MappableStorageType.volume)
                    {
                    	continue;
                    } 
                    volId = lunMap.getVolumeId();
    				// Mappings are matched to the volume by comparing the model volume's id string
    				// with the mapping's volume id.
    				if (volId.equals(volume.getId()))
    				{
       			    	isOutOfLoop = true;
                        argument[0] = volumeName;
                        argument[1] = new Integer(lunMap.getLun());
                        defaultGroup = propBundle.getString("DEFAULT_GROUP");
                        // The same target rules as writeVolumeToLunMappings apply here. A host
                        // match wins over a host group match, and if neither matches, nothing is
                        // queued.
                        if ((lunMap.getTargetId() != null) && (lunMap.getTargetId().compareTo(defaultGroup) != 0))
                        {
    	                	Host host = getHost(hosts, lunMap.getTargetId());
    	                	Cluster hostgroup = getCluster(clusters, lunMap.getTargetId());
    	                	if (host != null)
    	                	{
    		                    argument[2] = SymbolHelperFunctions.getName(host.getLabel());
    		                    line = MessageFormat.format(propBundle.getString("CFG_FILE_SHOW_CREATE_MAPPING_UNDER_HOST"), argument);
    		                    StringBuffer createVolumeToLunMapping = new StringBuffer(line);
    		                    createVolumeToLunMapping.append(NEWLINE);
    		                    line = MessageFormat.format(propBundle.getString("CFG_FILE_CMND_CREATE_MAPPING_UNDER_HOST"), argument);
    		                    createVolumeToLunMapping.append(line);
    		                    // The show line and the command are queued together as one element
    		                    // ending in a single NEWLINE.
    		                    m_VolumeCreationScriptCommands.addElement(createVolumeToLunMapping.toString() + NEWLINE);        		                    
    	                	}
    	                	else if (hostgroup != null)
    	                	{
    		                    argument[2] = SymbolHelperFunctions.getName(hostgroup.getLabel());
    		                    line = MessageFormat.format(propBundle.getString("CFG_FILE_SHOW_CREATE_MAPPING_UNDER_HOST_GROUP"), argument);
    		                    StringBuffer createVolumeToLunMapping = new StringBuffer(line);
    		                    createVolumeToLunMapping.append(NEWLINE);
    		                    line = MessageFormat.format(propBundle.getString("CFG_FILE_CMND_CREATE_MAPPING_UNDER_HOST_GROUP"), argument);
    		                    createVolumeToLunMapping.append(line);
    		                    m_VolumeCreationScriptCommands.addElement(createVolumeToLunMapping.toString() + NEWLINE);        		                    
    	                	}
                        }
                        else
    	                {
                        	line = MessageFormat.format(propBundle.getString("CFG_FILE_SHOW_CREATE_MAPPING"), argument);
    	                    StringBuffer createVolumeToLunMapping = new StringBuffer(line);
    	                    createVolumeToLunMapping.append(NEWLINE);
    	                    line = MessageFormat.format(propBundle.getString("CFG_FILE_CMND_CREATE_MAPPING"), argument);
    	                    createVolumeToLunMapping.append(line);        
    	                    m_VolumeCreationScriptCommands.addElement(createVolumeToLunMapping.toString() + NEWLINE);
    	                }
                    }
                } // end for loop on lunmappings

            }

        } // appendVolumeTolunMapping


        /*
         * private void buildOtherVolumeConfigCommands. This method will create
         * the engine level script commands required for non-assignment based volume
         * attributes. 
         */
        private void buildOtherVolumeConfigCommands(com.dalritra.devicemgt.model.Volume volume)
        {
            String TRUE = "true";
            String FALSE = "false";
            // These constants are the reconstruction priority values handled by the switch further
            // down.
            final int HIGHEST  =0;
            final int HIGH     =1;
            final int MEDIUM   =2;
            final int LOW      =3;
            final int LOWEST   =4;

            // The graph volume is found again by the same id that the caller has already resolved
            // without getting null.
            Volume symVolume = getVolume(volume.getId());
            VolumeCache cache = symVolume.getCache();

            // Other attributes
            Object[] argument = new Object[1];

            m_debugLog.log(Level.FINE, "Creating the engine commands");
            
            // The first queued chunk begins with the comment header and also carries the cache
            // flush modifier command.
            StringBuffer createVolumeScriptCommand = new StringBuffer(propBundle.getString("CFG_FILE_COMMENT_SET_OTHER_CONFIGURATIONS"));
            createVolumeScriptCommand.append(NEWLINE);
            argument[0] = volume.getName();
            // This formatted set-volume prefix is reused to start every later attribute command.
            String COMMAND_STRING = MessageFormat.format(propBundle.getString("CFG_FILE_CMND_SET_VOLUME"), argument);
            createVolumeScriptCommand.append(COMMAND_STRING);
            createVolumeScriptCommand.append(" ");

                    
            m_debugLog.log(Level.INFO, "Create a set cache modifier script command");
            
            // Values 1 through 15 each select their own bundle key, for example 4 selects
            // CACHE_FLUSH_MODIFIER_1_SEC. Any other value, 0 included, selects the immediate key.
            switch(cache.getCacheFlushModifier().getValue())
            {
            	case 1:
                argument[0] = propBundle.getString("CACHE_FLUSH_MODIFIER_250_MSEC");
                break;

                case 2:
                    argument[0] = propBundle.getString("CACHE_FLUSH_MODIFIER_500_MSEC");
                    break;

                case 3:
                    argument[0] = propBundle.getString("CACHE_FLUSH_MODIFIER_750_MSEC");
                    break;

                case 4:
                    argument[0] = propBundle.getString("CACHE_FLUSH_MODIFIER_1_SEC");
                    break;

                case 5:
                    argument[0] = propBundle.getString("CACHE_FLUSH_MODIFIER_1500_MSEC");
                    break;

                case 6:
                    argument[0] = propBundle.getString("CACHE_FLUSH_MODIFIER_2_SEC");
                    break;

                case 7:
                    argument[0] = propBundle.getString("CACHE_FLUSH_MODIFIER_5_SEC");
                    break;

                case 8:
                    argument[0] = propBundle.getString("CACHE_FLUSH_MODIFIER_10_SEC");
                    break;

                case 9:
                    argument[0] = propBundle.getString("CACHE_FLUSH_MODIFIER_20_SEC");
                    break;

                case 10:
                    argument[0] = propBundle.getString("CACHE_FLUSH_MODIFIER_60_SEC");
                    break;

                case 11:
                    argument[0] = propBundle.getString("CACHE_FLUSH_MODIFIER_120_SEC");
                    break;

                case 12:
                    argument[0] = propBundle.getString("CACHE_FLUSH_MODIFIER_300_SEC");
                    break;

                case 13:
                    argument[0] = propBundle.getString("CACHE_FLUSH_MODIFIER_1200_SEC");
                    break;

                case 14:
                    argument[0] = propBundle.getString("CACHE_FLUSH_MODIFIER_3600_SEC");
                    break;

                case 15:
                    argument[0] = propBundle.getString("CACHE_FLUSH_MODIFIER_INFINITE");
                    break;

                default:
                    argument[0] = propBundle.getString("CACHE_FLUSH_MODIFIER_IMMEDIATE");
            }
                    
            createVolumeScriptCommand.append(MessageFormat.format(propBundle.getString("CFG_FILE_CMND_SET_CACHE_FLUSH_MODIFIER"), argument));
            createVolumeScriptCommand.append(SEMICOLON);
            createVolumeScriptCommand.append(NEWLINE);
                                                  
            /* add new assignment commands to volume creation commands */
            m_VolumeCreationScriptCommands.addElement(createVolumeScriptCommand.toString());
            m_debugLog.log(Level.FINE, "Create a set cache modifier script command");
             
            // Each boolean attribute becomes its own set command, written with the literal "true"
            // or "false".
            if (cache.getCwob()) 
            {
                argument[0] = TRUE;
            }
            else
            {
                argument[0] = FALSE;
            }
            // A fresh buffer starting from the shared prefix keeps each attribute in a separate
            // queued element.
            createVolumeScriptCommand = new StringBuffer(COMMAND_STRING);
            createVolumeScriptCommand.append(SPACE);
            createVolumeScriptCommand.append(MessageFormat.format(propBundle.getString("CFG_FILE_CMND_SET_CACHE_WITHOUT_BATTERY"), argument));
            createVolumeScriptCommand.append(SEMICOLON);
            createVolumeScriptCommand.append(NEWLINE);
            
            m_VolumeCreationScriptCommands.addElement(createVolumeScriptCommand.toString());
            m_debugLog.log(Level.INFO, "Create a set cache mirror enable script command");
                
            if (cache.getMirrorEnable())
            {
                argument[0] = TRUE;
            }
            else
            {
                argument[0] = FALSE;
            }
            createVolumeScriptCommand = new StringBuffer(COMMAND_STRING);
            createVolumeScriptCommand.append(SPACE);
            createVolumeScriptCommand.append(MessageFormat.format(propBundle.getString("CFG_FILE_CMND_SET_CACHE_MIRROR_ENABLED"), argument));
            createVolumeScriptCommand.append(SEMICOLON);
            createVolumeScriptCommand.append(NEWLINE);

            m_VolumeCreationScriptCommands.addElement(createVolumeScriptCommand.toString());
            m_debugLog.log(Level.INFO, "Create a set read cache enable script command");

            if (cache.getReadCacheEnable())
            {
                argument[0] = TRUE;
            }
            else
            {
                argument[0] = FALSE;
            }
            createVolumeScriptCommand = new StringBuffer(COMMAND_STRING);
            createVolumeScriptCommand.append(SPACE);
            createVolumeScriptCommand.append(MessageFormat.format(propBundle.getString("CFG_FILE_CMND_SET_READ_CACHE_ENABLED"), argument));
            createVolumeScriptCommand.append(SEMICOLON);
            createVolumeScriptCommand.append(NEWLINE);
            m_VolumeCreationScriptCommands.addElement(createVolumeScriptCommand.toString());


           	m_debugLog.log(Level.INFO, "Create a set write cache enable script command");
            if (cache.getWriteCacheEnable())
            {
                argument[0] = TRUE;
            }
            else
            {
                argument[0] = FALSE;
            }
            createVolumeScriptCommand = new StringBuffer(COMMAND_STRING);
            createVolumeScriptCommand.append(SPACE);
            createVolumeScriptCommand.append(MessageFormat.format(propBundle.getString("CFG_FILE_CMND_SET_WRITE_CACHE_ENABLED"), argument));
            createVolumeScriptCommand.append(SEMICOLON);
            createVolumeScriptCommand.append(NEWLINE);
            m_VolumeCreationScriptCommands.addElement(createVolumeScriptCommand.toString());

            m_debugLog.log(Level.INFO, "Create a set media scan script cammand");
            // The media scan and redundancy check flags come from the graph volume's media scan
            // settings, not from its cache.
            if (symVolume.getMediaScan().getEnable())
            {
                argument[0] = TRUE;
            }
            else
            {
                argument[0] = FALSE;
            }
            createVolumeScriptCommand = new StringBuffer(COMMAND_STRING);
            createVolumeScriptCommand.append(SPACE);
            createVolumeScriptCommand.append(MessageFormat.format(propBundle.getString("CFG_FILE_CMND_SET_MEDIA_SCAN_ENABLED"), argument));
            createVolumeScriptCommand.append(SEMICOLON);
            createVolumeScriptCommand.append(NEWLINE);

            m_VolumeCreationScriptCommands.addElement(createVolumeScriptCommand.toString());


            m_debugLog.log(Level.INFO, "Create a set redundancy check script cammand");
            if (symVolume.getMediaScan().getParityValidationEnable())
            {
                argument[0] = TRUE;
            }
            else
            {
                argument[0] = FALSE;
            }
            createVolumeScriptCommand = new StringBuffer(COMMAND_STRING);
            createVolumeScriptCommand.append(SPACE);
            createVolumeScriptCommand.append(MessageFormat.format(propBundle.getString("CFG_FILE_CMND_SET_REDUNDANCY_CHECK_ENABLED"), argument));
            createVolumeScriptCommand.append(SEMICOLON);
            createVolumeScriptCommand.append(NEWLINE);

            m_VolumeCreationScriptCommands.addElement(createVolumeScriptCommand.toString());


         	m_debugLog.log(Level.INFO, "Create a set read ahead multiplier script cammand");
            // The read-ahead multiplier is written as a plain integer string.
            argument[0] = Integer.toString(cache.getReadAheadMultiplier());
            createVolumeScriptCommand = new StringBuffer(COMMAND_STRING);
            createVolumeScriptCommand.append(SPACE);
            createVolumeScriptCommand.append(MessageFormat.format(propBundle.getString("CFG_FILE_CMND_SET_READ_AHEAD_MULTIPLIER"), argument));
            createVolumeScriptCommand.append(SEMICOLON);
            createVolumeScriptCommand.append(NEWLINE);

            m_VolumeCreationScriptCommands.addElement(createVolumeScriptCommand.toString());

         	m_debugLog.log(Level.INFO, "Create a set reconstruction priority script command");
            // Priorities 0 to 4 map to the five priority keys. Any other value is logged and
            // written as the medium priority.
            switch (symVolume.getReconPriority())
            {
                case HIGHEST:
                    argument[0] = propBundle.getString("MODIFICATION_PRIORITY_HIGHEST");
                    break;

                case HIGH:
                    argument[0] = propBundle.getString("MODIFICATION_PRIORITY_HIGH");
                    break;

                case MEDIUM:
                    argument[0] = propBundle.getString("MODIFICATION_PRIORITY_MEDIUM");
                    break;

                case LOW:
                    argument[0] = propBundle.getString("MODIFICATION_PRIORITY_LOW");
                    break;

                case LOWEST:
                    argument[0] = propBundle.getString("MODIFICATION_PRIORITY_LOWEST");
                    break;

                default:
                    // must set some value

                    m_debugLog.log(Level.INFO, "Volume reconstruction priority not set, defaulting to MEDIUM.");
                    argument[0] = propBundle.getString("MODIFICATION_PRIORITY_MEDIUM");
                    break;
            }
            createVolumeScriptCommand = new StringBuffer(COMMAND_STRING);
            createVolumeScriptCommand.append(SPACE);
            createVolumeScriptCommand.append(MessageFormat.format(propBundle.getString("CFG_FILE_CMND_SET_MODIFICATION_PRIORITY"), argument));
            createVolumeScriptCommand.append(SEMICOLON);
            createVolumeScriptCommand.append(NEWLINE);

            m_VolumeCreationScriptCommands.addElement(createVolumeScriptCommand.toString());

            // pre-read redundancy check does not apply to RAID 0
            if (m_StoragePool.getRaidLevel() != RaidLevel.zero)
            {
            	m_debugLog.log(Level.INFO, "Create a pre-read redundancy check script command");
            
                if (symVolume.getPreReadRedundancyCheckEnabled())
                {
                    argument[0] = TRUE;
                }
                else
                { 
                    argument[0] = FALSE;
                }
                
                createVolumeScriptCommand = new StringBuffer(COMMAND_STRING);
                createVolumeScriptCommand.append(SPACE);
                createVolumeScriptCommand.append(MessageFormat.format(propBundle.getString("CFG_FILE_CMND_SET_PRE_READ_REDUNDANCY_CHECK"), argument));
                createVolumeScriptCommand.append(SEMICOLON);
                createVolumeScriptCommand.append(NEWLINE);
                
                m_VolumeCreationScriptCommands.addElement(createVolumeScriptCommand.toString());
            }
 

          } // end buildOtherVolumeConfig
 

        /**
         * Enumeration getVolumeCreationScriptCommands()
         */
        Enumeration getVolumeCreationScriptCommands()
        {
            // Returns an enumeration over the live vector, in the order the chunks were added.
            return m_VolumeCreationScriptCommands.elements();
        }
    }
}
