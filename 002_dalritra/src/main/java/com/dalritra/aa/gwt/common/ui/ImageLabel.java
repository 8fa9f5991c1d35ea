/*
 * Clickable label that shows an optional image, a one-space spacer Label and a text Label inside a
 * FocusPanel. It also keeps the object or string the text came from, returned by getObject. Style
 * calls are passed on to the image, the label and the outer panel, while tooltips attach to the
 * outer panel. Instances sort by their visible text.
 */
package com.dalritra.aa.gwt.common.ui;

import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FocusPanel;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;

public class ImageLabel extends Composite implements Comparable<ImageLabel> {

    Image image;
    Label label;
    Label spacer;
    FocusPanel mainPanel;
    /**
     * The value the label was built from. It becomes the plain String after setText.
     */
    Object labelObject;

    /**
     * Because text is typed String, this resolves to the (Image, String) constructor, and no image
     * is added.
     */
    public ImageLabel(String text) {
        this(null, text);
    }

    /**
     * The label shows object.toString(), so object must not be null. A null image leaves only the
     * spacer and the text.
     */
    public ImageLabel(Image image, Object object) {
        HorizontalPanel panel = new HorizontalPanel();
        panel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
        this.image = image;
        this.labelObject = object;
        // The gwt-Label primary style is set again explicitly so later style calls build on the
        // standard label class.
        label = new Label(labelObject.toString());
        label.setStylePrimaryName("gwt-Label");
        // A one-space Label keeps a gap between the image and the text.
        spacer = new Label(" ");
        if (image != null) {
            panel.add(image);
        }
        panel.add(spacer);
        panel.add(label);
        mainPanel = new FocusPanel();
        mainPanel.add(panel);
        initWidget(mainPanel);
    }

    public ImageLabel(Image image, String text) {
        HorizontalPanel panel = new HorizontalPanel();
        panel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
        this.image = image;
        this.labelObject = text;
        label = new Label(text);
        spacer = new Label(" ");
        label.setStylePrimaryName("gwt-Label");
        if (image != null) {
            panel.add(image);
        }
        panel.add(spacer);
        panel.add(label);
        mainPanel = new FocusPanel();
        mainPanel.add(panel);
        initWidget(mainPanel);
    }

    /**
     * Replaces the stored object with the string, so getObject no longer returns the original
     * object after this call.
     */
    public void setText(String text) {
        label.setText(text);
        this.labelObject = text;
    }

    public String getText() {
        return label.getText();
    }

    /**
     * Applied to the image (when present), the label and the focus panel, so each part gets the
     * same primary style.
     */
    @Override
    public void setStylePrimaryName(String style) {
        if (image != null) {
            image.setStylePrimaryName(style);
        }
        label.setStylePrimaryName(style);
        mainPanel.setStylePrimaryName(style);
    }

    @Override
    public void addStyleName(String style) {
        if (image != null) {
            image.addStyleName(style);
        }
        label.addStyleName(style);
        mainPanel.addStyleName(style);
    }

    /**
     * Styles only the text, unlike addStyleName, which also styles the image and the panel.
     */
    public void addTextStyleName(String style) {
        label.addStyleName(style);
    }

    public void addImageStyleName(String style) {
        if (image != null) {
            image.addStyleName(style);
        }
    }

    /**
     * Tooltips are attached to the focus panel, so they cover the image and the text together.
     */
    public void setToolTip(String toolTip) {
        TooltipAddon.addToolTip(mainPanel, toolTip);
    }

    public void setToolTip(String toolTip, String styleName) {
        TooltipAddon.addToolTip(mainPanel, toolTip, styleName);
    }

    public void setToolTip(String toolTip, int delay, String styleName) {
        TooltipAddon.addToolTip(mainPanel, toolTip, delay, styleName);
    }

    public void setToolTip(String toolTip, int delay) {
        TooltipAddon.addToolTip(mainPanel, toolTip, delay);
    }

    /**
     * Uses String.compareTo on the current label text, which is case-sensitive: "B" (66) sorts
     * before "a" (97).
     */
    @Override
    public int compareTo(ImageLabel other) {
        return label.getText().compareTo(other.label.getText());
    }

    public Object getObject() {
        return labelObject;
    }
}
