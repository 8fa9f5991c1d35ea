/*
 * Builds a Swing dialog that collects two IP addresses or DNS names and a password typed twice,
 * and records whether the user left it with OK or Cancel. Both password fields and the OK button
 * are handed to a PasswordMatcher, the fields at field initialization and the button in the
 * constructor. Each button action writes okPressed and then disposes the dialog, so a caller reads
 * that flag and the field contents after the dialog has closed.
 */
package com.dalritra.aa.webserver.gui;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class ArrayEditDialog extends JDialog {

    JLabel ip1Label = new JLabel("IP Address or DNS Name 1:");
    JLabel ip2Label = new JLabel("IP Address or DNS Name 2:");
    JLabel password1Label = new JLabel("Password");
    JLabel password2Label = new JLabel("Verify Password:");
    
    JPasswordField passwd2 = new JPasswordField();
    JPasswordField passwd1 = new JPasswordField();
    
    /**
     * Only the two button actions change this flag, so closing the window any other way leaves it
     * as it was, which is false for a new dialog.
     */
    boolean okPressed=false;
    
   
    JButton okButton = new JButton(new OkAction());
    
    /**
     * Field initializers run in textual order, so passwd1 and passwd2 above are already built when
     * they are passed here.
     */
    PasswordMatcher match = new PasswordMatcher(passwd1,passwd2);
    
    JTextField ip2=new JTextField();
    JTextField ip1= new JTextField();

     JButton cancelButton = new JButton(new CancelAction());
    
    
    public ArrayEditDialog(Frame owner ) {
        
        // Registers the OK button with the matcher before any layout is done.
        match.addMatchTestComponent(okButton);
        
        int y=0;
        int x=0;
        
        JPanel content = new JPanel();
        content.setLayout(new GridBagLayout());
        
       
        // Each label goes in grid row 0 with its input in row 1 beneath it, and x moves each label
        // and field pair one column right, so the four pairs fill columns 0 to 3.
        GridBagConstraints gbc = new GridBagConstraints(x, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 6, 0, 0), 0, 0);
        content.add(ip1Label, gbc);

        // Fields get weightx 1 and HORIZONTAL fill, so their columns share spare width and the
        // text boxes stretch into it, while the labels keep their preferred size, anchored east.
        gbc = new GridBagConstraints(x, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, 0), 0, 0);
        content.add(ip1, gbc);
        x++;
        
        gbc = new GridBagConstraints(x, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 6, 0, 0), 0, 0);
        content.add(ip2Label, gbc);

        gbc = new GridBagConstraints(x, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, 0), 0, 0);
        content.add(ip2, gbc);
        x++;

        gbc = new GridBagConstraints(x, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 6, 0, 0), 0, 0);
        content.add(password1Label, gbc);

        
        gbc = new GridBagConstraints(x, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, 0), 0, 0);
        content.add(passwd1, gbc);
        x++;
        
        gbc = new GridBagConstraints(x, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 6, 0, 0), 0, 0);
        content.add(password2Label, gbc);

        
        gbc = new GridBagConstraints(x, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, 0), 0, 0);
        content.add(passwd2, gbc);
        x++;
        
        // The glue pushes OK and Cancel to the right end of the box, with a 6-pixel strut between
        // them.
        Box buttonBox = Box.createHorizontalBox();
        buttonBox.add(Box.createHorizontalGlue());
        buttonBox.add(okButton);
        buttonBox.add(Box.createHorizontalStrut(6));
        buttonBox.add(cancelButton);
        // After four increments x is 4, so the button box sits in column 4 of row 0 and spans two
        // columns, with a larger 12-pixel top inset.
        gbc = new GridBagConstraints(x, 0, 2, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(12, 6, 0, 0), 0, 0);
        content.add(buttonBox,gbc);
        getContentPane().add(content);
}
    
    
    class CancelAction extends AbstractAction {

        public CancelAction() {
            super("Cancel");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Resets the flag, so a Cancel after an earlier OK still reports cancellation.
            okPressed=false;
            ArrayEditDialog.this.dispose();
        }

    }

    class OkAction extends AbstractAction {
        public OkAction() {
            super("OK");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The flag is set before dispose, so it already reads true once the dialog is gone.
            okPressed=true;
            ArrayEditDialog.this.dispose();

        }

    }



    

}
