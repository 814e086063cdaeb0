package com.zenrelia.consumentenbond;

import com.zenrelia.consumentenbond.api.data.Token;

/**
 * A token with the name it belongs to, e.g. the login token and its username.
 */
public class TokenHolder {

	public final String name;
	public final Token token;

	public TokenHolder(String name, Token token) {
		this.name = name;
		this.token = token;
	}

	public String getName() {
		return name;
	}

	public Token getToken() {
		return token;
	}
}
