/*
 * Carries a purchase record and its signature. The purchase must be set first, then sign signs the
 * raw purchase string with the given private key. getJson then emits the signature and the
 * Base64-encoded purchase text under the key android-purchase.
 */
package com.zenrelia.consumentenbond.api.data;

import android.util.Base64;
import android.util.Log;

import com.zenrelia.consumentenbond.Signer;
import com.zenrelia.consumentenbond.api.data.model.JsonModel;
import com.zenrelia.lib.AppHelper;

import java.security.PrivateKey;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenReceipt extends JsonModel {

	private static final String TAG = TokenReceipt.class.getName();

	public String signature;
	public String android_purchase;

	/**
	 * Set the purchase as a JSON object.
	 */
	public void setPurchase(JSONObject json) {
		this.android_purchase = json.toString();
	}

	/**
	 * Set the purchase as a raw JSON string.
	 */
	public void setPurchase(String json) {
		this.android_purchase = json;
	}

	public void sign(PrivateKey privateKey) {
		// Signs the exact stored string, so the same text must later be encoded in getJson.
		this.signature = Signer.sign(privateKey, android_purchase);
	}

	public Object getJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("signature", signature);
			// NO_WRAP keeps the Base64 on one line; getBytes uses the platform default charset.
			json.put("android-purchase", Base64.encodeToString(android_purchase.getBytes(), Base64.NO_WRAP));
		}
		catch (JSONException e) {
			AppHelper.getLogger().logException(e);
			Log.e(TAG, "Cannot create JSON: " + e);
			// On a JSON error this returns null, so callers must handle a missing body.
			json = null;
		}
		return json;
	}

}
