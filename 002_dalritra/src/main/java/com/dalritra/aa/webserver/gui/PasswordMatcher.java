package com.dalritra.aa.webserver.gui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Checks that a password and its verification match, and enables the components
 * it guards only while they do.
 */
public class PasswordMatcher implements DocumentListener {

    JPasswordField password1;
    JPasswordField password2;
    List<JComponent> guarded = new ArrayList<JComponent>();

    public PasswordMatcher(JPasswordField password1, JPasswordField password2) {
        this.password1 = password1;
        this.password2 = password2;
        password1.getDocument().addDocumentListener(this);
        password2.getDocument().addDocumentListener(this);
    }

    public void addMatchTestComponent(JComponent component) {
        guarded.add(component);
        doMatchCheck();
    }

    /**
     * Compare the two passwords and enable or disable the guarded components
     * @return true if the passwords match
     */
    public boolean doMatchCheck() {
        boolean match = Arrays.equals(password1.getPassword(), password2.getPassword());
        for (JComponent c : guarded) {
            c.setEnabled(match);
        }
        return match;
    }

    public void insertUpdate(DocumentEvent e) {
        doMatchCheck();
    }

    public void removeUpdate(DocumentEvent e) {
        doMatchCheck();
    }

    public void changedUpdate(DocumentEvent e) {
        doMatchCheck();
    }
}
