/*
 * Two shared instances stand for POST and GET; ApiRequest compares them with ==.
 */
package com.zenrelia.consumentenbond.api.core;

public class HttpMethod {

	public static HttpMethod POST = new HttpMethod("post");
	public static HttpMethod GET = new HttpMethod("get");


	String name;


	private HttpMethod(String name) {
		this.name = name;
	}


	public String getName() {
		return name;
	}
}
