/*
 * Describes the product search table as an fts3 virtual table with id and keywords columns.
 */
package com.zenrelia.consumentenbond.cache;

import com.zenrelia.lib.db.Table;

public class ProductSearchSchema implements Table {
	@Override
	public String getTableName() {
		return ProductSearchIndex.productsTable;
	}

	@Override
	public String getCreateSql() {
		// Fts3 ignores column types and constraints, so id here is not unique and is matched with
		// MATCH.
		return "CREATE VIRTUAL TABLE " + getTableName() 
				+ " USING fts3 ("
				+ "id, "
				+ ProductSearchIndex.keywordsColumn
				+ ")"
				;
	}
}
