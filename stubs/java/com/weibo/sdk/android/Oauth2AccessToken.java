package com.weibo.sdk.android;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Weibo SDK stand-in: an OAuth 2 access token and the time, in milliseconds, when it expires.
 */
public class Oauth2AccessToken {
	private final String token;
	private final long expiresTime;

	public Oauth2AccessToken(String token, long expiresTime) {
		this.token = token;
		this.expiresTime = expiresTime;
	}

	/** From an authorisation result: "access_token" and "expires_in" (seconds from now). */
	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		String token = values.getString("access_token");
		if (TextUtils.isEmpty(token))
			return null;
		long expiresIn = Long.parseLong(values.getString("expires_in", "0"));
		return new Oauth2AccessToken(token, System.currentTimeMillis() + expiresIn * 1000L);
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
	}

	public String getToken() {
		return token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}
}
