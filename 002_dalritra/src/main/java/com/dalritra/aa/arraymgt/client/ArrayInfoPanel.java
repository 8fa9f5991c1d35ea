/*
 * Builds the form for a storage array's connection details: two controller addresses, a password
 * typed twice, and OK and Cancel buttons that forward to a DialogCallback. The inBand flag picks
 * the labels and which widget fills the second address row. editMode locks the address boxes so
 * they can be shown but not edited. Typing in either password box re-checks that the two match and
 * enables or disables OK to suit. The caller must call setCallback before a button is used, and
 * reads values back through the getters.
 */
package com.dalritra.aa.arraymgt.client;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.PasswordTextBox;
import com.google.gwt.user.client.ui.TextBox;
import com.dalritra.aa.gwt.common.ui.DialogCallback;
import com.dalritra.aa.gwt.common.ui.RestrictedTextBox;

public class ArrayInfoPanel extends Composite
{
   FlexTable main=new FlexTable();
   /**
    * Fixed at construction. When true, the labels read WWN and row 1 holds the wwn box instead of
    * ipAddr2.
    */
   boolean inBand;
   boolean editModel;
   
   /**
    * Address boxes use a RestrictedTextBox variant for DNS names or IPv4 addresses. ipAddr1 sits
    * in row 0 in both modes.
    */
   TextBox ipAddr1=new RestrictedTextBox.DnsHostNameOrIP4TextBox();
   TextBox ipAddr2=new RestrictedTextBox.DnsHostNameOrIP4TextBox();
   
   PasswordTextBox passwd1 = new PasswordTextBox();
   PasswordTextBox passwd2 = new PasswordTextBox();
   
   TextBox wwn = new TextBox();
   
   private final Button cancelButton = new Button("Cancel");
   private final Button okButton = new Button("OK");
   DialogCallback callback;
   
   public ArrayInfoPanel(boolean inBand, boolean editMode)
   {
      this.inBand = inBand;
      this.editModel = editMode;
      initWidget(main);
      int x=0;
      // Only the label depends on inBand. Row 0 holds ipAddr1 either way, so getIp1 reads the
      // first controller's value in both modes.
      String text = (inBand)?"Controller 1 WWN:":"Controller 1 IP Address or DNS Name:";
      Label l=new Label(text);
 
      main.setWidget(x, 0, l);
      main.setWidget(x, 1, ipAddr1);
      main.getFlexCellFormatter().setHorizontalAlignment(x, 0, HasHorizontalAlignment.ALIGN_RIGHT);
      main.getFlexCellFormatter().setHorizontalAlignment(x, 1, HasHorizontalAlignment.ALIGN_LEFT);
      x++;
      
      // Only one of wwn and ipAddr2 is added to the table. With inBand true, getIp2 returns only
      // what setIp2 put into the hidden box.
      if(inBand)
      {
         text = "Controller 2 WWN";
         l = new Label(text);
         main.setWidget(x, 0, l);
         main.setWidget(x, 1, wwn);
      }
      else
      {
         text = "Controller 2 IP Address or DNS Name:";
         l=new Label(text);
         main.setWidget(x, 0, l);
         main.setWidget(x, 1, ipAddr2);
      }
      main.getFlexCellFormatter().setHorizontalAlignment(x, 0, HasHorizontalAlignment.ALIGN_RIGHT);
      main.getFlexCellFormatter().setHorizontalAlignment(x, 1, HasHorizontalAlignment.ALIGN_LEFT);
      
      x++;
      
      l=new Label("Password:");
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
      
      // The final layout is rows 0-1 for addresses, rows 2-3 for passwords, and row 4 for the
      // button box in column 1, aligned right.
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
      
      // Every key-up in either box re-runs checkPasswords. For example, "abc" against "ab"
      // disables OK, and typing the last "c" enables it again. setPassword fires no key event, so
      // it leaves OK in its previous state.
      passwd1.addKeyUpHandler(new KeyUpHandler()
      {
         
         @Override
         public void onKeyUp(KeyUpEvent event)
         {
            okButton.setEnabled(checkPasswords());
         }
      });

      passwd2.addKeyUpHandler(new KeyUpHandler()
      {
         
         @Override
         public void onKeyUp(KeyUpEvent event)
         {
            okButton.setEnabled(checkPasswords());
         }
      });
      
      buttonBox.setWidget(0,1, cancelButton);
      main.setWidget(x, 1, buttonBox);
      main.getFlexCellFormatter().setHorizontalAlignment(x, 1, HasHorizontalAlignment.ALIGN_RIGHT);
      
      // Both address boxes are disabled, including ipAddr2 when it is not displayed. Values filled
      // in with setIp1 or setIp2 stay visible but cannot be changed.
      if(editMode)
      {
         ipAddr1.setEnabled(false);
         ipAddr2.setEnabled(false);
      }
   }
   
   public void validate()
   {
      
   }

   /**
    * Passes when both texts are equal, or when either is null. Two empty boxes compare equal, so
    * clearing both enables OK.
    */
   private boolean checkPasswords()
   {
      boolean ok;
      String pw1 = passwd1.getText();
      String pw2 = passwd2.getText();
      if(pw1!=null&&pw2!=null)
      {
         ok=pw1.equals(pw2);
      }
      else 
      {
         ok=true;
      }
      return ok;
   }
   
   public String getIp1()
   {
      return ipAddr1.getText();
   }
   
   public String getIp2()
   {
      return ipAddr2.getText();
   }
   
   public void setIp1(String ip)
   {
      ipAddr1.setText(ip);
   }
   
   public void setIp2(String ip)
   {
      ipAddr2.setText(ip);
   }
   
   public String getPassword()
   {
      return passwd1.getText();
   }
   
   /**
    * Fills both boxes with the same value so they start out matching.
    */
   public void setPassword(String pw)
   {
      passwd1.setText(pw);
      passwd2.setText(pw);
   }
   
   public void setCallback(DialogCallback callback)
   {
      this.callback = callback;
   }
   
   /**
    * The only gate on OK is the button's enabled state set by the key handlers. The callback must
    * already be set.
    */
   private void onOk()
   {
      callback.onOk();
   }
   
   private void onCancel()
   {
      callback.onCancel();
   }
}
