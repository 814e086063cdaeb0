package com.zenrelia.consumentenbond.cache;

import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.zenrelia.lib.AppHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper around favorites storage
 *
 */
public class FavoritesTable extends CacheTable<String> {
	
	/**
	 * A favorite is only a product id, so this is the only column read.
	 */
	private static final String[] columns = new String[] {
		"id"
	};
	
	@Override
	protected String readEntry(Cursor c) {
		return readFavorite(c);
	}

	@Override
	public String getTableName() {
		return "favorites";
	}
	
	/**
	 * Read a product id from a favorite item
	 * @param c
	 * @return
	 */
	protected String readFavorite(Cursor c) {
		return super.readId(c);
	}

	/**
	 * Add to favorite given product id.
	 * @param productId
	 */
	public void add(String productId) {
		// Checking first makes add idempotent. Without it, the primary key on id would reject the
		// duplicate row.
		if (contains(productId)) {
			Log.i(logTag, "Already a favorite.");
			return;
		}
		
		try {
			// add new
			insertRow(productId, null);
		} catch (SQLException e) {
			AppHelper.getLogger().logException(e);
			Log.i(logTag, "Can't add to favorites", e);
		}
	}
	
	/**
	 * Check if the given productId is part of a favorite.
	 * @param productId
	 * @return
	 */
	public boolean contains(String productId) {
		boolean contains = false;
		try {
			// A SQL error is logged and reported as false, the same as "not a favorite".
			contains = queryOne(columns, productId) != null;
		} catch (SQLException e) {
			AppHelper.getLogger().logException(e);
			Log.i(logTag, "Can't check for favorite", e);
		}
		return contains;
	}
	
	/**
	 * Get all products that are flagged favorite.
	 * @return
	 */
	public List<String> getAll() {
		// Starts empty, so a failed query still returns an empty list, never null.
		List<String> results = new ArrayList<String>();
		
		try {
			results = queryAll(columns);
		} catch (SQLException e) {
			AppHelper.getLogger().logException(e);
			Log.i(logTag, "Can't get favorites list", e);
		}
		
		return results;
	}
	
	/**
	 * Remove from favorites, specified by product id.
	 * @param productId
	 * @return
	 */
	public int remove(String productId) {
		// Returns 0 both when no row matched and when the delete failed.
		int num = 0;
		try {
			num = deleteById(productId);
		} catch (SQLException e) {
			AppHelper.getLogger().logException(e);
			Log.i(logTag, "Can't remove from favorites", e);
		}
		return num;
	}
}
