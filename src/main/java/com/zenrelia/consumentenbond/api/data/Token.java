/*
 * Access token record with expiry date, product, phone and group ids, buildable by hand through
 * the full constructor.
 */
package com.zenrelia.consumentenbond.api.data;

import android.util.Log;

import com.zenrelia.consumentenbond.api.data.model.JsonModel;
import com.zenrelia.lib.AppHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class Token extends JsonModel {

	public Token() {
		super();
	}

	public Token(String token, Long expDate, String productID, String phoneID,
			String groupID) {
		super();
		this.token = token;
		this.expDate = expDate;
		this.productID = productID;
		this.phoneID = phoneID;
		this.groupID = groupID;
	}

	public String token;
	public Long expDate;
	public String productID;
	public String phoneID;
	public String groupID;

	/**
	 * Builds a fresh JSON object from the fields rather than returning a backing one; groupID is
	 * not written, and under org.json a null field leaves its key out.
	 */
	public Object getJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("productID", productID);
			json.put("expDate", expDate);
			json.put("token", token);
			json.put("phoneID", phoneID);
		}
		catch (JSONException e) {
			AppHelper.getLogger().logException(e);
			Log.e("", "Invalid json", e);
		}
		return json;
	}

}
