/*
 * Presents a collection of storage devices as a read-only, forward-only JDBC ResultSet. Each row
 * is one device, and its seven text columns are computed when they are read, from the device and
 * its services. The constructor fixes a label-to-index map and takes an iterator over the
 * collection. next() advances that iterator and caches the current device and its
 * BasicDeviceService and HardwareManagementService in fields that getString then reads.
 * getString(String) resolves a label through the map and delegates to getString(int), which
 * switches on the index. Most other ResultSet methods throw SQLException, so callers are limited
 * to next, the two getString forms, close, clearWarnings, wasNull and the wrapper queries.
 */
package com.dalritra.devicemgt.db;

import com.dalritra.devicemgt.BasicDeviceService;
import com.dalritra.devicemgt.HardwareManagementService;
import com.dalritra.devicemgt.StorageDevice;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.DeviceMetaStatus;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Rows follow the iteration order of the supplied collection, and no column data is copied up
 * front. Values such as name, status and firmware are therefore fetched from the services when
 * getString is called, not when next() moved to the row.
 */
public class ArrayDataSet implements ResultSet {

	/**
	 * Maps the seven supported labels to 1-based column numbers 1 to 7, matching the case numbers
	 * in getString(int). Adding a column means adding both an entry here and a case there with the
	 * same number. Lookup is exact and case-sensitive, because this is a plain HashMap keyed by
	 * the label string.
	 */
	Map<String,Integer> colMap = new HashMap<String,Integer>();
	final Collection<StorageDevice> devices;
	/**
	 * Single-pass cursor over devices, created once in the constructor and never reset, so one
	 * instance can walk its rows only once.
	 */
	final Iterator<StorageDevice> iterator;
	/**
	 * Device of the current row, and null until the first successful next(). Columns 1 to 5
	 * dereference it, so next() must have returned true before those columns are read.
	 */
	StorageDevice current;
	/**
	 * Per-row service lookups stored by next(). Both stay null before the first advance, and
	 * either may be null for a device that does not provide that service; getString turns that
	 * case into an empty value.
	 */
	BasicDeviceService bdService = null;
	HardwareManagementService hwService = null;

	/**
	 * The collection must be non-null because iterator() is called on it at once. An empty
	 * collection gives a result set whose first next() returns false.
	 */
	public ArrayDataSet(Collection<StorageDevice> devices) {
		this.devices = devices;
		this.iterator = devices.iterator();
		// idx starts at 1 because JDBC column indexes are 1-based. The post-increments give
		// arrayId=1, ip1=2, ip2=3, name=4, status=5, fwversion=6 and model=7.
		int idx = 1;
		colMap.put("arrayId", idx++);
		colMap.put("ip1", idx++);
		colMap.put("ip2", idx++);
		colMap.put("name", idx++);
		colMap.put("status", idx++);
		colMap.put("fwversion", idx++);
		colMap.put("model", idx++);
	}

	/**
	 * The wrapper queries expose no underlying object: unwrap yields null for every interface, and
	 * isWrapperFor, next, reports false.
	 */
	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		return null;
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return false;
	}

	/**
	 * Advances to the next device and refreshes the cached services in the same step, so later
	 * getString calls all read one consistent row. When the iterator is exhausted it returns false
	 * and leaves current and the cached services pointing at the last device rather than clearing
	 * them.
	 */
	@Override
	public boolean next() throws SQLException {
		boolean ret = iterator.hasNext();
		if (ret) {
			current = iterator.next();
			// Looking the services up here, once per row, avoids repeating the lookup on every
			// column read; columns 5 to 7 read these cached values directly.
			bdService = current.getService(BasicDeviceService.class);
			hwService = current.getService(HardwareManagementService.class);
		}
		return ret;
	}

	/**
	 * Releases nothing and records no closed flag, so next() and getString keep working after
	 * close(). isClosed() throws instead of reporting state.
	 */
	@Override
	public void close() throws SQLException {
		return;
	}

	/**
	 * Reports false no matter what the last getString produced. Absent values are expressed as
	 * empty strings, or as the offline status name, rather than as SQL NULL.
	 */
	@Override
	public boolean wasNull() throws SQLException {
		return false;
	}

	/**
	 * Computes the requested column for the current row. An index outside 1 to 7 matches no case
	 * and returns the empty string instead of throwing. Service failures are absorbed per column,
	 * so one unreachable service yields an empty or offline value instead of aborting the read.
	 */
	@Override
	public String getString(int columnIndex) throws SQLException {
		// Default result for any index that matches no case, and for the cases that reset it after
		// a failure.
		String ret = "";
		switch (columnIndex) {
			case 1:// arrayId
				ret = current.getId();
				break;
			case 2:// main ip
				// The primary address is element 0 of getUrls(). That list must hold at least one
				// element, and the element must be a String at runtime, otherwise get(0) or the
				// cast throws.
				ret = (String) current.getUrls().get(0);
				break;
			case 3:// second ip
				// The second address is optional. For example, a device with exactly one URL gives
				// ip1 = that URL and ip2 = "", while a device with three URLs gives the first two.
				ret = (current.getUrls().size() < 2) ? "" : (String) current.getUrls().get(1);
				break;
			case 4:// name
				// Unlike columns 5 to 7, the name column looks BasicDeviceService up again from
				// current. It stores the result back into the cached field, replacing the value
				// next() set for this row.
				bdService = current.getService(BasicDeviceService.class);
				if (bdService == null) {
					ret = "";
				} else {
					try {
						// A SanModelException from getName becomes "", so the name column never
						// passes the device error on to the caller.
						ret = bdService.getName();
					} catch (SanModelException e) {
						ret = "";
					}
				}
				break;
			case 5:// status
				try {
					// The value starts as the name of DeviceMetaStatus.offline. It stays that way
					// when the device reports offline, when there is no hardware service, or when
					// getStatus throws SanModelException, since that exception is caught without
					// changing ret.
					ret = DeviceMetaStatus.offline.name();
					// isOnline is tested first, so the hardware service is queried only for
					// devices that report being online. For an online device with a hardware
					// service, the column becomes the name of the meta status it returns.
					if (current.isOnline() && hwService != null) {
						ret = hwService.getStatus().getMetaStatus().name();
					}
				} catch (SanModelException e) {
				}
				break;
			case 6:// fwversion
				try {
					// The firmware text comes from the identity bundle. This case catches
					// Exception, not only SanModelException, so any failure in getIdBundle or
					// getFirmware leaves the reset value "". That includes a NullPointerException
					// from a null bundle.
					ret = "";
					if (hwService != null) {
						ret = hwService.getIdBundle().getFirmware();
					}
				} catch (Exception e) {
				}
				break;
			case 7:// model
				// The model comes straight from the cached hardware service. A missing service and
				// a SanModelException both give "".
				if (hwService == null) {
					ret = "";
				} else {
					try {
						ret = hwService.getModel();
					} catch (SanModelException e) {
						ret = "";
					}
				}
				break;
		}
		// If getId or one of the service getters returns null, that null is returned unchanged;
		// only the handled cases are replaced by "".
		return ret;
	}

	/**
	 * Typed getters by index throw before looking at the column. Every column is exposed as text
	 * through getString only, so callers must convert values themselves.
	 */
	@Override
	public boolean getBoolean(int columnIndex) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public byte getByte(int columnIndex) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public short getShort(int columnIndex) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public int getInt(int columnIndex) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public long getLong(int columnIndex) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public float getFloat(int columnIndex) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public double getDouble(int columnIndex) throws SQLException {
		throw new SQLException("methods not supported");
	}

	/**
	 * The scaled decimal getter also throws before any column check, so even a valid index such as
	 * 5 is rejected.
	 */
	@Override
	public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public byte[] getBytes(int columnIndex) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public Date getDate(int columnIndex) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public Time getTime(int columnIndex) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public Timestamp getTimestamp(int columnIndex) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public InputStream getAsciiStream(int columnIndex) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public InputStream getUnicodeStream(int columnIndex) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public InputStream getBinaryStream(int columnIndex) throws SQLException {
		throw new SQLException("methods not supported");
	}

	/**
	 * A label read resolves the label to its index through colMap and then takes the same path as
	 * getString(int), so both forms give identical values for a row. For example, "fwversion" maps
	 * to 6 and returns the firmware text. An unknown or differently cased label such as "Status"
	 * throws SQLException, whereas an out-of-range index returns "".
	 */
	@Override
	public String getString(String columnLabel) throws SQLException {
		Integer x = colMap.get(columnLabel);
		if (x == null) {
			throw new SQLException("invalid column");
		}
		return getString(x);
	}

	/**
	 * Typed getters by label throw without consulting colMap, so known and unknown labels are
	 * rejected the same way.
	 */
	@Override
	public boolean getBoolean(String columnLabel) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public byte getByte(String columnLabel) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public short getShort(String columnLabel) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public int getInt(String columnLabel) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public long getLong(String columnLabel) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public float getFloat(String columnLabel) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public double getDouble(String columnLabel) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public byte[] getBytes(String columnLabel) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public Date getDate(String columnLabel) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public Time getTime(String columnLabel) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public Timestamp getTimestamp(String columnLabel) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public InputStream getAsciiStream(String columnLabel) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public InputStream getUnicodeStream(String columnLabel) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public InputStream getBinaryStream(String columnLabel) throws SQLException {
		throw new SQLException("methods not supported");
	}

	/**
	 * getWarnings throws rather than returning null, while clearWarnings, next, returns quietly.
	 * Callers that query warnings must be ready for the SQLException.
	 */
	@Override
	public SQLWarning getWarnings() throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void clearWarnings() throws SQLException {
		return;
	}

	@Override
	public String getCursorName() throws SQLException {
		throw new SQLException("methods not supported");
	}

	/**
	 * No ResultSetMetaData is available, so consumers that discover the column count or names
	 * through metadata cannot use this result set. The column set exists only as the fixed labels
	 * in colMap.
	 */
	@Override
	public ResultSetMetaData getMetaData() throws SQLException {
		throw new SQLException("methods not supported");
	}

	/**
	 * getObject throws in every form here and below, including the Map and Class overloads, so
	 * values can be read only as strings.
	 */
	@Override
	public Object getObject(int columnIndex) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public Object getObject(String columnLabel) throws SQLException {
		throw new SQLException("methods not supported");
	}

	/**
	 * findColumn does not consult colMap and throws for every label. The label-to-index mapping is
	 * reached only indirectly, through getString(String).
	 */
	@Override
	public int findColumn(String columnLabel) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public Reader getCharacterStream(int columnIndex) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public Reader getCharacterStream(String columnLabel) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
		throw new SQLException("methods not supported");
	}

	/**
	 * Cursor-position queries throw, because the iterator tracks no row number or boundary state
	 * apart from hasNext.
	 */
	@Override
	public boolean isBeforeFirst() throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public boolean isAfterLast() throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public boolean isFirst() throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public boolean isLast() throws SQLException {
		throw new SQLException("methods not supported");
	}

	/**
	 * The scrolling methods, from beforeFirst through previous, all throw, since the single
	 * iterator cannot be rewound or repositioned.
	 */
	@Override
	public void beforeFirst() throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void afterLast() throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public boolean first() throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public boolean last() throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public int getRow() throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public boolean absolute(int row) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public boolean relative(int rows) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public boolean previous() throws SQLException {
		throw new SQLException("methods not supported");
	}

	/**
	 * Fetch direction and size can be neither set nor read. Rows are pulled one at a time from the
	 * collection's iterator by next(), with no batching to tune.
	 */
	@Override
	public void setFetchDirection(int direction) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public int getFetchDirection() throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void setFetchSize(int rows) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public int getFetchSize() throws SQLException {
		throw new SQLException("methods not supported");
	}

	/**
	 * Type and concurrency are not reported, even though the behaviour is that of a forward-only,
	 * read-only cursor.
	 */
	@Override
	public int getType() throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public int getConcurrency() throws SQLException {
		throw new SQLException("methods not supported");
	}

	/**
	 * The row-change queries throw, since no row is ever modified through this result set.
	 */
	@Override
	public boolean rowUpdated() throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public boolean rowInserted() throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public boolean rowDeleted() throws SQLException {
		throw new SQLException("methods not supported");
	}

	/**
	 * Every column update method, by index or by label, throws. Rows are derived from device
	 * objects, and nothing here writes values back to them.
	 */
	@Override
	public void updateNull(int columnIndex) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateBoolean(int columnIndex, boolean x) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateByte(int columnIndex, byte x) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateShort(int columnIndex, short x) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateInt(int columnIndex, int x) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateLong(int columnIndex, long x) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateFloat(int columnIndex, float x) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateDouble(int columnIndex, double x) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateString(int columnIndex, String x) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateBytes(int columnIndex, byte[] x) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateDate(int columnIndex, Date x) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateTime(int columnIndex, Time x) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateObject(int columnIndex, Object x) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateNull(String columnLabel) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateBoolean(String columnLabel, boolean x) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateByte(String columnLabel, byte x) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateShort(String columnLabel, short x) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateInt(String columnLabel, int x) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateLong(String columnLabel, long x) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateFloat(String columnLabel, float x) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateDouble(String columnLabel, double x) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateString(String columnLabel, String x) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateBytes(String columnLabel, byte[] x) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateDate(String columnLabel, Date x) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateTime(String columnLabel, Time x) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateCharacterStream(String columnLabel, Reader reader, int length) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateObject(String columnLabel, Object x) throws SQLException {
		throw new SQLException("methods not supported");
	}

	/**
	 * Row-level insert, update, delete and refresh throw, as do the insert-row navigation methods,
	 * so this result set cannot be used in updatable mode.
	 */
	@Override
	public void insertRow() throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateRow() throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void deleteRow() throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void refreshRow() throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void cancelRowUpdates() throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void moveToInsertRow() throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void moveToCurrentRow() throws SQLException {
		throw new SQLException("methods not supported");
	}

	/**
	 * No Statement is associated with this result set, and getStatement throws rather than
	 * returning null.
	 */
	@Override
	public Statement getStatement() throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException {
		throw new SQLException("methods not supported");
	}

	/**
	 * Ref, Blob, Clob and Array accessors throw, since all seven columns are plain text.
	 */
	@Override
	public Ref getRef(int columnIndex) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public Blob getBlob(int columnIndex) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public Clob getClob(int columnIndex) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public Array getArray(int columnIndex) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public Ref getRef(String columnLabel) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public Blob getBlob(String columnLabel) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public Clob getClob(String columnLabel) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public Array getArray(String columnLabel) throws SQLException {
		throw new SQLException("methods not supported");
	}

	/**
	 * The Calendar-aware date and time getters throw, like their plain counterparts.
	 */
	@Override
	public Date getDate(int columnIndex, Calendar cal) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public Date getDate(String columnLabel, Calendar cal) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public Time getTime(int columnIndex, Calendar cal) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public Time getTime(String columnLabel, Calendar cal) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException {
		throw new SQLException("methods not supported");
	}

	/**
	 * The URL getters throw even for the address columns; ip1 and ip2 are available only as
	 * strings through getString.
	 */
	@Override
	public URL getURL(int columnIndex) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public URL getURL(String columnLabel) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateRef(int columnIndex, Ref x) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateRef(String columnLabel, Ref x) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateBlob(int columnIndex, Blob x) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateBlob(String columnLabel, Blob x) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateClob(int columnIndex, Clob x) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateClob(String columnLabel, Clob x) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateArray(int columnIndex, Array x) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateArray(String columnLabel, Array x) throws SQLException {
		throw new SQLException("methods not supported");
	}

	/**
	 * RowId access throws; the only per-row identifier is the arrayId column value.
	 */
	@Override
	public RowId getRowId(int columnIndex) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public RowId getRowId(String columnLabel) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateRowId(int columnIndex, RowId x) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateRowId(String columnLabel, RowId x) throws SQLException {
		throw new SQLException("methods not supported");
	}

	/**
	 * Holdability is not reported, and isClosed, next, throws instead of tracking close().
	 */
	@Override
	public int getHoldability() throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public boolean isClosed() throws SQLException {
		throw new SQLException("methods not supported");
	}

	/**
	 * The national-character update methods throw like every other update method.
	 */
	@Override
	public void updateNString(int columnIndex, String nString) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateNString(String columnLabel, String nString) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateNClob(int columnIndex, NClob nClob) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateNClob(String columnLabel, NClob nClob) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public NClob getNClob(int columnIndex) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public NClob getNClob(String columnLabel) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public SQLXML getSQLXML(int columnIndex) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public SQLXML getSQLXML(String columnLabel) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException {
		throw new SQLException("methods not supported");
	}

	/**
	 * getNString throws even though getString serves the same columns, so callers must use
	 * getString.
	 */
	@Override
	public String getNString(int columnIndex) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public String getNString(String columnLabel) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public Reader getNCharacterStream(int columnIndex) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public Reader getNCharacterStream(String columnLabel) throws SQLException {
		throw new SQLException("methods not supported");
	}

	/**
	 * The length-bounded stream and LOB update overloads throw, as do the unbounded overloads that
	 * follow them down to the typed getObject methods.
	 */
	@Override
	public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateClob(int columnIndex, Reader reader, long length) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateClob(String columnLabel, Reader reader, long length) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader x) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateClob(int columnIndex, Reader reader) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateClob(String columnLabel, Reader reader) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateNClob(int columnIndex, Reader reader) throws SQLException {
		throw new SQLException("methods not supported");
	}

	@Override
	public void updateNClob(String columnLabel, Reader reader) throws SQLException {
		throw new SQLException("methods not supported");
	}

	/**
	 * The typed getObject overloads also throw, so any conversion to a target class must be done
	 * by the caller on the string from getString.
	 */
	@Override
	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
		throw new SQLException("methods not supported");
	}

	/**
	 * The label form throws without consulting colMap, so a known label such as "model" is
	 * rejected exactly like an unknown one.
	 */
	@Override
	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
		throw new SQLException("methods not supported");
	}

}
