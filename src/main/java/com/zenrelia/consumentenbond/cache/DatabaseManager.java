package com.zenrelia.consumentenbond.cache;

import android.util.Log;

import com.zenrelia.lib.AppHelper;
import com.zenrelia.lib.db.RequestsTable;
import com.zenrelia.lib.db.Table;

/**
 * Utility class to initialize the database.
 *
 */
public class DatabaseManager {
	
	public final static String logTag = DatabaseManager.class.getName();

	/**
	 * Set once by init and never cleared.
	 */
	private static CacheDatabaseHelper instance;

	private DatabaseManager() {}
	
	/**
	 * Initialize the database. When it doesn't exist, create it from the built-in template.
	 * Call this method at the start of the application (create).
	 */
	public static void init() {
		// Repeated calls do nothing, so each table in schemas is registered once, in array order.
		if (instance != null) {
			Log.i(logTag, "DatabaseManager already initialized.");
			return;
		}
		
		// open the database from pre-cache
		instance = new CacheDatabaseHelper("consumentenbond", "precache.png");
		
		// register database
		AppHelper.setDatabase(instance);
		
		// add tables
		for (Table s : schemas)
			instance.addTable(s);
	}
	
	/**
	 * List with schema objects.
	 */
	private static final Table[] schemas = new Table[]{
		new RequestsTable(),
		new RecentsSchema(),
		new FavoritesSchema(),
		new TokensSchema(),
		new ProductSearchSchema()
	};
	
}
