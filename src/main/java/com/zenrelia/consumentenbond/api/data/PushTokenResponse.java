/*
 * Reply to a push token request, with code, data and message strings.
 */
package com.zenrelia.consumentenbond.api.data;

import com.zenrelia.consumentenbond.api.data.model.JsonModel;

public class PushTokenResponse extends JsonModel {

	public String		code;
	public String		data;
	public String		message;
}
