/*
 * Stores one Weibo session in a private preferences file: the token string, its expiry time and a
 * uid. readAccessToken and getUid read these values back. clear deletes everything in that file.
 */
package com.weibo.sdk.android.keep;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * Keeps the Weibo access token and the user's uid in the app's preferences, so that the next
 * start finds the session again.
 */
public class SinaWeiboAndroidAccessTokenKeeper {
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_PRIVATE);
	}

	public static void keepAccessToken(Context context, Oauth2AccessToken token, long uid) {
		// commit writes synchronously, so a read right after this call already sees the new
		// values.
		prefs(context).edit().putString("token", token.getToken()).putLong("expiresTime", token.getExpiresTime())
				.putLong("uid", uid).commit();
	}

	/** The kept token, or null when none is kept. */
	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences p = prefs(context);
		String token = p.getString("token", null);
		// The token string decides whether a session exists; when a token is stored without an
		// expiry time, the expiry is read as 0.
		return token == null ? null : new Oauth2AccessToken(token, p.getLong("expiresTime", 0L));
	}

	/** The kept uid, or -1. */
	public static long getUid(Context context) {
		// A uid of -1 cannot be told apart from a kept value of -1.
		return prefs(context).getLong("uid", -1L);
	}

	public static void clear(Context context) {
		// Removes every key in the file, not just the three written above.
		prefs(context).edit().clear().commit();
	}
}
