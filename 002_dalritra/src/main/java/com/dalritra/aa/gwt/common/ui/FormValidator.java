/*
 * Checks every InputValidation widget found among the widgets of an HTMLTable or a ComplexPanel.
 * It adds the error style to widgets that fail and removes it from widgets that pass. The first
 * failing widget that is also a FocusWidget gets keyboard focus. The isFirstError flag lives on
 * the validator instance, so focus is given at most once for the whole life of one validator.
 */
package com.dalritra.aa.gwt.common.ui;

import com.google.gwt.user.client.ui.ComplexPanel;
import com.google.gwt.user.client.ui.FocusWidget;
import com.google.gwt.user.client.ui.HTMLTable;
import com.google.gwt.user.client.ui.Widget;

public class FormValidator {

    String errorStyle;
    /**
     * Cleared when focus is first given to an invalid FocusWidget, and never set back to true by
     * this class.
     */
    boolean isFirstError = true;

    public FormValidator() {
        this("LOEM-ErrorStyle");
    }

    public FormValidator(String errorStyle) {
        super();
        this.errorStyle = errorStyle;
    }

    private String getErrorStyle(Widget w) {
        return errorStyle;
    }

    /**
     * Visits cells row by row, left to right, skipping empty cells. getCellCount is read for each
     * row because FlexTable rows can differ in length.
     */
    public void recursivePopulateText(HTMLTable table) {
        int rowCount = table.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            int colCount = table.getCellCount(i);
            for (int j = 0; j < colCount; j++) {
                Widget widget = table.getWidget(i, j);
                if (widget != null) {
                    handleWidget(widget);
                    recursivePopulateText(widget);
                }
            }
        }
    }

    /**
     * Widgets that do not implement InputValidation are left untouched. A valid result removes the
     * error style, so fixing a field clears its marking on the next pass.
     */
    private void handleWidget(Widget widget) {
        if (widget instanceof InputValidation) {
            InputValidation iv = (InputValidation) widget;
            String errorStyleToUse = getErrorStyle(widget);
            if (iv.validateContent()) {
                widget.removeStyleName(errorStyleToUse);
            } else {
                widget.addStyleName(errorStyleToUse);
                if (isFirstError) {
                    if (widget instanceof FocusWidget) {
                        isFirstError = false;
                        FocusWidget fw = (FocusWidget) widget;
                        fw.setFocus(true);
                    }
                }
            }
        }
    }

    private void recursivePopulateText(Widget widget) {
    }

    /**
     * Checks the panel's direct children in index order, which decides which invalid FocusWidget
     * gets focus.
     */
    public void recursivePopulateText(ComplexPanel panel) {
        int count = panel.getWidgetCount();
        for (int i = 0; i < count; i++) {
            Widget widget = panel.getWidget(i);
            handleWidget(widget);
            recursivePopulateText(widget);
        }
    }
}
