/*
 * Drives the GLLiveActivity web portal under Robolectric: open() builds and sets up the activity
 * from an intent and idles the main looper so posted work runs, and close() tears it down after
 * each test. Helpers read private state through reflection (the webView field and the static
 * currentUrl) and through the WebView shadow (last loaded URL and the GLIVE javascript object), so
 * tests check what the portal loaded without a real browser. Background work such as icon
 * downloads and trophy requests is awaited by waitUntil, which alternates looper idling with short
 * sleeps. Further tests cover KeyProvider's content URIs and the Encrypter round trip.
 */
package com.solsatra.android.ANMP.GloftMMHM.GLiveHTML;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsatra.android.ANMP.GloftMMHM.DataSharing;
import com.solsatra.android.ANMP.GloftMMHM.KeyProvider;
import com.solsatra.android.ANMP.GloftMMHM.SmallPng;
import com.solsatra.android.ANMP.GloftMMHM.GLUtils.Encrypter;
import com.solsatra.android.ANMP.GloftMMHM.GLUtils.SUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import server.WebServers;

@RunWith(RobolectricTestRunner.class)
public class PortalTest {
	/**
	 * Answered for every icon and header image the portal downloads.
	 */
	static final byte[] PNG = SmallPng.PNG;
	ActivityController<GLLiveActivity> controller;
	GLLiveActivity portal;

	@Before
	public void device() {
		WebServers.reset();
		SUtils.setContext(null);
		// A fixed device id: it appears plain in the settings and unlock requests and as
		// Encrypter.crypt("1234abcd") in the portal's udid parameter.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "1234abcd");
	}

	@After
	public void close() {
		// Null when a test never opened the portal.
		if (controller != null)
			controller.pause().stop().destroy();
	}

	GLLiveActivity open(Intent intent) {
		controller = Robolectric.buildActivity(GLLiveActivity.class, intent).setup();
		portal = controller.get();
		idle();
		return portal;
	}

	static void idle() {
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	WebView webView() {
		return ReflectionHelpers.getField(portal, "webView");
	}

	String lastUrl() {
		return Shadows.shadowOf(webView()).getLastLoadedUrl();
	}

	/** The page that the portal loaded last, javascript calls aside. */
	String pageUrl() {
		return ReflectionHelpers.getStaticField(GLLiveActivity.class, "currentUrl");
	}

	/**
	 * At most 500 rounds of idling plus a 10 ms sleep, about five seconds, and then a final
	 * assertion so a condition that never holds fails here.
	 */
	static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Depth-first collection of TextView texts; EditText extends TextView, so it is skipped to
	 * keep typed input out of the list.
	 */
	static List<String> texts(ViewGroup group) {
		List<String> found = new ArrayList<String>();
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			if (v instanceof TextView && !(v instanceof EditText))
				found.add(((TextView) v).getText().toString());
			if (v instanceof ViewGroup)
				found.addAll(texts((ViewGroup) v));
		}
		return found;
	}

	/**
	 * Calls the first declared method with that name on the GLIVE object, whatever its parameters;
	 * setAccessible reaches non-public methods, and an unknown name fails with that name.
	 */
	Object javascript(String method, Object... args) throws Exception {
		Object glive = Shadows.shadowOf(webView()).getJavascriptInterface("GLIVE");
		for (java.lang.reflect.Method m : glive.getClass().getDeclaredMethods())
			if (m.getName().equals(method)) {
				m.setAccessible(true);
				return m.invoke(glive, args);
			}
		throw new AssertionError(method);
	}

	@Test
	public void portalUrlCarriesTheExtrasAndKeepsNameAndPassword() {
		open(new Intent().putExtra("trophies", "t1,t2").putExtra("gginame", "777").putExtra("goto_page", "mywall")
				.putExtra("username", "Racer").putExtra("password", "pw").putExtra("quicklogin", true));
		String url = pageUrl();
		// The udid parameter carries the encrypted device id and comes first, followed by hdidfv.
		assertTrue(url, url.startsWith("https://portal.example/glive3d/?udid=" + Encrypter.crypt("1234abcd") + "&hdidfv="));
		assertTrue(url, url.contains("&GGI=777&"));
		// Mixed content is in compatibility mode, not always-allow, as the trailing comment says.
		assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, webView().getSettings().getMixedContentMode()); // no plain-HTTP scripts
		// Name and password are encrypted, trophies are URL-encoded ("," as %2C), goto_page
		// becomes scrollto, and the URL ends with type and enc=1.
		assertTrue(url, url.endsWith("&username=" + Encrypter.crypt("Racer") + "&password="
				+ Encrypter.crypt("pw") + "&quicklogin=yes&trophies=t1%2Ct2&scrollto=mywall&type=GOOGLEMP&enc=1"));
		assertEquals("Racer", GLLiveActivity.getUsername());
		assertEquals("pw", GLLiveActivity.getPassword());
		// The value shared under "pass-2" must not be the plain password.
		assertNotEquals("pw", DataSharing.getSharedValue("pass-2"));
		controller.pause().stop().destroy();

		// A second portal given only createaccount still carries the saved username, so the name
		// outlives the first activity.
		open(new Intent().putExtra("createaccount", true));
		assertTrue(pageUrl(), pageUrl().contains("&username=" + Encrypter.crypt("Racer") + "&"));
		assertTrue(pageUrl(), pageUrl().contains("&createaccount=yes&ismplogout=yes&"));
	}

	@Test
	public void settingsFetchCachesTheIconAndHeader() throws Exception {
		// The settings answer names the icon and header URLs; both files must end up non-empty in
		// the cache folder, and the first request is the settings fetch with the plain device id.
		WebServers.answer("portal.example/scripts/settings.php", 200,
				"Orientation:\nPortrait: NO\nIcon: https://portal.example/img/icon.png\nHeader: https://portal.example/img/header.png\n");
		WebServers.answer("portal.example/img/icon.png", 200, PNG);
		WebServers.answer("portal.example/img/header.png", 200, PNG);
		open(new Intent());
		final File cache = RuntimeEnvironment.getApplication().getCacheDir();
		waitUntil(() -> new File(cache, "GLIcon.png").length() > 0 && new File(cache, "GLHeader.png").length() > 0);
		assertTrue(WebServers.requests.get(0), WebServers.requests.get(0).startsWith("GET portal.example/scripts/settings.php?udid=1234abcd&hdidfv="));
	}

	@Test
	public void trophyAndWelcomeBarsShowWhatThePortalAnswers() throws Exception {
		WebServers.answer("portal.example/scripts/unlock.php", 200,
				"Header: https://portal.example/img/h.png\nIcon: https://portal.example/img/i.png\nMessage: Trophy won");
		WebServers.answer("portal.example/scripts/ckecklogin.php", 200, "Message: Welcome back");
		WebServers.answer("portal.example/img/h.png", 200, PNG);
		WebServers.answer("portal.example/img/i.png", 200, PNG);
		// The bars are drawn into a layout of a plain activity, outside the portal.
		final Activity game = Robolectric.setupActivity(Activity.class);
		final RelativeLayout layout = new RelativeLayout(game);
		game.setContentView(layout);
		final List<String> results = new ArrayList<String>();
		GLLiveActivity.TrophyCallback callback = new GLLiveActivity.TrophyCallback() {
			public void onSuccess(Activity activity, int numTrophy) {
				results.add("ok " + numTrophy);
			}

			public void onError(Activity activity, int numTrophy, String errorMessage) {
				results.add(errorMessage);
			}
		};
		// Trophy 7 reports onSuccess with 7 and then shows the message; the data parameter of the
		// unlock request decrypts to a query starting with trophy=7 and the device id.
		GLLiveActivity.popupTrophy(game, layout, 7, callback);
		waitUntil(() -> !results.isEmpty());
		assertEquals("[ok 7]", results.toString());
		waitUntil(() -> texts(layout).contains("Trophy won"));
		String unlock = WebServers.requests.get(0);
		String data = unlock.substring(unlock.indexOf("data=") + 5, unlock.indexOf("&enc=1"));
		assertTrue(Encrypter.decrypt(data), Encrypter.decrypt(data).startsWith("trophy=7&identifier=1234abcd&"));

		// An answer of "0" reports onError with this exact message instead of onSuccess.
		WebServers.answer("portal.example/scripts/unlock.php", 200, "0");
		GLLiveActivity.popupTrophy(game, layout, 8, callback);
		waitUntil(() -> results.size() == 2);
		assertEquals("Error: response \"0\" or null", results.get(1));

		// With a name and password saved, the welcome bar shows the message answered by
		// ckecklogin.php.
		GLLiveActivity.saveUsername("Racer");
		GLLiveActivity.savePassword("pw");
		GLLiveActivity.popupWelcomeUser(game, layout);
		waitUntil(() -> texts(layout).contains("Welcome back"));
	}

	@Test
	public void javascriptInterfaceKeyboardPopupAndLogin() throws Exception {
		open(new Intent());
		// ShowKeyboard brings up an edit field; pressing Done sends the text back through a
		// javascript: URL with its quotes escaped.
		javascript("ShowKeyboard", "old", "username", "Name");
		waitUntil(() -> {
			List<EditText> fields = new ArrayList<EditText>();
			return findEditText(portal.getWindow().getDecorView()) != null
					&& findEditText(portal.getWindow().getDecorView()).isShown();
		});
		EditText field = findEditText(portal.getWindow().getDecorView());
		field.setText("new \"name\"");
		field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
		idle();
		assertEquals("javascript:UpdateKeyboardInput(\"new \\\"name\\\"\", \"username\")", lastUrl());

		javascript("showPopupMessage", "Hello racer", false);
		waitUntil(() -> texts((ViewGroup) portal.getWindow().getDecorView()).contains("Hello racer"));

		// Login callbacks: the user name is kept lower-cased ("Racer2" becomes "racer2"), and the
		// user id is also saved in GLPrefsFile, so getUserId_2 finds it after the static field is
		// cleared.
		javascript("getAutoLogin", "1");
		javascript("getPassword", "secret");
		javascript("getUserName", "Racer2");
		javascript("getUserId", "u-9");
		assertEquals("racer2", GLLiveActivity.getUsername());
		assertEquals("secret", GLLiveActivity.getPassword());
		assertTrue(GLLiveActivity.isAutoLogin());
		assertEquals("u-9", portal.getSharedPreferences("GLPrefsFile", 0).getString("user_id", ""));
		ReflectionHelpers.setStaticField(GLLiveActivity.class, "userId", ""); // a new process
		assertEquals("u-9", GLLiveActivity.getUserId_2());
		// getLoginPage clears the saved name, and getQuickLogin finishes the activity.
		javascript("getLoginPage", "yes");
		assertEquals("", GLLiveActivity.getUsername());
		javascript("getQuickLogin", "yes");
		waitUntil(() -> portal.isFinishing());
	}

	/**
	 * Returns the first EditText in depth-first order, or null when there is none.
	 */
	static EditText findEditText(View v) {
		if (v instanceof EditText)
			return (EditText) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				EditText e = findEditText(((ViewGroup) v).getChildAt(i));
				if (e != null)
					return e;
			}
		return null;
	}

	@Test
	public void backKeyAsksBeforeLeaving() throws Exception {
		open(new Intent());
		// Back shows a confirmation; the negative button keeps the portal open, the positive one
		// finishes it.
		portal.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Leave to get this game?", Shadows.shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(confirm.isShowing() || portal.isFinishing());
		portal.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> portal.isFinishing());
	}

	@Test
	public void linksLaunchAGameOpenAUrlOrAVideo() {
		open(new Intent());
		// Link schemes: play: launches the named package's launcher activity, link: opens the URL,
		// the video scheme becomes a watch URL with the clip id as v, and any other URL loads in
		// the web view.
		android.webkit.WebViewClient client = Shadows.shadowOf(webView()).getWebViewClient();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.other.game");
		Shadows.shadowOf(portal.getPackageManager()).addResolveInfoForIntent(launcher, resolve("com.other.game", "com.other.game.Main"));
		client.shouldOverrideUrlLoading(webView(), "play:com.other.game?from=portal");
		assertEquals("com.other.game/.Main", Shadows.shadowOf(portal).getNextStartedActivity().getComponent().flattenToShortString());
		client.shouldOverrideUrlLoading(webView(), "link:https://news.example/item");
		assertEquals("https://news.example/item", Shadows.shadowOf(portal).getNextStartedActivity().getDataString());
		client.shouldOverrideUrlLoading(webView(), "vnd.youtube:clip1");
		assertEquals("https://www.youtube.com/watch?v=clip1", Shadows.shadowOf(portal).getNextStartedActivity().getDataString());
		client.shouldOverrideUrlLoading(webView(), "https://portal.example/next");
		assertEquals("https://portal.example/next", lastUrl());
	}

	/**
	 * Just enough ResolveInfo for the package manager to resolve the launcher intent to
	 * com.other.game/.Main.
	 */
	static android.content.pm.ResolveInfo resolve(String pkg, String cls) {
		android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
		info.activityInfo = new android.content.pm.ActivityInfo();
		info.activityInfo.packageName = pkg;
		info.activityInfo.name = cls;
		return info;
	}

	@Test
	public void loadErrorShowsRetryThatLoadsAgain() {
		open(new Intent());
		android.webkit.WebViewClient client = Shadows.shadowOf(webView()).getWebViewClient();
		// An error followed by page-finished shows the no-network dialog and hides the web view;
		// Retry builds a new WebView and loads the portal page again.
		client.onReceivedError(webView(), -2, "no network", lastUrl());
		client.onPageFinished(webView(), lastUrl());
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No network connection.", Shadows.shadowOf(error).getMessage().toString());
		assertEquals(View.INVISIBLE, webView().getVisibility());
		WebView before = webView();
		error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(webView() != before && pageUrl().startsWith("https://portal.example/glive3d/"));
	}

	@Test
	public void keyProviderKeepsValuesAndRefusesUnknownUris() {
		// Rows are keyed by "key": insert returns contentUri plus a row segment, update and delete
		// each match one row, and every call on an unknown path throws IllegalArgumentException.
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put("key", "k");
		values.put("value", "v1");
		Uri row = resolver.insert(KeyProvider.contentUri, values);
		assertTrue(row.toString().startsWith(KeyProvider.contentUri + "/"));
		values.put("value", "v2");
		assertEquals(1, resolver.update(KeyProvider.contentUri, values, "key = ?", new String[] { "k" }));
		try (Cursor c = resolver.query(KeyProvider.contentUri, new String[] { "value" }, "key = ?", new String[] { "k" }, null)) {
			assertTrue(c.moveToFirst());
			assertEquals("v2", c.getString(0));
		}
		assertEquals(1, resolver.delete(KeyProvider.contentUri, "key = ?", new String[] { "k" }));
		assertEquals("vnd.android.cursor.dir/mt-key", resolver.getType(KeyProvider.contentUri));
		Uri unknown = Uri.parse("content://com.solsatra.android.ANMP.GloftMMHM.KeyProvider/other");
		for (Runnable call : new Runnable[] { () -> resolver.insert(unknown, values), () -> resolver.delete(unknown, null, null),
				() -> resolver.query(unknown, null, null, null, null), () -> resolver.update(unknown, values, null, null) }) {
			try {
				call.run();
				throw new AssertionError("accepted " + unknown);
			} catch (IllegalArgumentException expected) {
			}
		}
	}

	@Test
	public void encrypterRoundTripIsUrlSafe() {
		// The text mixes URL-reserved characters, a non-ASCII letter and char 255; the output may
		// only use letters, digits, underscore and hyphen, and must decrypt back to the same text.
		String text = "name?&=/+ é~" + (char) 255;
		String crypted = Encrypter.crypt(text);
		assertTrue(crypted, crypted.matches("[A-Za-z0-9_-]+"));
		assertEquals(text, Encrypter.decrypt(crypted));
	}
}
