/*
 * Transaction body for ProductGroupsRequest. It stores the full groups response in the request's
 * own cache, then hands the top-level groups to saveGroups with no parent. Both steps run inside
 * the one transaction that RequestCache runs.
 */
package com.zenrelia.consumentenbond.api.core;

import android.database.sqlite.SQLiteDatabase;

import com.zenrelia.consumentenbond.api.ApiResponse;
import com.zenrelia.consumentenbond.api.data.ProductGroupsResponse;
import com.zenrelia.consumentenbond.io.cache.CacheProvider;
import com.zenrelia.lib.db.Transaction;

class ProductGroupsSaveTask extends Transaction {

	final ProductGroupsRequest owner;
	final ApiResponse apiResponse;
	final String json;
	final CacheProvider cache;
	final ProductGroupsResponse groupsResponse;
	

	ProductGroupsSaveTask(ProductGroupsRequest owner, ApiResponse apiResponse, String json, CacheProvider cache, ProductGroupsResponse groupsResponse) {
		super();
		this.owner = owner;
		this.apiResponse = apiResponse;
		this.json = json;
		this.cache = cache;
		this.groupsResponse = groupsResponse;
	}
	
	
	@Override
	public Object run(SQLiteDatabase db) {
		return saveInDatabase(db);
	}
	

	/**
	 * groupsResponse is non-null here because the request builds this task only when data is
	 * present.
	 */
	public Void saveInDatabase(SQLiteDatabase db) {
		
		owner.getCache().store(owner, apiResponse, json);
		owner.saveGroups(cache, null, groupsResponse.productGroups);
		
		return null;
	}

}
