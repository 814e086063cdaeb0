package com.zenrelia.consumentenbond;

import android.content.Context;

/**
 * Fixed configuration values.
 */
public class AppConfig {

	/**
	 * Host of the web service API.
	 */
	public static final String API_HOST = "rc.shopper-reviews.example";

	/**
	 * Key for the Google Maps MapView; none is configured.
	 */
	private static final String MAPS_API_KEY = "";

	public static String getMapsApiKey(Context context) {
		return MAPS_API_KEY;
	}
}
