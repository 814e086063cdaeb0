/*
 * Transaction body for SearchRequest. It stores the response through the request's cache, the
 * ProductSearchIndex provider, then passes the parsed ProductsResponse to
 * ProductCacher.cacheProducts. It takes the same steps as ProductsSaveTask; only the owning
 * request type differs.
 */
package com.zenrelia.consumentenbond.api.core;

import android.database.sqlite.SQLiteDatabase;

import com.zenrelia.consumentenbond.api.ApiResponse;
import com.zenrelia.consumentenbond.api.offline.ProductCacher;
import com.zenrelia.consumentenbond.api.data.ProductsResponse;
import com.zenrelia.lib.db.Transaction;

class SearchSaveTask extends Transaction {

	final SearchRequest owner;
	final ApiResponse apiResponse;
	final String json;
	

	SearchSaveTask(SearchRequest owner, ApiResponse apiResponse, String json) {
		super();
		this.owner = owner;
		this.apiResponse = apiResponse;
		this.json = json;
	}
	
	
	@Override
	public Object run(SQLiteDatabase db) {
		return saveInDatabase(db);
	}
	

	public Void saveInDatabase(SQLiteDatabase db) {
		
		owner.getCache().store(owner, apiResponse, json);
		ProductsResponse pr = (ProductsResponse) apiResponse.getData();
		ProductCacher.cacheProducts(pr);
		
		return null;
	}

}
