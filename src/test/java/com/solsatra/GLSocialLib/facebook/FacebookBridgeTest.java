/*
 * Tests the bridge between the game engine and the Facebook SDK under Robolectric. WebServers
 * answers the Graph paths and records each request, and Engine.calls records each native callback
 * the bridge makes. start() resets every shared piece before each test: the SDK session, the token
 * cache, the activity and the recorded calls. The helpers build a logged-in session, run one
 * engine call and read back its first callback, and end a web dialog the way the server's redirect
 * does.
 */
package com.solsatra.GLSocialLib.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import server.WebServers;

@RunWith(RobolectricTestRunner.class)
public class FacebookBridgeTest {
	/**
	 * Every Graph answer and every expected request is built on this prefix. Requests are recorded
	 * as "METHOD" plus host and path, so "GET " + GRAPH + "me" names a read of me.
	 */
	static final String GRAPH = "graph.facebook.com/v2.2/";
	/**
	 * Built fresh in start(); its shadow records the activities the bridge starts and delivers
	 * their results back.
	 */
	MainActivity main;

	@Before
	public void start() {
		// Clears the answers and requests of earlier tests, so lastRequest and the contains checks
		// see only this test.
		WebServers.reset();
		Session.setActiveSession(null);
		// The SDK keeps the first application's context for good; each test has an application of its own.
		ReflectionHelpers.setStaticField(Session.class, "staticContext", null);
		// Emptying the SDK's token cache means Init finds no token unless the test calls
		// cacheToken.
		new SharedPreferencesTokenCachingStrategy(RuntimeEnvironment.getApplication()).clear();
		// Storage is set to mounted before the activity is set up, so the activity's setup sees it
		// as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The bridge has to be initialised on a live activity, so initSNS runs after setup.
		main = Robolectric.setupActivity(MainActivity.class);
		MainActivity.initSNS();
		// Cleared last, so that callbacks made during setup never appear in a test's assertions.
		Engine.calls.clear();
	}

	/**
	 * Saves a token into the same shared-preferences cache that start() clears. The token's value
	 * is "cached-token", it expires one hour ahead (3600000 ms) and it carries the given
	 * permissions, so the next Init opens a session without the login screen.
	 */
	static void cacheToken(String... permissions) {
		Bundle token = new Bundle();
		TokenCachingStrategy.putToken(token, "cached-token");
		TokenCachingStrategy.putExpirationDate(token, new Date(System.currentTimeMillis() + 3600000L));
		TokenCachingStrategy.putLastRefreshDate(token, new Date());
		TokenCachingStrategy.putSource(token, AccessTokenSource.FACEBOOK_APPLICATION_WEB);
		TokenCachingStrategy.putPermissions(token, Arrays.asList(permissions));
		new SharedPreferencesTokenCachingStrategy(RuntimeEnvironment.getApplication()).save(token);
	}

	/**
	 * Answers me/permissions with each name marked granted; permissions("a", "b") gives
	 * {"data":[{"permission":"a","status":"granted"},{"permission":"b","status":"granted"}]}.
	 */
	static void permissions(String... granted) {
		StringBuilder data = new StringBuilder();
		for (String p : granted)
			data.append(data.length() == 0 ? "" : ",").append("{\"permission\":\"" + p + "\",\"status\":\"granted\"}");
		WebServers.answer(GRAPH + "me/permissions", 200, "{\"data\":[" + data + "]}");
	}

	static List<String> waitFor(String prefix) throws InterruptedException {
		return Engine.waitFor(prefix);
	}

	/** Init as the engine calls it, with a session opened from a token that the SDK cached. */
	static void initLoggedIn() throws InterruptedException {
		// The cached permissions and the server's list agree and both include publish_actions, so
		// later writes pass the publish check.
		cacheToken("public_profile", "user_friends", "publish_actions");
		permissions("public_profile", "user_friends", "publish_actions");
		// Init asks for fewer permissions than were cached, yet the session still opens from the
		// cache.
		FacebookAndroidGLSocialLib.Init("public_profile,user_friends", false);
		// Init reports "Init Finished" exactly once; the list must hold that single call.
		assertEquals("[nativeOnFBDataLoad(Init Finished)]", waitFor("nativeOnFBDataLoad").toString());
		// Leaves the recorded calls empty, so each test sees only its own callbacks.
		Engine.calls.clear();
	}

	@Test
	public void initWithAndWithoutACachedToken() throws Exception {
		// No token is cached here, so Init still finishes, but without a session: IsLoggedIn is
		// false and the token is "".
		FacebookAndroidGLSocialLib.Init("public_profile", false);
		assertEquals("[nativeOnFBDataLoad(Init Finished)]", Engine.heardStartingWith("nativeOnFBDataLoad").toString());
		assertFalse(FacebookAndroidGLSocialLib.IsLoggedIn());
		assertEquals("", FacebookAndroidGLSocialLib.getAccessToken());
		// The first Init's session is dropped so that the second Init has to open one from the
		// cache.
		Session.setActiveSession(null);
		Engine.calls.clear();
		initLoggedIn();
		assertTrue(FacebookAndroidGLSocialLib.IsLoggedIn());
		assertEquals("cached-token", FacebookAndroidGLSocialLib.getAccessToken());
		// Opening from the cache makes the bridge read me/permissions from the Graph; the full
		// request list is the failure message.
		assertTrue(WebServers.requests.toString(), WebServers.requests.toString().contains("GET graph.facebook.com/v2.2/me/permissions"));
	}

	/**
	 * A profile body the bridge passes through unchanged as the data of nativeOnFBDataLoad.
	 */
	static final String ME = "{\"id\":\"42\",\"name\":\"Racer\",\"locale\":\"en_US\"}";

	/** Runs the engine's call and returns what the engine heard back from the bridge. */
	static String call(Runnable engineCall) throws InterruptedException {
		// Clearing first means heard.get(0) belongs to this call; "nothing" shows up in a failed
		// assertion when no callback came.
		Engine.calls.clear();
		engineCall.run();
		List<String> heard = waitFor("nativeOnFB");
		return heard.isEmpty() ? "nothing" : heard.get(0);
	}

	static String lastRequest() {
		String r = WebServers.requests.get(WebServers.requests.size() - 1);
		// Cuts off the query string: "GET x/me?fields=a" becomes "GET x/me", and a request with no
		// '?' is kept whole.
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
		// Each row holds the engine call, the request it must send and the body it must report.
		// GetPicture, GetCoverImage and GetUserLocale all read me and report ME unchanged, and
		// GetUserNames reads GRAPH itself.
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
		// call waits for the callback first, so the request is already recorded when lastRequest
		// checks it.
		for (Object[] read : reads) {
			assertEquals("nativeOnFBDataLoad(" + read[2] + ")", call((Runnable) read[0]));
			assertEquals(read[1], lastRequest());
		}
		// The batch answer is a JSON array of per-item results, and the bridge reports each item's
		// body followed by "*": the two bodies become {"id":"7"}*{"id":"8"}*.
		WebServers.answer("graph.facebook.com/", 200, "[{\"code\":200,\"body\":\"{\\\"id\\\":\\\"7\\\"}\"},{\"code\":200,\"body\":\"{\\\"id\\\":\\\"8\\\"}\"}]");
		assertEquals("nativeOnFBDataLoad({\"id\":\"7\"}*{\"id\":\"8\"}*)", call(() -> FacebookAndroidGLSocialLib.GetUserData("7,8", 50)));
		String batch = WebServers.requests.get(WebServers.requests.size() - 1);
		// Without the version prefix, the path ends after the host's slash, and the space after it
		// shows there is no further path; the batch items are listed as relative_url entries in
		// the body.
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
		// A small file for UploadVideoFile, which posts to the video host instead of GRAPH.
		java.io.File video = java.io.File.createTempFile("race", ".mp4");
		java.nio.file.Files.write(video.toPath(), new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
		// deleteScore and resetAchievement use DELETE on the same paths that updateScore and
		// gotAchievement POST to. The open-graph action posts to me/ followed by the namespace, a
		// colon and the action name.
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
		// An empty title, the second argument, fails with this message instead of being uploaded.
		assertEquals("nativeOnFBFailWithError(Title must be defined!)",
				call(() -> FacebookAndroidGLSocialLib.UploadVideoFile(video.getPath(), "", "d", "video/mp4", "")));
		// The session and its token are dropped, and the new cache and server list hold only
		// public_profile, so the checks below run without publish_actions or user_friends.
		Session.getActiveSession().closeAndClearTokenInformation();
		Session.setActiveSession(null);
		cacheToken("public_profile");
		permissions("public_profile");
		FacebookAndroidGLSocialLib.Init("public_profile", false);
		// Waits for Init to finish before the calls that depend on its session.
		waitFor("nativeOnFBDataLoad(Init");
		// Without publish_actions a write fails with this message instead of a request.
		assertEquals("nativeOnFBFailWithError(No Publish Permission)", call(() -> FacebookAndroidGLSocialLib.updateScore(1)));
		// A friends read checks for user_friends and reports its absence as an SNS error.
		assertEquals("nativeOnFBFailWithError(Facebook Android SNS ERROR: No user_friends permission)",
				call(() -> FacebookAndroidGLSocialLib.GetFriends(5)));
	}

	@Test
	public void parseServerResponseErrorAndSuccess() throws Exception {
		initLoggedIn();
		// A null response is reported at once on the calling thread, which is why the recorded
		// calls are checked without waiting.
		FacebookAndroidGLSocialLib.ParseServerResponse(null, "test");
		assertEquals("[nativeOnFBFailWithError(Facebook Android SNS ERROR: response is null)]", Engine.calls.toString());
		// A 400 answer with a Graph error body reports the error's message text.
		WebServers.answer(GRAPH + "me", 400, "{\"error\":{\"message\":\"Invalid token\",\"type\":\"GraphMethodException\",\"code\":100}}");
		assertEquals("nativeOnFBFailWithError(Facebook Android SNS ERROR: Invalid token)", call(() -> FacebookAndroidGLSocialLib.GetMyInfo()));
		WebServers.answer(GRAPH + "me/friends", 400, "{\"error\":{\"message\":\"Invalid token\",\"type\":\"GraphMethodException\",\"code\":100}}");
		assertEquals("nativeOnFBFailWithError(Facebook Android SNS ERROR: Invalid token)", call(() -> FacebookAndroidGLSocialLib.GetFriendsData(0, 10, 50)));
		// Answering the same path again replaces the earlier answer, so the same read now
		// succeeds.
		WebServers.answer(GRAPH + "me", 200, ME);
		assertEquals("nativeOnFBDataLoad(" + ME + ")", call(() -> FacebookAndroidGLSocialLib.GetMyInfo()));
	}

	@Test
	public void permissionsAskedRefreshedAndRequested() throws Exception {
		initLoggedIn();
		// The cached permissions include user_friends, so it counts as approved.
		assertEquals("nativeOnFBDataLoad(User approved permission)", call(() -> FacebookAndroidGLSocialLib.hasPermission("user_friends")));
		// A permission missing from the cached list is reported as never asked for.
		assertEquals("nativeOnFBDataLoad(User hasn't been asked for permission)", call(() -> FacebookAndroidGLSocialLib.hasPermission("email")));
		// The server now lists email as declined, and refreshPermissions reads that list again to
		// report it.
		WebServers.answer(GRAPH + "me/permissions", 200,
				"{\"data\":[{\"permission\":\"public_profile\",\"status\":\"granted\"},{\"permission\":\"email\",\"status\":\"declined\"}]}");
		assertEquals("nativeOnFBDataLoad(User declined permission)", call(() -> FacebookAndroidGLSocialLib.refreshPermissions("email")));
		Engine.calls.clear();
		// The request opens the login activity on the main looper, which idle() then runs, so that
		// the started intent can be read.
		FacebookAndroidGLSocialLib.requestPermission("email", true);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		Intent login = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("com.facebook.LoginActivity", login.getComponent().getClassName());
		// Cancelling the login reports a cancel and then an error carrying the cancel exception's
		// text, in that order.
		Shadows.shadowOf(main).receiveResult(login, Activity.RESULT_CANCELED, null);
		waitFor("nativeOnFBFailWithError");
		assertEquals("[nativeOnFBDialogSetCancel(), nativeOnFBFailWithError(Facebook Error while authorizing:"
				+ "com.facebook.FacebookOperationCanceledException: User canceled operation.)]", Engine.calls.toString());
	}

	@Test
	public void loginOpensFacebooksLoginAndLogoutCloses() throws Exception {
		// No token is cached, so Login has to show the login screen.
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
		// A cancelled login leaves the bridge logged out.
		assertFalse(FacebookAndroidGLSocialLib.IsLoggedIn());

		// The cancelled session is dropped so initLoggedIn can open one from the cache.
		Session.setActiveSession(null);
		initLoggedIn();
		FacebookAndroidGLSocialLib.Logout();
		waitFor("nativeOnFBDialogDidComplete");
		// Logout reports its success and then completes the dialog, in that order, and leaves the
		// bridge logged out.
		assertEquals("[nativeOnFBDataLoad(Logged out successfully), nativeOnFBDialogDidComplete()]", Engine.calls.toString());
		assertFalse(FacebookAndroidGLSocialLib.IsLoggedIn());
	}

	@Test
	public void logoutOfAClosedSessionLeavesLaterPermissionCallsAnswered() throws Exception {
		initLoggedIn();
		// The session is already closed when Logout runs, yet Logout still reports success.
		Session.getActiveSession().close();
		assertEquals("nativeOnFBDataLoad(Logged out successfully)", call(() -> FacebookAndroidGLSocialLib.Logout()));
		Session.setActiveSession(null);
		Engine.calls.clear();
		initLoggedIn();
		// After that logout and a new init, permission calls still get their answer.
		assertEquals("nativeOnFBDataLoad(User approved permission)", call(() -> FacebookAndroidGLSocialLib.refreshPermissions("user_friends")));
	}

	/**
	 * Depth-first search of a view tree; returns the first WebView found in child order, or null
	 * when there is none.
	 */
	static android.webkit.WebView webViewIn(android.view.View v) {
		if (v instanceof android.webkit.WebView)
			return (android.webkit.WebView) v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				android.webkit.WebView w = webViewIn(((android.view.ViewGroup) v).getChildAt(i));
				if (w != null)
					return w;
			}
		return null;
	}

	/** The web dialog on the screen ends as Facebook's page ends it: by redirecting to this URL. */
	static String endWebDialog(String redirect) throws InterruptedException {
		// The bridge's web dialog is the latest one shown, and its WebView sits somewhere inside
		// the dialog window's views.
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		android.webkit.WebView view = webViewIn(dialog.getWindow().getDecorView());
		Engine.calls.clear();
		// Hands the redirect to the page's WebViewClient directly, the same way a page load would;
		// the bridge's reaction is read from the recorded calls.
		Shadows.shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, redirect);
		waitFor("nativeOnFB");
		// Returns every call heard, not just the first, because a cancel is reported as two calls.
		return Engine.calls.toString();
	}

	@Test
	public void feedAndRequestWebDialogs() throws Exception {
		initLoggedIn();
		// The sixth and seventh arguments are empty here; the URL checked below must still carry
		// the caption this test looks for.
		FacebookAndroidGLSocialLib.PostToWall_facade("msg", "https://portal.example", "t", "https://portal.example/p.png", "d", "", "");
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		String feed = Shadows.shadowOf(webViewIn(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView())).getLastLoadedUrl();
		assertTrue(feed, feed.contains("dialog/feed") && feed.contains("caption=by%20Solsatra"));
		// A success redirect with a post_id completes the dialog and reports nothing else.
		assertEquals("[nativeOnFBDialogDidComplete()]", endWebDialog("fbconnect://success?post_id=42_7"));
		FacebookAndroidGLSocialLib.PostToWall_facade("msg", "https://portal.example", "t", "https://portal.example/p.png", "d", "Game", "fr_FR");
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		// A cancel redirect reports a cancel and then that the dialog did not complete.
		assertEquals("[nativeOnFBDialogSetCancel(), nativeOnFBDialogDidNotComplete()]", endWebDialog("fbconnect://cancel"));

		FacebookAndroidGLSocialLib.sendGameRequestToFriends("11,22", "Race me");
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		// The bridge turns the indexed to[0] and to[1] parameters into a JSON array of the
		// recipient ids.
		assertEquals("[nativeOnFBDataLoad({\"to\":[\"11\",\"22\"]})]", endWebDialog("fbconnect://success?request=5&to%5B0%5D=11&to%5B1%5D=22"));
		FacebookAndroidGLSocialLib.sendGameRequestToFriends("11", "Race me");
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		// A redirect carrying error_code is a failure even on the success path, and its code
		// appears in the message.
		String failed = endWebDialog("fbconnect://success?error_code=100&error_message=Not+allowed");
		assertTrue(failed, failed.startsWith("[nativeOnFBFailWithError(Facebook Android SNS ERROR: ") && failed.contains("facebookErrorCode: 100"));
	}

	@Test
	public void likeButtonShowsAndHides() throws Exception {
		initLoggedIn();
		// The second argument becomes the button's left margin, checked below as 30.
		FacebookAndroidGLSocialLib.ShowLikeButton("https://portal.example/game", 30, 40, 0, 0);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertTrue(FacebookAndroidGLSocialLib.IsLikeButtonVisible());
		android.view.ViewGroup layout = ReflectionHelpers.getField(main, "mainLayout");
		com.facebook.widget.LikeView like = null;
		for (int i = 0; i < layout.getChildCount(); i++)
			if (layout.getChildAt(i) instanceof com.facebook.widget.LikeView)
				like = (com.facebook.widget.LikeView) layout.getChildAt(i);
		assertEquals(30, ((android.widget.RelativeLayout.LayoutParams) like.getLayoutParams()).leftMargin);
		FacebookAndroidGLSocialLib.HideLikeButton();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertFalse(FacebookAndroidGLSocialLib.IsLikeButtonVisible());
		// Hiding removes the view from the layout, not just from sight.
		assertEquals(-1, layout.indexOfChild(like));
		// The engine hides and shows again before the UI thread has run the hide.
		FacebookAndroidGLSocialLib.ShowLikeButton("https://portal.example/game", 30, 40, 0, 0);
		Thread engine = new Thread(() -> {
			FacebookAndroidGLSocialLib.HideLikeButton();
			FacebookAndroidGLSocialLib.ShowLikeButton("https://portal.example/game", 30, 40, 0, 0);
		});
		engine.start();
		engine.join();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertTrue(FacebookAndroidGLSocialLib.IsLikeButtonVisible());
	}

	/** The Facebook app's protocol versions, as a device that has the app installed lists them. */
	public static class FacebookAppVersions extends android.content.ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public android.database.Cursor query(android.net.Uri uri, String[] p, String s, String[] a, String o) {
			android.database.MatrixCursor versions = new android.database.MatrixCursor(new String[] { "version" });
			for (int v : new int[] { 20121101, 20130502, 20130618, 20131107, 20140204, 20140324, 20140701, 20141001, 20141028,
					20141107, 20141218 })
				versions.addRow(new Object[] { v });
			return versions;
		}

		public String getType(android.net.Uri uri) {
			return null;
		}

		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues v) {
			return null;
		}

		public int delete(android.net.Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Test
	public void shareDialogNeedsTheFacebookAppAndReportsItsGesture() throws Exception {
		initLoggedIn();
		// With no app installed, the share dialog is unavailable.
		assertFalse(FacebookAndroidGLSocialLib.CanPresentShareDialog());
		// A debug build on an emulator image with the Facebook app installed.
		org.robolectric.shadows.ShadowBuild.setBrand("generic");
		RuntimeEnvironment.getApplication().getApplicationInfo().flags |= android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE;
		// The provider and the resolved platform activity together make the app appear installed,
		// and the same check then passes.
		Robolectric.setupContentProvider(FacebookAppVersions.class, "com.facebook.katana.provider.PlatformProvider");
		Intent platform = new Intent().setAction("com.facebook.platform.PLATFORM_ACTIVITY").setPackage("com.facebook.katana")
				.addCategory(Intent.CATEGORY_DEFAULT);
		android.content.pm.ResolveInfo app = new android.content.pm.ResolveInfo();
		app.activityInfo = new android.content.pm.ActivityInfo();
		app.activityInfo.packageName = "com.facebook.katana";
		app.activityInfo.name = "com.facebook.katana.ProxyAuth";
		Shadows.shadowOf(main.getPackageManager()).addResolveInfoForIntent(platform, app);
		assertTrue(FacebookAndroidGLSocialLib.CanPresentShareDialog());

		FacebookAndroidGLSocialLib.PostWithShareDialog("https://portal.example", "t", "https://portal.example/p.png", "d", "Game");
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		// The share dialog starts an activity inside the app's package.
		Intent share = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("com.facebook.katana", share.getPackage());
		// A pending share call holds a request code, and the result resets it to -1.
		assertTrue(FacebookAndroidGLSocialLib.GetDialogRequestCode() != -1);
		Bundle gesture = new Bundle();
		gesture.putString("completionGesture", "post");
		// The result copies the started intent's extras and adds the "post" completion gesture,
		// which the bridge reports as completed.
		Intent result = new Intent().putExtras(share).putExtra("com.facebook.platform.protocol.RESULT_ARGS", gesture);
		Engine.calls.clear();
		Shadows.shadowOf(main).receiveResult(share, Activity.RESULT_OK, result);
		assertEquals("[nativeOnFBDialogDidComplete()]", waitFor("nativeOnFB").toString());
		assertEquals(-1, FacebookAndroidGLSocialLib.GetDialogRequestCode());

		// An error, then a result with no gesture: each is reported once and ends the call.
		Bundle error = new Bundle();
		error.putString("error_description", "denied");
		for (String failure : new String[] { "com.facebook.FacebookException: denied", "null" }) {
			FacebookAndroidGLSocialLib.PostWithShareDialog("https://portal.example", "t", "https://portal.example/p.png", "d", "Game");
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			share = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
			// A copy of the started intent's bridge arguments, so the error can be added without
			// changing the started intent.
			Bundle bridge = new Bundle(share.getBundleExtra("com.facebook.platform.protocol.BRIDGE_ARGS"));
			if (failure.contains("denied"))
				bridge.putBundle("error", error);
			Engine.calls.clear();
			Shadows.shadowOf(main).receiveResult(share, Activity.RESULT_OK, new Intent().putExtras(share)
					.putExtra("com.facebook.platform.protocol.BRIDGE_ARGS", bridge).putExtra("com.facebook.platform.protocol.RESULT_ARGS", new Bundle()));
			// An error in the bridge arguments is reported with the exception's text, and an empty
			// result without a gesture is reported with "null"; either way there is exactly one
			// call.
			assertEquals("[nativeOnFBFailWithError(Facebook Android SNS ERROR: " + failure + ")]", waitFor("nativeOnFB").toString());
			assertEquals(-1, FacebookAndroidGLSocialLib.GetDialogRequestCode());
		}
	}
}
