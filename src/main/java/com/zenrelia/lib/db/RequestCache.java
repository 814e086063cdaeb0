/*
 * Stores responses and their etags per uri in the requests table of AppHelper's shared database.
 * One instance serves the process, and every method is synchronized on it, so queries, deletes and
 * transactions never overlap. store wraps a StoreTransaction in runTransaction, so the delete of
 * the old row and the insert of the new one commit or roll back together.
 */
package com.zenrelia.lib.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zenrelia.lib.AppHelper;

public class RequestCache {
	private static RequestCache instance;
	protected static final String TAG = RequestCache.class.getName();
	SQLiteDatabase db;
	Context context;
	
	public static synchronized RequestCache getInstance(Context context) {
		if (instance == null) {
			// The application context avoids holding an activity; later calls ignore their context
			// argument.
			instance = new RequestCache(context.getApplicationContext());
		}
		return instance;
	}
	
	private RequestCache(Context context) {
		this.context = context;
		// Needs AppHelper.init to have run and a registered requests table, because the writable
		// handle is opened here once and reused.
		db = AppHelper.getDatabase().getWritableDatabase();
	}
	
	public synchronized String getEtag(String uri) {
		Cursor cursor = null;
		try {
			cursor = db.query("requests", new String[] {"etag"},
					"uri=?", new String[] {uri}, null, null, null);
			
			// uri is the primary key, so at most one row matches; no row gives null.
			if (!cursor.moveToFirst()) {
				return null;
			}
			return cursor.getString(cursor.getColumnIndexOrThrow("etag"));
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	public synchronized String getResponse(String uri) {
		Cursor cursor = null;
		try {
			cursor = db.query("requests", new String[] {"response"},
					"uri=?", new String[] {uri}, null, null, null);

			if (!cursor.moveToFirst()) {
				return null;
			}
			return cursor.getString(cursor.getColumnIndexOrThrow("response"));
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Returns the inserted row id, or 0 when the insert or the transaction failed.
	 */
	public synchronized long store(String uri, String etag, String response) {
		Long id = (Long) runTransaction(new StoreTransaction(this, uri, etag, response));
		return id != null ? id.longValue() : 0;
	}
	
	public synchronized int remove(String uri) {
		// Returns the number of rows deleted, which is 0 or 1.
		return db.delete("requests", "uri=?", new String[] {uri});
	}

	public synchronized int clear() {
		// A null where clause deletes every row; the count is returned.
		return db.delete("requests", null, null);
	}

	/**
	 * Any Throwable from run is logged and swallowed. The transaction is then not marked
	 * successful, so endTransaction rolls it back and null is returned. Nested calls from run,
	 * such as remove, re-enter the same monitor on this thread.
	 */
	public synchronized <T> T runTransaction(Transaction<T> transaction) {
		db.beginTransaction();
		T result = null;
		try {
			result = transaction.run(db);
			db.setTransactionSuccessful();
		} catch (Throwable t) {
			AppHelper.getLogger().logException(t);
			Log.e(TAG, "Cannot complete transaction", t);
		} finally {
			db.endTransaction();
		}
		return result;
	}

}
