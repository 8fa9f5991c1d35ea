/*
 * DialogBox with animation always on and a glass overlay whenever it is modal. The no-argument
 * form is modal and does not auto-hide.
 */
package com.dalritra.aa.gwt.common.ui;

import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.RootLayoutPanel;

public class NetAppDialogBox extends DialogBox {

    public NetAppDialogBox(boolean autoHide, boolean modal) {
        super(autoHide, modal);
        setAnimationEnabled(true);
        if (modal) {
            setGlassEnabled(true);
        }
    }

    public NetAppDialogBox() {
        this(false, true);
    }

    /**
     * Does nothing while already showing. It centers only when the root layout panel is at least
     * maxWidth by maxHeight pixels; otherwise it shows the box at pixel position 30,30.
     */
    public void center(int maxWidth, int maxHeight) {
        if (!isShowing()) {
            if (RootLayoutPanel.get().getOffsetHeight() >= maxHeight && RootLayoutPanel.get().getOffsetWidth() >= maxWidth) {
                super.center();
            } else {
                setPopupPosition(30, 30);
                show();
            }
        }
    }
}
