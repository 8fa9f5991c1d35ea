/*
 * Modal yes/no prompt: the static confirm method builds a NetAppDialogBox around a ConfimDialog
 * showing the given HTML text, a rule and right-aligned OK and Cancel buttons. Both buttons hide
 * the stored dialog box. Only OK then runs the stored Runnable, so Cancel ends without a callback.
 * setParent must be called before any click, because both handlers call hide on that dialog box.
 */
package com.dalritra.aa.gwt.common.ui;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;

public class ConfimDialog extends Composite {

    FlexTable main = new FlexTable();
    Button okButton = new Button("OK");
    Button cancelButton = new Button("Cancel");
    Runnable onOkRun;
    /**
     * Dialog box that hosts this widget; both button handlers hide it, so it has to be set before
     * the dialog is shown.
     */
    NetAppDialogBox parent;

    public ConfimDialog(String text) {
        initWidget(main);
        int row = 0;
        // The text is placed as HTML, so markup in it is rendered.
        main.setWidget(row, 0, new HTML(text));
        HorizontalPanel buttonPanel = new HorizontalPanel();
        buttonPanel.setSpacing(6);
        row++;
        main.setWidget(row, 0, new HTML("<hr>"));
        main.getFlexCellFormatter().setColSpan(row, 0, 1);
        row++;
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        main.setWidget(row, 0, buttonPanel);
        main.getFlexCellFormatter().setWidth(row, 0, "100%");
        main.getFlexCellFormatter().setColSpan(row, 0, 1);
        main.getFlexCellFormatter().setHorizontalAlignment(row, 0, HasHorizontalAlignment.ALIGN_RIGHT);
        okButton.addClickHandler(new ClickHandler() {

            public void onClick(ClickEvent event) {
                handleOk();
            }
        });
        cancelButton.addClickHandler(new ClickHandler() {

            public void onClick(ClickEvent event) {
                handleCancel();
            }
        });
    }

    public Runnable getOnOkRun() {
        return onOkRun;
    }

    public void setOnOkRun(Runnable onOkRun) {
        this.onOkRun = onOkRun;
    }

    /**
     * Returns the dialog box set through setParent, not the widget-tree parent that
     * Widget.getParent would give, and null until setParent is called.
     */
    @Override
    public NetAppDialogBox getParent() {
        return parent;
    }

    public void setParent(NetAppDialogBox parent) {
        this.parent = parent;
    }

    /**
     * Hides the dialog first, so the Runnable runs after the prompt is closed. A null Runnable
     * just closes it.
     */
    private void handleOk() {
        parent.hide();
        if (onOkRun != null) {
            onOkRun.run();
        }
    }

    private void handleCancel() {
        parent.hide();
    }

    /**
     * Wires the dialog box and widget both ways, sets a fixed width of 320 pixels, and uses the
     * title as the caption HTML.
     */
    public static void confirm(String title, String text, Runnable onYes) {
        NetAppDialogBox dlg = new NetAppDialogBox(false, true);
        ConfimDialog widget = new ConfimDialog(text);
        dlg.setWidget(widget);
        widget.setParent(dlg);
        widget.setOnOkRun(onYes);
        dlg.setWidth("320px");
        dlg.setHTML(title);
        dlg.center();
        dlg.show();
    }
}
