/*
 * Generic carrier for a call's result: the data, or the IOException that stopped it, and a
 * cancelled flag. Callers either check getError or call throwIfError to turn a stored failure back
 * into a thrown exception.
 */
package com.zenrelia.consumentenbond.api;

import java.io.IOException;

public class ApiResult<T> {

	protected T data;
	protected IOException error;
	protected boolean cancelled = false;


	public ApiResult() {
		// Nothing to do
	}


	public ApiResult(T data) {
		this.data = data;
	}


	public T getData() {
		return data;
	}


	public ApiResult(IOException error) {
		this.error = error;
	}


	public void throwIfError() throws IOException {
		if (error != null)
			throw error;
	}


	public IOException getError() {
		return error;
	}


	public boolean isCancelled() {
		return cancelled;
	}


	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}


	public void setData(T data) {
		this.data = data;
	}

	
	public void setError(IOException e) {
		error = e;
	}
}
