/*
 * Describes the favorites table: a single text id column as primary key, so each id appears once.
 */
package com.zenrelia.consumentenbond.cache;

import com.zenrelia.lib.db.Table;

public class FavoritesSchema implements Table {
	@Override
	public String getTableName() {
		return "favorites";
	}
	
	@Override
	public String getCreateSql() {
		return "CREATE TABLE " + getTableName() +
				" (" +
				"id TEXT PRIMARY KEY "
				+ ")";
	}
}
