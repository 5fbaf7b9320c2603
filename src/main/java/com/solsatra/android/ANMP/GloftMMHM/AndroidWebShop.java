/*
 * Hosts an in-game web shop inside a WebView. configureShop or reloadShopUrl fill a URL template
 * with the device size, language, rune count and player fields, then post a handler message. show
 * loads that URL into the container behind a loading spinner, and hide removes it. The page talks
 * back by navigating to addresses under baseWebsite, which ShopWebViewClient intercepts to play
 * sounds, show localized error text, record the selected tab, forward tracking data or start a
 * purchase. A purchase calls MainActivity natives, and a background thread then polls for the
 * answer and sends one confirmation. languageIndex, isShown and the device size are static and
 * shared by every instance.
 */
package com.solsatra.android.ANMP.GloftMMHM;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.http.SslError;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.solsatra.android.ANMP.GloftMMHM.GLUtils.LowProfileListener;
import com.solsatra.android.ANMP.GloftMMHM.GLUtils.XPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidWebShop
{
  /**
   * Holds the finished shop address once configureShop or reloadShopUrl has run, despite the name.
   * show loads whatever is stored here, so one of those two must run first.
   */
  private static String shopUrlTemplate = "";
  private static String fallbackUrl = "https://fallback.example";
  /**
   * Index into languageCodes and into every string-resource table below, all 14 entries long, so
   * valid values are 0 to 13. Any other value throws ArrayIndexOutOfBoundsException at the next
   * lookup. It is static, so a value set by one instance carries over to later instances and their
   * dialogs.
   */
  private static int languageIndex = 0;
  public static String baseUrl = "";
  public static String baseWebsite = "http://www.publisher.example/";
  /**
   * Static guard shared by show and hide. show adds the WebView to the container only while this
   * is false, so the same view is never added twice.
   */
  public static boolean isShown = false;
  /**
   * Every table below is indexed by languageIndex in the same order as languageCodes. A new
   * language must be added to languageCodes and to each table at the same position, or lookups for
   * it will pick the wrong text or run past the end.
   */
  public static int[] loadingStrings = { R.string.WEBSHOP_LOADING_EN, R.string.WEBSHOP_LOADING_FR, R.string.WEBSHOP_LOADING_DE, R.string.WEBSHOP_LOADING_IT, R.string.WEBSHOP_LOADING_SP, R.string.WEBSHOP_LOADING_BR, R.string.WEBSHOP_LOADING_JP, R.string.WEBSHOP_LOADING_KR, R.string.WEBSHOP_LOADING_CN, R.string.WEBSHOP_LOADING_RU, R.string.WEBSHOP_LOADING_RT, R.string.WEBSHOP_LOADING_AR, R.string.WEBSHOP_LOADING_TW, R.string.WEBSHOP_LOADING_BI };

  public static int[] runeStrings = { R.string.WEBSHOP_RUNE_EN, R.string.WEBSHOP_RUNE_FR, R.string.WEBSHOP_RUNE_DE, R.string.WEBSHOP_RUNE_IT, R.string.WEBSHOP_RUNE_SP, R.string.WEBSHOP_RUNE_BR, R.string.WEBSHOP_RUNE_JP, R.string.WEBSHOP_RUNE_KR, R.string.WEBSHOP_RUNE_CN, R.string.WEBSHOP_RUNE_RU, R.string.WEBSHOP_RUNE_RT, R.string.WEBSHOP_RUNE_AR, R.string.WEBSHOP_RUNE_TW, R.string.WEBSHOP_RUNE_BI };

  public static int[] runeMessageStrings = { R.string.WEBSHOP_RUNEMSG_EN, R.string.WEBSHOP_RUNEMSG_FR, R.string.WEBSHOP_RUNEMSG_DE, R.string.WEBSHOP_RUNEMSG_IT, R.string.WEBSHOP_RUNEMSG_SP, R.string.WEBSHOP_RUNEMSG_BR, R.string.WEBSHOP_RUNEMSG_JP, R.string.WEBSHOP_RUNEMSG_KR, R.string.WEBSHOP_RUNEMSG_CN, R.string.WEBSHOP_RUNEMSG_RU, R.string.WEBSHOP_RUNEMSG_RT, R.string.WEBSHOP_RUNEMSG_AR, R.string.WEBSHOP_RUNEMSG_TW, R.string.WEBSHOP_RUNEMSG_BI };

  public static int[] yesStrings = { R.string.WEBSHOP_YES_EN, R.string.WEBSHOP_YES_FR, R.string.WEBSHOP_YES_DE, R.string.WEBSHOP_YES_IT, R.string.WEBSHOP_YES_SP, R.string.WEBSHOP_YES_BR, R.string.WEBSHOP_YES_JP, R.string.WEBSHOP_YES_KR, R.string.WEBSHOP_YES_CN, R.string.WEBSHOP_YES_RU, R.string.WEBSHOP_YES_RT, R.string.WEBSHOP_YES_AR, R.string.WEBSHOP_YES_TW, R.string.WEBSHOP_YES_BI };

  public static int[] noStrings = { R.string.WEBSHOP_NO_EN, R.string.WEBSHOP_NO_FR, R.string.WEBSHOP_NO_DE, R.string.WEBSHOP_NO_IT, R.string.WEBSHOP_NO_SP, R.string.WEBSHOP_NO_BR, R.string.WEBSHOP_NO_JP, R.string.WEBSHOP_NO_KR, R.string.WEBSHOP_NO_CN, R.string.WEBSHOP_NO_RU, R.string.WEBSHOP_NO_RT, R.string.WEBSHOP_NO_AR, R.string.WEBSHOP_NO_TW, R.string.WEBSHOP_NO_BI };

  public static int[] okStrings = { R.string.WEBSHOP_OK_EN, R.string.WEBSHOP_OK_FR, R.string.WEBSHOP_OK_DE, R.string.WEBSHOP_OK_IT, R.string.WEBSHOP_OK_SP, R.string.WEBSHOP_OK_BR, R.string.WEBSHOP_OK_JP, R.string.WEBSHOP_OK_KR, R.string.WEBSHOP_OK_CN, R.string.WEBSHOP_OK_RU, R.string.WEBSHOP_OK_RT, R.string.WEBSHOP_OK_AR, R.string.WEBSHOP_OK_TW, R.string.WEBSHOP_OK_BI };

  public static int[] pvpErrorStrings = { R.string.WEBSHOP_PVP_ERROR_EN, R.string.WEBSHOP_PVP_ERROR_FR, R.string.WEBSHOP_PVP_ERROR_DE, R.string.WEBSHOP_PVP_ERROR_IT, R.string.WEBSHOP_PVP_ERROR_SP, R.string.WEBSHOP_PVP_ERROR_BR, R.string.WEBSHOP_PVP_ERROR_JP, R.string.WEBSHOP_PVP_ERROR_KR, R.string.WEBSHOP_PVP_ERROR_CN, R.string.WEBSHOP_PVP_ERROR_RU, R.string.WEBSHOP_PVP_ERROR_RT, R.string.WEBSHOP_PVP_ERROR_AR, R.string.WEBSHOP_PVP_ERROR_TW, R.string.WEBSHOP_PVP_ERROR_BI };

  public static int[] dungeonErrorStrings = { R.string.WEBSHOP_DUNGEON_ERROR_EN, R.string.WEBSHOP_DUNGEON_ERROR_FR, R.string.WEBSHOP_DUNGEON_ERROR_DE, R.string.WEBSHOP_DUNGEON_ERROR_IT, R.string.WEBSHOP_DUNGEON_ERROR_SP, R.string.WEBSHOP_DUNGEON_ERROR_BR, R.string.WEBSHOP_DUNGEON_ERROR_JP, R.string.WEBSHOP_DUNGEON_ERROR_KR, R.string.WEBSHOP_DUNGEON_ERROR_CN, R.string.WEBSHOP_DUNGEON_ERROR_RU, R.string.WEBSHOP_DUNGEON_ERROR_RT, R.string.WEBSHOP_DUNGEON_ERROR_AR, R.string.WEBSHOP_DUNGEON_ERROR_TW, R.string.WEBSHOP_DUNGEON_ERROR_BI };

  public static int[] dailyErrorStrings = { R.string.WEBSHOP_DAILY_ERROR_EN, R.string.WEBSHOP_DAILY_ERROR_FR, R.string.WEBSHOP_DAILY_ERROR_DE, R.string.WEBSHOP_DAILY_ERROR_IT, R.string.WEBSHOP_DAILY_ERROR_SP, R.string.WEBSHOP_DAILY_ERROR_BR, R.string.WEBSHOP_DAILY_ERROR_JP, R.string.WEBSHOP_DAILY_ERROR_KR, R.string.WEBSHOP_DAILY_ERROR_CN, R.string.WEBSHOP_DAILY_ERROR_RU, R.string.WEBSHOP_DAILY_ERROR_RT, R.string.WEBSHOP_DAILY_ERROR_AR, R.string.WEBSHOP_DAILY_ERROR_TW, R.string.WEBSHOP_DAILY_ERROR_BI };

  public static int[] lootErrorStrings = { R.string.WEBSHOP_LOOT_ERROR_EN, R.string.WEBSHOP_LOOT_ERROR_FR, R.string.WEBSHOP_LOOT_ERROR_DE, R.string.WEBSHOP_LOOT_ERROR_IT, R.string.WEBSHOP_LOOT_ERROR_SP, R.string.WEBSHOP_LOOT_ERROR_BR, R.string.WEBSHOP_LOOT_ERROR_JP, R.string.WEBSHOP_LOOT_ERROR_KR, R.string.WEBSHOP_LOOT_ERROR_CN, R.string.WEBSHOP_LOOT_ERROR_RU, R.string.WEBSHOP_LOOT_ERROR_RT, R.string.WEBSHOP_LOOT_ERROR_AR, R.string.WEBSHOP_LOOT_ERROR_TW, R.string.WEBSHOP_LOOT_ERROR_BI };

  public static int[] treasureErrorStrings = { R.string.WEBSHOP_TREASURE_ERROR_EN, R.string.WEBSHOP_TREASURE_ERROR_FR, R.string.WEBSHOP_TREASURE_ERROR_DE, R.string.WEBSHOP_TREASURE_ERROR_IT, R.string.WEBSHOP_TREASURE_ERROR_SP, R.string.WEBSHOP_TREASURE_ERROR_BR, R.string.WEBSHOP_TREASURE_ERROR_JP, R.string.WEBSHOP_TREASURE_ERROR_KR, R.string.WEBSHOP_TREASURE_ERROR_CN, R.string.WEBSHOP_TREASURE_ERROR_RU, R.string.WEBSHOP_TREASURE_ERROR_RT, R.string.WEBSHOP_TREASURE_ERROR_AR, R.string.WEBSHOP_TREASURE_ERROR_TW, R.string.WEBSHOP_TREASURE_ERROR_BI };

  public static int[] honorErrorStrings = { R.string.WEBSHOP_HONOR_ERROR_EN, R.string.WEBSHOP_HONOR_ERROR_FR, R.string.WEBSHOP_HONOR_ERROR_DE, R.string.WEBSHOP_HONOR_ERROR_IT, R.string.WEBSHOP_HONOR_ERROR_SP, R.string.WEBSHOP_HONOR_ERROR_BR, R.string.WEBSHOP_HONOR_ERROR_JP, R.string.WEBSHOP_HONOR_ERROR_KR, R.string.WEBSHOP_HONOR_ERROR_CN, R.string.WEBSHOP_HONOR_ERROR_RU, R.string.WEBSHOP_HONOR_ERROR_RT, R.string.WEBSHOP_HONOR_ERROR_AR, R.string.WEBSHOP_HONOR_ERROR_TW, R.string.WEBSHOP_HONOR_ERROR_BI };

  public static int[] attractionErrorStrings = { R.string.WEBSHOP_ATTRACTION_ERROR_EN, R.string.WEBSHOP_ATTRACTION_ERROR_FR, R.string.WEBSHOP_ATTRACTION_ERROR_DE, R.string.WEBSHOP_ATTRACTION_ERROR_IT, R.string.WEBSHOP_ATTRACTION_ERROR_SP, R.string.WEBSHOP_ATTRACTION_ERROR_BR, R.string.WEBSHOP_ATTRACTION_ERROR_JP, R.string.WEBSHOP_ATTRACTION_ERROR_KR, R.string.WEBSHOP_ATTRACTION_ERROR_CN, R.string.WEBSHOP_ATTRACTION_ERROR_RU, R.string.WEBSHOP_ATTRACTION_ERROR_RT, R.string.WEBSHOP_ATTRACTION_ERROR_AR, R.string.WEBSHOP_ATTRACTION_ERROR_TW, R.string.WEBSHOP_ATTRACTION_ERROR_BI };

  public static int[] adventureErrorStrings = { R.string.WEBSHOP_ADVENTURE_ERROR_EN, R.string.WEBSHOP_ADVENTURE_ERROR_FR, R.string.WEBSHOP_ADVENTURE_ERROR_DE, R.string.WEBSHOP_ADVENTURE_ERROR_IT, R.string.WEBSHOP_ADVENTURE_ERROR_SP, R.string.WEBSHOP_ADVENTURE_ERROR_BR, R.string.WEBSHOP_ADVENTURE_ERROR_JP, R.string.WEBSHOP_ADVENTURE_ERROR_KR, R.string.WEBSHOP_ADVENTURE_ERROR_CN, R.string.WEBSHOP_ADVENTURE_ERROR_RU, R.string.WEBSHOP_ADVENTURE_ERROR_RT, R.string.WEBSHOP_ADVENTURE_ERROR_AR, R.string.WEBSHOP_ADVENTURE_ERROR_TW, R.string.WEBSHOP_ADVENTURE_ERROR_BI };

  public static int[] benedictionErrorStrings = { R.string.WEBSHOP_BENEDICTION_ERROR_EN, R.string.WEBSHOP_BENEDICTION_ERROR_FR, R.string.WEBSHOP_BENEDICTION_ERROR_DE, R.string.WEBSHOP_BENEDICTION_ERROR_IT, R.string.WEBSHOP_BENEDICTION_ERROR_SP, R.string.WEBSHOP_BENEDICTION_ERROR_BR, R.string.WEBSHOP_BENEDICTION_ERROR_JP, R.string.WEBSHOP_BENEDICTION_ERROR_KR, R.string.WEBSHOP_BENEDICTION_ERROR_CN, R.string.WEBSHOP_BENEDICTION_ERROR_RU, R.string.WEBSHOP_BENEDICTION_ERROR_RT, R.string.WEBSHOP_BENEDICTION_ERROR_AR, R.string.WEBSHOP_BENEDICTION_ERROR_TW, R.string.WEBSHOP_BENEDICTION_ERROR_BI };

  public static int[] bombErrorStrings = { R.string.WEBSHOP_BOMB_ERROR_EN, R.string.WEBSHOP_BOMB_ERROR_FR, R.string.WEBSHOP_BOMB_ERROR_DE, R.string.WEBSHOP_BOMB_ERROR_IT, R.string.WEBSHOP_BOMB_ERROR_SP, R.string.WEBSHOP_BOMB_ERROR_BR, R.string.WEBSHOP_BOMB_ERROR_JP, R.string.WEBSHOP_BOMB_ERROR_KR, R.string.WEBSHOP_BOMB_ERROR_CN, R.string.WEBSHOP_BOMB_ERROR_RU, R.string.WEBSHOP_BOMB_ERROR_RT, R.string.WEBSHOP_BOMB_ERROR_AR, R.string.WEBSHOP_BOMB_ERROR_TW, R.string.WEBSHOP_BOMB_ERROR_BI };

  public static int[] chaosErrorStrings = { R.string.WEBSHOP_CHAOS_ERROR_EN, R.string.WEBSHOP_CHAOS_ERROR_FR, R.string.WEBSHOP_CHAOS_ERROR_DE, R.string.WEBSHOP_CHAOS_ERROR_IT, R.string.WEBSHOP_CHAOS_ERROR_SP, R.string.WEBSHOP_CHAOS_ERROR_BR, R.string.WEBSHOP_CHAOS_ERROR_JP, R.string.WEBSHOP_CHAOS_ERROR_KR, R.string.WEBSHOP_CHAOS_ERROR_CN, R.string.WEBSHOP_CHAOS_ERROR_RU, R.string.WEBSHOP_CHAOS_ERROR_RT, R.string.WEBSHOP_CHAOS_ERROR_AR, R.string.WEBSHOP_CHAOS_ERROR_TW, R.string.WEBSHOP_CHAOS_ERROR_BI };

  public static int[] ghostErrorStrings = { R.string.WEBSHOP_GHOST_ERROR_EN, R.string.WEBSHOP_GHOST_ERROR_FR, R.string.WEBSHOP_GHOST_ERROR_DE, R.string.WEBSHOP_GHOST_ERROR_IT, R.string.WEBSHOP_GHOST_ERROR_SP, R.string.WEBSHOP_GHOST_ERROR_BR, R.string.WEBSHOP_GHOST_ERROR_JP, R.string.WEBSHOP_GHOST_ERROR_KR, R.string.WEBSHOP_GHOST_ERROR_CN, R.string.WEBSHOP_GHOST_ERROR_RU, R.string.WEBSHOP_GHOST_ERROR_RT, R.string.WEBSHOP_GHOST_ERROR_AR, R.string.WEBSHOP_GHOST_ERROR_TW, R.string.WEBSHOP_GHOST_ERROR_BI };

  public static int[] cookingErrorStrings = { R.string.WEBSHOP_COOKING_ERROR_EN, R.string.WEBSHOP_COOKING_ERROR_FR, R.string.WEBSHOP_COOKING_ERROR_DE, R.string.WEBSHOP_COOKING_ERROR_IT, R.string.WEBSHOP_COOKING_ERROR_SP, R.string.WEBSHOP_COOKING_ERROR_BR, R.string.WEBSHOP_COOKING_ERROR_JP, R.string.WEBSHOP_COOKING_ERROR_KR, R.string.WEBSHOP_COOKING_ERROR_CN, R.string.WEBSHOP_COOKING_ERROR_RU, R.string.WEBSHOP_COOKING_ERROR_RT, R.string.WEBSHOP_COOKING_ERROR_AR, R.string.WEBSHOP_COOKING_ERROR_TW, R.string.WEBSHOP_COOKING_ERROR_BI };

  public static int[] bloodyErrorStrings = { R.string.WEBSHOP_BLOODY_ERROR_EN, R.string.WEBSHOP_BLOODY_ERROR_FR, R.string.WEBSHOP_BLOODY_ERROR_DE, R.string.WEBSHOP_BLOODY_ERROR_IT, R.string.WEBSHOP_BLOODY_ERROR_SP, R.string.WEBSHOP_BLOODY_ERROR_BR, R.string.WEBSHOP_BLOODY_ERROR_JP, R.string.WEBSHOP_BLOODY_ERROR_KR, R.string.WEBSHOP_BLOODY_ERROR_CN, R.string.WEBSHOP_BLOODY_ERROR_RU, R.string.WEBSHOP_BLOODY_ERROR_RT, R.string.WEBSHOP_BLOODY_ERROR_AR, R.string.WEBSHOP_BLOODY_ERROR_TW, R.string.WEBSHOP_BLOODY_ERROR_BI };

  public static int[] painkillerErrorStrings = { R.string.WEBSHOP_PAINKILLER_ERROR_EN, R.string.WEBSHOP_PAINKILLER_ERROR_FR, R.string.WEBSHOP_PAINKILLER_ERROR_DE, R.string.WEBSHOP_PAINKILLER_ERROR_IT, R.string.WEBSHOP_PAINKILLER_ERROR_SP, R.string.WEBSHOP_PAINKILLER_ERROR_BR, R.string.WEBSHOP_PAINKILLER_ERROR_JP, R.string.WEBSHOP_PAINKILLER_ERROR_KR, R.string.WEBSHOP_PAINKILLER_ERROR_CN, R.string.WEBSHOP_PAINKILLER_ERROR_RU, R.string.WEBSHOP_PAINKILLER_ERROR_RT, R.string.WEBSHOP_PAINKILLER_ERROR_AR, R.string.WEBSHOP_PAINKILLER_ERROR_TW, R.string.WEBSHOP_PAINKILLER_ERROR_BI };

  public static int[] celebrateErrorStrings = { R.string.WEBSHOP_CELEBRATE_ERROR_EN, R.string.WEBSHOP_CELEBRATE_ERROR_FR, R.string.WEBSHOP_CELEBRATE_ERROR_DE, R.string.WEBSHOP_CELEBRATE_ERROR_IT, R.string.WEBSHOP_CELEBRATE_ERROR_SP, R.string.WEBSHOP_CELEBRATE_ERROR_BR, R.string.WEBSHOP_CELEBRATE_ERROR_JP, R.string.WEBSHOP_CELEBRATE_ERROR_KR, R.string.WEBSHOP_CELEBRATE_ERROR_CN, R.string.WEBSHOP_CELEBRATE_ERROR_RU, R.string.WEBSHOP_CELEBRATE_ERROR_RT, R.string.WEBSHOP_CELEBRATE_ERROR_AR, R.string.WEBSHOP_CELEBRATE_ERROR_TW, R.string.WEBSHOP_CELEBRATE_ERROR_BI };

  public static int[] conflictErrorStrings = { R.string.WEBSHOP_CONFLICT_ERROR_EN, R.string.WEBSHOP_CONFLICT_ERROR_FR, R.string.WEBSHOP_CONFLICT_ERROR_DE, R.string.WEBSHOP_CONFLICT_ERROR_IT, R.string.WEBSHOP_CONFLICT_ERROR_SP, R.string.WEBSHOP_CONFLICT_ERROR_BR, R.string.WEBSHOP_CONFLICT_ERROR_JP, R.string.WEBSHOP_CONFLICT_ERROR_KR, R.string.WEBSHOP_CONFLICT_ERROR_CN, R.string.WEBSHOP_CONFLICT_ERROR_RU, R.string.WEBSHOP_CONFLICT_ERROR_RT, R.string.WEBSHOP_CONFLICT_ERROR_AR, R.string.WEBSHOP_CONFLICT_ERROR_TW, R.string.WEBSHOP_CONFLICT_ERROR_BI };

  public static int[] halloweenErrorStrings = { R.string.WEBSHOP_HALLOWEEN_ERROR_EN, R.string.WEBSHOP_HALLOWEEN_ERROR_FR, R.string.WEBSHOP_HALLOWEEN_ERROR_DE, R.string.WEBSHOP_HALLOWEEN_ERROR_IT, R.string.WEBSHOP_HALLOWEEN_ERROR_SP, R.string.WEBSHOP_HALLOWEEN_ERROR_BR, R.string.WEBSHOP_HALLOWEEN_ERROR_JP, R.string.WEBSHOP_HALLOWEEN_ERROR_KR, R.string.WEBSHOP_HALLOWEEN_ERROR_CN, R.string.WEBSHOP_HALLOWEEN_ERROR_RU, R.string.WEBSHOP_HALLOWEEN_ERROR_RT, R.string.WEBSHOP_HALLOWEEN_ERROR_AR, R.string.WEBSHOP_HALLOWEEN_ERROR_TW, R.string.WEBSHOP_HALLOWEEN_ERROR_BI };

  public static int[] redEnvelopErrorStrings = { R.string.WEBSHOP_RED_ENVELOP_ERROR_EN, R.string.WEBSHOP_RED_ENVELOP_ERROR_FR, R.string.WEBSHOP_RED_ENVELOP_ERROR_DE, R.string.WEBSHOP_RED_ENVELOP_ERROR_IT, R.string.WEBSHOP_RED_ENVELOP_ERROR_SP, R.string.WEBSHOP_RED_ENVELOP_ERROR_BR, R.string.WEBSHOP_RED_ENVELOP_ERROR_JP, R.string.WEBSHOP_RED_ENVELOP_ERROR_KR, R.string.WEBSHOP_RED_ENVELOP_ERROR_CN, R.string.WEBSHOP_RED_ENVELOP_ERROR_RU, R.string.WEBSHOP_RED_ENVELOP_ERROR_RT, R.string.WEBSHOP_RED_ENVELOP_ERROR_AR, R.string.WEBSHOP_RED_ENVELOP_ERROR_TW, R.string.WEBSHOP_RED_ENVELOP_ERROR_BI };

  public static int[] foxHuntingErrorStrings = { R.string.WEBSHOP_FOX_HUNTING_ERROR_EN, R.string.WEBSHOP_FOX_HUNTING_ERROR_FR, R.string.WEBSHOP_FOX_HUNTING_ERROR_DE, R.string.WEBSHOP_FOX_HUNTING_ERROR_IT, R.string.WEBSHOP_FOX_HUNTING_ERROR_SP, R.string.WEBSHOP_FOX_HUNTING_ERROR_BR, R.string.WEBSHOP_FOX_HUNTING_ERROR_JP, R.string.WEBSHOP_FOX_HUNTING_ERROR_KR, R.string.WEBSHOP_FOX_HUNTING_ERROR_CN, R.string.WEBSHOP_FOX_HUNTING_ERROR_RU, R.string.WEBSHOP_FOX_HUNTING_ERROR_RT, R.string.WEBSHOP_FOX_HUNTING_ERROR_AR, R.string.WEBSHOP_FOX_HUNTING_ERROR_TW, R.string.WEBSHOP_FOX_HUNTING_ERROR_BI };

  public static int[] happinessErrorStrings = { R.string.WEBSHOP_HAPPINESS_ERROR_EN, R.string.WEBSHOP_HAPPINESS_ERROR_FR, R.string.WEBSHOP_HAPPINESS_ERROR_DE, R.string.WEBSHOP_HAPPINESS_ERROR_IT, R.string.WEBSHOP_HAPPINESS_ERROR_SP, R.string.WEBSHOP_HAPPINESS_ERROR_BR, R.string.WEBSHOP_HAPPINESS_ERROR_JP, R.string.WEBSHOP_HAPPINESS_ERROR_KR, R.string.WEBSHOP_HAPPINESS_ERROR_CN, R.string.WEBSHOP_HAPPINESS_ERROR_RU, R.string.WEBSHOP_HAPPINESS_ERROR_RT, R.string.WEBSHOP_HAPPINESS_ERROR_AR, R.string.WEBSHOP_HAPPINESS_ERROR_TW, R.string.WEBSHOP_HAPPINESS_ERROR_BI };

  public static int[] limitTimeErrorStrings = { R.string.WEBSHOP_LIMITTIME_ERROR_EN, R.string.WEBSHOP_LIMITTIME_ERROR_FR, R.string.WEBSHOP_LIMITTIME_ERROR_DE, R.string.WEBSHOP_LIMITTIME_ERROR_IT, R.string.WEBSHOP_LIMITTIME_ERROR_SP, R.string.WEBSHOP_LIMITTIME_ERROR_BR, R.string.WEBSHOP_LIMITTIME_ERROR_JP, R.string.WEBSHOP_LIMITTIME_ERROR_KR, R.string.WEBSHOP_LIMITTIME_ERROR_CN, R.string.WEBSHOP_LIMITTIME_ERROR_RU, R.string.WEBSHOP_LIMITTIME_ERROR_RT, R.string.WEBSHOP_LIMITTIME_ERROR_AR, R.string.WEBSHOP_LIMITTIME_ERROR_TW, R.string.WEBSHOP_LIMITTIME_ERROR_BI };

  public static int[] vipLevelErrorStrings = { R.string.VIP_LEVEL_ERROR_EN, R.string.VIP_LEVEL_ERROR_FR, R.string.VIP_LEVEL_ERROR_DE, R.string.VIP_LEVEL_ERROR_IT, R.string.VIP_LEVEL_ERROR_SP, R.string.VIP_LEVEL_ERROR_BR, R.string.VIP_LEVEL_ERROR_JP, R.string.VIP_LEVEL_ERROR_KR, R.string.VIP_LEVEL_ERROR_CN, R.string.VIP_LEVEL_ERROR_RU, R.string.VIP_LEVEL_ERROR_RT, R.string.VIP_LEVEL_ERROR_AR, R.string.VIP_LEVEL_ERROR_TW, R.string.VIP_LEVEL_ERROR_BI };

  /**
   * Set by the buy branch of shouldOverrideUrlLoading to packetCount times price and read back
   * through getTotalPrice. itemName likewise holds the name from the last buy payload.
   */
  public int totalPrice = 0;
  public String itemName = "";
  public int shopType = 0;
  /**
   * Last tab digit reported by a tab_select address. reloadShopUrl appends it as the itemType
   * value, while configureShop uses its own argument instead.
   */
  public int selectedTab = 1;
  /**
   * Spinner shown while the shop page loads. show creates it only when this is null.
   * onPageFinished and onReceivedError dismiss it and set it back to null, so the next show builds
   * a fresh one.
   */
  ProgressDialog loadingDialog = null;

  /**
   * Cost of the last confirmed purchase. The buy polling thread writes it, and updateRuneCount
   * subtracts it from runeCount.
   */
  private int pendingRuneSpend = 0;
  private int runeCount = 0;
  private String playerUid = "";
  private int playerLevel = 0;
  private String countryCode = "";
  private int areaId = 0;
  private int userId = 0;
  private int userType = 0;
  private int worldId = 0;
  private int weeks = 0;
  private boolean isPageLoaded = true;
  /**
   * Shared size used in three places: the resolution value in the shop URL, the WebView layout
   * size in show, and the swipe threshold in ShopWebView.onTouchEvent.
   */
  public static int deviceWidth = 800;
  public static int deviceHeight = 480;
  private String titleText;
  private String messageText;
  private final Activity activity;
  private final ViewGroup container;
  private final Handler handler;
  private ShopWebViewClient webViewClient;
  private AlertDialog runeDialog;
  private AlertDialog messageDialog;
  private AlertDialog confirmDialog;
  /**
   * Text substituted for the LANGUAGE placeholder in the shop URL. Its positions must line up with
   * the resource tables above.
   */
  public static String[] languageCodes = { "EN", "FR", "DE", "IT", "ES", "PT", "JA", "KO", "ZH", "RU", "TR", "AR", "TW", "BI" };

  public ShopWebView webView;

  /**
   * Builds and configures the WebView and the three dialogs once. The dialogs' button labels are
   * read with languageIndex as it stands at construction, which is before configureShop can set
   * the language for this instance.
   */
  public AndroidWebShop(Activity activity, ViewGroup container, Handler handler)
  {
    this.activity = activity;
    // Resets the shared size to 480 wide by 800 tall; configureShop later overwrites both values.
    deviceHeight = 800;
    deviceWidth = 480;
    this.container = container;
    this.handler = handler;

    this.webView = new ShopWebView(this.activity);

    this.webView.getSettings().setJavaScriptEnabled(true);

    this.webView.getSettings().setAppCacheEnabled(false);

    // A page can trigger a close by logging a console message containing backkey_pressed1. The
    // test is a substring match, so any longer message containing that text also closes the shop.
    this.webView.setWebChromeClient(new WebChromeClient()
    {
      public void onConsoleMessage(String message, int lineNumber, String sourceId)
      {
        if (message.contains("backkey_pressed1"))
          AndroidWebShop.this.sendCloseMessage();
      }
    });
    this.webView.getSettings().setDefaultTextEncodingName("utf-8");
    this.webView.getSettings().setLightTouchEnabled(true);
    this.webView.getSettings().setLoadsImagesAutomatically(true);
    this.webView.getSettings().setUseWideViewPort(true);
    this.webView.getSettings().setLoadWithOverviewMode(true);
    this.webView.setHorizontalScrollBarEnabled(false);
    this.webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

    int densityDpi = this.activity.getResources().getDisplayMetrics().densityDpi;

    // Low-density screens get the CLOSE default zoom and medium-density screens get MEDIUM. Every
    // other density, including high and above, gets FAR.
    switch (densityDpi)
    {
    case DisplayMetrics.DENSITY_LOW:
      this.webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
      break;
    case DisplayMetrics.DENSITY_MEDIUM:
      this.webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
      break;
    default:
      this.webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
    }

    this.webView.setInitialScale(100);
    // show later installs a new ShopWebViewClient, so this instance serves only until the first
    // show. This field keeps pointing at it afterwards.
    this.webViewClient = new ShopWebViewClient();
    this.webView.setWebViewClient(this.webViewClient);
    this.webView.setVerticalScrollBarEnabled(false);

    // Yes on this dialog calls MainActivity.SetGotoStoneTrue before asking the handler to close
    // the shop; No only dismisses. The extra format argument passed to getString only matters if
    // the resource text contains a format specifier.
    this.runeDialog = new AlertDialog.Builder(this.activity).setTitle("Rune").setMessage("Get more?").setPositiveButton(this.activity.getString(yesStrings[languageIndex], new Object[] { this }), new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which)
      {
        MainActivity.SetGotoStoneTrue();
        AndroidWebShop.this.sendCloseMessage();
      }
    }).setNegativeButton(this.activity.getString(noStrings[languageIndex], new Object[] { this }), null).create();

    // Built without a message. showMessageDialog fills in messageText and replaces the OK button
    // each time, so the label follows the current languageIndex.
    this.messageDialog = new AlertDialog.Builder(this.activity).setTitle(null).setPositiveButton(this.activity.getString(okStrings[languageIndex], new Object[] { this }), null).create();

    this.confirmDialog = new AlertDialog.Builder(this.activity).setTitle(null).setPositiveButton(this.activity.getString(yesStrings[languageIndex], new Object[] { this }), new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which)
      {
        MainActivity.SetGotoStoneTrue();
        AndroidWebShop.this.sendCloseMessage();
      }
    }).setNegativeButton(this.activity.getString(noStrings[languageIndex], new Object[] { this }), null).create();
  }

  /**
   * Posts an empty message with what 11 to the shared handler; the receiver decides what the
   * refresh does.
   */
  public void sendRefreshMessage()
  {
    this.handler.sendEmptyMessage(11);
  }

  /**
   * Must run before configureShop or reloadShopUrl, since both read these fields when substituting
   * the URL placeholders. Fields not yet set go into the URL as 0.
   */
  public void setUserParams(int userType, int userId, int areaId, int worldId, int weeks)
  {
    this.userType = userType;
    this.userId = userId;
    this.areaId = areaId;
    this.worldId = worldId;
    this.weeks = weeks;
  }

  /**
   * Chooses one of four base addresses from the beta-server flag and shopType. shopType 0 uses the
   * plain index path, and any other value uses the vipshop path. It then substitutes the
   * placeholders, appends the sound flag and itemType, and posts what 8 to the handler. The URL is
   * only stored here, not loaded.
   */
  public void configureShop(int shopType, int language, int width, int height, int runes, int itemType)
  {
    this.shopType = shopType;
    deviceWidth = width;
    deviceHeight = height;
    languageIndex = language;

    this.runeCount = runes;

    if (XPlayer.nativeIsBetaServer())
    {
      if (this.shopType == 0)
        shopUrlTemplate = "https://shop-beta.example/index.php?lang=LANGUAGE&resolution=DEVICE_WIDTH_DEVICE_HEIGHT&rune=RUNES&userType=USER_TYPE&server=AREA_ID&region=WORLD_ID&week=WEEKS&userID=USER_ID&country=COUNTRIES&level=PLEVEL&uid=PUID&game=YOUR_GAME_ID";
      else
        shopUrlTemplate = "https://shop-beta.example/vipshop/index.php?lang=LANGUAGE&resolution=DEVICE_WIDTH_DEVICE_HEIGHT&rune=RUNES&userType=USER_TYPE&server=AREA_ID&region=WORLD_ID&week=WEEKS&userID=USER_ID&country=COUNTRIES&level=PLEVEL&uid=PUID&game=YOUR_GAME_ID";
    }
    else if (this.shopType == 0)
      shopUrlTemplate = "https://shop.example/index.php?lang=LANGUAGE&resolution=DEVICE_WIDTH_DEVICE_HEIGHT&rune=RUNES&userType=USER_TYPE&server=AREA_ID&region=WORLD_ID&week=WEEKS&userID=USER_ID&country=COUNTRIES&level=PLEVEL&uid=PUID&game=YOUR_GAME_ID";
    else
      shopUrlTemplate = "https://shop.example/vipshop/index.php?lang=LANGUAGE&resolution=DEVICE_WIDTH_DEVICE_HEIGHT&rune=RUNES&userType=USER_TYPE&server=AREA_ID&region=WORLD_ID&week=WEEKS&userID=USER_ID&country=COUNTRIES&level=PLEVEL&uid=PUID&game=YOUR_GAME_ID";

    // Worked example: width 800 and height 480 turn DEVICE_WIDTH_DEVICE_HEIGHT into 800_480. With
    // language 1 and 120 runes, the query starts lang=FR&resolution=800_480&rune=120.
    shopUrlTemplate = shopUrlTemplate.replace("DEVICE_WIDTH", "" + deviceWidth);
    shopUrlTemplate = shopUrlTemplate.replace("DEVICE_HEIGHT", "" + deviceHeight);

    shopUrlTemplate = shopUrlTemplate.replace("RUNES", "" + this.runeCount);
    shopUrlTemplate = shopUrlTemplate.replace("LANGUAGE", languageCodes[languageIndex]);
    shopUrlTemplate = shopUrlTemplate.replace("USER_TYPE", "" + this.userType);
    shopUrlTemplate = shopUrlTemplate.replace("WORLD_ID", "" + this.worldId);
    shopUrlTemplate = shopUrlTemplate.replace("AREA_ID", "" + this.areaId);
    shopUrlTemplate = shopUrlTemplate.replace("WEEKS", "" + this.weeks);
    // Matching is case-sensitive, so USER_ID changes only the value placeholder and leaves the
    // userID parameter name alone. The same holds for PLEVEL and PUID against level and uid.
    shopUrlTemplate = shopUrlTemplate.replace("USER_ID", "" + this.userId);
    shopUrlTemplate = shopUrlTemplate.replace("COUNTRIES", "" + this.countryCode);
    shopUrlTemplate = shopUrlTemplate.replace("PLEVEL", "" + this.playerLevel);
    // PUID is replaced last, so text inside the player uid is never itself treated as a
    // placeholder.
    shopUrlTemplate = shopUrlTemplate.replace("PUID", "" + this.playerUid);

    shopUrlTemplate = shopUrlTemplate + "&sndenable=yes";

    shopUrlTemplate = shopUrlTemplate + "&itemType=";
    shopUrlTemplate = shopUrlTemplate + itemType;
    // Removes every space from the whole URL, including spaces inside countryCode or playerUid.
    // replaceAll takes a regular expression, but a single space matches only itself.
    shopUrlTemplate = shopUrlTemplate.replaceAll(" ", "");

    this.handler.sendEmptyMessage(8);
  }

  /**
   * Like setUserParams, this takes effect only at the next configureShop or reloadShopUrl. A null
   * uid or country would be inserted as the text null by the string concatenation there.
   */
  public void setPlayerInfo(String uid, int level, String country)
  {
    this.playerUid = uid;
    this.playerLevel = level;
    this.countryCode = country;
  }

  /**
   * Stores the cleaned text and posts what 10 to the handler; nothing here opens a dialog.
   * showMessageDialog and showConfirmDialog read messageText, so they show whatever the latest
   * call stored.
   */
  public void showMessage(String title, String message)
  {
    // The character with octal code 021 (decimal 17) is stripped from both strings.
    String controlChar = Character.toString('\021');

    // An empty argument leaves the previous text in place rather than clearing it. Every call from
    // shouldOverrideUrlLoading passes an empty title, so titleText keeps its last non-empty value.
    // A null argument reaches replace and throws NullPointerException.
    if (!"".equals(title))
      this.titleText = title.replace(controlChar, "");
    if (!"".equals(message))
      this.messageText = message.replace(controlChar, "");
    this.handler.sendEmptyMessage(10);
  }

  /**
   * Subtracts pendingRuneSpend and pushes the new total to the page through its ChangeUserRune
   * function. pendingRuneSpend is not cleared, so each call subtracts it again. Example: 500 runes
   * and a pending 150 give 350 and the call ChangeUserRune(350).
   */
  public void updateRuneCount()
  {
    this.runeCount -= this.pendingRuneSpend;

    String script = "javascript:ChangeUserRune(RUNES)".replace("RUNES", "" + this.runeCount);
    this.webView.loadUrl(script);
  }

  /**
   * Sets the message and replaces the OK button on every call, so a language change after
   * construction shows up here. The OK listener does nothing beyond the default dismissal.
   */
  public void showMessageDialog()
  {
    this.messageDialog.setMessage(this.messageText);
    this.messageDialog.setButton(DialogInterface.BUTTON_POSITIVE, this.activity.getString(okStrings[languageIndex], new Object[] { this }), new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which)
      {
      }
    });
    this.messageDialog.show();
  }

  /**
   * Refreshes the dialog the same way as showMessageDialog. Yes runs SetGotoStoneTrue and posts a
   * close message; No only dismisses.
   */
  public void showConfirmDialog()
  {
    this.confirmDialog.setMessage(this.messageText);
    this.confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE, this.activity.getString(yesStrings[languageIndex], new Object[] { this }), new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which)
      {
        MainActivity.SetGotoStoneTrue();
        AndroidWebShop.this.sendCloseMessage();
      }
    });
    this.confirmDialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.activity.getString(noStrings[languageIndex], new Object[] { this }), new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which)
      {
      }
    });
    this.confirmDialog.show();
  }

  /**
   * Rebuilds the URL the same way as configureShop, using the stored shopType, size, language and
   * rune count. selectedTab replaces the itemType argument, so the shop reopens on the tab the
   * page last reported. Example: after an address carrying selected_2, the URL ends in
   * &sndenable=yes&itemType=2.
   */
  public void reloadShopUrl()
  {
    if (XPlayer.nativeIsBetaServer())
    {
      if (this.shopType == 0)
        shopUrlTemplate = "https://shop-beta.example/index.php?lang=LANGUAGE&resolution=DEVICE_WIDTH_DEVICE_HEIGHT&rune=RUNES&userType=USER_TYPE&server=AREA_ID&region=WORLD_ID&week=WEEKS&userID=USER_ID&country=COUNTRIES&level=PLEVEL&uid=PUID&game=YOUR_GAME_ID";
      else
        shopUrlTemplate = "https://shop-beta.example/vipshop/index.php?lang=LANGUAGE&resolution=DEVICE_WIDTH_DEVICE_HEIGHT&rune=RUNES&userType=USER_TYPE&server=AREA_ID&region=WORLD_ID&week=WEEKS&userID=USER_ID&country=COUNTRIES&level=PLEVEL&uid=PUID&game=YOUR_GAME_ID";
    }
    else if (this.shopType == 0)
      shopUrlTemplate = "https://shop.example/index.php?lang=LANGUAGE&resolution=DEVICE_WIDTH_DEVICE_HEIGHT&rune=RUNES&userType=USER_TYPE&server=AREA_ID&region=WORLD_ID&week=WEEKS&userID=USER_ID&country=COUNTRIES&level=PLEVEL&uid=PUID&game=YOUR_GAME_ID";
    else
      shopUrlTemplate = "https://shop.example/vipshop/index.php?lang=LANGUAGE&resolution=DEVICE_WIDTH_DEVICE_HEIGHT&rune=RUNES&userType=USER_TYPE&server=AREA_ID&region=WORLD_ID&week=WEEKS&userID=USER_ID&country=COUNTRIES&level=PLEVEL&uid=PUID&game=YOUR_GAME_ID";

    shopUrlTemplate = shopUrlTemplate.replace("DEVICE_WIDTH", "" + deviceWidth);
    shopUrlTemplate = shopUrlTemplate.replace("DEVICE_HEIGHT", "" + deviceHeight);

    shopUrlTemplate = shopUrlTemplate.replace("RUNES", "" + this.runeCount);
    shopUrlTemplate = shopUrlTemplate.replace("LANGUAGE", languageCodes[languageIndex]);
    shopUrlTemplate = shopUrlTemplate.replace("USER_TYPE", "" + this.userType);
    shopUrlTemplate = shopUrlTemplate.replace("WORLD_ID", "" + this.worldId);
    shopUrlTemplate = shopUrlTemplate.replace("AREA_ID", "" + this.areaId);
    shopUrlTemplate = shopUrlTemplate.replace("WEEKS", "" + this.weeks);
    shopUrlTemplate = shopUrlTemplate.replace("USER_ID", "" + this.userId);
    shopUrlTemplate = shopUrlTemplate.replace("COUNTRIES", "" + this.countryCode);
    shopUrlTemplate = shopUrlTemplate.replace("PLEVEL", "" + this.playerLevel);
    shopUrlTemplate = shopUrlTemplate.replace("PUID", "" + this.playerUid);

    shopUrlTemplate = shopUrlTemplate + "&sndenable=yes";

    shopUrlTemplate = shopUrlTemplate + "&itemType=";
    shopUrlTemplate = shopUrlTemplate + this.selectedTab;

    shopUrlTemplate = shopUrlTemplate.replaceAll(" ", "");

    this.handler.sendEmptyMessage(8);
  }

  /**
   * Does nothing while isShown is true, which keeps the same WebView from being added to the
   * container twice.
   */
  public void show()
  {
    if (!isShown)
    {
      // Clears the previous page and the cache before loading, so content from an earlier showing
      // is not displayed.
      this.webView.clearView();
      this.webView.clearCache(true);
      this.webView.loadUrl(shopUrlTemplate);

      // Installs a fresh client after the load was issued. Its buyDialog starts as null, so a wait
      // begun in an earlier showing does not block a purchase in this one.
      this.webView.setWebViewClient(new ShopWebViewClient());

      // Sizes the WebView from the shared device size, which is 480 by 800 unless configureShop
      // has set it.
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(deviceWidth, deviceHeight);

      this.container.addView(this.webView, layoutParams);
      this.webView.requestFocus();

      // A loading dialog left over from an earlier show is reused rather than replaced. Failures
      // while creating or showing it are swallowed, so the shop still opens.
      if (this.loadingDialog == null)
        try
        {
          this.loadingDialog = new ProgressDialog(this.activity);
          this.loadingDialog.setCanceledOnTouchOutside(false);
          this.loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
          this.loadingDialog.setMessage(this.activity.getString(loadingStrings[languageIndex], new Object[] { this }));
          // The spinner is cancelable by the back key but not by touches outside it. Cancelling
          // stops the load, marks the page as not loaded and asks the handler to close the shop.
          this.loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
          {
            public void onCancel(DialogInterface dialog)
            {
              if (AndroidWebShop.this.webView != null)
                AndroidWebShop.this.webView.stopLoading();
              AndroidWebShop.this.isPageLoaded = false;
              AndroidWebShop.this.sendCloseMessage();
            }
          });
          this.loadingDialog.show();
        }
        catch (Exception e)
        {
        }
      // Set even when the spinner failed, so hide still resets the flag and plays its sounds.
      isShown = true;
    }
  }

  /**
   * Posts what 9 to the handler. The dialogs, the back key, load errors, the return address and
   * logout after a purchase all leave through this message; this class never calls hide itself.
   */
  public void sendCloseMessage()
  {
    this.handler.sendEmptyMessage(9);
  }

  /**
   * Always removes and clears the WebView. isShown is reset and the two exit sounds play only when
   * the shop was shown, so a repeated hide is silent.
   */
  public void hide()
  {
    this.container.removeView(this.webView);
    this.webView.clearCache(true);
    this.webView.clearFocus();

    if (isShown)
    {
      isShown = false;
      MainActivity.nativePlaySound("sound/vfx_npc_ubiquitous_nick_bye.wav");
      MainActivity.nativePlaySound("sound/sfx_ui_menu_back.wav");
    }
  }

  public int getTotalPrice()
  {
    return this.totalPrice;
  }

  public String getItemName()
  {
    return this.itemName;
  }

  /**
   * WebView subclass that turns the back key into either an immediate close or a call into the
   * page, and horizontal swipes into item-list changes.
   */
  class ShopWebView extends WebView
  {
    private float touchStartX = 0.0F;
    Context context;

    public ShopWebView(Context context)
    {
      super(context);
      this.context = context;
    }

    /**
     * Translates gamepad and D-pad key codes to other numeric codes. The back key and any key not
     * listed come back unchanged, and BUTTON_A and DPAD_CENTER share a result. onKeyUp only
     * compares the result with KEYCODE_BACK.
     */
    public int mapKeyCode(int keyCode)
    {
      int mappedKeyCode = keyCode;

      switch (keyCode)
      {
      case KeyEvent.KEYCODE_BUTTON_A:
        mappedKeyCode = 304;
        break;
      case KeyEvent.KEYCODE_BUTTON_B:
        mappedKeyCode = 305;
        break;
      case KeyEvent.KEYCODE_BUTTON_X:
        mappedKeyCode = 307;
        break;
      case KeyEvent.KEYCODE_BUTTON_Y:
        mappedKeyCode = 308;
        break;
      case KeyEvent.KEYCODE_BUTTON_L1:
        mappedKeyCode = 310;
        break;
      case KeyEvent.KEYCODE_BUTTON_R1:
        mappedKeyCode = 311;
        break;
      case KeyEvent.KEYCODE_BUTTON_THUMBL:
        mappedKeyCode = 93;
        break;
      case KeyEvent.KEYCODE_BUTTON_THUMBR:
        mappedKeyCode = 94;
        break;
      case KeyEvent.KEYCODE_BUTTON_START:
        mappedKeyCode = 28;
        break;
      case KeyEvent.KEYCODE_BUTTON_SELECT:
        mappedKeyCode = 314;
        break;
      case KeyEvent.KEYCODE_DPAD_LEFT:
        mappedKeyCode = 103;
        break;
      case KeyEvent.KEYCODE_DPAD_RIGHT:
        mappedKeyCode = 108;
        break;
      case KeyEvent.KEYCODE_DPAD_UP:
        mappedKeyCode = 106;
        break;
      case KeyEvent.KEYCODE_DPAD_DOWN:
        mappedKeyCode = 105;
        break;
      case KeyEvent.KEYCODE_BACK:
        mappedKeyCode = KeyEvent.KEYCODE_BACK;
        break;
      case KeyEvent.KEYCODE_DPAD_CENTER:
        mappedKeyCode = 304;
        break;
      }
      return mappedKeyCode;
    }

    public boolean isKeyHandled(int keyCode)
    {
      return true;
    }

    /**
     * Returns true for every key-up, so WebView's own handling never sees key releases.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
      if (mapKeyCode(keyCode) == KeyEvent.KEYCODE_BACK)
      {
        ConnectivityManager connectivityManager = (ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // With no active network, or one that is not available or not connected, the shop closes
        // directly through the handler. Otherwise the page's backkey_pressed function is called
        // and the page decides what happens.
        if ((connectivityManager.getActiveNetworkInfo() == null) || (!connectivityManager.getActiveNetworkInfo().isAvailable()) || (!connectivityManager.getActiveNetworkInfo().isConnected()))
          AndroidWebShop.this.sendCloseMessage();
        else
          loadUrl("javascript:backkey_pressed()");
      }

      return true;
    }

    /**
     * Only horizontal movement between press and release counts. The event is always passed on to
     * WebView, so taps and scrolling keep working.
     */
    public boolean onTouchEvent(MotionEvent event)
    {
      switch (event.getAction())
      {
      case MotionEvent.ACTION_DOWN:
        this.touchStartX = event.getX();
        break;
      case MotionEvent.ACTION_UP:
        float deltaX = event.getX() - this.touchStartX;

        // deviceWidth / 15 is integer division done before the float conversion. For 800 pixels
        // the threshold is 53, so a 60-pixel swipe right calls change_item_list(1) and one left
        // calls change_item_list(2). A 40-pixel swipe does nothing.
        float threshold = AndroidWebShop.deviceWidth / 15;

        if ((deltaX > 0.0F) && (deltaX > threshold))
          loadUrl("javascript:change_item_list(1)");
        else if ((deltaX < 0.0F) && (deltaX < -threshold))
        {
          loadUrl("javascript:change_item_list(2)");
        }

      }

      return super.onTouchEvent(event);
    }
  }

  /**
   * Ends the loading spinner on page load or error, and treats every navigation the page attempts
   * as a command encoded in the address.
   */
  private class ShopWebViewClient extends WebViewClient
  {
    /**
     * Non-null while a purchase is waiting for its answer. The buy branch starts a new wait only
     * when this is null.
     */
    private ProgressDialog buyDialog = null;
    /**
     * Fields from the latest buy payload, read by the polling thread when it sends the
     * confirmation. A later buy overwrites them even while an earlier wait is still running.
     */
    private int itemId = 0;
    private int itemPrice = 0;
    private int itemRecordId = 0;
    private int itemCount = 0;
    private int packetCount = 0;

    public void onPageFinished(WebView view, String url)
    {
      // Dismisses and drops the loading spinner so the next show builds a new one. It then marks
      // the page as loaded and calls LowProfileListener.ActivateImmersiveMode with the main
      // activity context.
      if (AndroidWebShop.this.loadingDialog != null)
      {
        try
        {
          AndroidWebShop.this.loadingDialog.dismiss();
        }
        catch (Exception e)
        {
        }
        AndroidWebShop.this.loadingDialog = null;
      }
      AndroidWebShop.this.isPageLoaded = true;

      LowProfileListener.ActivateImmersiveMode(MainActivity.getActivityContext());
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
      // Any load error stops loading, dismisses and drops the spinner, marks the page as not
      // loaded and asks the handler to close the shop.
      AndroidWebShop.this.webView.stopLoading();

      if (AndroidWebShop.this.loadingDialog != null)
      {
        try
        {
          AndroidWebShop.this.loadingDialog.dismiss();
        }
        catch (Exception e)
        {
        }
        AndroidWebShop.this.loadingDialog = null;
      }
      AndroidWebShop.this.loadingDialog = null;
      AndroidWebShop.this.isPageLoaded = false;
      AndroidWebShop.this.sendCloseMessage();
    }

    /**
     * Shows a warning whose only button, labelled Reload, calls cancel on the SslErrorHandler, so
     * the request with the certificate error is abandoned. proceed is never called here.
     */
    public void onReceivedSslError(WebView view, final SslErrorHandler sslHandler, SslError error)
    {
      AlertDialog.Builder builder = new AlertDialog.Builder(AndroidWebShop.this.activity);
      builder.setTitle("Warning");
      builder.setMessage("Oops! Something went wrong.");
      builder.setPositiveButton("Reload", new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialog, int which)
        {
          sslHandler.cancel();
        }
      });
      builder.show();
    }

    /**
     * Always returns true, so the WebView never follows an address itself. Each address is tested
     * with indexOf against baseWebsite plus a keyword, and the first match in this order wins. An
     * address matching none shows a plain Error! message.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
      if (url.indexOf(AndroidWebShop.baseWebsite + "return") != -1)
      {
        AndroidWebShop.this.sendCloseMessage();
      }
      else if (url.indexOf(AndroidWebShop.baseWebsite + "window_close") != -1)
      {
        MainActivity.nativePlaySound("sound/sfx_ui_menu_window_close.wav");
      }
      else if (url.indexOf(AndroidWebShop.baseWebsite + "VIP_error") != -1)
      {
        MainActivity.nativePlaySound("sound/sfx_ui_shop_nodeal.wav");
        // Each error keyword shows its localized text through showMessage with an empty title, so
        // the title stored earlier is kept.
        AndroidWebShop.this.showMessage("", AndroidWebShop.this.activity.getString(AndroidWebShop.vipLevelErrorStrings[AndroidWebShop.languageIndex], new Object[] { this }));
      }
      else if (url.indexOf(AndroidWebShop.baseWebsite + "tab_select") != -1)
      {
        MainActivity.nativePlaySound("sound/sfx_ui_menu_tab_select.wav");
        if (url.indexOf("selected_") != -1)
        {
          // Takes the single character after selected_ as the tab number: selected_3 gives 3. Only
          // one digit is read, and a non-digit there makes parseInt throw NumberFormatException,
          // which is not caught here.
          String tab = url.substring(url.indexOf("selected_") + 9, url.indexOf("selected_") + 9 + 1);
          AndroidWebShop.this.selectedTab = Integer.parseInt(tab);
        }
      }
      else if (url.indexOf(AndroidWebShop.baseWebsite + "item_voice") != -1)
      {
        MainActivity.nativePlaySound("sound/sfx_ui_menu_select.wav");
      }
      else if (url.indexOf(AndroidWebShop.baseWebsite + "PVPerror") != -1)
      {
        AndroidWebShop.this.showMessage("", AndroidWebShop.this.activity.getString(AndroidWebShop.honorErrorStrings[AndroidWebShop.languageIndex], new Object[] { this }));
      }
      else if (url.indexOf(AndroidWebShop.baseWebsite + "DunGeonError") != -1)
      {
        AndroidWebShop.this.showMessage("", AndroidWebShop.this.activity.getString(AndroidWebShop.dungeonErrorStrings[AndroidWebShop.languageIndex], new Object[] { this }));
      }
      else if (url.indexOf(AndroidWebShop.baseWebsite + "DAILY_QUEST") != -1)
      {
        AndroidWebShop.this.showMessage("", AndroidWebShop.this.activity.getString(AndroidWebShop.dailyErrorStrings[AndroidWebShop.languageIndex], new Object[] { this }));
      }
      else if (url.indexOf(AndroidWebShop.baseWebsite + "LOOT_ITEM_EPIC") != -1)
      {
        AndroidWebShop.this.showMessage("", AndroidWebShop.this.activity.getString(AndroidWebShop.lootErrorStrings[AndroidWebShop.languageIndex], new Object[] { this }));
      }
      else if (url.indexOf(AndroidWebShop.baseWebsite + "LB_GOLD_GOT") != -1)
      {
        AndroidWebShop.this.showMessage("", AndroidWebShop.this.activity.getString(AndroidWebShop.treasureErrorStrings[AndroidWebShop.languageIndex], new Object[] { this }));
      }
      else if (url.indexOf(AndroidWebShop.baseWebsite + "ARENA_POINT") != -1)
      {
        AndroidWebShop.this.showMessage("", AndroidWebShop.this.activity.getString(AndroidWebShop.pvpErrorStrings[AndroidWebShop.languageIndex], new Object[] { this }));
      }
      else if (url.indexOf(AndroidWebShop.baseWebsite + "LB_ATTRACTIVE") != -1)
      {
        AndroidWebShop.this.showMessage("", AndroidWebShop.this.activity.getString(AndroidWebShop.attractionErrorStrings[AndroidWebShop.languageIndex], new Object[] { this }));
      }
      else if (url.indexOf(AndroidWebShop.baseWebsite + "LB_ADVENTURE") != -1)
      {
        AndroidWebShop.this.showMessage("", AndroidWebShop.this.activity.getString(AndroidWebShop.adventureErrorStrings[AndroidWebShop.languageIndex], new Object[] { this }));
      }
      else if (url.indexOf(AndroidWebShop.baseWebsite + "LB_BENEDICTION") != -1)
      {
        AndroidWebShop.this.showMessage("", AndroidWebShop.this.activity.getString(AndroidWebShop.benedictionErrorStrings[AndroidWebShop.languageIndex], new Object[] { this }));
      }
      else if (url.indexOf(AndroidWebShop.baseWebsite + "LB_BOMB") != -1)
      {
        AndroidWebShop.this.showMessage("", AndroidWebShop.this.activity.getString(AndroidWebShop.bombErrorStrings[AndroidWebShop.languageIndex], new Object[] { this }));
      }
      else if (url.indexOf(AndroidWebShop.baseWebsite + "LB_CHAOS") != -1)
      {
        AndroidWebShop.this.showMessage("", AndroidWebShop.this.activity.getString(AndroidWebShop.chaosErrorStrings[AndroidWebShop.languageIndex], new Object[] { this }));
      }
      else if (url.indexOf(AndroidWebShop.baseWebsite + "LB_GHOST") != -1)
      {
        AndroidWebShop.this.showMessage("", AndroidWebShop.this.activity.getString(AndroidWebShop.ghostErrorStrings[AndroidWebShop.languageIndex], new Object[] { this }));
      }
      else if (url.indexOf(AndroidWebShop.baseWebsite + "LB_COOKING") != -1)
      {
        AndroidWebShop.this.showMessage("", AndroidWebShop.this.activity.getString(AndroidWebShop.cookingErrorStrings[AndroidWebShop.languageIndex], new Object[] { this }));
      }
      else if (url.indexOf(AndroidWebShop.baseWebsite + "LB_BLOODY") != -1)
      {
        AndroidWebShop.this.showMessage("", AndroidWebShop.this.activity.getString(AndroidWebShop.bloodyErrorStrings[AndroidWebShop.languageIndex], new Object[] { this }));
      }
      else if (url.indexOf(AndroidWebShop.baseWebsite + "LB_PAINKILLER") != -1)
      {
        AndroidWebShop.this.showMessage("", AndroidWebShop.this.activity.getString(AndroidWebShop.painkillerErrorStrings[AndroidWebShop.languageIndex], new Object[] { this }));
      }
      else if (url.indexOf(AndroidWebShop.baseWebsite + "LB_CELEBRATE") != -1)
      {
        AndroidWebShop.this.showMessage("", AndroidWebShop.this.activity.getString(AndroidWebShop.celebrateErrorStrings[AndroidWebShop.languageIndex], new Object[] { this }));
      }
      else if (url.indexOf(AndroidWebShop.baseWebsite + "LB_HALLOWEENCELEBRATE") != -1)
      {
        AndroidWebShop.this.showMessage("", AndroidWebShop.this.activity.getString(AndroidWebShop.halloweenErrorStrings[AndroidWebShop.languageIndex], new Object[] { this }));
      }
      else if (url.indexOf(AndroidWebShop.baseWebsite + "LB_CONFLICT") != -1)
      {
        AndroidWebShop.this.showMessage("", AndroidWebShop.this.activity.getString(AndroidWebShop.conflictErrorStrings[AndroidWebShop.languageIndex], new Object[] { this }));
      }
      else if (url.indexOf(AndroidWebShop.baseWebsite + "LB_Red_Envelop") != -1)
      {
        AndroidWebShop.this.showMessage("", AndroidWebShop.this.activity.getString(AndroidWebShop.redEnvelopErrorStrings[AndroidWebShop.languageIndex], new Object[] { this }));
      }
      else if (url.indexOf(AndroidWebShop.baseWebsite + "LB_FoxHunting") != -1)
      {
        AndroidWebShop.this.showMessage("", AndroidWebShop.this.activity.getString(AndroidWebShop.foxHuntingErrorStrings[AndroidWebShop.languageIndex], new Object[] { this }));
      }
      else if (url.indexOf(AndroidWebShop.baseWebsite + "LB_Happiness") != -1)
      {
        AndroidWebShop.this.showMessage("", AndroidWebShop.this.activity.getString(AndroidWebShop.happinessErrorStrings[AndroidWebShop.languageIndex], new Object[] { this }));
      }
      else if (url.indexOf(AndroidWebShop.baseWebsite + "LIMITTIME") != -1)
      {
        AndroidWebShop.this.showMessage("", AndroidWebShop.this.activity.getString(AndroidWebShop.limitTimeErrorStrings[AndroidWebShop.languageIndex], new Object[] { this }));
      }
      else if (url.indexOf(AndroidWebShop.baseWebsite + "detail") != -1)
      {
        // The payload is the text from the first { to the first }. An address without braces makes
        // indexOf return -1, and substring then throws StringIndexOutOfBoundsException.
        String json = url.substring(url.indexOf("{"), url.indexOf("}") + 1);

        // %22 and %20 are the URL encodings of a double quote and a space, so removing them leaves
        // keys and values bare. A parse failure is only printed: the tracking call is skipped, but
        // the sound still plays.
        json = json.replaceAll("%22", "");
        json = json.replaceAll("%20", "");

        try
        {
          JSONObject detailObject = new JSONObject(json);

          String detailItemId = detailObject.optString("item_id");
          String detailPrice = detailObject.optString("price");

          MainActivity.nativeSendTrackEvent(detailItemId, detailPrice);
        }
        catch (JSONException e)
        {
          e.printStackTrace();
        }

        MainActivity.nativePlaySound("sound/sfx_ui_menu_window_open.wav");
      }
      else if (url.indexOf(AndroidWebShop.baseWebsite + "rune") != -1)
      {
        // Reaching the rune address acts like Yes on confirmDialog: SetGotoStoneTrue, then a close
        // message.
        MainActivity.SetGotoStoneTrue();
        AndroidWebShop.this.sendCloseMessage();
      }
      else if (url.indexOf(AndroidWebShop.baseWebsite + "buy") != -1)
      {
        // Same brace extraction and decoding as the detail branch, but here the values are wrapped
        // in quotes before parsing.
        String json = url.substring(url.indexOf("{"), url.indexOf("}") + 1);

        json = json.replaceAll("%22", "");
        json = json.replaceAll("%20", "");

        StringBuffer buffer = new StringBuffer(json);

        // Wrap every value in quotes so the unquoted payload parses as JSON.
        char[] chars = json.toCharArray();
        // Trace for {item_id:5,price:10}. The colon at index 8 gives valueStart 9, and the comma
        // at 10 gives valueEnd 11, so quotes go in at 9 and 11. quotedValues is then 1, so the
        // colon at 16 gives 16+1+2=19 and the last index 19 gives 19+1+2=22. The result is
        // {item_id:"5",price:"10"}; each earlier pair shifts later buffer positions by 2, which
        // the quotedValues*2 term covers.
        int inValue = 0;
        int valueStart = json.indexOf(":");
        int length = chars.length;
        int quotedValues = 0;

        for (int pos = 0; pos < length; pos++)
        {
          if ((chars[pos] == ':') && (inValue == 0))
          {
            valueStart = pos + 1 + quotedValues * 2;
            inValue = 1;
          }
          else if ((chars[pos] == ',') || (pos == length - 1))
          {
            int valueEnd = pos + 1 + quotedValues * 2;

            buffer.insert(valueStart, "\"");
            buffer.insert(valueEnd, "\"");
            quotedValues++;
            inValue = 0;
          }
        }

        String quotedJson = buffer.toString();

        JSONObject buyObject;
        try
        {
          buyObject = new JSONObject(quotedJson);
          this.itemId = buyObject.optInt("item_id");
          this.itemPrice = buyObject.optInt("price");
          this.itemRecordId = buyObject.optInt("ID");
          this.itemCount = buyObject.optInt("count");
          this.packetCount = buyObject.optInt("packetCount");
          String name = buyObject.optString("name");
          AndroidWebShop.this.itemName = name;

          // A missing or zero packetCount counts as one packet. Price 30 then gives a total of 30,
          // and price 30 with packetCount 3 gives 90.
          if (this.packetCount == 0)
            this.packetCount = 1;
          AndroidWebShop.this.totalPrice = (this.packetCount * this.itemPrice);

          // The request is sent before the buyDialog check. A second buy while one is still
          // waiting therefore still sends its request, but starts no new wait or spinner.
          if (AndroidWebShop.this.shopType == 0)
            MainActivity.nativeSendNickBuyItem(this.itemId, this.itemPrice, this.itemRecordId, this.itemCount, this.packetCount);
          else
            MainActivity.nativeSendVipShopBuyItem(this.itemId, this.itemPrice, this.itemRecordId, this.itemCount, this.packetCount);

          if (this.buyDialog == null)
          {
            this.buyDialog = new ProgressDialog(AndroidWebShop.this.activity);
            this.buyDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.buyDialog.setCancelable(false);
            this.buyDialog.setMessage(AndroidWebShop.this.activity.getString(AndroidWebShop.loadingStrings[AndroidWebShop.languageIndex], new Object[] { this }));
            this.buyDialog.show();

            // Polls the native side without sleeping until nativeIsWaitNickBuyRespon turns false.
            // The first time nativeIsNickBuyConfirm reports true, it records the spend and sends
            // the matching confirmation. isBuyConfirmationSent keeps the confirmation from going
            // out twice in one wait.
            new Thread()
            {
              boolean isBuyConfirmationSent = false;

              public void run()
              {
                while (MainActivity.nativeIsWaitNickBuyRespon())
                  if ((MainActivity.nativeIsNickBuyConfirm()) && (!this.isBuyConfirmationSent))
                  {
                    // Example: price 50 and packetCount 2 leave 100 for updateRuneCount to
                    // subtract. The fields are read at this moment, so a buy that arrived during
                    // the wait supplies its values.
                    AndroidWebShop.this.pendingRuneSpend = (ShopWebViewClient.this.itemPrice * ShopWebViewClient.this.packetCount);
                    this.isBuyConfirmationSent = true;

                    if (AndroidWebShop.this.shopType == 0)
                      MainActivity.nativeSendNickBuyConfirmation(ShopWebViewClient.this.itemId, ShopWebViewClient.this.itemPrice, ShopWebViewClient.this.itemRecordId, ShopWebViewClient.this.itemCount, ShopWebViewClient.this.packetCount);
                    else
                      MainActivity.nativeSendVipShopBuyConfirmation(ShopWebViewClient.this.itemId, ShopWebViewClient.this.itemPrice, ShopWebViewClient.this.itemRecordId, ShopWebViewClient.this.itemCount, ShopWebViewClient.this.packetCount);
                  }
                // Runs on the polling thread once the wait ends. A dismiss failure is swallowed,
                // and buyDialog returns to null so the next buy can start a wait. A logged-out
                // account then closes the shop through the handler.
                if (ShopWebViewClient.this.buyDialog != null)
                {
                  try
                  {
                    ShopWebViewClient.this.buyDialog.dismiss();
                  }
                  catch (Exception e)
                  {
                  }
                  ShopWebViewClient.this.buyDialog = null;

                  if (MainActivity.nativeIsAccountLogout())
                    AndroidWebShop.this.sendCloseMessage();
                }
              }
            }
            .start();
          }
        }
        catch (JSONException e)
        {
          e.printStackTrace();
        }
      }
      else
      {
        AndroidWebShop.this.showMessage("", "Error!");
      }

      return true;
    }
  }
}
