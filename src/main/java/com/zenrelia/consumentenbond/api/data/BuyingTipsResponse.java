/*
 * Wraps the list of buying tips that the response delivers as a top-level JSON array.
 */
package com.zenrelia.consumentenbond.api.data;

import com.zenrelia.consumentenbond.api.data.model.JsonModel;
import com.zenrelia.consumentenbond.api.data.model.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;

public class BuyingTipsResponse extends JsonModel {
	
	public static final String TAG = BuyingTipsResponse.class.getName();
	
	public ArrayList<BuyingTip> tips;

	/**
	 * Replaces the inherited fromObject because the payload is a bare array; any other JSON shape
	 * fails the cast with a ClassCastException.
	 */
	@Override
	public void fromObject(Object json) {
		tips = JsonParser.parseList((JSONArray) json, BuyingTip.class);
	}
}
