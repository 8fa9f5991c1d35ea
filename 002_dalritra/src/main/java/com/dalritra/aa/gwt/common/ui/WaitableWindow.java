/*
 * Contract for windows that switch a wait message on and off and report errors.
 */
package com.dalritra.aa.gwt.common.ui;

public interface WaitableWindow {
    public void turnOnWait(String msg);
    public void turnOffWait();
    public void handleError(String title, Throwable t, Runnable onClose);
}
