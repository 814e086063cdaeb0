/*
 * Holds the outcome of one API call as a parsed JsonModel or an IOException, plus the ETag the
 * server sent. parseResponse turns the raw body into data, using the model class that the request
 * names.
 */
package com.zenrelia.consumentenbond.api;

import com.zenrelia.consumentenbond.api.core.ApiRequest;
import com.zenrelia.consumentenbond.api.data.model.JsonModel;
import com.zenrelia.consumentenbond.api.data.model.JsonParser;

import java.io.IOException;

import org.json.JSONException;

/**
 * ApiResult that carries a parsed JsonModel, plus the ETag the server sent, when set.
 */
public class ApiResponse extends ApiResult<JsonModel> {

	String etag;


	public String getEtag() {
		return etag;
	}


	public void setEtag(String etag) {
		this.etag = etag;
	}


	public ApiResponse() {
		// Nothing to do
	}


	public ApiResponse(JsonModel data) {
		super(data);
	}


	public ApiResponse(IOException error) {
		super(error);
	}


	/**
	 * An empty body yields null data, which mirrors ApiRequest.handleResponse storing null data as
	 * "". A request with no response class leaves data as it was. json must not be null.
	 */
	public void parseResponse(String json, ApiRequest request) throws JSONException {
		if (json.equals("")) {
			setData(null);
		} else {
			Class<? extends JsonModel> clazz = request.getResponseClass();
			if (clazz != null) {
				setData(JsonParser.parseJson(json, clazz));
			}
		}
	}
}
