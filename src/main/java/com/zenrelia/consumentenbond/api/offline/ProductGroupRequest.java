/*
 * Offline request for one product group at path group/<id>, using the default cache and parsing
 * into ProductGroup.
 */
package com.zenrelia.consumentenbond.api.offline;

import com.zenrelia.consumentenbond.api.data.ProductGroup;
import com.zenrelia.consumentenbond.api.data.model.JsonModel;

public class ProductGroupRequest extends BaseRequest {
	
	String groupId;
	
	public ProductGroupRequest(String groupId) {
		super();
		this.groupId = groupId;
		path = "group/" + groupId;
		cache = defaultCache;
	}

	@Override
	public Class<? extends JsonModel> getResponseClass() {
		return ProductGroup.class;
	}
}
