/*
 * Supplies a Swing table with three fixed application rows. Each row shows an editable installed
 * check box, a name, and installed and available version strings that start at 1.0. Column
 * metadata comes from the columes array, while cell reads and writes go through rows under
 * rowLock's read lock. Listeners sit in a list guarded by its own monitor, separate from rowLock.
 */
package com.dalritra.aa.webserver.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class AppTableModel implements TableModel {

    
    /**
     * The order must match the cases in RowElement.getColume: index 0 is the Boolean column, and 1
     * to 3 are the strings.
     */
    String columes[] = new String[] { "Installed", "Name", "Installed Version", "Available Version" };
    
    final List<TableModelListener> listeners = new ArrayList<TableModelListener>();

    
    /**
     * Within this class only the constructor adds rows, so the count stays at three.
     */
    List<RowElement> rows = new ArrayList<RowElement>(); 
    ReadWriteLock rowLock = new ReentrantReadWriteLock();
    
    public AppTableModel() {
        rows.add(new RowElement("Array Manager"));
        rows.add(new RowElement("LSI VMWare VASA Provider"));
        rows.add(new RowElement("LSI vCenter Plug-in"));
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.TableModel#addTableModelListener(javax.swing.event.TableModelListener)
     */
    @Override
    public void addTableModelListener(TableModelListener l) {
        synchronized (listeners) {
            listeners.add(l);
        }
    }

    /**
     * Copies the list under its monitor, so a caller can go through the array without holding the
     * lock while another thread adds or removes a listener.
     */
    private TableModelListener[] getListeners() {
        TableModelListener ret[];

        synchronized (listeners) {
            ret = new TableModelListener[listeners.size()];
            listeners.toArray(ret);
        }
        return ret;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.TableModel#getColumnClass(int)
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public Class<?> getColumnClass(int columnIndex) {
        Class cls;
        // Column 0 reports Boolean, so JTable draws and edits it as a check box. Every other
        // index, even one out of range such as 7, reports String.
        if (columnIndex == 0)
            cls = Boolean.class;
        else
            cls = String.class;
        return cls;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    @Override
    public int getColumnCount() {

        return columes.length;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    @Override
    public String getColumnName(int columnIndex) {

        // An index outside 0 to 3 throws ArrayIndexOutOfBoundsException.
        return columes[columnIndex];
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.TableModel#getRowCount()
     */
    @Override
    public int getRowCount() {
        int ret;
        try {
            rowLock.readLock().lock();
            ret = rows.size();
        } finally {
            rowLock.readLock().unlock();
        }
        return ret;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        Object ret;
        try {
            rowLock.readLock().lock();
            // A bad rowIndex makes rows.get throw IndexOutOfBoundsException, and the finally block
            // still releases the read lock.
            RowElement r =rows.get(rowIndex);
            ret = r.getColume(columnIndex);
        } finally {
            rowLock.readLock().unlock();
        }
        return ret;
        
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.TableModel#isCellEditable(int, int)
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        
        // Only the Installed column is editable, matching the single field that setValueAt writes.
        return columnIndex == 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.TableModel#removeTableModelListener(javax.swing.event.TableModelListener)
     */
    @Override
    public void removeTableModelListener(TableModelListener l) {
        synchronized (listeners) {
            listeners.remove(l);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
     */
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        try {
            rowLock.readLock().lock();
            RowElement r =rows.get(rowIndex);
            // Whatever column is passed, only the installed flag changes. aValue must be a Boolean
            // or the cast throws ClassCastException.
            r.installed = (Boolean) aValue;
        } finally {
            rowLock.readLock().unlock();
        }
        

    }

    /**
     * Holds one row's state. The constructor fixes both version strings at 1.0 and installed
     * starts false.
     */
    class RowElement {

        Boolean installed = Boolean.FALSE;
        String appName;
        String availableVersion;
        String installedVersion;
        
        public RowElement(String appName) {
            this.appName = appName;
            installedVersion="1.0";
            availableVersion="1.0";
        }
        
        public Object getColume(int col) {
            
            Object ret;
            switch (col) {
            case 0:
                ret = installed;
                break;
            case 1:
                ret = appName;
                break;
            case 2:
                ret = installedVersion;
                break;
            case 3:
                ret = availableVersion;
                break;
            // An index beyond 3, for example getColume(4), gives the text n/a instead of throwing.
            default:
                ret = "n/a";
                break;
            }
            return ret;
            
        }
        
    }
}
