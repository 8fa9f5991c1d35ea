/*
 * Collects a new password typed twice and reports the user's choice through a DialogCallback.
 * Unlike ArrayInfoPanel, nothing is checked while typing. onOk compares the two boxes and shows a
 * browser alert instead of calling the callback when they differ. The caller must call setCallback
 * before either button is clicked, then reads the value with getPassword.
 */
package com.dalritra.aa.arraymgt.client;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.PasswordTextBox;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.Window;
import com.dalritra.aa.gwt.common.ui.DialogCallback;

public class ChangePasswordPanel extends Composite
{
   FlexTable main=new FlexTable();
   
   PasswordTextBox passwd1 = new PasswordTextBox();
   PasswordTextBox passwd2 = new PasswordTextBox();
   
   TextBox wwn = new TextBox();
   
   private final Button cancelButton = new Button("Cancel");
   private final Button okButton = new Button("OK");
   DialogCallback callback;
   
   public ChangePasswordPanel()
   {
      initWidget(main);
      // Row 0 holds the password box, row 1 the retype box, and row 2 the button box in column 1.
      int x=0;
 
      Label l=new Label("Password:");
      main.setWidget(x, 0, l);
      main.setWidget(x, 1, passwd1);
      main.getFlexCellFormatter().setHorizontalAlignment(x, 0, HasHorizontalAlignment.ALIGN_RIGHT);
      main.getFlexCellFormatter().setHorizontalAlignment(x, 1, HasHorizontalAlignment.ALIGN_LEFT);
      
      x++;
      
      l=new Label("Retype Password:");
      main.setWidget(x, 0, l);
      main.setWidget(x, 1, passwd2);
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
   
   public void validate()
   {
      
   }
   
   /**
    * Returns only the first box. After OK has reached the callback, it equals the second box.
    */
   public String getPassword()
   {
      return passwd1.getText();
   }
   
   public void setCallback(DialogCallback callback)
   {
      this.callback = callback;
   }
   
   private void onOk()
   {
      // The comparison is exact and case sensitive. "Secret" against "secret" raises the alert and
      // skips the callback, so the dialog stays open. Two empty boxes match and reach
      // callback.onOk.
      if (!passwd1.getText().equals(passwd2.getText()))
      {
         Window.alert("Passwords do not match.");
         return;
      }
      callback.onOk();
   }
   
   private void onCancel()
   {
      callback.onCancel();
   }
}
