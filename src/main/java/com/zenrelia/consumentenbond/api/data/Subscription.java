/*
 * Subscription offer: store, store product id, length, price and numeric id.
 */
package com.zenrelia.consumentenbond.api.data;

import com.zenrelia.consumentenbond.api.data.model.JsonModel;

public class Subscription extends JsonModel {
	public String store;
	public String storeProductId;
	public Integer length;
	public Float price;
	public Long id;
}
