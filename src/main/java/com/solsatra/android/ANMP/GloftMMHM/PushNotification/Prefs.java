/*
 * Reads the push settings from the private "PushPrefs" preferences; when "enabled" was never
 * written, notifications count as on.
 */
package com.solsatra.android.ANMP.GloftMMHM.PushNotification;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player's push notification settings: whether notifications show at all, and which types
 * are blocked ("blocked_" + type).
 */
public class Prefs {
	static SharedPreferences get(Context context) {
		return context.getSharedPreferences("PushPrefs", Context.MODE_PRIVATE);
	}

	public static boolean isEnabled(Context context) {
		return get(context).getBoolean("enabled", true);
	}
}
