/*
 * Tests GCM delivery as the system performs it. deliver hands an intent to GCMBroadcastReceiver,
 * and runStartedService checks that the receiver started GCMIntentService, runs that service's
 * command, then idles every looper. Notifications are read from the shadow NotificationManager and
 * broadcasts from the shadow application, and both accumulate within a test. reset clears the
 * SUtils context and the engine call log before each test.
 */
package com.solsatra.android.ANMP.GloftMMHM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.google.android.gcm.GCMBroadcastReceiver;
import com.solsatra.android.ANMP.GloftMMHM.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftMMHM.PushNotification.SimplifiedAndroidUtils;

import engine.Engine;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.WebServers;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	Application app;
	/**
	 * The static counter combined with nanoTime keeps ids distinct. A repeated id is expected to
	 * post nothing new.
	 */
	static int nextId = 0;

	@Before
	public void reset() {
		app = RuntimeEnvironment.getApplication();
		SUtils.setContext(null);
		Engine.calls.clear();
	}

	/** The system's way: the GCM broadcast reaches the receiver, which starts the service. */
	void deliver(Intent gcm) {
		new GCMBroadcastReceiver().onReceive(app, gcm);
		runStartedService();
	}

	/** Android runs the service that the receiver started. */
	void runStartedService() {
		Intent started = Shadows.shadowOf(app).getNextStartedService();
		assertEquals("com.solsatra.android.ANMP.GloftMMHM.GCMIntentService", started.getComponent().getClassName());
		Robolectric.buildService(GCMIntentService.class, started).create().startCommand(0, 1);
		// Three passes over all loopers let work that posts further work onto another looper run
		// as well. A single pass could leave such work queued.
		for (int i = 0; i < 3; i++)
			for (Looper looper : ShadowLooper.getAllLoopers())
				Shadows.shadowOf(looper).idle();
	}

	static Intent message(String... extras) {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		// Extras are alternating key and value pairs. An odd count would index past the end of the
		// array.
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		return intent;
	}

	static String id() {
		return "m" + (nextId++) + "-" + System.nanoTime();
	}

	List<Notification> notifications() {
		return Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	List<Intent> broadcasts() {
		return Shadows.shadowOf(app).getBroadcastIntents();
	}

	@Test
	public void messagePostsOneNotificationAndBroadcastsItsJson() throws Exception {
		String id = id();
		deliver(message("id", id, "body", "Race tonight", "subject", "Event"));
		assertEquals(1, notifications().size());
		Notification n = notifications().get(0);
		assertEquals("Event", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Race tonight", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(R.drawable.pn_icon, n.getSmallIcon().getResId());
		Intent launch = Shadows.shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		assertEquals("info", launch.getStringExtra("type"));
		assertEquals(1, broadcasts().size());
		// The broadcast carries the message as JSON under get_broadcast_push, with the same id as
		// the push.
		JSONObject json = new JSONObject(broadcasts().get(0).getStringExtra("get_broadcast_push"));
		assertEquals(id, json.getString("id"));
		assertEquals("com.solsatra.android.ANMP.GloftMMHM_pushbroadcast", broadcasts().get(0).getAction());

		// Delivering the same id again posts no second notification.
		deliver(message("id", id, "body", "Race tonight", "subject", "Event"));
		assertEquals(1, notifications().size());
	}

	@Test
	public void nothingPostedWithoutIdOrBodyOrWhenTurnedOffOrBlocked() {
		// Four cases: no id, no body, type promo while the blocked_promo preference is true, and
		// the enabled preference false. None of them may post or broadcast anything.
		deliver(message("body", "no id"));
		deliver(message("id", id(), "subject", "no body"));
		app.getSharedPreferences("PushPrefs", 0).edit().putBoolean("blocked_promo", true).commit();
		deliver(message("id", id(), "body", "blocked", "type", "promo"));
		app.getSharedPreferences("PushPrefs", 0).edit().putBoolean("enabled", false).commit();
		deliver(message("id", id(), "body", "turned off"));
		assertEquals(0, notifications().size());
		assertEquals(0, broadcasts().size());
	}

	@Test
	public void subjectFallsBackToTitleThenTheAppName() {
		// Without a subject the title extra is used. With neither, the app name is used.
		deliver(message("id", id(), "body", "a", "title", "From title"));
		deliver(message("id", id(), "body", "b"));
		for (Notification n : notifications())
			assertEquals(n.extras.getString(Notification.EXTRA_TEXT).equals("a") ? "From title" : "GloftMMHM",
					n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(2, notifications().size());
	}

	@Test
	public void playMessageCarriesTheFriendAndTheNamedIconImageAndSound() {
		WebServers.answer("portal.example/img/push.png", 200, SmallPng.PNG);
		// The play type copies reply_to into the launch intent as friend_id. customIcon names a
		// drawable, and image is downloaded and attached as the picture. sound names a raw
		// resource and becomes an android.resource URI, and static flags record that each extra
		// was used.
		deliver(message("id", id(), "body", "Play me", "type", "play", "reply_to", "friend42", "customIcon", "res_logo",
				"image", "https://portal.example/img/push.png", "sound", "sfx_tire_drift_low"));
		Notification n = notifications().get(0);
		assertEquals("friend42", Shadows.shadowOf(n.contentIntent).getSavedIntent().getStringExtra("friend_id"));
		assertEquals(R.drawable.res_logo, n.getSmallIcon().getResId());
		assertTrue(n.extras.containsKey(Notification.EXTRA_PICTURE));
		assertEquals("android.resource://com.solsatra.android.ANMP.GloftMMHM/raw/sfx_tire_drift_low", n.sound.toString());
		assertTrue(SimplifiedAndroidUtils.hasImage && SimplifiedAndroidUtils.hasSound && SimplifiedAndroidUtils.hasCustomIcon);
	}

	@Test
	public void launchRegistersWithGcmUnlessAnIdIsKept() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupActivity(MainActivity.class);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		runStartedService();
		// The app launch triggers registration. The registration_id starts with the sender-id
		// prefix and is passed to the engine. A second launch keeps that id and does not register
		// again, so the broadcast count stays 1.
		String id = broadcasts().get(0).getStringExtra("registration_id");
		assertTrue(id, id.startsWith("YOUR_GCM_SENDER_ID:"));
		assertEquals("[nativeSendRegistrationData(" + id + ")]", Engine.heardStartingWith("nativeSendRegistrationData").toString());
		Robolectric.setupActivity(MainActivity.class);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, broadcasts().size());
	}

	@Test
	public void registrationReachesTheEngineAndIsKept() {
		// An empty registration_id makes no engine call. A non-empty one is sent to the engine,
		// marks the token ready, and can be read back from DataSharing as push-endpoint after
		// LazyInit.
		deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", ""));
		assertEquals(0, Engine.calls.size());
		deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-123"));
		assertEquals("[nativeSendRegistrationData(reg-123)]", Engine.calls.toString());
		assertTrue(SimplifiedAndroidUtils.tokenReady);
		DataSharing.LazyInit();
		assertEquals("reg-123", DataSharing.getSharedValue("push-endpoint"));
	}
}
