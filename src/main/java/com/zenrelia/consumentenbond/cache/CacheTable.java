package com.zenrelia.consumentenbond.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zenrelia.lib.AppHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class around the database connection
 *
 */
public abstract class CacheTable<T> {
	
	/**
	 * Subclasses inherit this tag, so their log lines carry the CacheTable class name, not their
	 * own.
	 */
	protected static final String logTag = CacheTable.class.getName();

	/**
	 * The database.
	 */
	SQLiteDatabase database;
	

	public CacheTable() {
		// The connection is taken at construction, so the database must already be registered with
		// AppHelper before any subclass is created.
		openDatabase();
	}
	
	/**
	 * Open the database for write access.
	 */
	public void openDatabase() {
		database = AppHelper.getDatabase().getWritableDatabase();
	}
	
	
	/**
	 * Reads the "id" column of the row the cursor is on. The cursor must include that column and
	 * be positioned on a row.
	 */
	protected String readId(Cursor c) {
		int idIdx = c.getColumnIndex("id");
		return c.getString(idIdx);
	}
	
	/**
	 * 
	 * @param columns The columns to retrieve
	 * @return the result
	 */
	protected List<T> queryAll(String[] columns) {
		return queryList(columns, null);
	}
	
	/**
	 * Returns the row whose id equals the given id, or null when there is none. If several rows
	 * match, only the first is read.
	 */
	protected T queryOne(String[] select, String id) {
		T result;
		Cursor c = null;
		try {
			// query
			c = database.query(
					getTableName(), 						// table name
					select,									// columns
					"id=?",									// where-clause
					new String[] { id },					// where-arguments
					null, 									// group by
					null, 									// having
					null									// order by 
					);
			
			// On an empty result, moveToFirst leaves the cursor after the last row, which is the
			// not-found test below.
			c.moveToFirst();
			if (c.isAfterLast()) {
				return null;
			} else {
				result = readEntry(c);
			}
		} finally {
			if (c != null)
				c.close();
		}
		return result;
	}
	
	protected abstract T readEntry(Cursor c);
	
	/**
	 * Method to read the name of the table
	 * @return
	 */
	public abstract String getTableName();
	
	/**
	 * 
	 * @param select
	 * @param orderBy
	 * @return
	 */
	protected List<T> queryList(String[] select, String orderBy) {
		// Reads every row with no filter. A null orderBy leaves the order to SQLite. An empty
		// table gives an empty list, never null.
		ArrayList<T> result = new ArrayList<T>();
		
		Cursor c = null;
		try {
			c = database.query(
					getTableName(), 						// table name
					select,																													// columns
					null, 											// where-clause
					null, 											// where-arguments
					null, 									// group by
					null, 									// having
					orderBy							// order by 
					);
			
			c.moveToFirst();
			while (!c.isAfterLast()) {
				
				// add to list
				T d = readEntry(c);
				result.add(d);

				// continue
				c.moveToNext();
			}
		} finally {
			if (c != null)
				c.close();
		}
		
		return result;
	}
	
	protected long insertRow(String id, ContentValues values) {
		// A null values argument is allowed, and id is then the only column written. A caller's
		// ContentValues gets "id" added to it.
		if (values == null)
			values = new ContentValues();
		
		// add id
		values.put("id", id);
		
		// insert
		long rowId = database.insert(getTableName(), null, values);
		
		// insert returns -1 on failure rather than throwing.
		return rowId;
	}
	
	public int deleteAll() {

		// The where-clause "1" matches every row, and it makes SQLite report how many rows were
		// deleted.
		int rowsAffected = database.delete(getTableName(), "1", null);
		Log.i(logTag, "Removing entries from " + getTableName()+ ": " + rowsAffected);
	
		return rowsAffected;
	}
	
	/**
	 * Delete row specified by id
	 * @param key
	 * @return
	 */
	protected int deleteById(String key) {
		int rowsAffected = database.delete(getTableName(), "id = ?", new String[] { key});
		Log.i(logTag, "Removing entry '" + key + "' from " + getTableName() + ": " + rowsAffected);
		
		return rowsAffected;
	}
	
	/**
	 * Get the length of this cache.
	 * @return
	 */
	public long count() {
		return DatabaseUtils.queryNumEntries(database, getTableName());
	}
}
