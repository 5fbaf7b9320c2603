/*
 * Static helpers for the push path. getLaunchIntent builds the intent a notification opens, and
 * generateNotification posts it using the static icon, image and sound fields set beforehand; each
 * has-flag decides whether its paired name is used. isTypeBlock checks the player's blocked types.
 * AddEndpointRecordToDB keeps the registration id under "push-endpoint" through DataSharing.
 */
package com.solsatra.android.ANMP.GloftMMHM.PushNotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.solsatra.android.ANMP.GloftMMHM.DataSharing;
import com.solsatra.android.ANMP.GloftMMHM.MainActivity;
import com.solsatra.android.ANMP.GloftMMHM.R;
import com.solsatra.android.ANMP.GloftMMHM.GLUtils.SUtils;

import java.io.InputStream;
import java.net.URL;

/**
 * Turns a push message into a notification that opens the game, and hands the registration id
 * to the engine.
 */
public class SimplifiedAndroidUtils {
	public static boolean hasCustomIcon = false;
	public static String customIcon = null;
	public static boolean hasImage = false;
	public static String image = null;
	public static boolean hasSound = false;
	public static String sound = null;
	/** Set once the push registration id is known. */
	public static boolean tokenReady = false;

	public static native void nativeSendRegistrationData(String registrationId);

	public static void setTokenReady() {
		tokenReady = true;
	}

	/** Whether the player blocked this type of message. */
	public static boolean isTypeBlock(String type) {
		return Prefs.get(SUtils.getApplicationContext()).getBoolean("blocked_" + type, false);
	}

	/** Opens the game with the message's extras. */
	public static Intent getLaunchIntent(Context context, String message, String type, String url, Bundle bundle) {
		Intent intent = new Intent(context, MainActivity.class);
		// The bundle goes in first, so message, type and url overwrite any keys of the same name
		// in it.
		intent.putExtras(bundle);
		intent.putExtra("message", message);
		intent.putExtra("type", type);
		if (url != null)
			intent.putExtra("url", url);
		// NEW_TASK allows starting from a service context; CLEAR_TOP removes activities above an
		// existing MainActivity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	/**
	 * Posts the notification: subject and message, the custom icon (a drawable of the app), the
	 * image (downloaded from its URL) and the sound (a raw resource of the app) where the message
	 * names them.
	 */
	public static void generateNotification(Context context, String message, String subject, String type, Intent intent,
			Bundle bundle) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Android O and later need a channel; creating the same id again does not make a
			// second channel.
			manager.createNotificationChannel(new NotificationChannel("push", subject, NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, "push");
		} else {
			builder = new Notification.Builder(context);
		}
		// getIdentifier gives 0 for a missing name, and then the default pn_icon is used.
		int icon = hasCustomIcon ? context.getResources().getIdentifier(customIcon, "drawable", context.getPackageName()) : 0;
		builder.setSmallIcon(icon != 0 ? icon : R.drawable.pn_icon).setContentTitle(subject).setContentText(message)
				.setAutoCancel(true);
		// The same id names the notification and is the PendingIntent request code, so a message
		// with the same id replaces the earlier notification and its intent. When "id" is missing,
		// the message text decides: two messages both reading "Hi" share "Hi".hashCode().
		int id = bundle.getString("id", message).hashCode();
		builder.setContentIntent(PendingIntent.getActivity(context, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		if (hasImage) {
			try {
				// The picture is fetched on the calling thread before the notification is posted;
				// any failure just drops the picture.
				InputStream in = new URL(image).openStream();
				Bitmap picture = BitmapFactory.decodeStream(in);
				in.close();
				if (picture != null)
					builder.setStyle(new Notification.BigPictureStyle().bigPicture(picture));
			} catch (Exception e) {
			}
		}
		if (hasSound)
			builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + sound));
		manager.notify(id, builder.build());
	}

	/** Keeps the registration id, so that it can be read again. */
	public static void AddEndpointRecordToDB(String registrationId) {
		// Sets up DataSharing's resolver first, since setSharedValue uses it.
		DataSharing.LazyInit();
		DataSharing.setSharedValue("push-endpoint", registrationId);
	}
}
