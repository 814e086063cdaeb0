package com.zenrelia.consumentenbond.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zenrelia.consumentenbond.api.data.Token;
import com.zenrelia.lib.AppHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one token per product in the tokens table. Each method catches its own SQL errors, and the
 * data methods are synchronized on the instance.
 */
public class TokenStore {

	private static TokenStore instance;

	/**
	 * Created lazily, without synchronization. The first context passed is kept for the life of
	 * the singleton.
	 */
	public static TokenStore getInstance(Context context) {
		if (instance == null) {
			instance = new TokenStore(context);
		}

		return instance;
	}

	/**
	 * The database.
	 */
	SQLiteDatabase database;

	Context context;

	private TokenStore(Context context) {
		this.context = context;

		// The connection is taken once, so the AppHelper database must already be registered.
		openDatabase();
	}

	/**
	 * Open the database for write access.
	 */
	public void openDatabase() {
		database = AppHelper.getDatabase().getWritableDatabase();
	}

	/**
	 * Get all entries.
	 * @return
	 */
	public synchronized List<Token> getAll() {

		// return value
		ArrayList<Token> tokens = new ArrayList<Token>();

		// the query
		Cursor c = null;
		// On a SQL error this returns the tokens read so far, possibly none, but never null.
		try {
			c = database.query(
					Schema.TABLE_NAME, 										// table name
					new String[] { 										// columns
							Schema.COLUMN_PRODUCT_ID, 
							Schema.COLUMN_TOKEN, 
							Schema.COLUMN_EXPIRATION_DATE,
							Schema.COLUMN_GROUP_ID },
					null, 
					null, 
					null, 												// where-group-by
					null,												// where-having
					null);												// order-by

			// read all tokens from cursor
			c.moveToFirst();

			while (!c.isAfterLast()) {
				Token t = readToken(c);
				tokens.add(t);

				c.moveToNext();
			}

		} catch (SQLException e) {
			AppHelper.getLogger().logException(e);
			Log.e(logTag, "Can't get tokens", e);
		} finally {
			if (c != null)
				c.close();
		}

		return tokens;
	}

	/**
	 * Read a token from the current cursor.
	 * @param c
	 * @return
	 */
	private Token readToken(Cursor c) {
		String tokenString = c.getString(c.getColumnIndex(Schema.COLUMN_TOKEN));
		String product = c.getString(c.getColumnIndex(Schema.COLUMN_PRODUCT_ID));
		long expDate = c.getLong(c.getColumnIndex(Schema.COLUMN_EXPIRATION_DATE));
		String groupId = c.getString(c.getColumnIndex(Schema.COLUMN_GROUP_ID));

		// The fourth argument is always "no_id". It is not read from the table.
		return new Token(tokenString, expDate, product, "no_id", groupId);
	}

	/**
	 * Remove a token by product.
	 * Since currently we promise that the tokens table only 
	 * exists of unique values for productID, we only can remove 1.
	 * @param productID
	 * @return the number of affected rows (currently, this is either 1 or 0).
	 */
	public synchronized int removeByProduct(String productID) {
		// productID is the primary key, so this deletes at most one row.
		int numDeleted = 0;

		try {
			numDeleted = database.delete(
					Schema.TABLE_NAME, 	 // table name
					Schema.COLUMN_PRODUCT_ID + "=?", 	// where clause
					new String[] { productID }	// where args
					);
		} catch (SQLException e) {
			AppHelper.getLogger().logException(e);
			Log.e(logTag, "Can't remove token", e);
		}

		return numDeleted;
	}
	
	/**
	 * Remove tokens by group id.
	 * @param groupID
	 * @return the number of affected rows.
	 */
	public synchronized int removeByGroup(String groupID) {
		// Group ids aren't unique, so this can delete many rows.
		int numDeleted = 0;

		try {
			numDeleted = database.delete(
					Schema.TABLE_NAME, 	 // table name
					Schema.COLUMN_GROUP_ID + "=?", 	// where clause
					new String[] { groupID }	// where args
					);
		} catch (SQLException e) {
			AppHelper.getLogger().logException(e);
			Log.e(logTag, "Can't remove token", e);
		}

		return numDeleted;
	}

	/**
	 * Clear all rows.
	 * @return Number of removed rows
	 */
	public synchronized int clear() {
		int numDeleted = 0;

		try {
			numDeleted = database.delete(
					Schema.TABLE_NAME, // table name
					null,// where clause
					null// where args
					);
		} catch (SQLException e) {
			AppHelper.getLogger().logException(e);
			Log.e(logTag, "Can't clear tokens", e);
		}

		return numDeleted;
	}

	/**
	 * Add a token to the storage.
	 * @param t
	 * @return the row id of the inserted row, or 0 when this failed.
	 */
	public synchronized long add(Token t) {
		// most simple method to enforce uniqueness of product id:
		// remove old ones...
		removeByProduct(t.productID);

		// The remove and the insert both run under this lock, so no other TokenStore call runs
		// between them. If the insert fails, the product is left with no token.
		long rowId = 0;

		try {
			ContentValues values = new ContentValues();

			values.put(Schema.COLUMN_EXPIRATION_DATE, t.expDate);
			values.put(Schema.COLUMN_PRODUCT_ID, t.productID);
			values.put(Schema.COLUMN_TOKEN, t.token);
			values.put(Schema.COLUMN_GROUP_ID, t.groupID);

			// insertOrThrow turns a failure into SQLException, so it reaches the catch, and rowId
			// stays 0.
			rowId = database.insertOrThrow(Schema.TABLE_NAME, null, values);
		}   catch (SQLException e) {
			AppHelper.getLogger().logException(e);
			Log.e(logTag, "Can't add token", e);
		} 

		return rowId;
	}

	/**
	 * Determine if this storage has any tokens.
	 * Shortcut.
	 * @return
	 */
	public synchronized boolean hasTokens() {
		boolean hasTokens = false;
		try {
			// A SQL error is reported as having no tokens.
			hasTokens = DatabaseUtils.queryNumEntries(database, Schema.TABLE_NAME) > 0;
		} catch (SQLException e) {
			AppHelper.getLogger().logException(e);
			Log.e(logTag, "Can't check for tokens", e);
		}

		return hasTokens;
	}

	/**
	 * Schema for this object.
	 */
	public static final class Schema {

		/**
		 * Hide constructor
		 */
		private Schema() {
		}

		/**
		 * Database table name
		 */
		protected static final String TABLE_NAME = "tokens";

		/**
		 * Database column
		 */
		protected static final String COLUMN_PRODUCT_ID = "productID";
		/**
		 * These names must match the columns in TokensSchema's create statement.
		 */
		protected static final String COLUMN_TOKEN = "token";
		protected static final String COLUMN_EXPIRATION_DATE = "expDate";
		protected static final String COLUMN_GROUP_ID = "groupID";
	}

	protected static final String logTag = TokenStore.class.getName();

}
