/*
 * Shared, mutable channel id that AdProxyDelegate.configure overwrites; it starts as an empty
 * string.
 */
package com.tormelin.adimpl;

public class AdConfig {

	public static String channel = "";
}
