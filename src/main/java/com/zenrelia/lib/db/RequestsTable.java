/*
 * Declares the requests table: a text uri primary key plus etag, response and date.
 */
package com.zenrelia.lib.db;

public class RequestsTable implements Table {
	@Override
	public String getTableName() {
		return "requests";
	}

	@Override
	public String getCreateSql() {
		return "CREATE TABLE requests (uri TEXT PRIMARY KEY,"
				+ "etag TEXT, "
				+ "response TEXT, "
				+ "date TEXT )"; 
	}
}
