/*
 * Shows a busy popup with a spinner image and a message label: turnOn displays it and turnOff
 * hides it. With a root panel, the root gets a style name while the popup is up, and the popup is
 * placed against the root and then centred. Without one, a glass layer covers the page instead.
 */
package com.dalritra.aa.gwt.common.ui;

import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.DecoratedPopupPanel;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.RootLayoutPanel;

public class WaitDialog extends DecoratedPopupPanel {
    
    private static final String ROOT_TRANSPARENCY = "root-transparency";

    private Label msgLabel = new Label("Loading...");
    
    RootLayoutPanel root = null;
    
    public WaitDialog() {
	this(null);
    }
    
    /**
     * The root may be null, and that choice decides how turnOn and turnOff behave.
     */
    public WaitDialog(RootLayoutPanel root) {
	
 	this.root = root;
	final HorizontalPanel panel = new HorizontalPanel();
	setWidget(panel);
	panel.add(new Image("images/busy.gif"));
	panel.add(msgLabel);
	panel.setSpacing(8);
    }

    public void setMessage(String msg) {
	msgLabel.setText(msg);
    }
    
    public void turnOn(String msg) {
	setMessage(msg);
	turnOn();
    }

    public void turnOn() {
	
    	try {
    	    // The style is added before showing, and turnOff removes it again.
    	    if (root != null) {
    		root.addStyleName(ROOT_TRANSPARENCY);
    		showRelativeTo(root);
    	    } else {
		setGlassEnabled(true);
	    }
    	    center();
    	    show();
    	} catch (Throwable t) {
            Window.alert(t.getMessage());
    	}
    }

    public void turnOff() {
	// The root style is removed before hiding, so it is cleared even if hide throws.
	if (root != null) {
	    root.removeStyleName(ROOT_TRANSPARENCY);
	}
	try {
	    hide();
	} catch (Throwable e) {}
    }
}
