/*
 * Work that RequestCache.runTransaction runs inside one database transaction.
 */
package com.zenrelia.lib.db;

import android.database.sqlite.SQLiteDatabase;

public abstract class Transaction<T> {
	public abstract T run(SQLiteDatabase db);
}
