/*
 * Names one table and gives the CREATE statement DbHelper runs for it.
 */
package com.zenrelia.lib.db;

public interface Table {
	String getTableName();
	String getCreateSql();
}
