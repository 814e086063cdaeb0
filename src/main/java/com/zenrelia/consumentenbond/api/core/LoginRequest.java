/*
 * POST to the fixed path login with user, password and a constant phoneID, parsed into a Token.
 * Being POST, it gets no cache in the base constructor, so it falls back to NoCache.
 */
package com.zenrelia.consumentenbond.api.core;

import com.zenrelia.consumentenbond.api.data.Token;
import com.zenrelia.consumentenbond.api.data.model.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest extends ApiRequest {

	String username;
	String password;


	public LoginRequest(String username, String password) {
		this.username = username;
		this.password = password;
	}


	@Override
	public String getPath() {
		return "login";
	}


	@Override
	public HttpMethod getMethod() {
		return HttpMethod.POST;
	}


	@Override
	public Class<? extends JsonModel> getResponseClass() {
		return Token.class;
	}


	@Override
	public Object buildBody() throws JSONException {
		JSONObject result = new JSONObject();
		result.put("user", username);
		result.put("password", password);
		result.put("phoneID", "no_id");
		return result;
	}


	@Override
	public boolean requiresToken() {
		return true;
	}


	public String getUsername() {
		return username;
	}
}
