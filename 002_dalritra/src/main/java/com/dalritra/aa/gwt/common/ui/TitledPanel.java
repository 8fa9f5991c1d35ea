/*
 * Lays out a title label above a single content widget in a FlexTable that fills its parent. Row 0
 * holds the ImageLabel title, vertically centred and kept on one line. Row 1 holds the content
 * placed by add or addNoSizeSet. The title and style methods forward to the label or the table.
 */
package com.dalritra.aa.gwt.common.ui;

import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Widget;

public class TitledPanel extends Composite {
	ImageLabel titleLabel;
	FlexTable main = new FlexTable();
	/**
	 * widgetRow never changes, so each add call puts its widget in row 1 and replaces whatever was
	 * there.
	 */
	int widgetRow = 1;

	public TitledPanel(String title) {
		this(new ImageLabel(title));
	}

	public TitledPanel(String title, Image image) {
		this(new ImageLabel(image, title));
	}

	public TitledPanel(String title, Widget w) {
		this(new ImageLabel(title));

		add(w);
	}

	public TitledPanel(String title, Image image, Widget w) {
		this(new ImageLabel(image, title));

		add(w);
	}

	private TitledPanel(ImageLabel label) {
		// The table becomes this composite's widget before the title row and sizes are set on it.
		initWidget(main);

		titleLabel = label;

		titleLabel.setStylePrimaryName("LOEM-TitledPanel-Label");

		main.setWidget(0, 0, titleLabel);
		main.getFlexCellFormatter().setVerticalAlignment(0, 0,
				HasVerticalAlignment.ALIGN_MIDDLE);
		main.getFlexCellFormatter().setWordWrap(0, 0, false);

		main.setSize("100%", "100%");
		setSize("100%", "100%");

		setStylePrimaryName("LOEM-TitledPanel");
	}

	public void add(Widget w) {
		// The widget and its cell are both stretched to 100% so the content fills the space under
		// the title; addNoSizeSet leaves sizing to the caller.
		w.setSize("100%", "100%");

		main.setWidget(widgetRow, 0, w);
		main.getFlexCellFormatter().setVerticalAlignment(widgetRow, 0,
				HasVerticalAlignment.ALIGN_TOP);
		main.getFlexCellFormatter().setHeight(widgetRow, 0, "100%");
	}

	public void addNoSizeSet(Widget w) {
		main.setWidget(widgetRow, 0, w);
		main.getFlexCellFormatter().setVerticalAlignment(widgetRow, 0,
				HasVerticalAlignment.ALIGN_TOP);
	}

	public void setTitle(String newTitle) {
		titleLabel.setText(newTitle);
	}

	public String getTitle() {
		return titleLabel.getText();
	}

	/**
	 * Reads the rendered height, which GWT reports as 0 while the panel is not attached or not
	 * displayed.
	 */
	public int getTitleHeight() {
		return titleLabel.getOffsetHeight();
	}

	public void addTitleStyleName(String styleName) {
		titleLabel.addStyleName(styleName);
	}

	public void addTitleTextStyleName(String styleName) {
		titleLabel.addTextStyleName(styleName);
	}

	public void addTitleImageStyleName(String styleName) {
		titleLabel.addImageStyleName(styleName);
	}

	public void addStyleName(String styleName) {
		main.addStyleName(styleName);
	}

}
