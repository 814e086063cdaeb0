/*
 * Parses a JSON array of store prices and can group those prices by store type.
 */
package com.zenrelia.consumentenbond.api.data;

import com.zenrelia.consumentenbond.api.data.model.JsonModel;
import com.zenrelia.consumentenbond.api.data.model.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class ProductPricesResponse extends JsonModel {
	public ArrayList<StorePrice> prices;

	public void fromObject(Object json) {
		prices = JsonParser.parseList((JSONArray) json, StorePrice.class);
		// Numbers each price by its position in the response, so storeIndex keeps the original
		// order after grouping.
		for (int i = 0; i < prices.size(); i++) {
			prices.get(i).storeIndex = i;
		}
	}
	
	/**
	 * Each group keeps the response order; a null storeType forms its own group because HashMap
	 * accepts a null key.
	 */
	public Map<String, ArrayList<StorePrice>> getByStoreType() {
		HashMap<String, ArrayList<StorePrice>> result = new HashMap<String, ArrayList<StorePrice>>();
		for (StorePrice p : prices) {
			ArrayList<StorePrice> others = result.get(p.storeType);
			if (others == null) {
				others = new ArrayList<StorePrice>();
				result.put(p.storeType, others);
			}
			others.add(p);
		}
		return result;
	}
}
