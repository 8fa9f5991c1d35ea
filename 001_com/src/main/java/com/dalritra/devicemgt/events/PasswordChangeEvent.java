package com.dalritra.devicemgt.events;

import com.dalritra.devicemgt.model.PasswordStatus;

/**
 * Model event raised when the state of a storage device's password changes.
 */
public class PasswordChangeEvent extends ModelEvent {

	private boolean pwdValidStatus;
	private PasswordStatus pwdStatus;
	private String password;

	public boolean isPwdValidStatus() { return pwdValidStatus; }
	public void setPwdValidStatus(boolean pwdValidStatus) { this.pwdValidStatus = pwdValidStatus; }

	public PasswordStatus getPwdStatus() { return pwdStatus; }
	public void setPwdStatus(PasswordStatus pwdStatus) { this.pwdStatus = pwdStatus; }

	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }

}
