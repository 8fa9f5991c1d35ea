/*
 * Form field caption made of a visible HTML label, a postfix that shows "*" when the field is
 * required, and a hidden Label. The hidden label carries instruction text and has its own element
 * id (field id plus "-instruction"). setRequired rewrites both the postfix and the hidden text,
 * using the label text at the moment it is called. Alignment and word wrap are passed on to the
 * visible label.
 */
package com.dalritra.aa.gwt.common.ui;

import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasWordWrap;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;

public class FormLabel extends Composite implements HasWordWrap, HasHorizontalAlignment {

    public static final String INSTRUCTION_ID_SUFFIX = "-instruction";
    boolean required;
    HorizontalPanel panel = new HorizontalPanel();
    HTML label = new HTML();
    /**
     * Invisible label whose text is the label text plus " Required" when the field is required, or
     * text set through setInstructionText. Its id is exposed by getInstructionId.
     */
    Label hiddenLabel = new Label();
    HTML postfix = new HTML();

    public FormLabel(String id) {
        this(id, false);
    }

    public FormLabel() {
        super();
        init();
    }

    /**
     * The id is used as the element id, as the initial label text and as the base of the
     * instruction id. For example, id "port" gives instruction id "port-instruction".
     */
    public FormLabel(String id, boolean required) {
        init();
        getElement().setId(id);
        label.setText(id);
        hiddenLabel.getElement().setId(id + INSTRUCTION_ID_SUFFIX);
        setRequired(required);
    }

    public void setId(String id) {
        getElement().setId(id);
    }

    /**
     * Only the visible label changes. The hidden text keeps whatever setRequired or
     * setInstructionText last wrote.
     */
    public void setText(String text) {
        label.setHTML(text);
    }

    public void setInstructionText(String text) {
        hiddenLabel.setText(text);
    }

    /**
     * Called by the constructors before any text is set, so the hidden label starts with the
     * label's text at that point.
     */
    private void init() {
        hiddenLabel.setVisible(false);
        hiddenLabel.setText(label.getText());
        label.addStyleName("LOEM-TopFormLabel");
        postfix.addStyleName("LOEM-FormLabelPostfix");
        panel.add(label);
        panel.add(postfix);
        panel.add(hiddenLabel);
        initWidget(panel);
    }

    public boolean isRequired() {
        return required;
    }

    /**
     * With label text "Name", required true gives postfix "*" and hidden text "Name Required";
     * false gives an empty postfix and hidden text "Name".
     */
    public void setRequired(boolean required) {
        this.required = required;
        String text = required ? "*" : "";
        postfix.setText(text);
        String hiddentext = required ? label.getText() + " Required" : label.getText();
        hiddenLabel.setText(hiddentext);
    }

    public String getId() {
        return getElement().getId();
    }

    public String getInstructionId() {
        String ret = hiddenLabel.getElement().getId();
        return ret;
    }

    @Override
    public void setWordWrap(boolean b) {
        label.setWordWrap(b);
    }

    /**
     * Aligns both the HTML inside the label and the label's cell in the horizontal panel.
     */
    @Override
    public void setHorizontalAlignment(HorizontalAlignmentConstant align) {
        label.setHorizontalAlignment(align);
        panel.setCellHorizontalAlignment(label, align);
    }

    public String getText() {
        return label.getText();
    }

    @Override
    public HorizontalAlignmentConstant getHorizontalAlignment() {
        return label.getHorizontalAlignment();
    }

    @Override
    public boolean getWordWrap() {
        return label.getWordWrap();
    }
}
