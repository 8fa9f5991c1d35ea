/*
 * Process-wide access point that forwards image path lookups, error handling and wait-indicator
 * calls to a worker supplied once through init.
 */
package com.dalritra.aa.gwt.common.ui;

public class UIMediator implements UIMediatorWorker {
	/**
	 * Set only by the first init call; later calls are ignored, and getInstance returns null until
	 * init runs.
	 */
	private static UIMediator instance;
	private UIMediatorWorker worker;
	
	public UIMediator(UIMediatorWorker worker) {
		this.worker = worker;
	}
	
	public static void init(UIMediatorWorker worker) {
		if (instance == null) {
			instance = new UIMediator(worker);
		}
		
	}
	
	public static UIMediator getInstance() {
		return instance;
	}
	@Override
	public String getImagePathFor(String img) {		
		return worker.getImagePathFor(img);
	}
	
	@Override
	public void handleError(String action, Throwable t, Runnable onDone) {
		worker.handleError(action, t, onDone);	
	}

	@Override
	public void turnOffWait() {
		worker.turnOffWait();		
	}

	@Override
	public void turnOnWait(String msg) {
		worker.turnOnWait(msg);
	}

}
