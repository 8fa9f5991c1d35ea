/*
 * Per-device contract that a platform builds through makeDeviceWorker. A StorageDevice holds the
 * worker and reaches device features by asking getService for a FeatureService subtype. Beyond
 * services, it covers password and URL changes, device type, in-band status and its own online
 * state.
 */
package com.dalritra.devicemgt;

import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.ArrayMetaData;

import java.util.List;

public interface StorageDeviceWorker {
	public <T extends FeatureService>T getService(Class<T> cls);

	public String getDeviceType();

	public void updatePassword(String password);

	public void changeUrls(List<String> urls);

	public void changeUrls(ArrayMetaData info);

	public void updatePassword(String oldPassword, String newPassword)
			throws SanModelException;

	public boolean verifyPassword(boolean b) throws SanModelException;

	public boolean verifyNewPassword(String pw) throws SanModelException;

	public void setStorageDevice(StorageDevice storageDevice);

	public ArrayMetaData getInfo();

	public boolean isInband() throws SanModelException;

	public void init();

	public boolean isOnline();

}
