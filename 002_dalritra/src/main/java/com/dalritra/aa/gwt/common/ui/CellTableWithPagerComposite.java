/*
 * Stacks a subclass-built CellTable under a centered SimplePager inside a FlexTable, showing five
 * rows per page, with an empty label in the last row given full height.
 */
package com.dalritra.aa.gwt.common.ui;

import com.google.gwt.user.cellview.client.CellTable;
import com.google.gwt.user.cellview.client.SimplePager;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.Label;

public abstract class CellTableWithPagerComposite<T> extends Composite {

	FlexTable tableHolder = new FlexTable();
	SimplePager pager = new SimplePager();
	private CellTable<T> table;
	
	public CellTableWithPagerComposite() {
	    initWidget(tableHolder);

	    // mkTable runs from this superclass constructor, before the subclass's field initializers,
	    // so it must not rely on them.
	    table = mkTable();

	    tableHolder.setWidget(0, 0, pager);
	    tableHolder.getFlexCellFormatter().setHorizontalAlignment(0, 0, HasHorizontalAlignment.ALIGN_CENTER);
	    pager.setDisplay(table);
	    table.setPageSize(5);
	    tableHolder.setWidget(1, 0, table);
	    tableHolder.setWidget(2, 0, new Label());
	    tableHolder.getFlexCellFormatter().setHeight(2, 0, "100%");
		table.setPageSize(5);

	}
	
	public abstract CellTable<T> mkTable();

	public CellTable<T> getTable() {
		return table;
	}
	
	public SimplePager getPager() {
		return pager;
	}
}
