/*
 * Describes the tokens table, one row per product id, with token, expiration date and group id.
 */
package com.zenrelia.consumentenbond.cache;

import com.zenrelia.lib.db.Table;

public class TokensSchema implements Table {
	@Override
	public String getTableName() {
		return "tokens";
	}
	
	@Override
	public String getCreateSql() {
		// SQLite gives the LONG type numeric affinity, so integer expiration dates stay integers.
		return "CREATE TABLE " + getTableName() +
				" (" +
				"productID TEXT PRIMARY KEY," +
				"token TEXT," +
				"expDate LONG, " +
				"groupID TEXT "
				+ ")";
	}
}
