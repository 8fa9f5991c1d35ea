package com.dalritra.aa.webserver.gui;

import com.dalritra.devicemgt.StorageDevice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table of storage arrays: name, both addresses and whether the array is online.
 */
public class ArrayTableModel extends AbstractTableModel {

    String columns[] = new String[] { "Name", "Address 1", "Address 2", "Status" };

    List<StorageDevice> rows;

    public ArrayTableModel(Collection<StorageDevice> devices) {
        rows = new ArrayList<StorageDevice>(devices);
    }

    @Override
    public String getColumnName(int columnIndex) {
        return columns[columnIndex];
    }

    @Override
    public int getColumnCount() {
        return columns.length;
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        StorageDevice device = rows.get(rowIndex);
        switch (columnIndex) {
        case 0:
            return device.getName();
        case 1:
            return device.getIp1();
        case 2:
            return device.getIp2();
        default:
            return device.isOnline() ? "Online" : "Offline";
        }
    }
}
