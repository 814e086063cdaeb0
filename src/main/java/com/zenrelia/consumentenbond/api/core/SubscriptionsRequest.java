/*
 * GET request at subscriptions, parsed into SubscriptionsResponse and stored in the database cache
 * the base constructor picks for GET.
 */
package com.zenrelia.consumentenbond.api.core;

import com.zenrelia.consumentenbond.api.data.SubscriptionsResponse;
import com.zenrelia.consumentenbond.api.data.model.JsonModel;

public class SubscriptionsRequest extends ApiRequest {

	public SubscriptionsRequest() {
		path = "subscriptions";
	}


	@Override
	public Class<? extends JsonModel> getResponseClass() {
		return SubscriptionsResponse.class;
	}
}
