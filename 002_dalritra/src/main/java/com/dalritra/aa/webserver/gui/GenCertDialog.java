/*
 * Asks for certificate details in a modal dialog. On OK, it replaces the keystore entry under the
 * alias jetty with a newly generated RSA key pair. Callers set the keystore and the key password
 * first. Without a keystore, OK fails with a NullPointerException that is caught and reported.
 * isSuccess turns true only when generation finishes without an exception. On failure the error
 * text is shown and the dialog stays open.
 */
package com.dalritra.aa.webserver.gui;

import com.dalritra.aa.webserver.server.SelfSignedGenerator;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.security.KeyStore;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class GenCertDialog extends JDialog {
    JButton okButton = new JButton(new OkAction());
    JButton cancelButton = new JButton(new CancelAction());
    CertDataPanel panel = new CertDataPanel();
    boolean success=false;
    KeyStore keystore;
    private String password;
    
    public GenCertDialog(Window parent ) {
        // APPLICATION_MODAL makes setVisible(true) block the caller until dispose, so isSuccess
        // can be read right after that call returns.
        super(parent, "Certifcate Generation",Dialog.ModalityType.APPLICATION_MODAL);
        
        GridBagLayout layout = new GridBagLayout();
        getContentPane().setLayout(layout);
      
        // Only the data panel takes spare height, with weighty 1.0. The button row below it has
        // weighty 0 and keeps its natural height.
        GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(6, 6, 0, 12), 0, 0);
        getContentPane().add(panel,gbc);
        
        Box buttonBox = Box.createHorizontalBox();
        buttonBox.add(Box.createGlue());
        buttonBox.add(okButton);
        buttonBox.add(Box.createHorizontalStrut(6));
        buttonBox.add(cancelButton);
        
        gbc = new GridBagConstraints(0,1,1,1,1 ,0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(12,12,12,12),0,0);
        getContentPane().add(buttonBox,gbc);
        
    }
    
    public void setKeystore(KeyStore keystore)
    {
        this.keystore = keystore;
    }
    
    public boolean isSuccess() {
        return success;
    }
    
    public void setKeyPasswordToUse(char[] passwd) {
        // Stored as a String built from the passed characters, and used later as the key password
        // for generation.
        this.password = new String(passwd);
    }
    
    class CancelAction extends AbstractAction {

        public CancelAction() {
            super("Cancel");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            GenCertDialog.this.dispose();
        }

    }

    class OkAction extends AbstractAction {
        public OkAction() {
            super("OK");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            
            try {
                SelfSignedGenerator gen;
                gen = new SelfSignedGenerator();
                // Any existing jetty entry is removed before generation, so the new key pair takes
                // its place under the same alias.
                if ( keystore.containsAlias("jetty")) {
                    keystore.deleteEntry("jetty");
                }
                gen.setKeyStore(keystore);
                panel.fillGenerator(gen);
                gen.doGenKeyPair("jetty", "RSA", -1, null, password, 10);
                // success is set and the dialog disposed only after doGenKeyPair returns. An
                // exception skips both and leaves the dialog open for another try.
                success=true;
                GenCertDialog.this.dispose();               
            } catch (Exception ex ){
                ex.printStackTrace();
                JOptionPane.showMessageDialog(GenCertDialog.this, ex.getMessage(),"Generating Certificate", JOptionPane.ERROR_MESSAGE);
            } 
        
        }

        

    }

}
