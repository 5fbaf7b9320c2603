/*
 * Exercises the Weibo bridge SinaWeiboAndroidGLSocialLib under Robolectric: each test drives a
 * static bridge method, lets the stubbed WebServers answer any HTTP request, and checks the native
 * callbacks recorded in Engine.calls and the request line kept in WebServers.requests. The bridge
 * keeps its session in static fields, so start() resets them through reflection before every test.
 * Callbacks arrive off the calling path, so call() clears the log, runs the bridge method, passes
 * the nativeOnSW prefix to Engine.waitFor and only then reads the log. Tests that need a session
 * begin with initWithKeptToken(), which stores a token before Init() reads it back.
 */
package com.solsatra.GLSocialLib.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.solsatra.android.ANMP.GloftMMHM.MainActivity;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.keep.SinaWeiboAndroidAccessTokenKeeper;

import engine.Engine;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import server.WebServers;

@RunWith(RobolectricTestRunner.class)
public class WeiboBridgeTest {
	/**
	 * Prefix under which stubbed answers are registered; recorded requests use the same
	 * scheme-less form, for example "GET api.weibo.com/2/account/get_uid.json?access_token=tok2".
	 */
	static final String API = "api.weibo.com/2/";
	MainActivity main;

	@Before
	public void start() {
		// Reset first so answers and requests from a previous test cannot satisfy this test's
		// lastRequest() checks.
		WebServers.reset();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		main = Robolectric.setupActivity(MainActivity.class);
		MainActivity.initSNS();
		// Static fields can carry over from one test to the next, so the API handles, token and
		// SSO handler are nulled to make every test start logged out.
		for (String api : new String[] { "s_accountAPI", "s_usersAPI", "s_friendsAPI", "s_statusesAPI", "s_oauthAccessToken", "s_SsoHandler" })
			ReflectionHelpers.setStaticField(SinaWeiboAndroidGLSocialLib.class, api, null);
		// Without this a uid from an earlier test could let GetUserId succeed where the test
		// expects "uid is null".
		ReflectionHelpers.setStaticField(SinaWeiboAndroidGLSocialLib.class, "s_uid", -1L);
		// authorisationScreen() checks that this key reaches the SSO intent as its appKey extra.
		SinaWeiboAndroidGLSocialLib.SetAppId("app-key");
		SinaWeiboAndroidGLSocialLib.SetAppSecret("app-secret");
		// Callbacks recorded during activity setup are dropped so each test's first assertion only
		// sees its own calls.
		Engine.calls.clear();
	}

	static List<String> waitFor(String prefix) throws InterruptedException {
		return Engine.waitFor(prefix);
	}

	/**
	 * The whole log is returned as List.toString, for example "[nativeOnSWDataLoad(123)]", so any
	 * extra callback recorded before the read makes the equality assertions fail.
	 */
	static String call(Runnable engineCall) throws InterruptedException {
		Engine.calls.clear();
		engineCall.run();
		waitFor("nativeOnSW");
		return Engine.calls.toString();
	}

	/**
	 * Needs at least one recorded request since the reset.
	 */
	static String lastRequest() {
		return WebServers.requests.get(WebServers.requests.size() - 1);
	}

	void initWithKeptToken() {
		// Token "tok" expires 3600000 ms, one hour, after now and is kept with uid 123, so Init()
		// restores a live session and GetUserId answers 123 from the kept value.
		SinaWeiboAndroidAccessTokenKeeper.keepAccessToken(main, new Oauth2AccessToken("tok", System.currentTimeMillis() + 3600000L), 123L);
		SinaWeiboAndroidGLSocialLib.Init();
	}

	@Test
	public void initRestoresAKeptValidTokenOnly() throws Exception {
		// With nothing kept, Init() leaves the bridge logged out: the token reads as an empty
		// string and both uid-dependent calls fail, each with its own message.
		SinaWeiboAndroidGLSocialLib.Init();
		assertFalse(SinaWeiboAndroidGLSocialLib.IsLoggedIn());
		assertEquals("", SinaWeiboAndroidGLSocialLib.GetAccessToken());
		assertEquals("[nativeOnSWFailWithError(uid is null)]", call(() -> SinaWeiboAndroidGLSocialLib.GetUserId()));
		assertEquals("[nativeOnSWFailWithError(You must get your uid before calling getFriends request)]",
				call(() -> SinaWeiboAndroidGLSocialLib.userFriendIds(1, 10)));
		// A token that expired one second ago is kept, yet Init() still reports logged out, so
		// only an unexpired token restores a session.
		SinaWeiboAndroidAccessTokenKeeper.keepAccessToken(main, new Oauth2AccessToken("old", System.currentTimeMillis() - 1000L), 9L);
		SinaWeiboAndroidGLSocialLib.Init();
		assertFalse(SinaWeiboAndroidGLSocialLib.IsLoggedIn());

		// Wi-Fi is made the active network before the valid token is restored, and Weibo.isWifi is
		// then expected to be true.
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		initWithKeptToken();
		assertTrue(SinaWeiboAndroidGLSocialLib.IsLoggedIn());
		assertTrue(Weibo.isWifi);
		assertEquals("tok", SinaWeiboAndroidGLSocialLib.GetAccessToken());
		assertEquals("[nativeOnSWDataLoad(123)]", call(() -> SinaWeiboAndroidGLSocialLib.GetUserId()));
	}

	/**
	 * Login() posts its work to the main looper; idling the looper runs it, after which the
	 * activity must have started the SSO activity for a result.
	 */
	Intent authorisationScreen() {
		SinaWeiboAndroidGLSocialLib.Login();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		Intent sso = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("com.sina.weibo.SSOActivity", sso.getComponent().getClassName());
		assertEquals("app-key", sso.getStringExtra("appKey"));
		return sso;
	}

	@Test
	public void loginAuthorisesKeepsTheTokenAndFetchesTheUid() throws Exception {
		SinaWeiboAndroidGLSocialLib.Init();
		// Registered before the result arrives, since a successful authorisation goes straight on
		// to fetch the uid with the new token.
		WebServers.answer(API + "account/get_uid.json", 200, "{\"uid\":\"456\"}");
		Intent sso = authorisationScreen();
		Engine.calls.clear();
		// The result carries token tok2 and expires_in as the string "3600"; the bridge reports
		// completion, requests the uid with tok2, and keeps both the token and uid 456.
		Shadows.shadowOf(main).receiveResult(sso, Activity.RESULT_OK,
				new Intent().putExtra("access_token", "tok2").putExtra("expires_in", "3600"));
		assertEquals("[nativeOnSWDialogDidComplete()]", waitFor("nativeOnSW").toString());
		assertEquals("GET api.weibo.com/2/account/get_uid.json?access_token=tok2", lastRequest());
		assertTrue(SinaWeiboAndroidGLSocialLib.IsLoggedIn());
		assertEquals(456L, SinaWeiboAndroidAccessTokenKeeper.getUid(main));
		assertEquals("tok2", SinaWeiboAndroidAccessTokenKeeper.readAccessToken(main).getToken());

		Engine.calls.clear();
		// A cancelled result without data reports only DidNotComplete; one with an error extra
		// first reports the error as a WeiboDialogError and then DidNotComplete, so the test waits
		// for the later callback before reading the log.
		Shadows.shadowOf(main).receiveResult(authorisationScreen(), Activity.RESULT_CANCELED, null);
		assertEquals("[nativeOnSWDialogDidNotComplete()]", waitFor("nativeOnSW").toString());
		Engine.calls.clear();
		Shadows.shadowOf(main).receiveResult(authorisationScreen(), Activity.RESULT_CANCELED, new Intent().putExtra("error", "access_denied"));
		waitFor("nativeOnSWDialogDidNotComplete");
		assertEquals("[nativeOnSWFailWithError(com.weibo.sdk.android.WeiboDialogError: access_denied), nativeOnSWDialogDidNotComplete()]",
				Engine.calls.toString());
	}

	@Test
	public void logoutForgetsTheSession() throws Exception {
		initWithKeptToken();
		// Logout reports through DialogDidComplete and clears the kept token; afterwards GetUserId
		// has no uid and sendFeed fails on the null statuses handle.
		assertEquals("[nativeOnSWDialogDidComplete()]", call(() -> SinaWeiboAndroidGLSocialLib.Logout()));
		assertFalse(SinaWeiboAndroidGLSocialLib.IsLoggedIn());
		assertEquals(null, SinaWeiboAndroidAccessTokenKeeper.readAccessToken(main));
		assertEquals("[nativeOnSWFailWithError(uid is null)]", call(() -> SinaWeiboAndroidGLSocialLib.GetUserId()));
		assertEquals("[nativeOnSWFailWithError(SinaWeibo Android SNS ERROR: s_statusesAPI is null!)]",
				call(() -> SinaWeiboAndroidGLSocialLib.sendFeed("Won!", "")));
	}

	@Test
	public void aNewLoginGivesTheRequestsItsToken() throws Exception {
		// The session starts with the kept token tok and logs in again with tok2; the friend id
		// request made afterwards must carry tok2, not tok.
		initWithKeptToken();
		WebServers.answer(API + "account/get_uid.json", 200, "{\"uid\":\"123\"}");
		WebServers.answer(API + "friendships/friends/ids.json", 200, "{\"ids\":[7]}");
		Shadows.shadowOf(main).receiveResult(authorisationScreen(), Activity.RESULT_OK,
				new Intent().putExtra("access_token", "tok2").putExtra("expires_in", "3600"));
		waitFor("nativeOnSWDialogDidComplete");
		call(() -> SinaWeiboAndroidGLSocialLib.userFriendIds(1, 10));
		assertTrue(lastRequest(), lastRequest().startsWith("GET " + API + "friendships/friends/ids.json?access_token=tok2&"));
	}

	@Test
	public void friendsFeedAndUserDataReachTheApi() throws Exception {
		initWithKeptToken();
		WebServers.answer(API + "friendships/friends/ids.json", 200, "{\"ids\":[7,8]}");
		WebServers.answer(API + "friendships/friends.json", 200, "{\"users\":[{\"id\":7}]}");
		WebServers.answer(API + "statuses/upload_url_text.json", 200, "{\"id\":99}");
		WebServers.answer(API + "users/show.json", 200, "{\"id\":123,\"screen_name\":\"Racer\"}");
		// userFriendIds(2, 50) becomes cursor=2 and count=50 with the kept uid 123, and the answer
		// body is handed to nativeOnSWDataLoad unchanged.
		assertEquals("[nativeOnSWDataLoad({\"ids\":[7,8]})]", call(() -> SinaWeiboAndroidGLSocialLib.userFriendIds(2, 50)));
		assertEquals("GET api.weibo.com/2/friendships/friends/ids.json?access_token=tok&uid=123&count=50&cursor=2", lastRequest());
		// The true flag is sent as trim_status=1.
		assertEquals("[nativeOnSWDataLoad({\"users\":[{\"id\":7}]})]", call(() -> SinaWeiboAndroidGLSocialLib.userFriends(1, 20, true)));
		assertEquals("GET api.weibo.com/2/friendships/friends.json?access_token=tok&uid=123&count=20&cursor=1&trim_status=1", lastRequest());
		// sendFeed posts the text and image URL form-encoded ("!" as %21, ":" and "/" escaped)
		// with zero latitude and longitude, and success comes back as DialogDidComplete rather
		// than DataLoad.
		assertEquals("[nativeOnSWDialogDidComplete()]", call(() -> SinaWeiboAndroidGLSocialLib.sendFeed("Won!", "https://portal.example/p.png")));
		assertEquals("POST api.weibo.com/2/statuses/upload_url_text.json access_token=tok&status=Won%21"
				+ "&url=https%3A%2F%2Fportal.example%2Fp.png&lat=0.0&long=0.0", lastRequest());
		assertEquals("[nativeOnSWDataLoad({\"id\":123,\"screen_name\":\"Racer\"})]", call(() -> SinaWeiboAndroidGLSocialLib.GetUserData("123")));
		assertEquals("GET api.weibo.com/2/users/show.json?access_token=tok&uid=123", lastRequest());
		// An empty uid is refused with its own message.
		assertEquals("[nativeOnSWFailWithError(uid is empty or null. You can't get the user data from an empty or null uid.)]",
				call(() -> SinaWeiboAndroidGLSocialLib.GetUserData("")));
	}

	@Test
	public void apiErrorAnswerAndUnsupportedCalls() throws Exception {
		initWithKeptToken();
		// A 403 answer surfaces as a WeiboException whose message is the raw error body.
		WebServers.answer(API + "users/show.json", 403, "{\"error\":\"invalid_access_token\",\"error_code\":21332}");
		assertEquals("[nativeOnSWFailWithError(com.weibo.sdk.android.WeiboException: {\"error\":\"invalid_access_token\",\"error_code\":21332})]",
				call(() -> SinaWeiboAndroidGLSocialLib.GetUserData("123")));
		// Both app-friend calls fail with the same unsupported message; no answer is registered
		// for them.
		assertEquals("[nativeOnSWFailWithError(SinaWeibo Android SNS ERROR: Don't know that it's supported on the latest API)]",
				call(() -> SinaWeiboAndroidGLSocialLib.userAppFriendsIDs()));
		assertEquals("[nativeOnSWFailWithError(SinaWeibo Android SNS ERROR: Don't know that it's supported on the latest API)]",
				call(() -> SinaWeiboAndroidGLSocialLib.userAppFriends()));
	}

	@Test
	public void parseServerResponseErrorAnswers() throws Exception {
		initWithKeptToken();
		// A 200 answer whose JSON has an error field still fails and passes on only that field's
		// text.
		WebServers.answer(API + "users/show.json", 200, "{\"error\":\"user does not exist\"}");
		assertEquals("[nativeOnSWFailWithError(SinaWeibo Android SNS ERROR: user does not exist)]",
				call(() -> SinaWeiboAndroidGLSocialLib.GetUserData("5")));
		// ParseServerResponse also fails on null and on a JSON array, the latter carrying the
		// JSONException text.
		assertEquals("[nativeOnSWFailWithError(SinaWeibo Android SNS ERROR: response is null!)]",
				call(() -> SinaWeiboAndroidGLSocialLib.ParseServerResponse(null, "test")));
		String notAnObject = call(() -> SinaWeiboAndroidGLSocialLib.ParseServerResponse("[1,2]", "test"));
		assertTrue(notAnObject, notAnObject.startsWith("[nativeOnSWFailWithError(SinaWeibo Android SNS ERROR: org.json.JSONException"));
	}
}
