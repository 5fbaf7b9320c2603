package com.weibo.sdk.android;

/**
 * Weibo SDK stand-in (not served by a registry): the app's key and the redirect URL of its
 * authorisation.
 */
public class Weibo {
	public static boolean isWifi = false;
	public final String appKey;
	public final String redirectUrl;

	private Weibo(String appKey, String redirectUrl) {
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
	}

	public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
		// A new object on each call, unlike the SDK's single shared instance.
		return new Weibo(appKey, redirectUrl);
	}
}
