package com.dalritra.aa.webserver.gui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text field document that refuses input beyond a maximum number of characters.
 */
public class CharLimitDocument extends PlainDocument {

    int maxChars;

    public CharLimitDocument(int maxChars) {
        this.maxChars = maxChars;
    }

    @Override
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        if (str != null && getLength() + str.length() <= maxChars) {
            super.insertString(offs, str, a);
        }
    }
}
