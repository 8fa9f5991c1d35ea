/*
 * Discovers storage-array controllers behind given network addresses and records each as an
 * address plus a controller descriptor. Host strings are resolved first, then each address is
 * queried for its controllers. The paths can then be narrowed to a single array by world wide
 * name, taken either from the first path or from a hex string. Addresses that fail to resolve or
 * to answer add no paths, so the result may be empty.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import com.dalritra.devicemgt.ByteUtils;

import zaltevo.versioned.symbol.AccessibleController;
import zaltevo.versioned.symbol.ControllerDescriptor;
import zaltevo.versioned.symbol.ControllerRef;
import zaltevo.versioned.symbol.DiscoveryResponse;
import zaltevo.versioned.symbol.SAIdentifier;
import zaltevo.versioned.symbol.SYMbolAPIClientV1;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * This class captures the IPAddress of the management interface and the
 * ControllerDescriptor in use.
 */
public class ManagementPath
{
  private InetAddress m_IPAddress;
  private ControllerDescriptor m_ControllerDescriptor;
  
  public ManagementPath(InetAddress ipAddr, SAIdentifier arrayID, ControllerRef contRef)
  {
    m_IPAddress = ipAddr;
    m_ControllerDescriptor = new ControllerDescriptor();
    m_ControllerDescriptor.setSaId(arrayID);
    m_ControllerDescriptor.setControllerRef(contRef);
  }
  
  public InetAddress getIPAddress()
  {
    return m_IPAddress;
  }
  
  public ControllerDescriptor getControllerDescriptor()
  {
    return m_ControllerDescriptor;
  }
  
  /**
   * Opens one client per address on port 2463 and adds a path for every controller it reports, so
   * an address reaching two controllers yields two paths.
   */
  public static ManagementPath[] discover(List<InetAddress> addresses)
  {
    SYMbolAPIClientV1 client = null;
    Vector paths = new Vector();
    for (InetAddress ipAddr : addresses)
    {
      // Any Throwable, even an Error, is swallowed, so a failing address contributes nothing and
      // the loop continues.
      try
      {
        // Reset before connecting so that, if the constructor throws, the finally block does not
        // close the previous address's client a second time.
        client = null;
        SYMbolAPIClientV1 previousClient = client;
        client = new SYMbolAPIClientV1(ipAddr, 2463, true);
        
        DiscoveryResponse response = client.discoverControllers();
        AccessibleController[] allControllers = response.getControllers();
        
        for (int c = 0; c < allControllers.length; c++)
        {
          ControllerRef contRef = allControllers[c].getThisController();
          
          SAIdentifier arrayId = allControllers[c].getSaId();
          paths.addElement(
                           new ManagementPath(ipAddr, arrayId, contRef)
                             );
        }
      }
      catch(Throwable ex)
      {
      }
      finally
      {
        if(client != null)
        {
          // Close failures are ignored so the remaining addresses are still tried.
          try
          {
            client.close();
          }
          catch (Exception ex)
          {
            
          }
        }
          
      }
    }
    
    ManagementPath[] result = new ManagementPath[paths.size()];
    paths.copyInto(result);
    return result;
  }
  
  /**
   * Picks out any paths to controllers in a different storage array
   *
   * @param paths - The paths to process
   * @return filtered paths
   */
  public static ManagementPath[] filterPaths(ManagementPath[] paths)
  {
    // The first path's array WWN decides what is kept, compared via Utility.rawCompare; an empty
    // input skips the loop and returns an empty array.
    byte[] wwnToKeep = null;
    List<ManagementPath> keepList = new ArrayList();
    for (int i = 0; i < paths.length; i++)
    {
      ControllerDescriptor desc = paths[i].getControllerDescriptor();
      if(i == 0)
      {
        wwnToKeep = desc.getSaId().getWorldWideName();
      }
      if(Utility.rawCompare(wwnToKeep, desc.getSaId().getWorldWideName()))
      {
        keepList.add(paths[i]);
      }
    }
     ManagementPath[] result = new ManagementPath[keepList.size()];
     keepList.toArray(result);
     return result;
  }
  
  public static ManagementPath[] filterPaths(ManagementPath[] paths, String arrayWWN)
  {
    // The hex WWN is converted once; only paths whose array WWN matches it survive, in input
    // order.
    byte[] wwnToKeep = ByteUtils.hexStringToByteArray(arrayWWN);
    List<ManagementPath> keepList = new ArrayList();
    for (int i = 0; i < paths.length; i++)
    {
      ControllerDescriptor desc = paths[i].getControllerDescriptor();
      byte[] candidateWWN = desc.getSaId().getWorldWideName();
      if(Utility.rawCompare(wwnToKeep, candidateWWN))
      {
        keepList.add(paths[i]);
      }
    }
    
    ManagementPath[] result = new ManagementPath[keepList.size()];
    keepList.toArray(result);
    return result;
  }
  
  public static ManagementPath[] parseAddresses(String[] addrs, boolean filter)
  {
    // Unresolvable names are dropped before discovery; with filter set, only paths to the first
    // discovered array remain.
    List<InetAddress> addrList = processListForHostNames(addrs);
    
    ManagementPath[] paths = discover(addrList);
    if(filter)
    {
      paths = filterPaths(paths);
    }
    return paths;
  }
  
  /**
   * Always filters by the given WWN, so paths to other arrays reached through this address are
   * discarded.
   */
  public static ManagementPath[] parseInbandAddresses(String addr, String wwnToKeep)
  {
    String[] addrs = new String[1];
    addrs[0] = addr;
    
    List<InetAddress> addrList = processListForHostNames(addrs);
    ManagementPath[] paths = discover(addrList);
    paths = filterPaths(paths, wwnToKeep);
    return paths;
  }
  
  private static List<InetAddress> processListForHostNames(String[] addrs)
  {
    List<InetAddress> addrList = new ArrayList();
    for (int i = 0; i < addrs.length; i++)
    {
      try
      {
        // Literal IPs and host names are both accepted; an entry that cannot be resolved is
        // printed to standard output and skipped.
        addrList.add(InetAddress.getByName(addrs[i]));
      }
      catch(Exception ex)
      {
        System.out.println("Can't process " + addrs[i] + ": " + ex.toString());
      }
    }
    return addrList;
  }
}
