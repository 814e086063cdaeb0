/*
 * Builds the database by copying a prebuilt file from the app's assets over the database file
 * instead of running create SQL. ensureCreated first checks the existing file through isOpened,
 * which means a read-only open, a version match and a check that every registered table is
 * present. If that fails, it copies the asset and reopens the file. If the copy still does not
 * open at NetworkSettings.dbVersion, it deletes the file and lets DbHelper create empty tables.
 * The precaching and reverting flags decide whether onCreate and onUpgrade may run; outside those
 * windows both throw.
 */
package com.zenrelia.lib.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.zenrelia.lib.AppHelper;
import com.zenrelia.lib.io.FileUtils;
import com.zenrelia.lib.io.NetworkSettings;

import java.io.File;
import java.io.IOException;

public class PrecachedDbHelper extends DbHelper {
	public static final String TAG = PrecachedDbHelper.class.getName();

	protected File dbFile;
	protected String assetName;
	protected Context context;
	/**
	 * True while this class itself triggers an open, so that onCreate and onUpgrade do nothing
	 * before the asset is copied in.
	 */
	protected boolean precaching;
	/**
	 * True only during the fallback open in ensureCreated, which lets onCreate run DbHelper's
	 * create SQL.
	 */
	protected boolean reverting;

	/**
	 * Null means unchecked. Only true is ever cached, so a failed check is repeated on every
	 * isOpened call.
	 */
	protected Boolean verified = null;
	protected boolean debug = false;
	

	public PrecachedDbHelper(String dbName, String assetName) {
		super(dbName);
		// Same path SQLiteOpenHelper uses for this name, so the copy replaces the file it opens.
		this.dbFile = AppHelper.getContext().getDatabasePath(dbName);
		this.assetName = assetName;
		this.context = AppHelper.getContext();
	}

	@Override
	public synchronized void close() {
		// Forces the next isOpened to reopen and recheck the file.
		verified = null;
		super.close();
	}

	protected boolean checkTables(SQLiteDatabase db) throws Exception {
		int version = db.getVersion();
		// Any version other than NetworkSettings.dbVersion counts as stale, not corrupt, so the file
		// is kept here.
		if (version != NetworkSettings.dbVersion) {
			return false;
		}
		// Are all tables there?
		for (Table t : getTables()) {
			// sqlite_master lists every table in the file, so no row means the table is absent.
			Cursor c = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = '" + t.getTableName() + "'", null);
			try {
				if (c == null || c.getCount() <= 0) {
					// Table did not exist. Corrupt file? just zap it.
					throw new Exception("Table " + t.getTableName() + " did not exist. Deleting DB.");
				}
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}
		return true;
	}

	@Override
	public boolean isOpened() {
		if (verified != null) {
			return verified;
		}
		// Can we open it?
		boolean result = false;
		// Null when the file is missing or cannot be opened as a database; the result then stays
		// false.
		SQLiteDatabase db = openDb();
		if (db != null) {
			try {
				result = checkTables(db);
			} catch (Exception e) {
				AppHelper.getLogger().logException(e);
				// Only the missing-table exception deletes the file; a version mismatch returns
				// false and keeps it.
				deleteFile();
			} finally {
				try {
					db.close();
				} catch (Exception e) {
					AppHelper.getLogger().logException(e);
				}
			}
		}
		if (result) {
			verified = true;
		}
		return result;
	}

	protected void deleteFile() {
		try {
			dbFile.delete();
		} catch (Exception e) {
			AppHelper.getLogger().logException(e);
		}
	}

	public void ensureCreated() {
		if (isOpened()) {
			return;
		}
		SQLiteDatabase sqlDb = openDb();
		try {
			if (sqlDb == null) {
				// Database doesn't exist.
				if (debug) {
					AppHelper.getLogger().logMessage("INFO: Creating new DB");
				}
				Log.i(TAG, "No database exists; creating one from precached data");
				createFromPrecache();
			} else {
				// Database exists in some version.
				int version = sqlDb.getVersion();
				// Closed before the file is overwritten by the copy.
				sqlDb.close();
				if (debug) {
					AppHelper.getLogger().logMessage("INFO: Updating DB from " + version);
				}
				Log.d(TAG, "Got existing database, version: " + version);
				try {
					// Example: the file is at version 3 and dbVersion is 4. isOpened returns false
					// and keeps the file. createFromPrecache then opens it, onUpgrade is a no-op
					// under this flag, and the asset is copied over the file.
					precaching = true;
					resetFromPrecache(version);
				} finally {
					precaching = false;
				}
			}
		} catch (IOException e) {
			AppHelper.getLogger().logException(e);
			Log.e(TAG, "Could not copy precache data", e);
			deleteFile();
		}
		// The copied file's own version must equal dbVersion, or the fallback below runs.
		sqlDb = openDb();
		if (sqlDb == null || sqlDb.getVersion() != NetworkSettings.dbVersion) {
			if (sqlDb != null) {
				sqlDb.close();
			}
			AppHelper.getLogger().logMessage("Precaching failed. Reverting to clean db.");
			// Huh. Maybe the precaching failed somehow.
			deleteFile();
			reverting = true;
			try {
				sqlDb = getWritableDatabase();
			} finally {
				reverting = false;
			}
		}
		if (sqlDb != null) {
			sqlDb.close();
		}
		// Set even after the fallback, so later isOpened calls skip the check until close.
		verified = true;
	}

	protected void createFromPrecache() throws IOException {
		try {
			precaching = true;
			// Opens the file with both hooks silenced so that it exists with the current version
			// before the asset is copied onto it.
			getReadableDatabase().close(); // Dummy call to trigger onCreate();
		} finally {
			precaching = false;
		}
		Log.i(TAG, "Database created; loading precache data");
		FileUtils.copyStream(context.getAssets().open(assetName), dbFile);
		Log.i(TAG, "Database initialized with precache data.");
	}

	protected SQLiteDatabase openDb() {
		SQLiteDatabase db = null;
		try {
			// Opening read-only fails with SQLiteException when the file is missing or unreadable,
			// and that is turned into null.
			db = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
		} catch (SQLiteException e) {
			db = null;
		}
		return db;
	}


	public void resetFromPrecache(int currentVersion) throws IOException {
		Log.i(TAG, "Database was version " + currentVersion + ", resetting to precached data.");
		createFromPrecache();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Outside both flags, reaching onCreate means the asset was never copied, so it logs and
		// throws; under reverting it builds the tables; under precaching it does nothing.
		if (!precaching) {
			if (!reverting) {
				AppHelper.getLogger().logException(new Exception("Should have been precached"));
				throw new RuntimeException("Should have been precached");
			} else {
				super.onCreate(db);
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// We shouldn't run into this when using precached db.
		if (!precaching) {
			AppHelper.getLogger().logException(new Exception("Should have been precached"));
			throw new RuntimeException("Should have been precached");
		}
	}
}
