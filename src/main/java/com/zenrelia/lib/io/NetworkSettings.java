package com.zenrelia.lib.io;

/**
 * Process-wide settings held in static fields. Assigning one affects every later reader.
 */
public class NetworkSettings {

	/**
	 * Name of the database file; stays null until assigned.
	 */
	public static String dbName = null;

	/**
	 * Schema version of the database.
	 */
	public static Integer dbVersion = 0;

	/**
	 * Enables debugging
	 */
	public static boolean debug = false;

    /**
     * Enables caching of results
     */
    public static boolean enableCache = true;

	/**
	 * The timeout for connecting to the host.
	 */
	public static int connectTimeout = 0;
	
	/**
	 * The timeout for reading a single request.
	 */
	public static int readTimeout = 0;

	/**
	 * The default content type
	 */
	public static String contentType = "application/json";

	/**
	 * The HttpStack to use to send data.
	 */
	public static HttpStack httpStack = HttpStack.APACHE;
}
