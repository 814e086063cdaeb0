/*
 * Base for offline requests: execute never performs a network call and returns a response wrapping
 * a new NotFoundException.
 */
package com.zenrelia.consumentenbond.api.offline;

import android.content.Context;

import com.zenrelia.consumentenbond.api.ApiResponse;
import com.zenrelia.consumentenbond.api.core.ApiRequest;
import com.zenrelia.consumentenbond.io.NotFoundException;

public abstract class BaseRequest extends ApiRequest {

	@Override
	public ApiResponse execute(Context context) {
		// Never performs a request.
		return new ApiResponse(new NotFoundException());
	}
}
