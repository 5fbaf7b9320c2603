package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Stand-in for the GCM client library's registration state (not served by a registry): the
 * registration id and whether the app's server knows it, kept in the app's preferences, and the
 * registration request, which a stand-in for the GCM service answers.
 */
public final class GCMRegistrar {
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}

	static void setRegistrationId(Context context, String id) {
		prefs(context).edit().putString("regId", id).putBoolean("onServer", false).commit();
	}

	public static boolean isRegisteredOnServer(Context context) {
		return prefs(context).getBoolean("onServer", false);
	}

	/** The kept registration id, or "" when there is none. */
	public static String getRegistrationId(Context context) {
		return prefs(context).getString("regId", "");
	}

	/**
	 * Asks GCM for a registration id for the senders. The GCM service's part stands in here: it
	 * makes an id for the app and its senders and sends the app the REGISTRATION broadcast, which
	 * Android delivers to the app's GCMBroadcastReceiver.
	 */
	public static void register(Context context, String... senderIds) {
		String app = context.getPackageName();
		Intent answer = new Intent(GCMBaseIntentService.REGISTRATION).addCategory(app).setPackage(app);
		// The id is made on the device, with no request to GCM, unlike the library, which gets it
		// from the GCM servers.
		answer.putExtra("registration_id", TextUtils.join(",", senderIds) + ":" + UUID.randomUUID());
		context.sendBroadcast(answer);
	}
}
