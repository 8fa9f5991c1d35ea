package com.dalritra.devicemgt.exceptions;

public class SanModelException extends Exception {
	
	String msg;

	/** not sent to the web client; the message text made from it is */
	transient MsgInfo msgInfo;
	
	public SanModelException() {}

	public SanModelException(String arg0) {
		super(arg0);
		
		msg = arg0;
	}

	public SanModelException(Throwable arg0) {
		super(arg0);
		
		// Takes the cause's own message rather than Throwable's cause.toString() form; a null
		// cause throws here.
		msg = arg0.getMessage();
	}

	public SanModelException(String arg0, Throwable arg1) {
		super(arg0, arg1);
		
		msg = arg0;		
	}
	
	public MsgInfo getMsgInfo() {
		return msgInfo;
	}

	/**
	 * Attaches the message info and the message text made from it.
	 */
	public void setMsgInfo(MsgInfo msgInfo, String msg) {
		this.msgInfo = msgInfo;
		// From now on getMessage returns this text instead of the constructor's.
		this.msg = msg;
	}

	@Override
	public String getLocalizedMessage() {
		return getMessage();
	}
	
	/**
	 * Override this method to make sure we spit up the root cause if needed.  
	 * Some clients will be using the localizedMessage and others not
	 */
	@Override
	public String getMessage() {
		String ret=msg;
		
		// Lookup order is own text, then the cause's message, then "Unknown Error".
		if (msg == null && this.getCause() != null) {
			ret = getCause().getMessage();
		}
		
		if (ret==null) {
			ret="Unknown Error";
		}
		
		return ret;
	}
	
	
	public static void main(String[] args) {
		
		SanModelException x = new SanModelException();
		System.out.println(x.getMessage());
		System.out.println(x.getLocalizedMessage());
		
		x = new SanModelException("Password invalid");
		System.out.println(x.getMessage());
		System.out.println(x.getLocalizedMessage());
		
		// Resolves to this package's SecurityException, not java.lang's.
		x = new SecurityException();
		System.out.println(x.getMessage());
		System.out.println(x.getLocalizedMessage());
		
		
	}
}
