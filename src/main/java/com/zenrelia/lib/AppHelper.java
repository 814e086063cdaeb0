/*
 * Keeps process-wide state for the library: the application context, its package manager, a logger
 * and a shared database helper. init must run first, because hasPermission and any DbHelper built
 * by getDatabase read the stored context. When a signature is set before init, init compares it
 * with the app's installed signing signatures and records the outcome in signatureMatch. The
 * logger and database are created lazily on first get unless a setter installed one.
 */
package com.zenrelia.lib;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.zenrelia.lib.log.AndroidLogger;
import com.zenrelia.lib.log.Logger;
import com.zenrelia.lib.db.DbHelper;
import com.zenrelia.lib.db.RequestsTable;
import com.zenrelia.lib.io.NetworkSettings;

public class AppHelper {
	static boolean hasNetworkPermission;
	static Context context;
	static PackageManager packageManager;
	public static String signature;
	private static Logger logger;
	static DbHelper database;

	/**
	 * Stays null when no signature was set before init; otherwise it is true on a match and false
	 * on no match or lookup failure.
	 */
	static Boolean signatureMatch = null;

	public static void init(Context c) {
		context = c;
		packageManager = c.getPackageManager();

		if (signature != null) {
			// The string is parsed as the text form that Signature.toCharsString produces.
			Signature sig = new Signature(AppHelper.signature);
			boolean success = false;
			try {
				PackageInfo packageInfo = packageManager.getPackageInfo(
						c.getPackageName(), PackageManager.GET_SIGNATURES);
				for (Signature signature : packageInfo.signatures) {
					if (signature.equals(sig)) {
						success = true;
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				AppHelper.getLogger().logException(e);
			}
			signatureMatch = success;
		}

		// Only the network-state permission is checked, once, at init time.
		hasNetworkPermission = hasPermission("android.permission.ACCESS_NETWORK_STATE");
	}

	static boolean hasPermission(String perm) {
		return packageManager.checkPermission(perm, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}

	public static Context getContext() {
		return context;
	}

	public static void setLogger(Logger logger) {
		AppHelper.logger = logger;
	}

	public static Logger getLogger() {
		if (logger == null) {
			logger = new AndroidLogger();
		}
		return logger;
	}

	public static void setDatabase(DbHelper db) {
		AppHelper.database = db;
	}

	public static DbHelper getDatabase() {
		if (AppHelper.database == null) {
			database = new DbHelper();
			// The requests table that RequestCache queries is registered in this default database
			// only when debug is on.
			if (NetworkSettings.debug) {
				database.addTable(new RequestsTable());
			}
		}
		return database;
	}
}
