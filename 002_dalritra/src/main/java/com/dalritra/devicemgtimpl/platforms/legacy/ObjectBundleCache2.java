/*
 * Holds the latest ObjectBundle and the device password shared by the services of one device.
 * Bundle reads and writes lock on cacheBundleSync; the password is read and written without that
 * lock.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import zaltevo.versioned.symbol.ObjectBundle;

public class ObjectBundleCache2 {
	final Object cacheBundleSync = new Object();
	ObjectBundle cachedBundle;
	String password;
	
	public ObjectBundleCache2(ObjectBundle ob, String password) {
		this.cachedBundle = ob;
		this.password = password;
	}
	
	public String getPassword() {
		return password;
	}
	
	public void setPassword(String password) {
		this.password = password;
	}
	
	public ObjectBundle getObjectBundle() {
		ObjectBundle ret; 
		synchronized (cacheBundleSync) {
			ret = cachedBundle;
		}
		return ret;
	}
	
	public void setObjectBundle(ObjectBundle ob) {
		synchronized (cacheBundleSync) {
			this.cachedBundle = ob;
		}
	}
}
