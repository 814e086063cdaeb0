/*
 * Describes one store's price offer for a product, with location, contact details and a web link.
 * Each price string prefers the numeric value formatted by Product.PRICE_FORMAT, then falls back
 * to the raw string and finally to an empty string. storeType decides between web and street
 * store, and the coordinates can be turned into a map point.
 */
package com.zenrelia.consumentenbond.api.data;

import android.net.Uri;

import com.google.android.maps.GeoPoint;
import com.zenrelia.consumentenbond.api.data.model.JsonModel;

import java.util.ArrayList;

public class StorePrice extends JsonModel {

	public static final Uri CONTENT_URI = getContentUri(StorePrice.class);
	
	public String id;
	public String storeType;
	public String name;
	public String address;
	public String city;
	public String tel;
	public ArrayList<String> tradingHours;
	public Float productPrice;
	public Float productSendPrice;
	public String productPriceString;
	public String productSendPriceString;
	public String productURL;
	public Double lat;
	public Double lon;
	public int storeIndex;

	public String getPriceString() {
		if (productPrice != null)
			return Product.PRICE_FORMAT.format(productPrice);
		else if (productPriceString != null)
			return productPriceString;
		else
			return "";
	}

	public String getSendPriceString() {
		if (productSendPrice != null)
			return Product.PRICE_FORMAT.format(productSendPrice);
		else if (productSendPriceString != null)
			return productSendPriceString;
		else
			return "";
	}

	public boolean hasSendPrice() {
		if (productSendPrice != null) {
			// Truncates to whole cents, so a shipping price under one cent, such as 0.004, counts
			// as no shipping cost.
			int cents = (int) (productSendPrice * 100.0f);
			if (cents == 0)
				return false;
			else
				return true;
		}
		else if (productSendPriceString != null) {
			// A text-only shipping price always counts as present, even when it is empty.
			return true;
		}
		else {
			return false;
		}
	}

	public GeoPoint getGeoPoint() {
		// Zero on either axis is treated as missing, not as a real coordinate.
		if (lon == null || lat == null || lon == 0.0 || lat == 0.0)
			return null;

		// GeoPoint takes microdegrees, so 52.5 becomes 52500000.
		int latE6 = (int) (lat * 1E6);
		int lonE6 = (int) (lon * 1E6);
		return new GeoPoint(latE6, lonE6);
	}

	public boolean isWebStore() {
		return "INTERNET".equals(storeType) || "WEBWINKEL".equals(storeType);
	}

	public boolean isStreetStore() {
		// Every type that is not a web type counts as a street store, BEIDE included.
		return !isWebStore();
	}

	public boolean isStreetAndWebStore() {
		return "BEIDE".equals(storeType);
	}

	public boolean hasDetails() {
		// True when the store has any one of coordinates, a full address with city, a phone number
		// or trading hours.
		return ((lat != null && lat != 0.0 && lon != null && lon != 0.0)
				|| (address != null && address.length() > 0
						&& city != null && city.length() > 0)
				|| (tel != null && tel.length() > 0) || (tradingHours != null && tradingHours.size() > 0));
	}
	
	public boolean hasURL() {
		return (productURL != null && productURL.length() > 0);
	}
}
