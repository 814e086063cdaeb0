/*
 * Accepts either an array of tokens or a single token object and exposes both as a list.
 */
package com.zenrelia.consumentenbond.api.data;

import com.zenrelia.consumentenbond.api.data.model.JsonModel;
import com.zenrelia.consumentenbond.api.data.model.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;

public class TokensResponse extends JsonModel {
	public ArrayList<Token> tokens;

	public void fromObject(Object json) {
		if (json instanceof JSONArray) {
			tokens = JsonParser.parseList((JSONArray) json, Token.class);
		}
		else {
			// A single object becomes a one-element list, so callers handle both shapes the same
			// way.
			Token token = (Token) JsonParser.parseObject(Token.class, json);
			tokens = new ArrayList<Token>();
			tokens.add(token);
		}
	}
}
