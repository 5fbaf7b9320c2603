/*
 * Robolectric tests for AndroidWebShop, the shop shown in a WebView over mainLayout. Setup gives
 * it the player and user values and calls configureShop, which builds the shop URL from them,
 * loads it and shows the view. The tests then "click" links by handing URLs under baseWebsite to
 * the shop's WebView client. They read back the last loaded URL, the latest alert dialog and the
 * native calls in Engine.calls. Purchases finish off the main thread, so those tests poll
 * Engine.calls with short sleeps.
 */
package com.solsatra.android.ANMP.GloftMMHM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebViewClient;

import engine.Engine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebShopTest {
	MainActivity main;
	AndroidWebShop shop;

	@Before
	public void open() {
		// isShown and gotoStone are static and outlive each activity, so a value left by an
		// earlier test would change what shown() and the rune checks see.
		AndroidWebShop.isShown = false;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		main = Robolectric.setupActivity(MainActivity.class);
		shop = MainActivity.webShop;
		MainActivity.gotoStone = false;
		shop.setPlayerInfo("u42", 17, "FR");
		shop.setUserParams(2, 777, 3, 9, 5);
		// Every value appears in the first test's URL: resolution 1280_720, rune 100, itemType 4
		// and the player's FR; the later call (1, 0, 800, 480, 5, 1) instead gives the vipshop
		// path with lang EN.
		shop.configureShop(0, 1, 1280, 720, 100, 4);
		idle();
		// Cleared last, so calls made while configuring the shop stay out of the lists the tests
		// compare.
		Engine.calls.clear();
	}

	static void idle() {
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	boolean follow(String link) {
		WebViewClient client = Shadows.shadowOf(shop.webView).getWebViewClient();
		// Goes through the client the shop installed, as a page click would; the result says
		// whether the shop took the link rather than letting the WebView load it.
		boolean handled = client.shouldOverrideUrlLoading(shop.webView, AndroidWebShop.baseWebsite + link);
		idle();
		return handled;
	}

	String lastUrl() {
		return Shadows.shadowOf(shop.webView).getLastLoadedUrl();
	}

	String dialogMessage() {
		return Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	boolean shown() {
		// Both must hold: attached to mainLayout and flagged isShown, so one changing without the
		// other fails the check.
		return shop.webView.getParent() == main.mainLayout && AndroidWebShop.isShown;
	}

	@Test
	public void configureShopBuildsTheUrlFromAllValuesAndShowsIt() {
		assertEquals("https://shop.example/index.php?lang=FR&resolution=1280_720&rune=100&userType=2&server=3&region=9"
				+ "&week=5&userID=777&country=FR&level=17&uid=u42&game=YOUR_GAME_ID&sndenable=yes&itemType=4", lastUrl());
		assertTrue(shown());
		assertEquals("Loading... (FR)", Shadows.shadowOf(shop.loadingDialog).getMessage().toString());
		// Finishing the page load dismisses the loading dialog, nulls the field, and puts the
		// window into immersive sticky mode.
		Shadows.shadowOf(shop.webView).getWebViewClient().onPageFinished(shop.webView, lastUrl());
		assertNull(shop.loadingDialog);
		assertTrue((main.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
		assertTrue(follow("tab_select?selected_3"));
		assertEquals(3, shop.selectedTab);
		follow("return");
		assertFalse(shown());
		// After "return" hides the shop, a refresh shows it again with the tab picked by
		// tab_select, so itemType is 3 instead of the configured 4.
		shop.sendRefreshMessage();
		idle();
		assertTrue(shown());
		assertTrue(lastUrl().endsWith("&itemType=3"));
		follow("return");
		shop.configureShop(1, 0, 800, 480, 5, 1);
		idle();
		assertTrue(lastUrl(), lastUrl().startsWith("https://shop.example/vipshop/index.php?lang=EN&resolution=800_480&rune=5&"));
	}

	@Test
	public void linksReachTheEngineOrTheScreen() {
		follow("window_close");
		follow("item_voice");
		follow("VIP_error");
		assertEquals("Your VIP level is too low for this item. (FR)", dialogMessage());
		// The link carries URL-encoded JSON; item_id 12 and price 30 reach nativeSendTrackEvent,
		// and only then does the open sound play.
		follow("detail?{%22item_id%22:%2212%22,%22price%22:%20%2230%22}");
		assertEquals("[nativePlaySound(sound/sfx_ui_menu_window_close.wav), nativePlaySound(sound/sfx_ui_menu_select.wav), "
				+ "nativePlaySound(sound/sfx_ui_shop_nodeal.wav), nativeSendTrackEvent(12, 30), "
				+ "nativePlaySound(sound/sfx_ui_menu_window_open.wav)]", Engine.calls.toString());
		// A link the shop does not know falls back to the generic "Error!" dialog.
		follow("somewhere_else");
		assertEquals("Error!", dialogMessage());
		follow("rune");
		assertTrue(MainActivity.gotoStone);
		assertFalse(shown());
	}

	@Test
	public void eachErrorLinkShowsItsMessage() {
		// Each error link is paired with its string table; the dialog must show the resource at
		// index 1 of that table.
		Object[][] links = { { "PVPerror", AndroidWebShop.honorErrorStrings }, { "DunGeonError", AndroidWebShop.dungeonErrorStrings },
				{ "DAILY_QUEST", AndroidWebShop.dailyErrorStrings }, { "LOOT_ITEM_EPIC", AndroidWebShop.lootErrorStrings },
				{ "LB_GOLD_GOT", AndroidWebShop.treasureErrorStrings }, { "ARENA_POINT", AndroidWebShop.pvpErrorStrings },
				{ "LB_ATTRACTIVE", AndroidWebShop.attractionErrorStrings }, { "LB_ADVENTURE", AndroidWebShop.adventureErrorStrings },
				{ "LB_BENEDICTION", AndroidWebShop.benedictionErrorStrings }, { "LB_BOMB", AndroidWebShop.bombErrorStrings },
				{ "LB_CHAOS", AndroidWebShop.chaosErrorStrings }, { "LB_GHOST", AndroidWebShop.ghostErrorStrings },
				{ "LB_COOKING", AndroidWebShop.cookingErrorStrings }, { "LB_BLOODY", AndroidWebShop.bloodyErrorStrings },
				{ "LB_PAINKILLER", AndroidWebShop.painkillerErrorStrings }, { "LB_CELEBRATE", AndroidWebShop.celebrateErrorStrings },
				{ "LB_HALLOWEENCELEBRATE", AndroidWebShop.halloweenErrorStrings }, { "LB_CONFLICT", AndroidWebShop.conflictErrorStrings },
				{ "LB_Red_Envelop", AndroidWebShop.redEnvelopErrorStrings }, { "LB_FoxHunting", AndroidWebShop.foxHuntingErrorStrings },
				{ "LB_Happiness", AndroidWebShop.happinessErrorStrings }, { "LIMITTIME", AndroidWebShop.limitTimeErrorStrings } };
		for (Object[] link : links) {
			follow((String) link[0]);
			assertEquals((String) link[0], main.getString(((int[]) link[1])[1]), dialogMessage());
		}
	}

	@Test
	public void buyRunsToTheConfirmationAndTheRuneCount() throws Exception {
		// With count 1 and packetCount 2, the price 30 comes to the total of 60 checked below.
		follow("buy?{%22item_id%22:12,%22price%22:30,%22ID%22:5,%22count%22:1,%22packetCount%22:2,%22name%22:%22Sword%22}");
		assertEquals("Sword", shop.getItemName());
		assertEquals(60, shop.getTotalPrice());
		// The purchase finishes on another thread; this waits up to 200 rounds of 10 ms for
		// nativeIsAccountLogout, the last call of the sequence.
		for (int i = 0; i < 200 && Engine.heardStartingWith("nativeIsAccountLogout").isEmpty(); i++)
			Thread.sleep(10);
		idle();
		assertEquals("[nativeSendNickBuyItem(12, 30, 5, 1, 2), nativeSendNickBuyConfirmation(12, 30, 5, 1, 2), nativeIsAccountLogout()]",
				Engine.calls.toString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// 40 matches the configured 100 runes less the total price of 60; the new count reaches
		// the page as a javascript: URL.
		shop.updateRuneCount();
		assertEquals("javascript:ChangeUserRune(40)", lastUrl());
	}

	@Test
	public void vipBuyGoesToTheVipShop() throws Exception {
		follow("return");
		shop.configureShop(1, 0, 800, 480, 5, 1);
		idle();
		Engine.calls.clear();
		// Keys without quotes are accepted here; the missing ID and count show up as 0 and the
		// packetCount as 1 in the VIP native calls.
		follow("buy?{item_id:7,price:3}");
		for (int i = 0; i < 200 && Engine.heardStartingWith("nativeIsAccountLogout").isEmpty(); i++)
			Thread.sleep(10);
		assertEquals("[nativeSendVipShopBuyItem(7, 3, 0, 0, 1), nativeSendVipShopBuyConfirmation(7, 3, 0, 0, 1), nativeIsAccountLogout()]",
				Engine.calls.toString());
	}

	@Test
	public void backKeyAsksThePageOrClosesWithoutNetwork() {
		// With a network, Back is handed to the page as backkey_pressed(); with no active network
		// the shop closes and plays the goodbye and back sounds.
		shop.webView.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
		assertEquals("javascript:backkey_pressed()", lastUrl());
		assertTrue(shown());
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		Shadows.shadowOf(cm).setActiveNetworkInfo(null);
		shop.webView.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
		assertFalse(shown());
		assertEquals("[nativePlaySound(sound/vfx_npc_ubiquitous_nick_bye.wav), nativePlaySound(sound/sfx_ui_menu_back.wav)]",
				Engine.calls.toString());
	}

	@Test
	public void swipeChangesTheItemList() {
		// Only the x position changes: a swipe right from 300 to 400 asks for list 1, and a swipe
		// left from 300 to 200 asks for list 2.
		shop.webView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 10, 0));
		shop.webView.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 400, 10, 0));
		assertEquals("javascript:change_item_list(1)", lastUrl());
		shop.webView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 10, 0));
		shop.webView.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 200, 10, 0));
		assertEquals("javascript:change_item_list(2)", lastUrl());
	}

	@Test
	public void confirmDialogYesSendsThePlayerToTheRunes() {
		// The leading control character is not shown in the dialog; showConfirmDialog reuses the
		// last message, and its positive button sends the player to the runes, as the "rune" link
		// does.
		shop.showMessage("\021Runes", "\021Get more runes?");
		idle();
		assertEquals("Get more runes?", dialogMessage());
		shop.showConfirmDialog();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Get more runes?", Shadows.shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(MainActivity.gotoStone);
		assertFalse(shown());
	}
}
