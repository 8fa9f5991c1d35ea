/*
 * Button made of an image PushButton, a spacer Label and a text Button, arranged in a horizontal
 * panel inside a FocusPanel. A click handler is registered on both buttons, and the returned
 * registration removes it from both. setEnabled also changes both buttons together. Tooltips are
 * attached to the outer focus panel through NetAppTooltip.
 */
package com.dalritra.aa.gwt.common.ui;

import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FocusPanel;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.PushButton;

public class ImageTextButton extends Composite implements HasClickHandlers {

    PushButton imageButton;
    Button textButton;
    Label spacer;
    FocusPanel mainPanel;

    public ImageTextButton(Image image, String text) {
        HorizontalPanel panel = new HorizontalPanel();
        // The image is wrapped in a PushButton so it can take click handlers and be disabled like
        // the text button.
        this.imageButton = new PushButton(image);
        panel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
        textButton = new Button(text);
        spacer = new Label(" ");
        panel.add(imageButton);
        panel.add(spacer);
        panel.add(textButton);
        mainPanel = new FocusPanel();
        mainPanel.add(panel);
        // Each part gets its own Lsi-ImageTextButton style; setStylePrimaryName later replaces the
        // styles on the image button, the text button and the panel with one name, while the
        // spacer keeps its own.
        imageButton.setStylePrimaryName("Lsi-ImageTextButton-Image");
        textButton.setStylePrimaryName("Lsi-ImageTextButton-Text");
        mainPanel.setStylePrimaryName("Lsi-ImageTextButton-Outer");
        spacer.setStylePrimaryName("Lsi-ImageTextButton-InnerSpace");
        initWidget(mainPanel);
    }

    /**
     * Loads the image from the given URL and then delegates to the Image constructor.
     */
    public ImageTextButton(String imgURL, String text) {
        this(new Image(imgURL), text);
    }

    /**
     * The handler fires for clicks on either button, but not on the spacer, which is a plain
     * Label. Removing the returned registration detaches it from both buttons.
     */
    public HandlerRegistration addClickHandler(ClickHandler handler) {
        final HandlerRegistration textReg = textButton.addClickHandler(handler);
        final HandlerRegistration imageReg = imageButton.addClickHandler(handler);
        return new HandlerRegistration() {
            public void removeHandler() {
                textReg.removeHandler();
                imageReg.removeHandler();
            }
        };
    }

    @Override
    public void setStylePrimaryName(String style) {
        imageButton.setStylePrimaryName(style);
        textButton.setStylePrimaryName(style);
        mainPanel.setStylePrimaryName(style);
    }

    public void setEnabled(boolean enabled) {
        imageButton.setEnabled(enabled);
        textButton.setEnabled(enabled);
    }

    /**
     * Reads only the text button. This matches the image button as long as enabling goes through
     * setEnabled.
     */
    public boolean isEnabled() {
        return textButton.isEnabled();
    }

    /**
     * Tooltips go on the focus panel so they cover the whole composite.
     */
    public void setToolTip(String toolTip) {
        NetAppTooltip.addToolTip(mainPanel, toolTip);
    }

    public void setToolTip(String toolTip, int delay) {
        NetAppTooltip.addToolTip(mainPanel, toolTip, delay);
    }

    public void setToolTip(String toolTip, String styleName) {
        NetAppTooltip.addToolTip(mainPanel, toolTip, styleName);
    }

    public void setToolTip(String toolTip, int delay, String style) {
        NetAppTooltip.addToolTip(mainPanel, toolTip, delay, style);
    }
}
