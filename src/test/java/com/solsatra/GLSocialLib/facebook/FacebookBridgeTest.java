package com.solsatra.GLSocialLib.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.AccessTokenSource;
import com.facebook.Session;
import com.facebook.SharedPreferencesTokenCachingStrategy;
import com.facebook.TokenCachingStrategy;
import com.solsatra.android.ANMP.GloftMMHM.MainActivity;

import engine.Engine;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import server.WebServers;

@RunWith(RobolectricTestRunner.class)
public class FacebookBridgeTest {
	static final String GRAPH = "graph.facebook.com/v2.2/";
	MainActivity main;

	@Before
	public void start() {
		WebServers.reset();
		Session.setActiveSession(null);
		// The SDK keeps the first application's context for good; each test has an application of its own.
		ReflectionHelpers.setStaticField(Session.class, "staticContext", null);
		new SharedPreferencesTokenCachingStrategy(RuntimeEnvironment.getApplication()).clear();
		main = Robolectric.setupActivity(MainActivity.class);
		MainActivity.initSNS();
		Engine.calls.clear();
	}

	static void cacheToken(String... permissions) {
		Bundle token = new Bundle();
		TokenCachingStrategy.putToken(token, "cached-token");
		TokenCachingStrategy.putExpirationDate(token, new Date(System.currentTimeMillis() + 3600000L));
		TokenCachingStrategy.putLastRefreshDate(token, new Date());
		TokenCachingStrategy.putSource(token, AccessTokenSource.FACEBOOK_APPLICATION_WEB);
		TokenCachingStrategy.putPermissions(token, Arrays.asList(permissions));
		new SharedPreferencesTokenCachingStrategy(RuntimeEnvironment.getApplication()).save(token);
	}

	static void permissions(String... granted) {
		StringBuilder data = new StringBuilder();
		for (String p : granted)
			data.append(data.length() == 0 ? "" : ",").append("{\"permission\":\"" + p + "\",\"status\":\"granted\"}");
		WebServers.answer(GRAPH + "me/permissions", 200, "{\"data\":[" + data + "]}");
	}

	static List<String> waitFor(String prefix) throws InterruptedException {
		for (int i = 0; i < 500 && Engine.heardStartingWith(prefix).isEmpty(); i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		return Engine.heardStartingWith(prefix);
	}

	/** Init as the engine calls it, with a session opened from a token that the SDK cached. */
	static void initLoggedIn() throws InterruptedException {
		cacheToken("public_profile", "user_friends", "publish_actions");
		permissions("public_profile", "user_friends", "publish_actions");
		FacebookAndroidGLSocialLib.Init("public_profile,user_friends", false);
		assertEquals("[nativeOnFBDataLoad(Init Finished)]", waitFor("nativeOnFBDataLoad").toString());
		Engine.calls.clear();
	}

	@Test
	public void initWithAndWithoutACachedToken() throws Exception {
		FacebookAndroidGLSocialLib.Init("public_profile", false);
		assertEquals("[nativeOnFBDataLoad(Init Finished)]", Engine.heardStartingWith("nativeOnFBDataLoad").toString());
		assertFalse(FacebookAndroidGLSocialLib.IsLoggedIn());
		assertEquals("", FacebookAndroidGLSocialLib.getAccessToken());
		Session.setActiveSession(null);
		Engine.calls.clear();
		initLoggedIn();
		assertTrue(FacebookAndroidGLSocialLib.IsLoggedIn());
		assertEquals("cached-token", FacebookAndroidGLSocialLib.getAccessToken());
		assertTrue(WebServers.requests.toString(), WebServers.requests.toString().contains("GET graph.facebook.com/v2.2/me/permissions"));
	}

	static final String ME = "{\"id\":\"42\",\"name\":\"Racer\",\"locale\":\"en_US\"}";

	/** Runs the engine's call and returns what the engine heard back from the bridge. */
	static String call(Runnable engineCall) throws InterruptedException {
		Engine.calls.clear();
		engineCall.run();
		List<String> heard = waitFor("nativeOnFB");
		return heard.isEmpty() ? "nothing" : heard.get(0);
	}

	static String lastRequest() {
		String r = WebServers.requests.get(WebServers.requests.size() - 1);
		return r.substring(0, Math.min(r.length(), r.indexOf('?') < 0 ? r.length() : r.indexOf('?')));
	}

	@Test
	public void graphReadsReportTheirData() throws Exception {
		initLoggedIn();
		WebServers.answer(GRAPH + "me", 200, ME);
		WebServers.answer(GRAPH + "me/friends", 200, "{\"data\":[{\"id\":\"7\",\"name\":\"Friend\"}]}");
		WebServers.answer(GRAPH + "100000000000000", 200, "{\"id\":\"100000000000000\",\"name\":\"Game\"}");
		WebServers.answer(GRAPH + "100000000000000/scores", 200, "{\"data\":[{\"score\":10}]}");
		WebServers.answer(GRAPH + "me/scores", 200, "{\"data\":[{\"score\":5}]}");
		WebServers.answer(GRAPH + "me/achievements", 200, "{\"data\":[]}");
		WebServers.answer(GRAPH + "7/likes", 200, "{\"data\":[{\"id\":\"9\"}]}");
		WebServers.answer(GRAPH, 200, "{\"7\":{\"name\":\"Friend\"}}");
		Object[][] reads = { { (Runnable) () -> FacebookAndroidGLSocialLib.GetMyInfo(), "GET " + GRAPH + "me", ME },
				{ (Runnable) () -> FacebookAndroidGLSocialLib.GetPicture("100"), "GET " + GRAPH + "me", ME },
				{ (Runnable) () -> FacebookAndroidGLSocialLib.GetCoverImage(), "GET " + GRAPH + "me", ME },
				{ (Runnable) () -> FacebookAndroidGLSocialLib.GetUserLocale(), "GET " + GRAPH + "me", ME },
				{ (Runnable) () -> FacebookAndroidGLSocialLib.GetFriends(10), "GET " + GRAPH + "me/friends", "{\"data\":[{\"id\":\"7\",\"name\":\"Friend\"}]}" },
				{ (Runnable) () -> FacebookAndroidGLSocialLib.GetFriendsData(0, 10, 50), "GET " + GRAPH + "me/friends", "{\"data\":[{\"id\":\"7\",\"name\":\"Friend\"}]}" },
				{ (Runnable) () -> FacebookAndroidGLSocialLib.GetApp(), "GET " + GRAPH + "100000000000000", "{\"id\":\"100000000000000\",\"name\":\"Game\"}" },
				{ (Runnable) () -> FacebookAndroidGLSocialLib.GetUserNames("7"), "GET " + GRAPH, "{\"7\":{\"name\":\"Friend\"}}" },
				{ (Runnable) () -> FacebookAndroidGLSocialLib.getAppScores(""), "GET " + GRAPH + "100000000000000/scores", "{\"data\":[{\"score\":10}]}" },
				{ (Runnable) () -> FacebookAndroidGLSocialLib.getUserScore(""), "GET " + GRAPH + "me/scores", "{\"data\":[{\"score\":5}]}" },
				{ (Runnable) () -> FacebookAndroidGLSocialLib.getUserAchievements(null), "GET " + GRAPH + "me/achievements", "{\"data\":[]}" },
				{ (Runnable) () -> FacebookAndroidGLSocialLib.getUserLikes("7"), "GET " + GRAPH + "7/likes", "{\"data\":[{\"id\":\"9\"}]}" } };
		for (Object[] read : reads) {
			assertEquals("nativeOnFBDataLoad(" + read[2] + ")", call((Runnable) read[0]));
			assertEquals(read[1], lastRequest());
		}
		WebServers.answer("graph.facebook.com/", 200, "[{\"code\":200,\"body\":\"{\\\"id\\\":\\\"7\\\"}\"},{\"code\":200,\"body\":\"{\\\"id\\\":\\\"8\\\"}\"}]");
		assertEquals("nativeOnFBDataLoad({\"id\":\"7\"}*{\"id\":\"8\"}*)", call(() -> FacebookAndroidGLSocialLib.GetUserData("7,8", 50)));
		String batch = WebServers.requests.get(WebServers.requests.size() - 1);
		assertTrue(batch, batch.startsWith("POST graph.facebook.com/ ") && batch.contains("relative_url"));
	}

	@Test
	public void graphWritesNeedPublishPermission() throws Exception {
		initLoggedIn();
		WebServers.answer(GRAPH + "me/scores", 200, "{\"success\":true}");
		WebServers.answer(GRAPH + "me/achievements", 200, "{\"success\":true}");
		WebServers.answer(GRAPH + "me/feed", 200, "{\"id\":\"42_1\"}");
		WebServers.answer(GRAPH + "me/photos", 200, "{\"id\":\"p1\"}");
		WebServers.answer(GRAPH + "me/mygame:unlock", 200, "{\"id\":\"a1\"}");
		WebServers.answer("graph-video.facebook.com/v2.2/me/videos", 200, "{\"id\":\"v1\"}");
		java.io.File video = java.io.File.createTempFile("race", ".mp4");
		java.nio.file.Files.write(video.toPath(), new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
		Object[][] writes = { { (Runnable) () -> FacebookAndroidGLSocialLib.updateScore(100), "POST " + GRAPH + "me/scores", "{\"success\":true}" },
				{ (Runnable) () -> FacebookAndroidGLSocialLib.deleteScore(), "DELETE " + GRAPH + "me/scores", "{\"success\":true}" },
				{ (Runnable) () -> FacebookAndroidGLSocialLib.gotAchievement("https://portal.example/a1"), "POST " + GRAPH + "me/achievements", "{\"success\":true}" },
				{ (Runnable) () -> FacebookAndroidGLSocialLib.resetAchievement("https://portal.example/a1"), "DELETE " + GRAPH + "me/achievements", "{\"success\":true}" },
				{ (Runnable) () -> FacebookAndroidGLSocialLib.PostToWallWithoutDialog("msg", "https://portal.example", "t", "https://portal.example/p.png", "d", "g"), "POST " + GRAPH + "me/feed", "{\"id\":\"42_1\"}" },
				{ (Runnable) () -> FacebookAndroidGLSocialLib.PostPhotoToWallWithoutDialog(com.solsatra.android.ANMP.GloftMMHM.SmallPng.PNG, "look"), "POST " + GRAPH + "me/photos", "{\"id\":\"p1\"}" },
				{ (Runnable) () -> FacebookAndroidGLSocialLib.postOpenGraphAction("mygame", "unlock", "https://portal.example/car", "car"), "POST " + GRAPH + "me/mygame:unlock", "{\"id\":\"a1\"}" },
				{ (Runnable) () -> FacebookAndroidGLSocialLib.UploadVideoFile(video.getPath(), "Race", "d", "video/mp4", ""), "POST graph-video.facebook.com/v2.2/me/videos", "{\"id\":\"v1\"}" } };
		for (Object[] write : writes) {
			assertEquals("nativeOnFBDataLoad(" + write[2] + ")", call((Runnable) write[0]));
				assertEquals(write[1], lastRequest());
		}
		assertEquals("nativeOnFBFailWithError(Title must be defined!)",
				call(() -> FacebookAndroidGLSocialLib.UploadVideoFile(video.getPath(), "", "d", "video/mp4", "")));
		Session.getActiveSession().closeAndClearTokenInformation();
		Session.setActiveSession(null);
		cacheToken("public_profile");
		permissions("public_profile");
		FacebookAndroidGLSocialLib.Init("public_profile", false);
		waitFor("nativeOnFBDataLoad(Init");
		assertEquals("nativeOnFBFailWithError(No Publish Permission)", call(() -> FacebookAndroidGLSocialLib.updateScore(1)));
		assertEquals("nativeOnFBFailWithError(Facebook Android SNS ERROR: No user_friends permission)",
				call(() -> FacebookAndroidGLSocialLib.GetFriends(5)));
	}

	@Test
	public void parseServerResponseErrorAndSuccess() throws Exception {
		initLoggedIn();
		FacebookAndroidGLSocialLib.ParseServerResponse(null, "test");
		assertEquals("[nativeOnFBFailWithError(Facebook Android SNS ERROR: response is null)]", Engine.calls.toString());
		WebServers.answer(GRAPH + "me", 400, "{\"error\":{\"message\":\"Invalid token\",\"type\":\"GraphMethodException\",\"code\":100}}");
		assertEquals("nativeOnFBFailWithError(Facebook Android SNS ERROR: Invalid token)", call(() -> FacebookAndroidGLSocialLib.GetMyInfo()));
		WebServers.answer(GRAPH + "me", 200, ME);
		assertEquals("nativeOnFBDataLoad(" + ME + ")", call(() -> FacebookAndroidGLSocialLib.GetMyInfo()));
	}

	@Test
	public void permissionsAskedRefreshedAndRequested() throws Exception {
		initLoggedIn();
		assertEquals("nativeOnFBDataLoad(User approved permission)", call(() -> FacebookAndroidGLSocialLib.hasPermission("user_friends")));
		assertEquals("nativeOnFBDataLoad(User hasn't been asked for permission)", call(() -> FacebookAndroidGLSocialLib.hasPermission("email")));
		WebServers.answer(GRAPH + "me/permissions", 200,
				"{\"data\":[{\"permission\":\"public_profile\",\"status\":\"granted\"},{\"permission\":\"email\",\"status\":\"declined\"}]}");
		assertEquals("nativeOnFBDataLoad(User declined permission)", call(() -> FacebookAndroidGLSocialLib.refreshPermissions("email")));
		Engine.calls.clear();
		FacebookAndroidGLSocialLib.requestPermission("email", true);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		Intent login = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("com.facebook.LoginActivity", login.getComponent().getClassName());
		Shadows.shadowOf(main).receiveResult(login, Activity.RESULT_CANCELED, null);
		waitFor("nativeOnFBFailWithError");
		assertEquals("[nativeOnFBDialogSetCancel(), nativeOnFBFailWithError(Facebook Error while authorizing:"
				+ "com.facebook.FacebookOperationCanceledException: User canceled operation.)]", Engine.calls.toString());
	}

	@Test
	public void loginOpensFacebooksLoginAndLogoutCloses() throws Exception {
		FacebookAndroidGLSocialLib.Init("public_profile", false);
		FacebookAndroidGLSocialLib.Login();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		Intent login = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("com.facebook.LoginActivity", login.getComponent().getClassName());
		Engine.calls.clear();
		Shadows.shadowOf(main).receiveResult(login, Activity.RESULT_CANCELED, null);
		waitFor("nativeOnFBFailWithError");
		assertEquals("[nativeOnFBDialogSetCancel(), nativeOnFBFailWithError(Facebook Error while authorizing:"
				+ "com.facebook.FacebookOperationCanceledException: User canceled operation.)]", Engine.calls.toString());
		assertFalse(FacebookAndroidGLSocialLib.IsLoggedIn());

		Session.setActiveSession(null);
		initLoggedIn();
		FacebookAndroidGLSocialLib.Logout();
		waitFor("nativeOnFBDialogDidComplete");
		assertEquals("[nativeOnFBDataLoad(Logged out successfully), nativeOnFBDialogDidComplete()]", Engine.calls.toString());
		assertFalse(FacebookAndroidGLSocialLib.IsLoggedIn());
	}
}
