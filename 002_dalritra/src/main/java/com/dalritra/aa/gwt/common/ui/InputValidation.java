/*
 * Implemented by widgets that FormValidator checks; false marks the widget with the error style.
 */
package com.dalritra.aa.gwt.common.ui;

public interface InputValidation {

    public boolean validateContent();
}
