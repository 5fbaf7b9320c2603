/*
 * Checks PromotionTimeInfo and WebShopPromo. Each fetches a promotion window from its own URL
 * through WebServers and reports whether it is active and whether it has gold or new items. reset
 * clears the canned answers and the request log before each test. WINDOW has its now time between
 * start and end and positive counts for both newItems and Gold.
 */
package com.solsatra.android.ANMP.GloftMMHM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.WebServers;

@RunWith(RobolectricTestRunner.class)
public class PromotionTest {
	static final String WINDOW = "{\"startTime\":\"2026-12-01 00:00:00\",\"endTime\":\"2026-12-31 00:00:00\","
			+ "\"nowTime\":\"2026-12-16 10:00:00\",\"newItems\":3,\"Gold\":2}";

	@Before
	public void reset() {
		WebServers.reset();
	}

	@Test
	public void promotionTimeInfoReadsItsWindowFromItsUrl() {
		// The JSON sits inside HTML after a text label, so the reader has to find the object
		// within surrounding text. The request query is country, level, uid, then game.
		WebServers.answer("promo.example/promotionTime.php", 200, "<html>\nwindow: " + WINDOW + "\n");
		PromotionTimeInfo info = new PromotionTimeInfo();
		info.fetchPromotionTime("u42", 7, "FR");
		assertEquals("[GET promo.example/promotionTime.php?country=FR&level=7&uid=u42&game=YOUR_GAME_ID]",
				WebServers.requests.toString());
		assertTrue(info.isPromotionActive());
		assertTrue(info.hasGoldItems());
		assertTrue(info.hasNewItems());
	}

	@Test
	public void webShopPromoReadsItsWindowFromItsUrl() {
		// A leading byte-order mark is tolerated. Gold 0 makes hasGold false, while newItems 3
		// keeps hasNewItems true.
		WebServers.answer("shop.example/promotionTime.php", 200, "\uFEFF" + WINDOW.replace("\"Gold\":2", "\"Gold\":0"));
		WebShopPromo promo = new WebShopPromo();
		promo.update("u42", 7, "FR");
		assertEquals("[GET shop.example/promotionTime.php?country=FR&level=7&uid=u42&game=GAME_ID]",
				WebServers.requests.toString());
		assertTrue(promo.isPromoActive());
		assertFalse(promo.hasGold());
		assertTrue(promo.hasNewItems());
	}

	@Test
	public void nonOkAnswerKeepsTheValuesFromBefore() {
		WebServers.answer("promo.example/promotionTime.php", 200, WINDOW);
		WebServers.answer("shop.example/promotionTime.php", 200, " " + WINDOW);
		PromotionTimeInfo info = new PromotionTimeInfo();
		WebShopPromo promo = new WebShopPromo();
		info.fetchPromotionTime("u", 1, "US");
		promo.update("u", 1, "US");
		// Once the first fetch has succeeded, answers with status 500 and 503 are ignored despite
		// having bodies. The earlier startTime and the active result both remain.
		WebServers.answer("promo.example/promotionTime.php", 500, "{\"startTime\":\"x\"}");
		WebServers.answer("shop.example/promotionTime.php", 503, " {\"startTime\":\"x\"}");
		info.fetchPromotionTime("u", 1, "US");
		promo.update("u", 1, "US");
		assertEquals("2026-12-01 00:00:00", info.startTime);
		assertEquals("2026-12-01 00:00:00", promo.startTime);
		assertTrue(info.isPromotionActive() && promo.isPromoActive());
	}

	@Test
	public void nowEqualToStartIsInactive() {
		PromotionTimeInfo info = new PromotionTimeInfo();
		WebShopPromo promo = new WebShopPromo();
		// A now time equal to the start counts as inactive on every one of 200 repeated checks,
		// and one second later it is active. The start bound is therefore exclusive for both
		// classes.
		info.startTime = info.nowTime = promo.startTime = promo.nowTime = "2026-12-01 00:00:00";
		info.endTime = promo.endTime = "2026-12-31 00:00:00";
		for (int i = 0; i < 200; i++)
			assertFalse(info.isPromotionActive() || promo.isPromoActive());
		info.nowTime = promo.nowTime = "2026-12-01 00:00:01";
		assertTrue(info.isPromotionActive() && promo.isPromoActive());
	}
}
