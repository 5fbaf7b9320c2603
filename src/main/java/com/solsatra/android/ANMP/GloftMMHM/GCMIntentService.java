/*
 * Receives push messages and registration results from GCM. onMessage drops repeated ids and
 * copies every extra into a JSON object. It then fills in defaults for subject and type and stores
 * the icon, image and sound options in static fields of SimplifiedAndroidUtils. Finally it builds
 * a launch intent, posts a notification and rebroadcasts the JSON inside the app. onRegistered
 * passes a non-empty registration id to the same utility class for native code and storage.
 */
package com.solsatra.android.ANMP.GloftMMHM;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solsatra.android.ANMP.GloftMMHM.PushNotification.Prefs;
import com.solsatra.android.ANMP.GloftMMHM.PushNotification.SimplifiedAndroidUtils;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import java.util.Iterator;
import java.util.Vector;

import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {
	/**
	 * Ids of recently handled messages. The first constructor creates the list and later service
	 * instances share it because it is static.
	 */
	static Vector<String> recentIds;

	/** The GCM sender whose messages this app takes. */
	static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	public GCMIntentService() {
		super(SENDER_ID);
		if (recentIds == null) {
			recentIds = new Vector<String>();
		}
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return;
		}
		try {
			// A message without an "id" extra is ignored entirely, so no notification is shown.
			String id = bundle.getString("id");
			if (id == null) {
				return;
			}
			if (recentIds.contains(id)) {
				return;
			}
			// Example: with six ids stored, a seventh new id empties the list and becomes its only
			// entry, so at most six are remembered and older ids can pass again.
			if (recentIds.size() > 5) {
				recentIds.clear();
			}
			recentIds.add(id);
		} catch (Exception e) {
		}
		// When Prefs reports notifications as disabled, nothing more happens, but the id was
		// already recorded above.
		if (Prefs.isEnabled(context)) {
			Iterator<String> keys = bundle.keySet().iterator();
			JSONObject json = new JSONObject();
			while (keys.hasNext()) {
				String key = keys.next();

				try {
					// Extras that JSONObject rejects are skipped one at a time instead of stopping
					// the copy.
					json.put(key, bundle.get(key));
				} catch (Exception e) {
				}
			}
			if (bundle == null) {
				return;
			}
			if (bundle.isEmpty()) {
				return;
			}
			String subject = bundle.getString("subject");
			String replyTo = bundle.getString("reply_to");
			String title = bundle.getString("title");
			String type = bundle.getString("type");
			String message = bundle.getString("body");
			String url = bundle.getString("url");

			// An empty or missing subject falls back to the title, and then to the app name.
			if ((subject == null) || (subject.length() == 0)) {
				if (title != null && title.length() > 0) {
					subject = title;
				} else {
					subject = context.getString(R.string.app_name);
				}

			}

			if ((type == null) || (type.length() == 0)) {
				type = "info";
			}

			// A message with no "body" extra is dropped here.
			if (type == null || message == null) {
				return;
			}

			if (SimplifiedAndroidUtils.isTypeBlock(type)) {
				return;
			}

			// For "play" messages the reply_to sender is added to the bundle as friend_id before
			// the bundle is passed to getLaunchIntent.
			if (type.equals("play") && replyTo != null) {
				bundle.putString("friend_id", replyTo);
			}

			// These static options are set or reset on every message, so values from an earlier
			// push never carry over to the next notification.
			if (bundle.containsKey("customIcon")) {
				SimplifiedAndroidUtils.hasCustomIcon = true;
				SimplifiedAndroidUtils.customIcon = bundle.getString("customIcon");
			} else {
				SimplifiedAndroidUtils.hasCustomIcon = false;
				SimplifiedAndroidUtils.customIcon = null;
			}
			if (bundle.containsKey("image")) {
				SimplifiedAndroidUtils.hasImage = true;
				SimplifiedAndroidUtils.image = bundle.getString("image");
			} else {
				SimplifiedAndroidUtils.hasImage = false;
				SimplifiedAndroidUtils.image = null;
			}
			if (bundle.containsKey("sound")) {
				SimplifiedAndroidUtils.hasSound = true;
				SimplifiedAndroidUtils.sound = bundle.getString("sound");
			} else {
				SimplifiedAndroidUtils.hasSound = false;
				SimplifiedAndroidUtils.sound = null;
			}

			Intent launchIntent = SimplifiedAndroidUtils.getLaunchIntent(
					context, message, type, url, bundle);
			SimplifiedAndroidUtils.generateNotification(context, message,
					subject, type, launchIntent, bundle);

			// send push broadcast
			try {
				// The broadcast carries the JSON built from the extras before friend_id was added.
				Intent broadcastIntent = new Intent(
						"com.solsatra.android.ANMP.GloftMMHM_pushbroadcast");
				broadcastIntent.putExtra("get_broadcast_push", json.toString());
				sendBroadcast(broadcastIntent);
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onRegistered(Context context, String registrationIdGcm) {
		// A null or empty id is ignored. Otherwise the token is marked ready first, then sent to
		// native code and recorded.
		if (registrationIdGcm != null && registrationIdGcm.length() > 0) {
			SimplifiedAndroidUtils.setTokenReady();
			SimplifiedAndroidUtils.nativeSendRegistrationData(registrationIdGcm);
			SimplifiedAndroidUtils.AddEndpointRecordToDB(registrationIdGcm);
		}
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		GCMRegistrar.isRegisteredOnServer(context);
	}

	@Override
	public void onError(Context context, String errorId) {
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		return super.onRecoverableError(context, errorId);
	}
}
