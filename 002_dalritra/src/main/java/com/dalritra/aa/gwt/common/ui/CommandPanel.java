/*
 * Shows ImageTextButton widgets in a spaced FlexTable inside a TitledPanel whose heading is the
 * given title, or "Commands" by default. Buttons go either one per row in column 0 or into any
 * chosen cell.
 */
package com.dalritra.aa.gwt.common.ui;

import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlexTable;

public class CommandPanel extends Composite {

    FlexTable main = new FlexTable();

    public static final String DefaultTitle = "Commands";
    TitledPanel titlePane;

    public CommandPanel(String title) {
        titlePane = new TitledPanel(title);
        main.setCellSpacing(6);
        titlePane.addNoSizeSet(main);
        initWidget(titlePane);
    }

    public CommandPanel() {
        this(CommandPanel.DefaultTitle);
    }

    public void add(ImageTextButton button) {
        // getRowCount is one past the last used row, so each add starts a new row in column 0; for
        // example, the third button added goes to row 2.
        int x = main.getRowCount();
        main.setWidget(x, 0, button);
    }

    public void setWidget(int row, int col, ImageTextButton button) {
        main.setWidget(row, col, button);
    }

    /**
     * Styles go on the titled outer panel, not on this composite's own element.
     */
    @Override
    public void addStyleName(String styleName) {
        titlePane.addStyleName(styleName);
    }
}
