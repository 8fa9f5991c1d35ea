/*
 * Adds image path lookup to the WaitableWindow operations.
 */
package com.dalritra.aa.gwt.common.ui;

public interface UIMediatorWorker extends WaitableWindow {
	String getImagePathFor(String img);
}
