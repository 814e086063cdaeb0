/*
 * Named group of subscription offers, keyed by its id in SubscriptionsResponse.
 */
package com.zenrelia.consumentenbond.api.data;

import com.zenrelia.consumentenbond.api.data.model.JsonModel;

import java.util.ArrayList;

public class SubscriptionGroup extends JsonModel {
	public String id;
	public String name;
	public ArrayList<Subscription> subscriptions;
}
