/*
 * Parses a JSON array of subscription groups into a map keyed by group id.
 */
package com.zenrelia.consumentenbond.api.data;

import com.zenrelia.consumentenbond.api.data.model.JsonModel;
import com.zenrelia.consumentenbond.api.data.model.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class SubscriptionsResponse extends JsonModel {

	public HashMap<String, SubscriptionGroup> subscriptions;

	public void fromObject(Object json) {
		ArrayList<SubscriptionGroup> packets = JsonParser.parseList((JSONArray) json, SubscriptionGroup.class);
		
		subscriptions = new HashMap<String, SubscriptionGroup>();
		// Groups that share an id overwrite each other, so the last one in the array wins.
		for (SubscriptionGroup packet : packets) {
			subscriptions.put(packet.id, packet);
		}
	}
}
