/*
 * Replaces the cached row for one uri inside RequestCache.runTransaction. It first deletes the old
 * row through the owner, which uses the same database handle and so joins the open transaction. It
 * then inserts the new row and returns its id.
 */
package com.zenrelia.lib.db;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zenrelia.lib.AppHelper;

class StoreTransaction extends Transaction {
	StoreTransaction(RequestCache owner, String uri, String etag, String response) {
		this.owner = owner;
		this.uri = uri;
		this.etag = etag;
		this.response = response;
	}

	final RequestCache owner;
	final String uri;
	final String etag;
	final String response;

	@Override
	public Object run(SQLiteDatabase db) {
		return insert(db);
	}
	
	public Long insert(SQLiteDatabase db) {
		// Without this delete, insertOrThrow would hit the uri primary key and fail for any cached
		// uri.
		owner.remove(uri);
		
		Long id;
		try {
			ContentValues cv = new ContentValues();
			cv.put("uri", uri);
			cv.put("etag", etag);
			cv.put("response", response);
			// Seconds since the epoch.
			cv.put("date", System.currentTimeMillis() / 1000);
			id = db.insertOrThrow("requests", null, cv);
		} catch (SQLException ex) {
			AppHelper.getLogger().logException(ex);
			Log.e(RequestCache.TAG, "Can't store response", ex);
			// The exception is caught here, so runTransaction still commits, and the delete above
			// stands, leaving the uri with no row.
			id = 0L;
		}
		return id;
	}
}
