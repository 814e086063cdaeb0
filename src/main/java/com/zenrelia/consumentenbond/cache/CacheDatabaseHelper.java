package com.zenrelia.consumentenbond.cache;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zenrelia.lib.AppHelper;
import com.zenrelia.lib.db.PrecachedDbHelper;
import com.zenrelia.lib.io.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Helper that keeps the tokens, recent and favorites rows across an upgrade and takes everything
 * else from the bundled copy.
 */
public class CacheDatabaseHelper extends PrecachedDbHelper {
	
	public CacheDatabaseHelper(String dbName, String assetName) {
		super(dbName, assetName);
		debug = true;
	}

	@Override
	public void resetFromPrecache(int fromVersion) throws IOException {
		Log.i(TAG, "Upgrading data from version " + fromVersion);
		try {
			// Versions below 5 are rejected. The outer catch then resets to the bundled copy
			// without carrying any data over.
			if (fromVersion < 5) {
				throw new IOException("Unknown fromVersion: " + fromVersion);
			}

			// Strategy: save the data, then reset the db, then copy the data. Otherwise we'll get dupes.

			File dbf = this.dbFile;
			// The backup sits beside the database file with a ".bak" suffix. It is deleted only
			// after all three tables have been copied.
			File tmpFile = new File(this.dbFile.getAbsoluteFile() + ".bak");

			// backup current database
			FileUtils.copyFile(dbf, tmpFile);
			// The live file has to be gone before the reset, so that the bundled copy replaces it
			// instead of adding to it.
			dbf.delete();
			
			// get a fresh copy
			super.resetFromPrecache(fromVersion);
			
			// read to get current productid's
			try {
				SQLiteDatabase tmp = SQLiteDatabase.openDatabase(tmpFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
				SQLiteDatabase into = getWritableDatabase();
				try {
					// copy data from an old database to the new one.
					copyTable(tmp, "tokens", into, "tokens");
					copyTable(tmp, "recent", into, "recent");
					copyTable(tmp, "favorites", into, "favorites");
				}  finally {
					tmp.close();
					into.close();
				}
				
				// delete backup
				tmpFile.delete();
				
			} catch (Exception e) {
				AppHelper.getLogger().logException(e);
			}
		} catch (Exception e) {
			// if anything fails, this still should have placed the pre-cache (reset)
			AppHelper.getLogger().logException(e);
			super.resetFromPrecache(fromVersion);
		}
	}
}
