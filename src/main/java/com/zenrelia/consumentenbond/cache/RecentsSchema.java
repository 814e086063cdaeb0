/*
 * Describes the recent table: a text id primary key and an integer last access time in seconds.
 */
package com.zenrelia.consumentenbond.cache;

import com.zenrelia.lib.db.Table;

public class RecentsSchema implements Table {
	@Override
	public String getTableName() {
		return "recent";
	}

	@Override
	public String getCreateSql() {
		return "CREATE TABLE " + getTableName() + " (" + "id TEXT PRIMARY KEY," + "last_access INTEGER KEY" 
				+ ")";
	}
}
