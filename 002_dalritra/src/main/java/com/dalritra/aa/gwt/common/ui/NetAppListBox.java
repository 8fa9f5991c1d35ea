/*
 * ListBox that keeps a typed object for each item. It stores the object's list position as the
 * item's value string and turns that value back into the object on lookup.
 */
package com.dalritra.aa.gwt.common.ui;

import com.google.gwt.user.client.ui.ListBox;

import java.util.ArrayList;
import java.util.List;

public class NetAppListBox<T> extends ListBox {

    public NetAppListBox(boolean isMultipleSelect) {
        super(isMultipleSelect);
    }

    public NetAppListBox() {
        super();
    }
    List<T> userDataList = new ArrayList<T>();

    /**
     * Each item's value is its index in userDataList; for example, the third item added gets value
     * "2".
     */
    public void addItemWithUserData(String text, T userData) {
        int index = userDataList.size();
        userDataList.add(userData);
        addItem(text, String.valueOf(index));
    }

    /**
     * An index of -1 returns null. Any other index reads the item's value and parses it as a
     * position in userDataList, so items must have been added through addItemWithUserData.
     */
    public T getUserData(int index) {
        T ret = null;
        if (index != -1) {
            String value = this.getValue(index);
            int n = Integer.parseInt(value);
            ret = userDataList.get(n);
        }
        return ret;
    }
}
