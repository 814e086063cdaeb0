/*
 * POST to pushtoken that registers a push token with a device type code, parsed into
 * PushTokenResponse. As a POST, it falls back to NoCache.
 */
package com.zenrelia.consumentenbond.api.core;

import com.zenrelia.consumentenbond.api.data.PushTokenResponse;
import com.zenrelia.consumentenbond.api.data.model.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

public class PushTokenRequest extends ApiRequest {

	/**
	 * Device type code sent along with the push token
	 */
	int deviceType = 2;
	String pushToken;


	public PushTokenRequest(String pushToken) {
		this.pushToken = pushToken;
		path = "pushtoken";
	}


	@Override
	public boolean requiresToken() {
		return true;
	}


	@Override
	public Class<? extends JsonModel> getResponseClass() {
		return PushTokenResponse.class;
	}


	@Override
	public HttpMethod getMethod() {
		return HttpMethod.POST;
	}


	@Override
	public Object buildBody() throws JSONException {
		JSONObject result = new JSONObject();
		result.put("deviceType", deviceType);
		result.put("pushtoken", pushToken);
		return result;
	}


	/**
	 * Lets a caller send the same body to another path; it replaces the path set in the
	 * constructor.
	 */
	public void setPath(String path) {
		this.path = path;
	}
}
