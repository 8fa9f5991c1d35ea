package com.dalritra.devicemgt;

import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.StorageClass;
import com.dalritra.devicemgt.model.StoragePool;
import com.dalritra.devicemgt.model.Volume;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Subclasses decide how a pool maps to a StorageClass. Grouping below relies on StorageClass
 * equals and hashCode.
 */
public abstract class StorageClassFactory {

  public abstract StorageClass createStorageClass(StorageDevice device, StoragePool pool) throws SanModelException;
  
  /**
   * Creates a set of {@link StorageClass} objects for a storage array.
   */
  public Set<StorageClass> getStorageClasses(StorageDevice device) throws SanModelException {
    // Equal StorageClass objects from different pools collapse into one entry.
    final Set<StorageClass> set = new HashSet<StorageClass>();
    // Throws when the device has no VolumeManagmentService. In the collection form one such device
    // aborts the whole result.
    final VolumeManagmentService service = device.getExpectedService(VolumeManagmentService.class);
    for (final StoragePool pool : service.getPools()) {
       set.add(createStorageClass(device, pool));
    }
    return set;
  }

  /**
   * Creates a set of {@link StorageClass} objects for a set of arrays.
   */
  public Set<StorageClass> getStorageClasses(Collection<StorageDevice> devices) throws SanModelException {
    Set<StorageClass> set = new HashSet<StorageClass>();
    for (StorageDevice device : devices) {
      set.addAll(getStorageClasses(device));
    }
    return set;
  }

  /**
   * A plain holder with public mutable fields, filled in by getStorageClassVolumes.
   */
  public static class VolumeContext {

    public Volume volume;
    public String volumeGroupWwn;
    public String arrayWwn;
    public String arrayGuid;
  }

  /**
   * Creates a map of storage classes to volume "contexts" from a list of storage devices.
   * <p/>
   * The volume context contains the volume, the volume group, and the storage device, and
   * by extension, the storage platform that is associated with the volume.
   * <p/>
   * The map essentially groups volume contexts by the storage class.
   *
   * @param devices
   * @return A map of Volume Contexts by Storage Class.
   * @throws com.dalritra.devicemgt.exceptions.SanModelException
   */
  public Map<StorageClass, Map<String, VolumeContext>> getStorageClassVolumes(Collection<StorageDevice> devices) throws SanModelException {
    final Map<StorageClass, Map<String, VolumeContext>> map = new HashMap<StorageClass, Map<String, VolumeContext>>();
    for (StorageDevice device : devices) {
      final VolumeManagmentService service = device.getExpectedService(VolumeManagmentService.class);
      // Both services are required for every device, even one with no usable pools. A missing one
      // throws and aborts the whole call.
      final HardwareManagementService hws = device.getExpectedService(HardwareManagementService.class);
      for (StoragePool pool : service.getPools()) {
        // skip over unusable pools.
        switch (pool.getState()) {
          case missing:
          case failed:
          case unknown:
          case incomplete:
          case offline:
            continue;
        }
        StorageClass storageClass = createStorageClass(device, pool);
        // Pools that yield equal StorageClass objects, even on different devices, share one inner
        // map.
        Map<String, VolumeContext> volumes = map.get(storageClass);
        if (null == volumes) {
          // LinkedHashMap keeps volumes in the order the pools and volumes were visited.
          map.put(storageClass, volumes = new LinkedHashMap<String, VolumeContext>());
        }
        for (Volume v : service.getVolumes(pool)) {
          VolumeContext c = new VolumeContext();
          c.arrayGuid = device.getId();
          c.arrayWwn = hws.getWwn();
          c.volumeGroupWwn = pool.getWwn();
          c.volume = v;
          // Keyed by volume WWN. A repeated WWN replaces the earlier context but keeps its first
          // position in the LinkedHashMap.
          volumes.put(v.getWwn(), c);
        }
      }
    }
    return map;
  }
}
