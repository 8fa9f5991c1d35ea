/*
 * Builds a two-row form for entering a folder name, with OK and Cancel buttons that forward to a
 * DialogCallback supplied by the caller. The caller owns the dialog around the panel. It must call
 * setCallback before either button is clicked, can pre-fill the box with setFolderName, and reads
 * the entered name back with getFolderName.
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

public class AddFolderPanel extends Composite
{
   FlexTable main=new FlexTable();
   TextBox folderName=new TextBox();
   
   private final Button cancelButton = new Button("Cancel");
   private final Button okButton = new Button("OK");
   DialogCallback callback;
   
   public AddFolderPanel()
   {
      initWidget(main);
      // x tracks the current table row. Row 0 holds the label and the text box, and row 1 puts the
      // button box in column 1 so the buttons sit under the text box.
      int x=0;
      String text = "Name:";
      Label l=new Label(text);
 
      main.setWidget(x, 0, l);
      main.setWidget(x, 1, folderName);
      main.getFlexCellFormatter().setHorizontalAlignment(x, 0, HasHorizontalAlignment.ALIGN_RIGHT);
      main.getFlexCellFormatter().setHorizontalAlignment(x, 1, HasHorizontalAlignment.ALIGN_LEFT);
      x++;
      
      FlexTable buttonBox = new FlexTable();
      
      buttonBox.setWidget(0,0, okButton);
      okButton.addClickHandler(new ClickHandler()
      {
         public void onClick(ClickEvent event)
         {
            onOk();
         }
      });
      
      cancelButton.addClickHandler(new ClickHandler()
      {
         public void onClick(ClickEvent event)
         {
            onCancel();
         }
      });    
      buttonBox.setWidget(0,1, cancelButton);
      main.setWidget(x, 1, buttonBox);
      main.getFlexCellFormatter().setHorizontalAlignment(x, 1, HasHorizontalAlignment.ALIGN_RIGHT);      
   }
   
   public void setCallback(DialogCallback callback)
   {
      this.callback = callback;
   }
   
   /**
    * Requires setCallback to have been called. The name is not checked here, so an empty name
    * reaches the callback's onOk unchanged.
    */
   private void onOk()
   {
      callback.onOk();
   }
   
   private void onCancel()
   {
      callback.onCancel();
   }
   
   public String getFolderName()
   {
      return folderName.getText();
   }
   
   public void setFolderName(String name)
   {
      folderName.setText(name);
   }
}
