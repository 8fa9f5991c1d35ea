package com.dalritra.aa.gwt.common.ui;

/**
 * Outcome of a MessageDialog. Exactly one method runs per click, after the box is hidden.
 */
public interface DialogCallback {

    public void onOk();

    public void onCancel();
}
