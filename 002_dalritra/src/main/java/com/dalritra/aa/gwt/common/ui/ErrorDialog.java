/*
 * Modal error notice with a single OK button: showError wraps an ErrorDialog in a NetAppDialogBox
 * titled with the given HTML. Clicking OK hides the box and then runs the optional onDone
 * Runnable. Apart from having no Cancel button, the layout matches the confirm prompt.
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

public class ErrorDialog extends Composite {

    FlexTable main = new FlexTable();
    Button okButton = new Button("OK");
    Runnable onOkRun;
    /**
     * Must be set through setParentDialog before OK is clicked, because handleOk calls hide on it.
     */
    NetAppDialogBox parentDialog;

    public ErrorDialog(String text) {
        initWidget(main);
        int row = 0;
        main.setWidget(row, 0, new HTML(text));
        HorizontalPanel buttonPanel = new HorizontalPanel();
        buttonPanel.setSpacing(6);
        row++;
        main.setWidget(row, 0, new HTML("<hr>"));
        main.getFlexCellFormatter().setColSpan(row, 0, 1);
        row++;
        buttonPanel.add(okButton);
        main.setWidget(row, 0, buttonPanel);
        main.getFlexCellFormatter().setWidth(row, 0, "100%");
        main.getFlexCellFormatter().setColSpan(row, 0, 1);
        main.getFlexCellFormatter().setHorizontalAlignment(row, 0, HasHorizontalAlignment.ALIGN_RIGHT);
        okButton.addClickHandler(new ClickHandler() {

            public void onClick(ClickEvent event) {
                handleOk();
            }
        });
    }

    public Runnable getOnOkRun() {
        return onOkRun;
    }

    /**
     * Stores the Runnable that handleOk runs; getOnOkRun returns the same field.
     */
    public void setOnDone(Runnable onOkRun) {
        this.onOkRun = onOkRun;
    }

    public void setParentDialog(NetAppDialogBox parent) {
        this.parentDialog = parent;
    }

    /**
     * Hiding comes before the callback, so onDone sees the error box already closed; a null
     * Runnable only closes it.
     */
    private void handleOk() {
        parentDialog.hide();
        if (onOkRun != null) {
            onOkRun.run();
        }
    }

    /**
     * No width is set here, so the box sizes to its content; the widget is attached with add
     * rather than setWidget.
     */
    public static void showError(String title, String text, Runnable onDone) {
        NetAppDialogBox dlg = new NetAppDialogBox(false, true);
        ErrorDialog widget = new ErrorDialog(text);
        widget.setParentDialog(dlg);
        widget.setOnDone(onDone);
        dlg.add(widget);
        dlg.setHTML(title);
        dlg.center();
        dlg.show();
    }
}
