/*
 * Extends SQLiteOpenHelper so that the schema is whatever Table objects are registered through
 * addTable. onCreate runs each table's create SQL. onUpgrade drops every registered table and
 * recreates it, so any version change discards the stored rows. Tables must be added before the
 * database is first opened, since the open is what triggers onCreate or onUpgrade. copyTable is a
 * separate static helper that copies every row between two open databases.
 */
package com.zenrelia.lib.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zenrelia.lib.AppHelper;
import com.zenrelia.lib.io.NetworkSettings;

import java.util.ArrayList;

public class DbHelper extends SQLiteOpenHelper {
	public static final String TAG = DbHelper.class.getName();

	/**
	 * Order matters: create and drop statements run in insertion order.
	 */
	protected ArrayList<Table> tables = new ArrayList<Table>();
	protected boolean opened = false;
	
	public DbHelper() {
		this(NetworkSettings.dbName);
	}

	/**
	 * NetworkSettings.dbVersion is the schema version; changing it triggers onUpgrade.
	 */
	public DbHelper(String dbName) {
		super(AppHelper.getContext(), dbName, null, NetworkSettings.dbVersion);
	}

	public void addTable(Table table) {
		tables.add(table);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i(TAG, "DB: converting from " + oldVersion + " to " + newVersion);
		for (Table table : tables) {
			Log.i(TAG, "Dropping table " + table);
			// Only registered tables are dropped; any other table in the file survives the
			// upgrade.
			db.execSQL("DROP TABLE IF EXISTS " + table.getTableName());
		}
		onCreate(db);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (Table table : tables) {
			db.execSQL(table.getCreateSql());
		}
	}
	
	public static void copyTable(SQLiteDatabase sourceDb, String sourceTable, SQLiteDatabase targetDb, String targetTable) {
		long stime = System.currentTimeMillis();
		// Each row of table_info describes one column, and index 1 holds the column name.
		Cursor c = sourceDb.rawQuery("PRAGMA table_info(" + sourceTable + ")", null);
		// Sized from the row count, so a missing source table yields an empty column list.
		String[] cols = new String[c.getCount()];
		try {
			int i = 0;
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				cols[i++] = c.getString(1);
			}
		} finally {
			c.close();
		}
		long time = System.currentTimeMillis() - stime;
		Log.d(TAG, "Read metainfo from " + sourceTable + ", " + time + " ms");
		stime = System.currentTimeMillis();
		DatabaseUtils.InsertHelper ins = new DatabaseUtils.InsertHelper(targetDb, targetTable);
		c = sourceDb.query(sourceTable, cols, null, null, null, null, null);
		try {
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				ContentValues cv = new ContentValues();
				// Copies the current row into a fresh map keyed by column name, which InsertHelper
				// then inserts into the target table.
				DatabaseUtils.cursorRowToContentValues(c, cv);
				ins.insert(cv);
			}
		} finally {
			c.close();
			ins.close();
		}
		time = System.currentTimeMillis() - stime;
		Log.d(TAG, "Copy entries from " + sourceTable + " to " + targetTable + ", " + time + " ms");
	}

	public ArrayList<Table> getTables() {
		// Returns a copy, so callers cannot add or remove registered tables through it.
		return new ArrayList<Table>(tables);
	}
	
	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		// Nothing in this class resets it, so it records that the database has been opened at
		// least once.
		opened  = true;
	}
	
	public boolean isOpened() {
		return opened;
	}
}
