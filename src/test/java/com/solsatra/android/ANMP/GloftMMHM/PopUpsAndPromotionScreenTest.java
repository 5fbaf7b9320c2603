/*
 * Drives the pop-up web view bridge, the in-game browser and the promotion screen through their
 * static entry points and WebViewClient callbacks. start builds MainActivity and writes a small
 * HTML file whose path becomes page. show initialises the pop-ups, sets their size and survey
 * data, shows page, runs the main looper so the view is attached, then fires page-finished by
 * hand. Engine.calls records the native callbacks and is cleared at set points, so each
 * heardStartingWith count only covers calls made since the last clear.
 */
package com.solsatra.android.ANMP.GloftMMHM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import engine.Engine;

import java.io.File;
import java.io.FileWriter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PopUpsAndPromotionScreenTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	MainActivity main;
	String page;

	@Before
	public void start() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		main = Robolectric.setupActivity(MainActivity.class);
		File html = tmp.newFile("popup.html");
		try (FileWriter w = new FileWriter(html)) {
			w.write("<html><body>offer</body></html>");
		}
		page = html.getPath();
		// Cleared after setup, so callbacks made while building MainActivity do not count toward
		// later heardStartingWith sizes.
		Engine.calls.clear();
	}

	static void idle() {
		// Bridge calls post their work to the main thread. Running the queue makes the attached
		// views and loaded URLs observable.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	WebView popUpView() {
		// Assumes the pop-up container is the last child added to mainLayout and that the web view
		// is its first child.
		RelativeLayout container = (RelativeLayout) main.mainLayout.getChildAt(main.mainLayout.getChildCount() - 1);
		return (WebView) container.getChildAt(0);
	}

	WebView show() {
		assertTrue(PopUpsBridgeClass.InitPopUps());
		PopUpsBridgeClass.SetPopUpsViewSize(10, 20, 300, 200);
		PopUpsBridgeClass.SetDataSurvey("&s=1");
		assertEquals(0, PopUpsBridgeClass.ShowPopUpsView(page, "lang=en"));
		idle();
		WebView view = popUpView();
		// No real load happens in the test, so the finish callback is fired here with the same
		// file URL that was shown.
		Shadows.shadowOf(view).getWebViewClient().onPageFinished(view, "file:///" + page);
		return view;
	}

	String started() {
		Intent next = Shadows.shadowOf(main).getNextStartedActivity();
		// Collapses the three link outcomes into one comparable string. It returns null when
		// nothing started, "ShortClassName url" for an intent with an explicit component, and
		// otherwise the intent's data URI.
		return next == null ? null : next.getComponent() != null
				? next.getComponent().getShortClassName() + " " + next.getStringExtra("url") : next.getData().toString();
	}

	@Test
	public void popUpShownFromAnHtmlFileWithItsSizeAndQuery() {
		WebView view = show();
		// The query is OS, then the width and height from SetPopUpsViewSize (300 and 200), then
		// the caller's extra text. The x value 10 becomes the container's start padding.
		assertEquals("file:///" + page + "?OS=android&width=300&height=200&lang=en", Shadows.shadowOf(view).getLastLoadedUrl());
		assertEquals(300, view.getLayoutParams().width);
		assertEquals(10, ((View) view.getParent()).getPaddingStart());
		assertEquals(View.VISIBLE, view.getVisibility());
		assertTrue(PopUpsManager.IsPopupShow());
		assertEquals(1, Engine.heardStartingWith("nativeOnViewState(2)").size());
		PopUpsBridgeClass.SetBackgroundColor(255, 1, 2, 3);
		// A path that does not exist returns 1 and reports nativeOnErrorMessage(1) instead of
		// loading.
		assertEquals(1, PopUpsBridgeClass.ShowPopUpsView(page + ".missing", ""));
		assertEquals(1, Engine.heardStartingWith("nativeOnErrorMessage(1)").size());

		// A load that fails: the error page that follows is not shown.
		assertEquals(0, PopUpsBridgeClass.ShowPopUpsView(page, ""));
		idle();
		view = popUpView();
		Engine.calls.clear();
		// onReceivedError arrives before the finish. The view stays GONE and no state-2 event is
		// sent, so finishing a failed load is not treated as a show.
		Shadows.shadowOf(view).getWebViewClient().onReceivedError(view, -2, "no network", "file:///" + page);
		Shadows.shadowOf(view).getWebViewClient().onPageFinished(view, "file:///" + page);
		assertEquals(View.GONE, view.getVisibility());
		assertTrue(Engine.heardStartingWith("nativeOnViewState(2)").isEmpty());
	}

	@Test
	public void javascriptAndControllerEventsReachThePage() {
		WebView view = show();
		PopUpsBridgeClass.CallJavascript("refresh()");
		idle();
		assertEquals("javascript:refresh()", Shadows.shadowOf(view).getLastLoadedUrl());
		// The German locale would print a decimal comma. The expected "0.500000" shows the value
		// is always formatted with a dot and six decimals.
		java.util.Locale.setDefault(java.util.Locale.GERMANY); // a decimal comma
		PopUpsBridgeClass.OnControllerEvent(3, 0.5);
		idle();
		assertEquals("javascript:onControllerEvent(3, 0.500000)", Shadows.shadowOf(view).getLastLoadedUrl());
		PopUpsBridgeClass.OnDownloadState(40);
		assertEquals(1, Engine.heardStartingWith("nativeOnDownloadState(40)").size());
	}

	@Test
	public void eachLinkKind() {
		// Each row pairs a link with the start it should cause. goto, exit and unknown links start
		// nothing. xpromo drops its prefix and opens the rest as a URI, and plain https opens as
		// it is. browser opens InGameBrowser, and survey opens InGameBrowser with the
		// SetDataSurvey text appended.
		String[][] links = { { "goto:garage", null }, { "xpromo:market://details?id=other", "market://details?id=other" },
				{ "https://portal.example/news", "https://portal.example/news" },
				{ "browser:https://portal.example/page", ".InGameBrowser https://portal.example/page" },
				{ "survey:https://portal.example/survey?id=4", ".InGameBrowser https://portal.example/survey?id=4&s=1" },
				{ "exit:", null }, { "unknown:thing", null } };
		for (String[] link : links) {
			WebView view = show();
			WebViewClient client = Shadows.shadowOf(view).getWebViewClient();
			Engine.calls.clear();
			assertTrue(client.shouldOverrideUrlLoading(view, link[0]));
			idle();
			assertEquals(link[0], link[1], started());
			// Every link kind, unknown ones included, is reported once to the engine as asset
			// tracking with the whole link.
			assertEquals("[nativeOnAssetTracking(" + link[0] + ")]", Engine.heardStartingWith("nativeOnAssetTracking").toString());
			// After any link the state is 1, the same value a hide leaves.
			assertEquals(1, PopUpsBridgeClass.PopUpsViewState());
			client.onPageFinished(view, "x");
			// Only exit and unknown links stop the next page finish from sending state 2. Every
			// other kind still sends it.
			boolean pageEventsSkipped = link[0].startsWith("exit") || link[0].startsWith("unknown");
			assertEquals(link[0], pageEventsSkipped, Engine.heardStartingWith("nativeOnViewState(2)").isEmpty());
		}
	}

	@Test
	public void inGameBrowserLoadsTheUrl() {
		InGameBrowser.showInGameBrowserWithUrl("https://portal.example/page");
		Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
		InGameBrowser browser = Robolectric.buildActivity(InGameBrowser.class, intent).setup().get();
		// The URL given to showInGameBrowserWithUrl travels in the intent that MainActivity
		// starts. The browser's webView loads it during setup.
		assertEquals("https://portal.example/page", Shadows.shadowOf(browser.webView).getLastLoadedUrl());
	}

	@Test
	public void hideBackKeyAndDestroy() {
		WebView view = show();
		// Hiding leaves state 1, clears IsPopupShow and sends nativeOnViewState(1). With nothing
		// shown, handleBackKey returns false.
		PopUpsBridgeClass.HidePopUpsView();
		idle();
		assertEquals(1, PopUpsBridgeClass.PopUpsViewState());
		assertFalse(PopUpsManager.IsPopupShow());
		assertEquals(1, Engine.heardStartingWith("nativeOnViewState(1)").size());
		assertFalse(PopUpsManager.handleBackKey());

		view = show();
		// While a pop-up shows, MainActivity consumes back. The page receives controller event 16
		// with value 0, the pop-up closes and the activity keeps running.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		idle();
		assertEquals("javascript:onControllerEvent(16, 0.000000)", Shadows.shadowOf(view).getLastLoadedUrl());
		assertFalse(PopUpsManager.IsPopupShow());
		assertFalse(main.isFinishing());

		PopUpsManager.GetInstance().showProgressDialog("Loading", true);
		android.app.Dialog progress = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof android.app.ProgressDialog && progress.isShowing());
		int children = main.mainLayout.getChildCount();
		// Destroying the pop-ups dismisses the progress dialog, removes exactly one child from
		// mainLayout and leaves state -1.
		PopUpsBridgeClass.DestroyPopUps();
		idle();
		assertFalse(progress.isShowing());
		assertEquals(children - 1, main.mainLayout.getChildCount());
		assertEquals(-1, PopUpsBridgeClass.PopUpsViewState());
		PopUpsBridgeClass.InitBridgeLibrary(main, main.mainLayout);
	}

	@Test
	public void viewStateRule() {
		PopUpsManager manager = PopUpsManager.GetInstance();
		PopUpsViewComponent component = new PopUpsViewComponent(manager);
		// A separately built component starts at 1. showComponent returns code 0 and makes it 2,
		// and hiding returns it to 1. destroyView keeps this component at 1, while destroying the
		// manager's own view after a hide gives -1.
		assertEquals(1, component.getViewState());
		component.setBounds(0, 0, 100, 100);
		assertEquals(0, component.showComponent(true, page, null).getCode());
		assertEquals(2, component.getViewState());
		component.hideComponent();
		idle();
		assertEquals(1, component.getViewState());
		component.destroyView();
		assertEquals(1, component.getViewState());
		WebView view = show();
		PopUpsBridgeClass.HidePopUpsView();
		idle();
		manager.getWebView().destroyView();
		assertEquals(-1, manager.getWebView().getViewState());
	}

	@Test
	public void promotionScreenUrlCarriesLanguageDeviceFirmwareAndHeight() {
		// The fixed ANDROID_ID becomes udid in the promotion URL, and the language extra 1 becomes
		// lg=FR.
		Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		IGPActivity igp = Robolectric.buildActivity(IGPActivity.class, new Intent().putExtra("language", 1)).setup().get();
		android.view.ViewGroup content = igp.findViewById(android.R.id.content);
		WebView view = (WebView) ((RelativeLayout) content.getChildAt(0)).getChildAt(0);
		String url = Shadows.shadowOf(view).getLastLoadedUrl();
		// The d value is the manufacturer and model joined by an underscore with spaces removed,
		// and f is the OS release. The country value sits between fixed parts, so only the prefix
		// and suffix are checked.
		assertTrue(url, url.startsWith("https://promo.example/redir/android/index.php?from=MMHM&lg=FR&udid=a1b2c3&d="
				+ (Build.MANUFACTURER + "_" + Build.MODEL).replace(" ", "") + "&f=" + Build.VERSION.RELEASE + "&ver=1.0.0&country="));
		assertTrue(url, url.endsWith("&height=" + igp.getWindowManager().getDefaultDisplay().getHeight() + "&type=GOOGLEMP"));

		WebViewClient client = Shadows.shadowOf(view).getWebViewClient();
		assertTrue(client.shouldOverrideUrlLoading(view, "market://details?id=other.game"));
		// market links are rewritten to an http market URL with the same query. Video-scheme links
		// become a watch URL carrying the text after the colon. Other https links return false, so
		// the web view loads them itself.
		assertEquals("http://market.android.com/details?id=other.game", Shadows.shadowOf(igp).getNextStartedActivity().getDataString());
		assertTrue(client.shouldOverrideUrlLoading(view, "vnd.youtube:xyz"));
		assertEquals("http://www.youtube.com/watch?v=xyz", Shadows.shadowOf(igp).getNextStartedActivity().getDataString());
		assertFalse(client.shouldOverrideUrlLoading(view, "https://promo.example/next"));

		// Releasing back on the promotion screen starts MainActivity and finishes the promotion
		// activity.
		igp.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(MainActivity.class.getName(), Shadows.shadowOf(igp).getNextStartedActivity().getComponent().getClassName());
		assertTrue(igp.isFinishing());
	}
}
