/*
 * POST to token that sends a receipt and gets a TokensResponse back. The body carries the receipt
 * JSON Base64-encoded, plus a constant phoneID.
 */
package com.zenrelia.consumentenbond.api.core;

import android.util.Base64;

import com.zenrelia.consumentenbond.api.data.TokenReceipt;
import com.zenrelia.consumentenbond.api.data.TokensResponse;
import com.zenrelia.consumentenbond.api.data.model.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenRequest extends ApiRequest {
	
	TokenReceipt receipt;
	
	
	public void setReceipt(TokenReceipt receipt) {
		this.receipt = receipt;
	}


	@Override
	public boolean requiresToken() {
		return true;
	}


	public TokenRequest(TokenReceipt receipt) {
		path = "token";
		setReceipt(receipt);
	}


	@Override
	public HttpMethod getMethod() {
		return HttpMethod.POST;
	}

	@Override
	public Class<? extends JsonModel> getResponseClass() {
		return TokensResponse.class;
	}
	

	@Override
	public Object buildBody() throws JSONException {
		JSONObject result = new JSONObject();
		// receipt must be set before this runs. getBytes uses the platform default charset, and
		// NO_WRAP keeps the Base64 text on one line.
		String receiptString = receipt.getJson().toString();
		result.put("receipt", Base64.encodeToString(receiptString.getBytes(), Base64.NO_WRAP));
		result.put("phoneID", "no_id");
		return result;
	}
}
