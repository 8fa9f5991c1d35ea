/*
 * Wraps a GWT CellTable in a scroll panel and builds its columns from an array or list of ColInfo
 * descriptors, each holding a title, an optional width, an optional comparator and the column
 * itself. With fixedHeader set, the titles go into a second, row-less CellTable placed above the
 * scroll panel, so the header stays put while the body scrolls. Row data flows through a lazily
 * created ListDataProvider that the data setters share. setupSorting attaches comparators to that
 * provider's current list each time the list is replaced. Selection helpers work only with the
 * single or multi model that this class installs itself.
 */
package com.dalritra.aa.gwt.common.ui;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.cell.client.CompositeCell;
import com.google.gwt.cell.client.FieldUpdater;
import com.google.gwt.cell.client.TextCell;
import com.google.gwt.core.client.GWT;
import com.google.gwt.event.logical.shared.ResizeEvent;
import com.google.gwt.event.logical.shared.ResizeHandler;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.cellview.client.CellTable;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.ColumnSortEvent;
import com.google.gwt.user.cellview.client.HasKeyboardSelectionPolicy;
import com.google.gwt.user.cellview.client.TextColumn;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Accessibility;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.RequiresResize;
import com.google.gwt.user.client.ui.ResizeComposite;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.view.client.AbstractDataProvider;
import com.google.gwt.view.client.CellPreviewEvent;
import com.google.gwt.view.client.ListDataProvider;
import com.google.gwt.view.client.MultiSelectionModel;
import com.google.gwt.view.client.SelectionChangeEvent;
import com.google.gwt.view.client.SelectionModel;
import com.google.gwt.view.client.SingleSelectionModel;
import com.dalritra.aa.gwt.common.ui.resources.CellTableResources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * A ResizeComposite whose widget is either the scroll panel alone or a HeaderAndBodyPanel holding
 * the header table and the scroll panel, chosen once in setup.
 */
public class CellTableWidget<T> extends ResizeComposite {

	/**
	 * Multiplier applied to integer widths: once for the header and body columns when fixedHeader
	 * is set, twice without a fixed header, and three times in setupColumnWidths.
	 */
	static final double widthFontSizeScale=0.7;
	
	protected CellTable<TableHeaderDummyData> tableHeader;
	protected CellTable<T> cellTable;
	protected ScrollPanel scrollPanel;
	
	/**
	 * Sets the FieldUpdater at construction, so a subclass only has to supply getValue.
	 */
	public static abstract class ColumnWithUpdater<T,C> extends Column<T,C>{

		public ColumnWithUpdater(Cell<C> cell, FieldUpdater<T,C> updater) {
			super(cell);
			setFieldUpdater(updater);
		}
	}
	
	/**
	 * Column descriptor. The constructors set at most one of widthInt and widthStr, so any width
	 * given by number always wins over a text width. The updater is only stored here.
	 */
	public static class ColInfo<T> {
		
		public String title;
		public Integer widthInt;
		public String widthStr;
		public Comparator<T> comparator;
		public Column<T,?> colDef;
		public FieldUpdater<T,?> updater;
		
		public ColInfo(String title, Column<T,?> colDef) {
			this.title=title;
			widthInt=null;
			widthStr=null;
			comparator=null;
			this.colDef=colDef;
			updater=null;
		}
		
		public ColInfo(String title, int width, Column<T,?> colDef) {
			this.title=title;
			widthInt=new Integer(width);
			widthStr=null;
			comparator=null;
			this.colDef=colDef;
			updater=null;
		}

		public ColInfo(String title, String width, Column<T,?> colDef) {
			this.title=title;
			widthInt=null;
			widthStr=width;
			comparator=null;
			this.colDef=colDef;
			updater=null;
		}
		
		public ColInfo(String title, int width, Column<T,?> colDef, Comparator<T> comparator) {
			this.title=title;
			widthInt=new Integer(width);
			widthStr=null;
			this.comparator=comparator;
			this.colDef=colDef;
			updater=null;
		}
		
		public ColInfo(String title, String width, Column<T,?> colDef, Comparator<T> comparator) {
			this.title=title;
			widthInt=null;
			widthStr=width;
			this.comparator=comparator;
			this.colDef=colDef;
			updater=null;
		}
		
		public ColInfo(String title, Column<T,?> colDef, Comparator<T> comparator) {
			this.title=title;
			widthInt=null;
			widthStr=null;
			this.comparator=comparator;
			this.colDef=colDef;
			updater=null;
		}
		
		public ColInfo(String title, Column<T,?> colDef, FieldUpdater<T,?> updater) {
			this.title=title;
			widthInt=null;
			widthStr=null;
			this.comparator=null;
			this.colDef=colDef;
			this.updater=updater;
		}
		
		public ColInfo(String title, Column<T,?> colDef, Comparator<T> comparator, FieldUpdater<T,?> updater) {
			this.title=title;
			widthInt=null;
			widthStr=null;
			this.comparator=comparator;
			this.colDef=colDef;
			this.updater=updater;
		}
		
		public ColInfo(String title, int width, Column<T,?> colDef, Comparator<T> comparator, FieldUpdater<T,?> updater) {
			this.title=title;
			widthInt=new Integer(width);
			widthStr=null;
			this.comparator=comparator;
			this.colDef=colDef;
			this.updater=updater;
		}
		
		public ColInfo(String title, String width, Column<T,?> colDef, Comparator<T> comparator, FieldUpdater<T,?> updater) {
			this.title=title;
			widthInt=null;
			widthStr=width;
			this.comparator=comparator;
			this.colDef=colDef;
			this.updater=updater;
		}
		
		public Column<T,?> getColumn() {
			return colDef;
		}
		public Comparator<T> getComparator() {
			return comparator;
		}
		public String getTitle() {
			return title;
		}
		public FieldUpdater<T,?> getUpdater() {
			return updater;
		}
		/**
		 * Returns -1 when no numeric width was given, so a comparison such as the one in
		 * setupColumnWidths never picks the unset value.
		 */
		public int getWidthInt() {
			int ret=-1;
			if (widthInt!=null)
				ret = widthInt.intValue();
			return ret;
		}
		/**
		 * A numeric width is turned into em with no scaling, so 12 gives "12em"; otherwise the
		 * text width is returned, which may be null.
		 */
		public String getWidthStr() {
			String ret=null;
			if (widthInt!=null)
				ret=""+widthInt+"em";
			else
				ret=widthStr;
			return ret;
		}
	}
	
	/**
	 * Row type for the header table. That table gets an empty row list, so only its header titles
	 * are ever drawn.
	 */
	private static class TableHeaderDummyData { }
	
	/**
	 * Supplies an empty value, since the header table has no rows; each instance exists only to
	 * carry a title and a width.
	 */
	private static class HeaderColumn extends TextColumn<TableHeaderDummyData> {
		@Override
		public String getValue(TableHeaderDummyData object) {
			return "";
		}
	}

	/** The fixed header table above the scrolled body. */
	private class HeaderAndBodyPanel extends FlowPanel implements RequiresResize {
		/**
		 * Passes the resize on to the scroll panel so layout changes reach the body. The header
		 * table is not resized here.
		 */
		@Override
		public void onResize() {
			scrollPanel.onResize();
		}
	}

	/**
	 * Set only by setSingleSelectionModel and setMultiSelectionModel. A model installed through
	 * either setSelectionModel overload leaves this field unchanged, so clearSelection,
	 * getSelected, hasSelected and addSelectionHandler then ignore it.
	 */
	SelectionModel<T> selModel=null;
	protected int columnCount;
	/**
	 * Created on first use by setTableData, addTableData or setEmptyData, or set by
	 * setDataProvider when it receives a ListDataProvider. Null means every data query below
	 * reports an empty table.
	 */
	protected ListDataProvider<T> dataProvider=null;

	/**
	 * A single resource bundle shared by every instance, for both the header and body tables.
	 */
	static CellTableResources cellTableResources = GWT.create(CellTableResources.class);

	final HasHorizontalAlignment.HorizontalAlignmentConstant HEADER_COL_ALIGNMENT=HasHorizontalAlignment.ALIGN_CENTER;
	HasHorizontalAlignment.HorizontalAlignmentConstant[] columnAlignment;
	
	private boolean fixedHeader;
	
	/**
	 * The first column with a comparator, unless setDefaultSortColumn chose another one first;
	 * setupSorting never overwrites a non-null value.
	 */
	private Column<T,?> defaultSortColumn=null;

	protected List<ColInfo<T>> columnInfoList;
	
	/**
	 * setup runs inside the constructor, so a subclass overriding setup or setupColumn runs before
	 * its own field initializers have been applied.
	 */
	public CellTableWidget(ColInfo<T>[] columns) {
		this(columns, false);
	}
	
	public CellTableWidget(ColInfo<T>[] columns, boolean fixedHeader) {
		// Copies the array into a new list. columnCount is fixed here and does not follow later
		// changes.
		columnInfoList = new ArrayList<ColInfo<T>>(columns.length);
		for (ColInfo<T> col : columns)
			columnInfoList.add(col);
		this.fixedHeader = fixedHeader;
		columnCount = columns.length;
		setup();
	}

	public CellTableWidget(List<ColInfo<T>> columns) {
		this(columns, false);
	}

	public CellTableWidget(List<ColInfo<T>> columns, boolean fixedHeader) {
		// Keeps the caller's list itself, so later changes to it show up in columnInfoList but not
		// in columnCount.
		columnInfoList = columns;
		this.fixedHeader = fixedHeader;
		columnCount = columns.size();
		setup();
	}
	
	protected void setup() {
		if (fixedHeader) {
			// A page size of 1 is enough, because this table only shows headers.
			tableHeader = new CellTable<TableHeaderDummyData>(1, cellTableResources);
			tableHeader.getElement().setId("table-header");
			tableHeader.setRowData(new ArrayList<TableHeaderDummyData>());
			tableHeader.setWidth("100%");
		}
		// The page size of 15 holds only until data arrives: every data setter widens the visible
		// range to the full list.
		cellTable = new CellTable<T>(15, cellTableResources);
		cellTable.getElement().setId("celltable-body");
		
		// Columns are added in list order, so index i in columnInfoList, cellTable and tableHeader
		// all refer to the same column. setupSorting and setColumnWidth depend on that.
		for(ColInfo<T> colInfo : columnInfoList)
			setupColumn(colInfo, colInfo.widthInt, colInfo.widthStr);
		
		cellTable.setSize("100%","100%");
		scrollPanel = new ScrollPanel(cellTable);
		scrollPanel.getElement().setId("cellTable-scrollpane");
		scrollPanel.addStyleName("bordered");
		scrollPanel.setSize("100%", "100%");

		// initWidget may be called only once, so exactly one of the two roots is chosen.
		if (fixedHeader) {
			HeaderAndBodyPanel headerAndBody = new HeaderAndBodyPanel();
			headerAndBody.add(tableHeader);
			headerAndBody.add(scrollPanel);
			initWidget(headerAndBody);
		} else
			initWidget(scrollPanel);

		Window.addResizeHandler(new ResizeHandler() {
			@Override
			public void onResize(ResizeEvent event) {
			}
		});
	}
	
	
	
	/**
	 * Prints sizes for debugging and changes nothing. It reads the title of column 0, so it needs
	 * at least one column.
	 */
	public void resizeComponents() {
		int winHeight = Window.getClientHeight();
		int winWidth = Window.getClientWidth();
		if (this.isAttached()) {
			Widget parent = this.getParent();
			int parHeight = parent.getOffsetHeight();
			int parWidth = parent.getOffsetWidth();
			Widget gparent = parent.getParent();
			int gparHeight = gparent.getOffsetHeight();
			int gparWidth = gparent.getOffsetWidth();
			int myHeight = getOffsetHeight();
			int myWidth = getOffsetWidth();
			int tableHeight = cellTable.getOffsetHeight();
			int tableWidth = cellTable.getOffsetWidth();
			int scrollHeight = scrollPanel.getOffsetHeight();
			int scrollWidth = scrollPanel.getOffsetWidth();
			// Short class names come from the text after the last dot, so
			// "com.google.gwt.user.client.ui.FlowPanel" prints as "FlowPanel". A name with no dot
			// gives index -1+1=0 and prints whole.
			System.out.println(
					"Resize (" + columnInfoList.get(0).getTitle() + ")--" +
					"  Win:" + winWidth + "," + winHeight +
					"  Composite:" + myWidth + "," + myHeight + 
					"  Table:" + tableWidth + "," + tableHeight + 
					"  Scroll:" + scrollWidth + "," + scrollHeight + 
					"  Parent (" + parent.getClass().getName().substring(parent.getClass().getName().lastIndexOf(".")+1) + "):"  + parWidth + "," +parHeight +
					"  GParent(" + gparent.getClass().getName().substring(gparent.getClass().getName().lastIndexOf(".")+1) + ")" + gparWidth + "," +gparHeight  
			);
		}
	}
	
	/**
	 * With fixedHeader set, the title goes to the header table and the body column is added
	 * without a header, and both get the same width so they line up. Titles go through
	 * fromSafeConstant, so any markup in them is rendered, not escaped.
	 */
	protected void setupColumn(ColInfo<T> colInfo, Integer widthInt, String widthStr) {
		Column<T,?> col = colInfo.colDef;
		if (fixedHeader) {
			HeaderColumn hcol = new HeaderColumn();
			tableHeader.addColumn(hcol, SafeHtmlUtils.fromSafeConstant(colInfo.title));
			cellTable.addColumn(col);
			if (widthInt!=null) {
				// Example: width 10 gives 10*0.7, which is "7.0em", on both tables.
				tableHeader.setColumnWidth(hcol, (widthInt.intValue()*widthFontSizeScale)+"em");
				cellTable.setColumnWidth(col, (widthInt.intValue()*widthFontSizeScale)+"em");
			} else if (widthStr!=null) {
				tableHeader.setColumnWidth(hcol, widthStr);
				cellTable.setColumnWidth(col, widthStr);
			}
		} else {
			cellTable.addColumn(col, SafeHtmlUtils.fromSafeConstant(colInfo.title));
			if (widthInt!=null)
				cellTable.setColumnWidth(col, (widthInt.intValue()*widthFontSizeScale*widthFontSizeScale)+"em");
			else if (widthStr!=null)
				cellTable.setColumnWidth(col, widthStr);
		}
	}

	/**
	 * Does nothing until a ListDataProvider exists. For each column with a comparator, the column
	 * becomes sortable and gets a ListHandler bound to the list current at this call. setTableData
	 * calls this after every setList so that a handler refers to the new list, and each call adds
	 * handlers.
	 */
	protected void setupSorting() {
		if (dataProvider != null) {
			for (int colCnt=0; colCnt<columnInfoList.size(); colCnt++) {
				ColInfo<T> colInfo = columnInfoList.get(colCnt);
				if (colInfo.getComparator()!=null) {
					colInfo.getColumn().setSortable(true);
					ColumnSortEvent.ListHandler<T> columnSortHandler = new ColumnSortEvent.ListHandler<T>(dataProvider.getList());
					columnSortHandler.setComparator(colInfo.getColumn(), colInfo.getComparator());
					cellTable.addColumnSortHandler(columnSortHandler);
					if (defaultSortColumn == null)
						defaultSortColumn = colInfo.getColumn();
					// colCnt indexes the header table too, because setupColumn added the header
					// columns in the same order.
					if (fixedHeader)
						tableHeader.getColumn(colCnt).setSortable(true);
				}
			}
			// Puts the default column at the head of the body table's sort list.
			if (defaultSortColumn != null)
				cellTable.getColumnSortList().push(defaultSortColumn);
		}
	}
	
	/**
	 * The given list is handed to the provider, not copied. Row count and visible range are then
	 * set to its size, so every row is shown instead of a 15-row page.
	 */
	public void setTableData(List<T> data) {
		if (dataProvider==null) {
			dataProvider = new ListDataProvider<T>();
			dataProvider.addDataDisplay(cellTable);
		}
		dataProvider.setList(data);
		setupSorting();
		cellTable.setRowCount(data.size());
		cellTable.setVisibleRange(0,data.size());
	}
	
	/**
	 * A fresh provider gets a growable ArrayList so the add below works. The range is widened
	 * after each add so the new row is visible.
	 */
	public void addTableData(T data) {
		if (dataProvider==null) {
			dataProvider = new ListDataProvider<T>();
			dataProvider.addDataDisplay(cellTable);
			dataProvider.setList(new ArrayList<T>());
		}
		dataProvider.getList().add(data);
		cellTable.setRowCount(dataProvider.getList().size());
		cellTable.setVisibleRange(0,dataProvider.getList().size());
	}
	
	/**
	 * Removes the first equal element, if any. It is a no-op before any provider exists.
	 */
	public void removeTableData(T data) {
		if (dataProvider!=null) {
			dataProvider.getList().remove(data);
			cellTable.setRowCount(dataProvider.getList().size());
			cellTable.setVisibleRange(0,dataProvider.getList().size());
		}
	}

	public void setTableData(T[] data) {
		if (dataProvider==null) {
			dataProvider = new ListDataProvider<T>();
			dataProvider.addDataDisplay(cellTable);
		}
		List<T> datalist;
		if (data!=null) {
			// Arrays.asList returns a fixed-size list, so the copy is needed for addTableData,
			// removeTableData and clearRows to work on it. A null array gives an empty table.
			datalist = new ArrayList<T>(Arrays.asList(data));
		} else {
			datalist = new ArrayList<T>();
		}
		dataProvider.setList(datalist);
		setupSorting();
		cellTable.setRowCount(datalist.size());
		cellTable.setVisibleRange(0,datalist.size());
	}
	
	/**
	 * Returns the provider's live list when there is one. Otherwise it returns a new empty list
	 * that is not attached to the table, so adding to it shows nothing.
	 */
	public List<T> getTableData() {
		List<T> dataList;
		if (dataProvider!=null) {
			dataList = dataProvider.getList();
		} else {
			dataList = new ArrayList<T>();
		}
		return dataList;
	}

	/**
	 * Any provider is attached to the table, but only a ListDataProvider replaces dataProvider.
	 * With another kind, sorting, getRowData, isEmpty and the other list-based methods keep using
	 * the previous list provider, or none.
	 */
	public void setDataProvider(AbstractDataProvider<T> provider) {
		if (provider instanceof ListDataProvider<?>)
			dataProvider = (ListDataProvider<T>) provider;
		provider.addDataDisplay(cellTable);
		setupSorting();
	}
	
	/**
	 * Reports true when no provider exists yet.
	 */
	public boolean isEmpty() {
		boolean ret = true;
		if (dataProvider!=null) {
			ret = dataProvider.getList().isEmpty();
		}
		return ret;
	}

	public void setEmptyData() {
		if (dataProvider==null) {
			dataProvider = new ListDataProvider<T>();
			dataProvider.addDataDisplay(cellTable);
		}
		dataProvider.setList(new ArrayList<T>());
	}
	
	public void refresh() {
		if (dataProvider!=null) {
			dataProvider.refresh();
		}
	}
	
	/**
	 * Installs the model with a custom preview handler; the selModel field is left unchanged.
	 */
	public void setSelectionModel(SelectionModel<T> selModel, CellPreviewEvent.Handler<T> selEventManager) {
		cellTable.setSelectionModel(selModel, selEventManager);
	}
	
	public void setSingleSelectionModel() {
		setSingleSelectionModel(null);
	}
	/**
	 * Replaces any earlier model. A null handler means no listener is added. Keyboard selection is
	 * enabled so the arrow keys move the selection.
	 */
	public void setSingleSelectionModel(SelectionChangeEvent.Handler selectionHandler) {
		selModel = new SingleSelectionModel<T>();
		if (selectionHandler != null)
			selModel.addSelectionChangeHandler(selectionHandler);
		cellTable.setSelectionModel(selModel);
		cellTable.setKeyboardSelectionPolicy(HasKeyboardSelectionPolicy.KeyboardSelectionPolicy.ENABLED);
	}
	
	public void setMultiSelectionModel() {
		setMultiSelectionModel(null);
	}
	public void setMultiSelectionModel(SelectionChangeEvent.Handler selectionHandler) {
		selModel = new MultiSelectionModel<T>();
		if (selectionHandler != null)
			selModel.addSelectionChangeHandler(selectionHandler);
		cellTable.setSelectionModel(selModel);
		cellTable.setKeyboardSelectionPolicy(HasKeyboardSelectionPolicy.KeyboardSelectionPolicy.ENABLED);
	}

	/**
	 * For a single model, only the selected object is deselected, and only when there is one. Any
	 * other model type is left untouched.
	 */
	public void clearSelection() {
		if (selModel instanceof SingleSelectionModel<?>) {
			T selected = ((SingleSelectionModel<T>)selModel).getSelectedObject();
			if (selected != null)
				((SingleSelectionModel<T>)selModel).setSelected(selected, false);
		} else if (selModel instanceof MultiSelectionModel<?>) {
			((MultiSelectionModel<T>)selModel).clear();
		}
	}
	
	/**
	 * A handler added before a model exists is dropped, not queued.
	 */
	public void addSelectionHandler(SelectionChangeEvent.Handler selectionHandler) {
		if (selModel != null)
			selModel.addSelectionChangeHandler(selectionHandler);
	}
	
	public void setSelectionModel(SelectionModel<T> selModel) {
		cellTable.setSelectionModel(selModel);
	}
	
	public SelectionModel<T> getSelectionModel() {
		return (SelectionModel<T>) cellTable.getSelectionModel();
	}
	
	/**
	 * Always returns a new list, empty when nothing is selected or no model was set through this
	 * class. For a multi model, the order follows the selected set's iteration order.
	 */
	public List<T> getSelected() {
		List<T> selList;
		if (selModel != null) {
			if (selModel instanceof SingleSelectionModel<?>) {
				SingleSelectionModel<T> sm = (SingleSelectionModel<T>) selModel;		
				selList = new ArrayList<T>();
				if (sm.getSelectedObject() != null)
					selList.add(sm.getSelectedObject());
			} else if (selModel instanceof MultiSelectionModel<?>) {
				MultiSelectionModel<T> sm = (MultiSelectionModel<T>) selModel;
				selList = new ArrayList<T>();
				selList.addAll(sm.getSelectedSet());
			} else {
				selList = new ArrayList<T>();
			}
		} else {
			selList = new ArrayList<T>();
		}
		return selList;
	}
		
	public boolean hasSelected() {
		boolean ret=false;
		if (selModel != null) {
			if (selModel instanceof SingleSelectionModel<?>) {
				SingleSelectionModel<T> sm = (SingleSelectionModel<T>) selModel;
				ret = (sm.getSelectedObject()!=null);
			} else if (selModel instanceof MultiSelectionModel<?>) {
				MultiSelectionModel<T> sm = (MultiSelectionModel<T>) selModel;
				Set<T> selected = sm.getSelectedSet();
				ret=(selected!=null && !selected.isEmpty());
			}
		}
		return ret;
	}
	
	/**
	 * With a fixed header, the header table takes the width directly; the body follows the scroll
	 * panel's width.
	 */
	public void setWidth(String width) {
		if (fixedHeader) {
			tableHeader.setWidth(width, true);
		}
		int tableWidth=cellTable.getOffsetWidth();
		scrollPanel.setWidth(width);
	}
	
	public void setHeight(String height) {
		scrollPanel.setHeight(height);
	}
	
	/**
	 * Both offset overrides measure the scroll panel only, so with fixedHeader set the header
	 * table's height is not included.
	 */
	@Override
	public int getOffsetHeight() {
		return scrollPanel.getOffsetHeight();
	}
	
	@Override
	public int getOffsetWidth() {
		return scrollPanel.getOffsetWidth();
	}
	
	/**
	 * Routes through the overridden setWidth and setHeight so the header table and scroll panel
	 * are sized as well.
	 */
	@Override
	public void setSize(String width, String height) {
		setWidth(width);
		setHeight(height);
	}
	
	public void setAlwaysShowScrollBars(boolean alwaysShow) {
		scrollPanel.setAlwaysShowScrollBars(alwaysShow);
	}
	
	public void scrollToTop() {
		scrollPanel.scrollToTop();
	}
	
	public void scrollToBottom() {
		scrollPanel.scrollToBottom();
	}
	
	/**
	 * The number of descriptors given at construction, not a live count of cellTable columns.
	 */
	public int getColumnCount() {
		return columnCount;
	}
	
	/**
	 * Both tables get the same width so header and body columns stay aligned.
	 */
	public void setColumnWidth(int column, String width) {
		if (fixedHeader) {
			tableHeader.setColumnWidth(tableHeader.getColumn(column), width);
			cellTable.setColumnWidth(cellTable.getColumn(column), width);
		} else {
			cellTable.setColumnWidth(cellTable.getColumn(column), width);
		}
	}
	
	/**
	 * Unlike setupColumn, this applies no scale factor: width 8 becomes exactly "8em".
	 */
	public void setColumnWidth(int column, int width) {
		if (fixedHeader) {
			tableHeader.setColumnWidth(tableHeader.getColumn(column), width+"em");
			cellTable.setColumnWidth(cellTable.getColumn(column), width+"em");
		} else {
			cellTable.setColumnWidth(cellTable.getColumn(column), width+"em");
		}
	}
	
	/**
	 * Applied to the header too so both tables use the same layout rule and their columns line up.
	 */
	public void setTableLayoutFixed(boolean isFixed) {
		if (fixedHeader) {
			tableHeader.setTableLayoutFixed(isFixed);
			cellTable.setTableLayoutFixed(isFixed);
		} else {
			cellTable.setTableLayoutFixed(isFixed);
		}
	}
	
	public void setTableWidth(String width, boolean isFixed) {
		if (fixedHeader) {
			tableHeader.setWidth(width, isFixed);
			cellTable.setWidth(width, isFixed);
		} else {
			cellTable.setWidth(width, isFixed);
		}
	}
	
	/**
	 * Clears through the provider's list, so the display is updated by the provider; no-op without
	 * a provider.
	 */
	public void clearRows() {
		if (dataProvider!=null) {
			dataProvider.getList().clear();
		}
	}
	
	public void setRowCount(int numRows) {
		cellTable.setRowCount(numRows);
	}
	
	public int getRowCount() {
		return cellTable.getRowCount();
	}

	/**
	 * Returns null without a provider. With one, an index outside the list throws
	 * IndexOutOfBoundsException from List.get.
	 */
	public T getRowData(int row) {
		T data=null;
		if (dataProvider!=null) {
			data = dataProvider.getList().get(row);
		}
		return data;
	}
	
	public void setSortable(boolean sortable) {
    	for (int i=0; i<cellTable.getColumnCount(); i++) {
    		Column<T,?> col = (Column<T,?>)cellTable.getColumn(i);
    		col.setSortable(sortable);
    	}
	}
    
	/**
	 * Indexes at or above the column count are ignored.
	 */
	public void setSortable(int columnIdx, boolean sortable) {
    	if (columnIdx < cellTable.getColumnCount()) {
    		Column<T,?> col = (Column<T,?>)cellTable.getColumn(columnIdx);
    		col.setSortable(sortable);
    	}
	}

	
    /**
     * Only a column with a comparator can become the default. Without a provider, the choice is
     * stored and setupSorting pushes it once data arrives.
     */
    public void setDefaultSortColumn(int colIdx) {
    	if (colIdx < (cellTable.getColumnCount())) {
    		if (columnInfoList.get(colIdx).getComparator()!=null) {
	    		defaultSortColumn = columnInfoList.get(colIdx).getColumn();
	    		if (dataProvider!=null) {
	    			cellTable.getColumnSortList().push(defaultSortColumn);
	    		}
	    	}   			
    	}
    }
    
    public CellTable<T> getTable() {
    	return cellTable;
    }
    
    public String getRole() {
    	return Accessibility.getRole(cellTable.getElement());
    }
    
    /**
     * Sizes each column by its longest text. The start value is the larger of the title length and
     * the numeric width. Only values that are Strings extend it, whatever the cell type. Rows up
     * to getRowCount are read from the provider's list.
     */
    public void setupColumnWidths() {
		if (dataProvider!=null && dataProvider instanceof ListDataProvider<?>) {
			// start from the title length or the configured width, whichever is larger
			int[] maxWidth = new int[getColumnCount()];
			for (int col=0; col<getColumnCount(); col++) {
				maxWidth[col]=columnInfoList.get(col).getTitle().length();
				if (columnInfoList.get(col).getWidthInt() > maxWidth[col])
					maxWidth[col]=columnInfoList.get(col).getWidthInt();
			}
			for (int row=0; row<getRowCount(); row++) {
				T rowData = ((ListDataProvider<T>) dataProvider).getList().get(row);
				for (int col=0; col<getColumnCount(); col++) {
					Column<T,?> column = cellTable.getColumn(col);
					Cell<?> origCell = column.getCell();
					Object cellData;
					if (origCell instanceof TextCell) {
						cellData = column.getValue(rowData);
					} else if (origCell instanceof CompositeCell) {
						cellData = column.getValue(rowData);
					} else {
						cellData = column.getValue(rowData);
					}
					if (cellData instanceof String && !(cellData instanceof SafeHtml)) {
						String dataStr = cellData.toString();
						int dataLen = dataStr.length();
						if (dataLen > maxWidth[col]) {
							maxWidth[col] = dataLen;
						}
					}
				}					
			}
			for (int col=0; col<getColumnCount(); col++) {
				// The width is scaled three times (0.343) and rounded up: a longest value of 10
				// characters gives ceil(3.43)=4.0, which is passed as "4.0em" to the text
				// overload, so header and body are both set.
				double colWidth = Math.ceil(widthFontSizeScale*widthFontSizeScale*widthFontSizeScale*(maxWidth[col]));
				setColumnWidth(col,colWidth+"em");
			}
		}
    }
}
