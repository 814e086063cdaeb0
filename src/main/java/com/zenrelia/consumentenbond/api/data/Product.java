/*
 * Models one tested product parsed from JSON and formats its score, price and rating for display.
 * The static block builds the two DecimalFormats once with a comma decimal separator, and
 * StorePrice reuses PRICE_FORMAT. getPredicate folds the raw predicate strings into the nested
 * Predicate enum, and getPredicateImage maps that value to a drawable id. setResult writes the
 * score to both the field and the backing JSON object so the two stay in sync.
 */
package com.zenrelia.consumentenbond.api.data;

import android.net.Uri;
import android.util.Log;

import com.zenrelia.consumentenbond.R;
import com.zenrelia.consumentenbond.api.data.model.ImageId;
import com.zenrelia.consumentenbond.api.data.model.JsonModel;
import com.zenrelia.lib.AppHelper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Product extends JsonModel {

	public static final Uri CONTENT_URI = getContentUri(Product.class);

	/**
	 * Score format with one decimal, so 7.5f prints as "7,5" and 8f as "8,0".
	 */
	public static final DecimalFormat SCORE_FORMAT;
	public static final DecimalFormat PRICE_FORMAT;

	public String id;
	public String brand;
	public String type;
	public String image;
	public String imageURI;
	public Float result;
	public ArrayList<String> predicate;
	public Double price;
	public String priceString;
	public String pricePrefix;
	public String groupID;

	static {
		DecimalFormatSymbols symbol = new DecimalFormatSymbols();
		symbol.setDecimalSeparator(',');

		SCORE_FORMAT = new DecimalFormat("0.0");
		SCORE_FORMAT.setDecimalFormatSymbols(symbol);

		// Prints the euro sign, a space and two decimals, so 12.5 becomes "€ 12,50".
		PRICE_FORMAT = new DecimalFormat("\u20ac #########0.00");
		PRICE_FORMAT.setDecimalFormatSymbols(symbol);
	}

	public ImageId getImageId() {
		return new ImageId(imageURI, image);
	}

	public boolean equals(Object object) {
		if (!(object instanceof Product)) {
			return false;
		}
		Product p = (Product) object;
		// Two products are equal when their ids match, whatever their other fields hold.
		return this.id.equals(p.id);
	}

	public String getScoreString() {
		if (result == null)
			return "-";
		return SCORE_FORMAT.format(result);
	}

	public String getPriceString() {
		// A prefix "from" with price 9.99 gives "from € 9,99"; a prefix without a price is
		// returned alone; otherwise the raw priceString is returned, which may be null.
		if (pricePrefix != null && price != null)
			return pricePrefix + " " + PRICE_FORMAT.format(price);
		else if (pricePrefix != null)
			return pricePrefix;
		else
			return priceString;
	}

	public String getName() {
		return brand + " " + type;
	}

	public JSONObject getJson() {
		return (JSONObject) super.getJson();
	}

	public Predicate getPredicate() {
		if (predicate == null || predicate.size() == 0)
			return Predicate.NONE;

		boolean bestTested = false;
		boolean bestBuy = false;

		for (String px : predicate) {
			// One entry may hold several labels separated by semicolons, so "Beste koop; Beste uit
			// de test" sets both flags after trimming.
			String[] parts = px.split(";");
			for (String p : parts) {
				p = p.trim();
				if ("Beste uit de test".equals(p)) {
					bestTested = true;
				}
				else if ("Beste koop".equals(p)) {
					bestBuy = true;
				}
			}
		}

		// Combining both flags ranks above either one alone; unknown labels leave the result at
		// NONE.
		if (bestTested && bestBuy)
			return Predicate.BEST_BUY_AND_TESTED;
		else if (bestTested)
			return Predicate.BEST_TESTED;
		else if (bestBuy)
			return Predicate.BEST_BUY;
		else
			return Predicate.NONE;
	}

	public int getPredicateImage(boolean large) {
		Predicate pred = getPredicate();

		switch (pred) {
			case BEST_TESTED:
				return large ? R.drawable.icon_overlay_bt_large
						: R.drawable.icon_overlay_bt;
			// The combined case shares the best-buy icon; NONE falls to -1, so callers must check
			// for it before using the value as a resource id.
			case BEST_BUY_AND_TESTED: 
			case BEST_BUY:
				return large ? R.drawable.icon_overlay_bk_large
						: R.drawable.icon_overlay_bk;
			default:
				return -1;
		}
	}

	public void setResult(Float result) {
		this.result = result;
		try {
			// Keeps the backing JSON in step with the field, so a later getJson().toString()
			// carries the new score.
			getJson().put("result", result);
		}
		catch (JSONException e) {
			AppHelper.getLogger().logException(e);
			Log.e("api", "Cannot set json", e);
		}
	}

	public String toString() {
		return "Product<" + this.id + ",group=" + this.groupID + ">";
	}

	/**
	 * Inside Product this nested enum shadows the top-level Predicate, so the simple name
	 * Predicate in this class always means these four values.
	 */
	public enum Predicate {
		NONE, BEST_BUY, BEST_TESTED, BEST_BUY_AND_TESTED;
	}
}
