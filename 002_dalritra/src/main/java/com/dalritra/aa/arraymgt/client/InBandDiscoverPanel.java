/*
 * A small form with one RestrictedTextBox.DnsHostNameOrIP4TextBox and OK and Cancel buttons.
 * Clicks are only forwarded to the supplied DialogCallback and the panel takes no action itself,
 * so the caller reads getIpAddr from inside its onOk handler.
 */
package com.dalritra.aa.arraymgt.client;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.TextBox;
import com.dalritra.aa.gwt.common.ui.DialogCallback;
import com.dalritra.aa.gwt.common.ui.RestrictedTextBox;

public class InBandDiscoverPanel extends Composite
{
    FlexTable main = new FlexTable();
    TextBox ipAddr1 = new RestrictedTextBox.DnsHostNameOrIP4TextBox();
    TextBox wwn = new TextBox();
        
    private final Button cancelButton = new Button("Cancel");
    private final Button okButton = new Button("OK");
    /**
     * Must be non-null before either button is clicked, because both click handlers call it
     * directly.
     */
    DialogCallback callback;

    public InBandDiscoverPanel(DialogCallback callback)
    {
        this.callback = callback;
        initWidget(main);

        // Row 0 holds the right-aligned label and the left-aligned input. Row 1 puts the button
        // box in column 1, right-aligned, so the buttons sit under the input.
        int x = 0;

        String text = "IP Address or DNS Name:";
        Label l = new Label(text);

        main.setWidget(x, 0, l);
        main.setWidget(x, 1, ipAddr1);
        
        main.getFlexCellFormatter().setHorizontalAlignment(x, 0, HasHorizontalAlignment.ALIGN_RIGHT);
        main.getFlexCellFormatter().setHorizontalAlignment(x, 1, HasHorizontalAlignment.ALIGN_LEFT);

        x++;

        FlexTable buttonBox = new FlexTable();
        buttonBox.setWidget(0, 0, okButton);
        okButton.addClickHandler(new ClickHandler() {
                public void onClick(ClickEvent event)
                {
                    onOk();
                    
                }
            });
        cancelButton.addClickHandler(new ClickHandler() {
                public void onClick(ClickEvent event)
                {
                    onCancel();
                }
            });
            
        buttonBox.setWidget(0, 1, cancelButton);

        main.setWidget(x, 1, buttonBox);
        main.getFlexCellFormatter().setHorizontalAlignment(x, 1, HasHorizontalAlignment.ALIGN_RIGHT);
            
    }

    private void onOk()
    {
        callback.onOk();
    }
        
    private void onCancel()
    {
        callback.onCancel();
    }
        
    public String getIpAddr()
    {
        // Returns the text exactly as typed; no trimming or checking happens here.
        return ipAddr1.getText();
    }
}
