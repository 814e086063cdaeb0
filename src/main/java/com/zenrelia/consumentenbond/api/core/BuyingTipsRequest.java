/*
 * GET request for one set of buying tips at buyingtips/<id>. It is parsed into BuyingTipsResponse
 * and cached in the database cache the base constructor sets.
 */
package com.zenrelia.consumentenbond.api.core;

import com.zenrelia.consumentenbond.api.data.BuyingTipsResponse;
import com.zenrelia.consumentenbond.api.data.model.JsonModel;

public class BuyingTipsRequest extends ApiRequest {

	String tipsId;


	public BuyingTipsRequest(String tipsId) {
		this.tipsId = tipsId;
		path = "buyingtips/" + tipsId;
	}


	@Override
	public Class<? extends JsonModel> getResponseClass() {
		return BuyingTipsResponse.class;
	}
}
