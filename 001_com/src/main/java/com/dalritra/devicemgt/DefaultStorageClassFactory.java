/*
 * Builds a StorageClass for one storage pool from the drives that the device's
 * HardwareManagementService reports. Only optimal drives whose volume group id equals the pool id
 * are counted. The first such drive seeds the drive type, the MiB-rounded capacity, the firmware
 * and the speed, and any later drive that differs clears that attribute to null. The pool's RAID
 * level and the drive count go into the result. The result is an SSD class when the type's media
 * type is ssd; otherwise it is a disk class, which also carries the speed.
 */
package com.dalritra.devicemgt;

import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.DefaultStorageClasses;
import com.dalritra.devicemgt.model.DiskDrive;
import com.dalritra.devicemgt.model.DriveMediaType;
import com.dalritra.devicemgt.model.DriveStatus;
import com.dalritra.devicemgt.model.DriveType;
import com.dalritra.devicemgt.model.RaidLevel;
import com.dalritra.devicemgt.model.StorageClass;
import com.dalritra.devicemgt.model.StoragePool;

import java.util.List;

public class DefaultStorageClassFactory extends StorageClassFactory {
	@Override
	public StorageClass createStorageClass(StorageDevice device, StoragePool storagePool) throws SanModelException {
		//Standard implementation that can be used for storage systems based on a drive pool model
			
		final HardwareManagementService service = device.getExpectedService(HardwareManagementService.class);
		RaidLevel raidLevel = null;
		int driveCount = 0;
		DriveType pType = null;
		Long capacity = null;
		String firmwareVersion = null;
		DiskDrive sampleDrive = null;
		Integer speed = null;

		final List<DiskDrive> drives = service.getDrives();
		
		// This check runs before filtering, so a device that has drives but none in this pool
		// fails later with the pool message instead.
		if (drives.isEmpty()) {
			throw new IllegalStateException("Storage device " + device.getId() + " has no drives");
		}
		
		for (final DiskDrive drive : drives) {
			if (!DriveStatus.optimal.equals(drive.getStatus()) || !storagePool.getId().equals(drive.getVolGroupId())) {
				continue;
			}
			
			if (null == sampleDrive) {
				sampleDrive = drive;
				raidLevel = storagePool.getRaidLevel();
				pType = drive.getDriveType();
				capacity = DefaultStorageClasses.roundMiB(drive.getCapacity());
				firmwareVersion = drive.getFirmwareVersion();
				speed = drive.getSpeed();
			} else {
				// Once an attribute is null it stays null, which the null checks guard. For
				// example, with three same-type drives where only the second has other firmware,
				// firmwareVersion ends null while type, capacity and speed are kept and driveCount
				// is 3.
				if (null != pType && !pType.equals(drive.getDriveType())) {
					pType = null;
				}
				// Capacities are compared after roundMiB, so drives that differ only below the
				// rounding step still match.
				if (null != capacity && !capacity.equals(DefaultStorageClasses.roundMiB(drive.getCapacity()))) {
					capacity = null;
				}
				if (null != firmwareVersion && !firmwareVersion.equals(drive.getFirmwareVersion()))	{
					firmwareVersion = null;
				}
				if (null != speed && !speed.equals(drive.getSpeed())) {
					speed = null;
				}
			}
			driveCount++;
		}
		
		if (0 == driveCount) {
			throw new IllegalStateException("Storage pool " + storagePool.getWwn() + " has no drives");
		}
		// A null type here means that two counted drives differed in type, or that the first
		// counted drive reported no type.
		if (null == pType) {
			throw new IllegalStateException("Storage pools cannot have mixed drive types: " + device.toString());
		}
		if (DriveMediaType.ssd.equals(pType.getMediaType())) {
			return (new DefaultStorageClasses.DefaultSsdStorageClass(pType, raidLevel, driveCount, capacity, firmwareVersion));
		} else {
			return (new DefaultStorageClasses.DefaultDiskStorageClass(pType, raidLevel, driveCount, capacity, firmwareVersion, speed));
		}
	}

}
