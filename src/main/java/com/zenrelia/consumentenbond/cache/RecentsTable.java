package com.zenrelia.consumentenbond.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.zenrelia.lib.AppHelper;

import java.util.List;

/**
 * Wrapper around a RecentItems table (recently viewed products)
 *
 */
public class RecentsTable extends CacheTable<RecentItem> {
	
	/**
	 * readRecent looks up both of these columns by name.
	 */
	static final String[] columns = new String[] {
			"id", "last_access"
	};
	
	@Override
	protected RecentItem readEntry(Cursor c) {
		return readRecent(c);
	}
	
	/**
	 * Record access by given product and time (in milliseconds)
	 * @param productId
	 * @param time
	 */
	public void recordAccess(String productId, long time) {
		// An existing entry only gets a new time. A new entry may first evict the oldest one, so
		// the table holds at most MAX_RECENTS rows. get() also returns null on a SQL error, and a
		// new row is then attempted.
		RecentItem existingItem = get(productId);
		if (existingItem != null) {
			Log.i(logTag, "Got existing recent item, setting access time");
			try {
				if (!updateAccessTime(productId, time))
					Log.e(logTag, "Could not set last access time of existing product.");
			} catch (SQLException e) {
				AppHelper.getLogger().logException(e);
				Log.e(logTag, "Can't set recent timestamp", e);
			}
		} else {
			try {
				// The result of the eviction isn't checked; the insert goes ahead either way.
				evictOldest();
				Log.d(logTag, "Adding new recent product: " + productId + " with timestamp " + time);
				ContentValues values = new ContentValues();
				// Stored in whole seconds: 1700000123456 ms becomes 1700000123.
				values.put("last_access", time / 1000);
				insertRow(productId, values);
			} catch (SQLException e) {
				AppHelper.getLogger().logException(e);
				Log.e(logTag, "Can't add to recents", e);
			}
		}
	}
	
	/**
	 * Eviction runs when the count has reached this value, and it runs before the insert.
	 */
	private static final int MAX_RECENTS =20;
	
	/**
	 * Remove the oldest product if the limit of recents has been reached
	 * @return if a product has been deleted
	 */
	private boolean evictOldest() {
		// Starts true, so below the limit, where nothing is deleted, the result is still true.
		boolean result = true;
		long count = count();
		if (count >= MAX_RECENTS) {
			Cursor c = null;
			try {
				// The limit "1" picks the single row with the smallest last_access.
				c = database.query(
						getTableName(), 						// table name
						new String[] { "id" },								// columns
						null,							// where-clause
						null,								// where-arguments
						null, 									// group by
						null, 									// having
						"last_access ASC",						// order by
						"1"
						);
				
				c.moveToFirst();
				if (!c.isAfterLast()) {
					String productId = c.getString(c.getColumnIndex("id"));
					Log.d(logTag, "Removing oldest recent product: " + productId);
					// True only if exactly one row was removed.
					return database.delete(getTableName(), "id = ?", new String[]{productId}) == 1;
				} else {
					Log.e(logTag, "Could not get oldest recent ??");
					result = false;
				}
			} finally {
				if (c != null)
					c.close();
			}
		}
	
		return result;
	}
	
	/**
	 * Set the last access time for a recent product.
	 * @param productId
	 * @param time
	 * @return
	 */
	private boolean updateAccessTime(String productId, long time) {
		
		ContentValues values = new ContentValues();
		values.put("last_access", time / 1000);
		int num = database.update(
				getTableName(), 
				values, 
				"id= ?", 
				new String[]{ productId });
		
		// False when no row has this id.
		if (num != 1)
			return false;
		else
			return true;
	}
	
	/**
	 * Get the corresponding RecentItem given product id.
	 * @param productId
	 * @return The RecentItem or null if not found.
	 */
	public RecentItem get(String productId) {
		RecentItem result = null;
		try {
			result = queryOne(columns, productId);
		} catch (SQLException e) {
			AppHelper.getLogger().logException(e);
			Log.e(logTag, "Can't get recent", e);
		}		
		return result;
	}

	/**
	 * Get all recently viewed products, in order of decreasing recentness (most
	 * recent first).
	 * @return
	 */
	public List<RecentItem> getAll() {
		// Stays null if the query fails, unlike FavoritesTable.getAll, which returns an empty
		// list.
		List<RecentItem> results = null;
		try {
			results = queryList(columns, "last_access DESC");
		} catch (SQLException e) {
			AppHelper.getLogger().logException(e);
			Log.e(logTag, "Can't get recents", e);
		}
		return results;
	}
	
	/**
	 * Record access of a product, using current time.
	 * @param productId
	 */
	public void touch(String productId) {
		recordAccess(productId, System.currentTimeMillis());
	}
	
	/**
	 * Read a RecentItem from a cursor on this table.
	 * @param c
	 * @return
	 */
	protected RecentItem readRecent(Cursor c) {
		RecentItem item = new RecentItem();
		item.productId = readId(c);
		int atIdx = c.getColumnIndex("last_access");
		// Turns seconds back into milliseconds: 1700000123 becomes 1700000123000, so any
		// sub-second part is gone.
		item.lastAccessTime = c.getLong(atIdx) * 1000; // milliseconds
		return item;
	}

	@Override
	public String getTableName() {
		return "recent";
	}

}
