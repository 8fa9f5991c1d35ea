package com.dalritra.devicemgt.db;

import com.dalritra.devicemgt.StorageDevice;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Result set over the tags of the managed arrays, one row per array and tag key:
 * arrayId, tagKey, then the tag's values (tagValue is the first). Like {@link ArrayDataSet}
 * it supports reading rows as strings only.
 */
public class ArrayMetaDataSet extends ArrayDataSet {

	final Iterator<List<String>> rows;
	List<String> currentRow;

	public ArrayMetaDataSet(List<List<String>> metaData) {
		super(Collections.<StorageDevice>emptyList());
		this.rows = metaData.iterator();
		colMap.clear();
		colMap.put("arrayId", 1);
		colMap.put("tagKey", 2);
		colMap.put("tagValue", 3);
	}

	@Override
	public boolean next() throws SQLException {
		boolean ret = rows.hasNext();
		if (ret) {
			currentRow = rows.next();
		}
		return ret;
	}

	@Override
	public String getString(int columnIndex) throws SQLException {
		return (columnIndex <= currentRow.size()) ? currentRow.get(columnIndex - 1) : "";
	}
}
