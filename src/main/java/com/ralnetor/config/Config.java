/*
 * Server addresses: a fixed sync endpoint and a base domain that can be reassigned at run time.
 */
package com.ralnetor.config;

public class Config {
	public final static String Sync_Api = "http://m.portal.example/api/sync.aspx";
	public static String Domain = "http://m.portal.example/";
}
