/*
 * Hosts a full-screen WebView portal and bridges it to native Android features. loadPage builds
 * the entry URL from the locale, device identifiers, stored or intent-supplied credentials and
 * intent extras, then replaces any previous WebView with a fresh one. GameWebViewClient sends the
 * page's custom URL schemes to game launches, external viewers or the exit dialog, and turns load
 * errors into a retry/exit dialog. The page calls back through the GLIVE JavaScript interface to
 * report login fields, ask for the native text overlay or show popup banners. Static helpers fetch
 * trophy, welcome and settings data on worker threads and show animated top banners. Two polling
 * threads started in onCreate track a joystick and move an on-screen cursor until running goes
 * false.
 */
package com.solsatra.android.ANMP.GloftMMHM.GLiveHTML;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsatra.android.ANMP.GloftMMHM.DataSharing;
import com.solsatra.android.ANMP.GloftMMHM.R;
import com.solsatra.android.ANMP.GloftMMHM.GLUtils.Device;
import com.solsatra.android.ANMP.GloftMMHM.GLUtils.Encrypter;
import com.solsatra.android.ANMP.GloftMMHM.GLUtils.SUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GLLiveActivity extends Activity{

	public LiveActivityHelper liveHelper; 
	/**
	 * Static flag that keeps the gamepad-poll and cursor-move loops in onCreate alive; onCreate
	 * sets it and onDestroy clears it only for the current instance, so tearing down a replaced
	 * instance does not stop a newer one's threads.
	 */
	public static boolean running = false;

	private WebView webView = null;
	private GameWebViewClient webClient = null;
	/**
	 * Compared with getPackageName() in confirmExit to choose between exitConfirmMessages and
	 * b2gConfirmMessages for the exit prompt text.
	 */
	private String gamePackage = "com.solsatra.android.GLiveHTML";
	/**
	 * Filled by onLoadResource from the gameid parameter of a PLAY redirect resource; launchGame's
	 * install prompt needs it to be non-empty, and both dialog buttons reset it to empty.
	 */
	private String pendingGameId = "";
	/**
	 * The previous resource URL seen by onLoadResource, kept so a shop load that follows a
	 * redirect resource can be detected.
	 */
	private String lastUrl = "";
	private boolean closeButtonSeen = false; // setat cind s-a incarcat close_but.png
	private boolean paused = false;
	private boolean suppressProgress = false;
	/**
	 * Chooses which orientation switches commit the input overlay: 0 reacts on turning to
	 * landscape, 1 on turning to portrait (commit only, no reload), 2 on both, reloading with
	 * popup=no each time.
	 */
	private int popupMode = 0;
	/**
	 * Starts at 0, so the first change to portrait after launch already counts as a switch from
	 * landscape.
	 */
	private int lastOrientation = 0; // 0-peisaj, 1-portret
	/**
	 * Static and refreshed in onCreate and onConfigurationChanged; they fill the WIDTH/HEIGHT URL
	 * tokens, size the cursor layer, clamp cursor movement and size the input overlay.
	 */
	private static int screenWidth = 0, screenHeight = 0;
	private Display display;
	/**
	 * Overwritten in onCreate with 60 dp in pixels, e.g. 120 px at density 2.0; used as the height
	 * of the input field, the done button and the overlay strip.
	 */
	private static int buttonHeight = 70;
	private  KeyInterceptLayout rootLayout;
	private InputOverlay inputOverlay;
	/**
	 * The live instance; onCreate finishes any other instance before taking its place, and static
	 * helpers, the JavaScript bridge and the input overlay post UI work through it.
	 */
	private static GLLiveActivity currentActivity = null;
	/**
	 * Banner images shared across instances: fetchSettings downloads them, and showPopupMessage
	 * falls back to the cached files when they are still null.
	 */
	private static Bitmap icon;
	private static Bitmap header;
	/**
	 * Serializes trophy banners so they appear one after another instead of stacking on top of
	 * each other.
	 */
	private static PopupQueue popupQueue = new PopupQueue();
	/**
	 * Cleared after the first successful trophy popup; popupTrophy reads a cached trophy image
	 * only when the file exists and this flag is false.
	 */
	private static boolean useCachedImages = true;
	private static boolean quickLogin = false;
	private static String currentUrl = "";
	/**
	 * The position of each code is the languageIndex used by every string-resource array below, so
	 * all those arrays must keep this order and these eleven entries.
	 */
	private static String[] languageCodes = new String[] {"EN", "FR", "DE", "IT", "SP", "JP", "KR", "CN", "BR", "RU", "ZT"};
	/**
	 * Set by loadPage from the default locale and read by every dialog and the overlay's done
	 * button; it stays 0 (English) until the first loadPage runs.
	 */
	private static int languageIndex = 0;
	public static GLLiveActivity instance;
	
	
	// indexarea acestor vectori se face dupa indexul constantei LANGUAGE, i.e. 0-EN, 1- FR, etc
	private static int[] loadingMessages = new int[]{
		R.string.GLIVE_EMBED_LOADING_EN,
		R.string.GLIVE_EMBED_LOADING_FR,
		R.string.GLIVE_EMBED_LOADING_DE,
		R.string.GLIVE_EMBED_LOADING_IT,
		R.string.GLIVE_EMBED_LOADING_SP,
		R.string.GLIVE_EMBED_LOADING_JP,
		R.string.GLIVE_EMBED_LOADING_KR,
		R.string.GLIVE_EMBED_LOADING_CN,
		R.string.GLIVE_EMBED_LOADING_BR,
		R.string.GLIVE_EMBED_LOADING_RU,
		R.string.GLIVE_EMBED_LOADING_ZT,
	};

	private static int[] netErrorMessages = new int[]{
		R.string.GLIVE_EMBED_NET_ERROR_EN,
		R.string.GLIVE_EMBED_NET_ERROR_FR,
		R.string.GLIVE_EMBED_NET_ERROR_DE,
		R.string.GLIVE_EMBED_NET_ERROR_IT,
		R.string.GLIVE_EMBED_NET_ERROR_SP,
		R.string.GLIVE_EMBED_NET_ERROR_JP,
		R.string.GLIVE_EMBED_NET_ERROR_KR,
		R.string.GLIVE_EMBED_NET_ERROR_CN,
		R.string.GLIVE_EMBED_NET_ERROR_BR,
		R.string.GLIVE_EMBED_NET_ERROR_RU,
		R.string.GLIVE_EMBED_NET_ERROR_ZT,
	};
	
	private static int[] yesLabels = new int[]{
		R.string.GLIVE_EMBED_YES_EN,
		R.string.GLIVE_EMBED_YES_FR,
		R.string.GLIVE_EMBED_YES_DE,
		R.string.GLIVE_EMBED_YES_IT,
		R.string.GLIVE_EMBED_YES_SP,
		R.string.GLIVE_EMBED_YES_JP,
		R.string.GLIVE_EMBED_YES_KR,
		R.string.GLIVE_EMBED_YES_CN,
		R.string.GLIVE_EMBED_YES_BR,
		R.string.GLIVE_EMBED_YES_RU,
		R.string.GLIVE_EMBED_YES_ZT,
	};
	
	private static int[] noLabels = new int[]{
		R.string.GLIVE_EMBED_NO_EN,
		R.string.GLIVE_EMBED_NO_FR,
		R.string.GLIVE_EMBED_NO_DE,
		R.string.GLIVE_EMBED_NO_IT,
		R.string.GLIVE_EMBED_NO_SP,
		R.string.GLIVE_EMBED_NO_JP,
		R.string.GLIVE_EMBED_NO_KR,
		R.string.GLIVE_EMBED_NO_CN,
		R.string.GLIVE_EMBED_NO_BR,
		R.string.GLIVE_EMBED_NO_RU,
		R.string.GLIVE_EMBED_NO_ZT,
	};
	
	private static int[] buyOkMessages = new int[]{
		R.string.GLIVE_EMBED_BUY_OK_EN,
		R.string.GLIVE_EMBED_BUY_OK_FR,
		R.string.GLIVE_EMBED_BUY_OK_DE,
		R.string.GLIVE_EMBED_BUY_OK_IT,
		R.string.GLIVE_EMBED_BUY_OK_SP,
		R.string.GLIVE_EMBED_BUY_OK_JP,
		R.string.GLIVE_EMBED_BUY_OK_KR,
		R.string.GLIVE_EMBED_BUY_OK_CN,
		R.string.GLIVE_EMBED_BUY_OK_BR,
		R.string.GLIVE_EMBED_BUY_OK_RU,
		R.string.GLIVE_EMBED_BUY_OK_ZT,
	};

	private static int[] buyFailMessages = new int[]{
		R.string.GLIVE_EMBED_BUY_FAIL_EN,
		R.string.GLIVE_EMBED_BUY_FAIL_FR,
		R.string.GLIVE_EMBED_BUY_FAIL_DE,
		R.string.GLIVE_EMBED_BUY_FAIL_IT,
		R.string.GLIVE_EMBED_BUY_FAIL_SP,
		R.string.GLIVE_EMBED_BUY_FAIL_JP,
		R.string.GLIVE_EMBED_BUY_FAIL_KR,
		R.string.GLIVE_EMBED_BUY_FAIL_CN,
		R.string.GLIVE_EMBED_BUY_FAIL_BR,
		R.string.GLIVE_EMBED_BUY_FAIL_RU,
		R.string.GLIVE_EMBED_BUY_FAIL_ZT,
	};

	private static int[] okLabels = new int[]{
		R.string.GLIVE_EMBED_OK_EN,
		R.string.GLIVE_EMBED_OK_FR,
		R.string.GLIVE_EMBED_OK_DE,
		R.string.GLIVE_EMBED_OK_IT,
		R.string.GLIVE_EMBED_OK_SP,
		R.string.GLIVE_EMBED_OK_JP,
		R.string.GLIVE_EMBED_OK_KR,
		R.string.GLIVE_EMBED_OK_CN,
		R.string.GLIVE_EMBED_OK_BR,
		R.string.GLIVE_EMBED_OK_RU,
		R.string.GLIVE_EMBED_OK_ZT,
	};
	
	private static int[] exitConfirmMessages = new int[]{
		R.string.GLIVE_EMBED_EXIT_CONFIRM_EN,
		R.string.GLIVE_EMBED_EXIT_CONFIRM_FR,
		R.string.GLIVE_EMBED_EXIT_CONFIRM_DE,
		R.string.GLIVE_EMBED_EXIT_CONFIRM_IT,
		R.string.GLIVE_EMBED_EXIT_CONFIRM_SP,
		R.string.GLIVE_EMBED_EXIT_CONFIRM_JP,
		R.string.GLIVE_EMBED_EXIT_CONFIRM_KR,
		R.string.GLIVE_EMBED_EXIT_CONFIRM_CN,
		R.string.GLIVE_EMBED_EXIT_CONFIRM_BR,
		R.string.GLIVE_EMBED_EXIT_CONFIRM_RU,
		R.string.GLIVE_EMBED_EXIT_CONFIRM_ZT,
	};

	/**
	 * Used instead of exitConfirmMessages when the running package differs from gamePackage.
	 */
	private static int[] b2gConfirmMessages = new int[]{
		R.string.GLIVE_EMBED_B2G_CONFIRM_EN,
		R.string.GLIVE_EMBED_B2G_CONFIRM_FR,
		R.string.GLIVE_EMBED_B2G_CONFIRM_DE,
		R.string.GLIVE_EMBED_B2G_CONFIRM_IT,
		R.string.GLIVE_EMBED_B2G_CONFIRM_SP,
		R.string.GLIVE_EMBED_B2G_CONFIRM_JP,
		R.string.GLIVE_EMBED_B2G_CONFIRM_KR,
		R.string.GLIVE_EMBED_B2G_CONFIRM_CN,
		R.string.GLIVE_EMBED_B2G_CONFIRM_BR,
		R.string.GLIVE_EMBED_B2G_CONFIRM_RU,
		R.string.GLIVE_EMBED_B2G_CONFIRM_ZT,
	};
	
	
	/**
	 * Message of the install prompt that launchGame shows when no local package can be launched.
	 */
	private static int[] installGameMessages = new int[]{
		R.string.GLIVE_EMBED_INSTALL_GAME_EN,
		R.string.GLIVE_EMBED_INSTALL_GAME_FR,
		R.string.GLIVE_EMBED_INSTALL_GAME_DE,
		R.string.GLIVE_EMBED_INSTALL_GAME_IT,
		R.string.GLIVE_EMBED_INSTALL_GAME_SP,
		R.string.GLIVE_EMBED_INSTALL_GAME_JP,
		R.string.GLIVE_EMBED_INSTALL_GAME_KR,
		R.string.GLIVE_EMBED_INSTALL_GAME_CN,
		R.string.GLIVE_EMBED_INSTALL_GAME_BR,
		R.string.GLIVE_EMBED_INSTALL_GAME_RU,
		R.string.GLIVE_EMBED_INSTALL_GAME_ZT,
	};
	
	
	private static int[] processingMessages = new int[]{
		R.string.GLIVE_EMBED_PROCESSING_EN,
		R.string.GLIVE_EMBED_PROCESSING_FR,
		R.string.GLIVE_EMBED_PROCESSING_DE,
		R.string.GLIVE_EMBED_PROCESSING_IT,
		R.string.GLIVE_EMBED_PROCESSING_SP,
		R.string.GLIVE_EMBED_PROCESSING_JP,
		R.string.GLIVE_EMBED_PROCESSING_KR,
		R.string.GLIVE_EMBED_PROCESSING_CN,
		R.string.GLIVE_EMBED_PROCESSING_BR,
		R.string.GLIVE_EMBED_PROCESSING_RU,
		R.string.GLIVE_EMBED_PROCESSING_ZT,
	};
	
	
	private static int[] retryLabels = new int[]{
		R.string.GLIVE_EMBED_RETRY_EN,
		R.string.GLIVE_EMBED_RETRY_FR,
		R.string.GLIVE_EMBED_RETRY_DE,
		R.string.GLIVE_EMBED_RETRY_IT,
		R.string.GLIVE_EMBED_RETRY_SP,
		R.string.GLIVE_EMBED_RETRY_JP,
		R.string.GLIVE_EMBED_RETRY_KR,
		R.string.GLIVE_EMBED_RETRY_CN,
		R.string.GLIVE_EMBED_RETRY_BR,
		R.string.GLIVE_EMBED_RETRY_RU,
		R.string.GLIVE_EMBED_RETRY_ZT,
	};
	
	private static int[] exitLabels = new int[]{
		R.string.GLIVE_EMBED_EXIT_EN,
		R.string.GLIVE_EMBED_EXIT_FR,
		R.string.GLIVE_EMBED_EXIT_DE, 
		R.string.GLIVE_EMBED_EXIT_IT,
		R.string.GLIVE_EMBED_EXIT_SP,
		R.string.GLIVE_EMBED_EXIT_JP,
		R.string.GLIVE_EMBED_EXIT_KR,
		R.string.GLIVE_EMBED_EXIT_CN,
		R.string.GLIVE_EMBED_EXIT_BR,
		R.string.GLIVE_EMBED_EXIT_RU,
		R.string.GLIVE_EMBED_EXIT_ZT,
	};
			
	private static int[] doneLabels = new int[]{
		R.string.GLIVE_EMBED_DONE_EN,
		R.string.GLIVE_EMBED_DONE_FR,
		R.string.GLIVE_EMBED_DONE_DE,
		R.string.GLIVE_EMBED_DONE_IT,
		R.string.GLIVE_EMBED_DONE_SP,
		R.string.GLIVE_EMBED_DONE_JP,
		R.string.GLIVE_EMBED_DONE_KR,
		R.string.GLIVE_EMBED_DONE_CN,
		R.string.GLIVE_EMBED_DONE_BR,
		R.string.GLIVE_EMBED_DONE_RU,
		R.string.GLIVE_EMBED_DONE_ZT,
	};
	
	/**
	 * Upper-case tokens are swapped in loadPage with plain substring replacement, so each token's
	 * value must not itself contain a later token, or that part of the value would also be
	 * replaced.
	 */
	private static String liveUrlTemplate = "https://portal.example/glive3d/?udid=UDID&hdidfv=HDIDFV&lg=LANG&country=COUNTRY&d=DEVICE_ANDROID&f=FIRMWARE_ANDROID&apptype=_html5&GGI=GGI_GAME&game_ver=GAMEVERSION&height=HEIGHT&width=WIDTH&leftframe=yes";
	/**
	 * Read only by fetchSettings, which fills its tokens with unencrypted values.
	 */
	private static String settingsUrlTemplate = "https://portal.example/scripts/settings.php?udid=UDID&hdidfv=HDIDFV&lg=LANG&d=DEVICE_ANDROID&f=FIRMWARE_ANDROID&version=1.0.1";
	/**
	 * Read by popupWelcomeUser, which sends the stored credentials as returned by
	 * getUsername/getPassword, without the data= wrapping used for trophies.
	 */
	private static String loginCheckUrlTemplate = "https://portal.example/scripts/ckecklogin.php?identifier=UDID&hdidfv=HDIDFV&lg=LANG&version=1.0.1&username=_USER_&password=_PASS_&GGI=GGI_GAME";
	/**
	 * popupTrophy fills this template, then encrypts everything after the '?' as one string and
	 * sends it as the data parameter.
	 */
	private static String unlockTrophyUrlTemplate = "https://portal.example/scripts/unlock.php?trophy=NUMTROPHY&identifier=UDID&hdidfv=HDIDFV&lg=LANG&d=DEVICE_ANDROID&f=FIRMWARE_ANDROID&GGI=GGI_GAME&igp_code=GLIA&game_ver=GAMEVERSION&username=_USER_&password=_PASS_";  
	/**
	 * Filled from the gginame intent extra in onCreate, with a fixed fallback when the extra is
	 * missing; used by loadPage and fetchSettings.
	 */
	private static String ggiGame = "";
	private static String gameVersion = "4.2.4";
	/**
	 * Filled by the bridge's getUserName (lower-cased) after every page load; getLoginPage clears
	 * it.
	 */
	private static String userName = ""; // cache
	private static String password = ""; // cache
	/**
	 * Reset to false in every onPageFinished and set only by the bridge's getAutoLogin, which is
	 * queued before getUserName so the save decision sees the current page's value.
	 */
	private static boolean autoLogin = false; // se seteaza din javascript
	/**
	 * In-memory copy of user_id; getUserId_2 loads it lazily from preferences, and the bridge's
	 * getUserId overwrites and persists it.
	 */
	private static String userId = ""; // cache
	/**
	 * Taken from the trophies intent extra, or empty when absent; loadPage URL-encodes it into the
	 * trophies parameter.
	 */
	private static String trophies = "";
	
	
	
	/**
	 * Consumes every trackball event so none reaches the WebView; cursor movement comes only from
	 * the joystick axes and d-pad keys.
	 */
	@Override 
	public boolean dispatchTrackballEvent(MotionEvent ev)
	{
		return true;
	}
	
	
	
	/**
	 * Null credentials make loadPage fall back to the stored username and password.
	 */
	private void loadHomePage()
	{
		loadPage("", null, null);
	}
	
	
	/**
	 * Credentials normally come from intent extras; if only one of them is null, loadPage blanks
	 * both rather than mixing a given value with a stored one.
	 */
	private void loadLoginPage(String username, String password)
	{
		loadPage("", username, password);
	}
	
	
	private void loadPageWithExtra(String pageExtra)
	{
		loadPage(pageExtra, null, null);
	}
	
	
	/**
	 * Builds currentUrl and then swaps in a fresh WebView on the UI thread. It uses rootLayout,
	 * webClient and currentActivity, so onCreate must create them first; when called on the UI
	 * thread, runOnUiThread runs the runnable at once.
	 */
	private void loadPage(final String pageExtra, String username, String password)
	{
		// The raw upper-cased language code goes into LANG even when it is mapped below; e.g.
		// locale "pt" sends LANG=PT while languageIndex becomes 8.
		String defaultLanguage = Locale.getDefault().getLanguage().toUpperCase();
		String defaultCountry = Locale.getDefault().getCountry();
		
		boolean found = false;
		for (int i = 0; i < languageCodes.length; i++)
		{
			if (defaultLanguage.equals(languageCodes[i]))
			{
				languageIndex = i;
				found = true;
				break;
			}
		}
		
		// Some locale codes differ from the table's codes: "es" upper-cases to ES and maps to SP
		// (index 4), "ja" to JP, "ko" to KR; ZH or CH both map to CN.
		if (!found)
		{
			// cazuri speciale, in care exista diferite coduri de limba pt aceeasi limba
			if (defaultLanguage.equals("PT"))
			{
				languageIndex = 8; // BR
			}
			else
			if (defaultLanguage.equals("ES"))
			{
				languageIndex = 4; // SP
			}
			else
			if (defaultLanguage.equals("JA"))
			{
				languageIndex = 5; // JP
			}
			else
			if (defaultLanguage.equals("KO"))
			{
				languageIndex = 6; // KR
			}
			else
			if (defaultLanguage.equals("CH") || defaultLanguage.equals("ZH"))
			{
				languageIndex = 7; // CN
			}
			else
			{
				// daca limba locala nu e printre cele cu care avem fisiere de traduceri, limba engleza va fi folosita
				languageIndex = 0;
			}
		}
		
		
		// Both null: use the stored credentials. Exactly one null: send none. Both non-null: use
		// them as given, including empty strings, which also suppress the credential parameters.
		if (username == null || password == null)
		{
			if (username == null && password == null)
			{
				username = getUsername();
				password = getPassword();
			}
			else
			{
				username = "";
				password = "";
			}
		}
		
		// A device id that parses to 0 is replaced by ANDROID_ID; if parsing throws (non-numeric
		// or null id), the original value is kept and encrypted as it is.
		String userId = Device.getDeviceId();
		try
		{
			if (Long.parseLong(userId) == 0)
			{
				userId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID); 
			}
		}
		catch (Exception ex)
		{
		}
		
		String encryptedId = Encrypter.crypt(userId);
		
		currentUrl = liveUrlTemplate;
		currentUrl = currentUrl.replace("UDID", encryptedId);
		currentUrl = currentUrl.replace("HDIDFV", Device.getHDIDFV());
		currentUrl = currentUrl.replace("LANG", defaultLanguage);
		currentUrl = currentUrl.replace("COUNTRY", defaultCountry);
		currentUrl = currentUrl.replace("DEVICE_ANDROID", android.os.Build.MANUFACTURER + "_" + android.os.Build.MODEL);
		currentUrl = currentUrl.replace("FIRMWARE_ANDROID", android.os.Build.VERSION.RELEASE);
		currentUrl = currentUrl.replace("GGI_GAME", ggiGame);
		currentUrl = currentUrl.replace("GAMEVERSION", gameVersion);
		currentUrl = currentUrl.replace("WIDTH", String.valueOf(screenWidth));
		currentUrl = currentUrl.replace("HEIGHT", String.valueOf(screenHeight));
		
		
		// Credentials are sent only when both are non-empty; they are saved first, so loading with
		// stored credentials writes them back encrypted again.
		if (!username.equals("") && !password.equals(""))
		{
			saveUsername(username);
			savePassword(password);
			String encryptedUsername = Encrypter.crypt(username);
			String encryptedPassword = Encrypter.crypt(password);
			currentUrl += "&username=" + encryptedUsername;
			currentUrl += "&password=" + encryptedPassword;
		}
		
		currentUrl += quickLogin ? "&quicklogin=yes" : "&quicklogin=no";
		
		String encodedTrophy = "";
		
		try
		{
			// UTF-8 is always supported on the Java platform, so encodedTrophy stays empty only
			// when encoding itself fails.
			encodedTrophy = URLEncoder.encode(trophies, "UTF-8");
		}
		catch (UnsupportedEncodingException ex)
		{
		}
		
		currentUrl += "&trophies=" + encodedTrophy;
		
		// pageExtra is appended unescaped and must start with "&", as every caller's value does.
		if (pageExtra != null)
		{
			currentUrl += pageExtra;
		}
		
		currentUrl += "&type=GOOGLEMP";
		
		// mplogout is written by setMPLogout and removed by the bridge's getUserName after an
		// auto-login save.
		SharedPreferences sp = getSharedPreferences("GLPrefsFile", Context.MODE_PRIVATE);
		if (sp.getString("mplogout", "").equals("yes"))
		{
			currentUrl += "&ismplogout=yes";
		}
		
		currentUrl += "&enc=1";
		// Strips every space from the finished URL, including those inside values; e.g. a model
		// "Pixel 7" is sent as Pixel7.
		currentUrl = currentUrl.replaceAll(" ", "");

		currentActivity.runOnUiThread(new Runnable ()
		{
			public void run ()
			{
				// Detaches and destroys the previous WebView before making a new one, so
				// rootLayout never holds two pages at once.
				if (webView != null)
				{
					try
					{
						rootLayout.removeView(webView);
					}
					catch (Exception ex)
					{
					}

					webView.destroy();
					webView = null;
					System.gc();
				}

				webView = new KeyForwardWebView (GLLiveActivity.this);
				webView.setVerticalScrollBarEnabled(false);
				webView.setHorizontalScrollBarEnabled(false);
				webView.setFocusable(true);
				webView.setWebViewClient(webClient);
				
				// Registered before loadUrl so the GLIVE object exists for the page's first
				// scripts and for the calls queued in onPageFinished.
				webView.addJavascriptInterface(new GLiveJavascriptInterface(), "GLIVE");
	
	            // Returning true marks every console message as handled, so none is passed to the
	            // default logging.
	            webView.setWebChromeClient(new WebChromeClient () { 
	                public boolean onConsoleMessage(ConsoleMessage cmsg) {
	                	String message = cmsg.message();
	                	message.contains("insecure content");
	                    return true;
	                }
	            });
				
				
				webView.setBackgroundResource(R.drawable.gl_background);

				// Kept hidden until onPageFinished reports a load without error; the background
				// resource shows meanwhile.
				webView.setVisibility(View.INVISIBLE);
				
				webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setSavePassword(false);
				webView.getSettings().setAppCacheEnabled(false);
				webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				{
					// permite imagini non-ssl, dar nu si scripturi
					webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE); 
				}
				
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
				{
					webView.getSettings().setUseWideViewPort(true);
					webView.getSettings().setLoadWithOverviewMode(true);
				}
				
	
				webView.clearCache(true);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				
				rootLayout.addView(webView, params);
				
				// The cursor layer is 100 px larger than the screen in each direction so the
				// cursor can sit partly past the right and bottom edges; it starts at the screen
				// centre.
				cursorLayout = new AbsoluteLayout(GLLiveActivity.this);
				cursorLayout.setBackgroundColor(Color.TRANSPARENT);
				rootLayout.addView(cursorLayout, screenWidth + 100, screenHeight + 100);
				cursorView = new ImageView(GLLiveActivity.this);
				cursorView.setImageResource(R.drawable.gl_cursor);
				AbsoluteLayout.LayoutParams cursorParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, screenWidth / 2, screenHeight / 2);
				cursorLayout.addView(cursorView, cursorParams);
				cursorLayout.setVisibility(View.GONE);
				
				// The cursor layer is shown only when a joystick is already connected; the
				// five-second poll in onCreate updates its visibility later.
				gamepad = findGamepad(InputDevice.SOURCE_JOYSTICK);
				if (gamepad != null)
					cursorLayout.setVisibility(View.VISIBLE);

				webView.loadUrl(currentUrl);
				
				// Called right after loadUrl; onPageStarted calls it again, but the null check in
				// showProgress keeps it to one dialog.
				webClient.showProgress();
			}
		});
	}
	
	
	/**
	 * FIFO of banners drained by one worker thread, showing each and then waiting 4 s; the running
	 * flag keeps enqueue from starting a second drain thread while one is active.
	 */
	private static class PopupQueue implements Runnable
	{
		boolean running = false;
		Queue<PopupItem> items = new LinkedList<PopupItem>();
		/**
		 * Lets enqueue hand the queue itself to a new Thread from inside the try block.
		 */
		PopupQueue self = this;
		
		class PopupItem
		{
			Activity activity = null;
			RelativeLayout layout = null;
			String text = null;
			boolean hasImage = false;
			Bitmap icon = null;
			Bitmap header = null;
			
			public PopupItem(Activity activity, RelativeLayout layout, String text, boolean hasImage, Bitmap icon, Bitmap header)
			{
				this.activity = activity;
				this.layout = layout;
				this.hasImage = hasImage;
				this.text = text;
				this.header = header;
				this.icon = icon;
			}

			/**
			 * Passes true as hasImage, so the banner lays out the icon whenever icon is non-null.
			 */
			public void show()
			{
				showPopupBar(activity, layout, text, true, icon, header);
			}
			
		}
		
		public void enqueue(Activity activity, RelativeLayout layout, String text, boolean hasImage, Bitmap icon, Bitmap header)
		{
			try
			{
				items.offer(new PopupItem(activity, layout, text, hasImage, icon, header));
				// A new drain thread starts only when none is running; an item offered while one
				// is draining is picked up by that thread's loop.
				if (!running)
				{
					new Thread(self).start();
				}
			}
			catch (Exception ex)
			{
			}
		}
		
		@Override
		public void run()
		{
			running = true;
			while (!items.isEmpty())
			{
				PopupItem item = items.poll();
				if (item != null)
				{
					item.show();
					try
					{
						// Each banner lives about 3.5 s (3 s wait in showPopupBar, then a 500 ms
						// slide-out), so the 4 s gap removes one banner before the next slides in.
						Thread.sleep(4000);
					}
					catch (InterruptedException exc)
					{
						
					}
					
				}
			}
			running = false;
		}
		
	}
	
	
	/**
	 * Returns immediately: a worker thread posts the layout build to the UI thread, sleeps 3 s,
	 * then posts the slide-out, and the view is removed once that animation's duration has passed.
	 */
	private static void showPopupBar(final Activity activity, final RelativeLayout layout, final String text, final boolean hasImage, final Bitmap icon, final Bitmap header)
	{
		(new Thread(new Runnable ()
		{
			@Override
			public void run()
			{
				/**
				 * 	<----------------------------------------------326dp-------------------------------------->
				 * 	|
				 * 	| RelativeLayout (50dp)
				 * 	| |
				 * 	| 	|---------------------------------------------------------------         ----|
				 * 	| 	|																	       | | <--- extra padding la 326dp
				 * 	| 	| 		RelativeLayout (56dp)										       |
				 * 	| 	| 				---------------------------------			               |
				 * 	| 	| 				|				  |				|			               |
				 * 	| 	| 				|				  |				|			               |
				 * 	<--56dp--->			|	imageView	  |	textView	|			
				 * 				|		|				  |				|			                |
				 *  			|		|---------------------------------			                |
				 * 				|																	    |
				 * 				|---------------------------------------------------------------------|
				 */
				final RelativeLayout layout2 = new RelativeLayout(activity);
				
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						layout2.setVisibility(View.INVISIBLE);

						// Sizes are in dp scaled by density; at density 2.0 the outer box is 652
						// by 112 px and the inner band 652 by 100 px, aligned to the box's bottom.
						float density = activity.getResources().getDisplayMetrics().density;
						final int outerWidth = (int)(326f * density);
						final int outerHeight = (int)(56f * density);
						
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(outerWidth, outerHeight);
						params.addRule(RelativeLayout.CENTER_HORIZONTAL);
						params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						
						
						RelativeLayout layoutInner = new RelativeLayout(activity);
						RelativeLayout.LayoutParams innerParams = new RelativeLayout.LayoutParams(outerWidth, (int)(50f * density));
						innerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
						innerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						
						
						layout2.addView(layoutInner, innerParams);
						
						TextView textView = new TextView(activity);
						ImageView imageView = new ImageView(activity);
						
						// With an icon the row is a 50 dp padded square plus 256 dp of text;
						// without one the text gets 320 dp, both within the 326 dp box.
						if (hasImage)
						{
							imageView.setScaleType(ImageView.ScaleType.FIT_XY);
							int padding = (int)(10f * density);
							imageView.setPadding(padding, padding, padding, padding);
							imageView.setId(54321);
							if (icon != null)
							{
								imageView.setImageBitmap(icon);
								
								RelativeLayout.LayoutParams iconP = new RelativeLayout.LayoutParams((int) (50 * density), (int) (50 * density));
								iconP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
								iconP.addRule(RelativeLayout.LEFT_OF, textView.getId());
								layoutInner.addView(imageView, iconP);
							}
						}
						
						textView.setText(text);
						
						textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
						textView.setGravity(Gravity.CENTER);
						textView.setTextColor(Color.WHITE);
						textView.setMaxLines(2);
						textView.setId(65432);
						// The header bitmap becomes the band's background; otherwise a black fill
						// with alpha 175 of 255 is used.
						if (header != null)
							layoutInner.setBackgroundDrawable(new BitmapDrawable(header));
						else
							layoutInner.setBackgroundColor(Color.argb(175, 0, 0, 0)); // 0.68f transparency
						
						RelativeLayout.LayoutParams textP;
						if (!hasImage || icon == null)
							textP = new RelativeLayout.LayoutParams((int)(320f * density), outerHeight);
						else
							textP = new RelativeLayout.LayoutParams((int)(256f * density), outerHeight);
						
						textP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						textP.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
						textP.setMargins(0, 0, 0, 0);

						layoutInner.addView(textView, textP);
						
						layout.addView(layout2, params);
						
						// animatie in
						AnimationSet animSet = new AnimationSet(true);  
						Animation alpha = new AlphaAnimation(0.0f, 1.0f);
						alpha.setDuration(100);
						animSet.addAnimation(alpha);  
						  
						// Starts one full own-height above the final spot and slides down to it
						// over 500 ms.
						Animation translate = new TranslateAnimation(
									Animation.RELATIVE_TO_SELF, 0.0f,         
				                    Animation.RELATIVE_TO_SELF, 0.0f,
				                    Animation.RELATIVE_TO_SELF, -1.0f,          
				                    Animation.RELATIVE_TO_SELF, 0.0f);  
						
						translate.setDuration(500);  
						animSet.addAnimation(translate);  
						  
						  
						// Made visible only after being attached and just as the slide begins, so
						// it does not appear at rest first.
						layout2.setVisibility(View.VISIBLE);
						layout2.startAnimation(translate);
					}
				});
				
				try
				{
					// The 3 s count starts when the build is posted, so it includes the 500 ms
					// slide-in.
					Thread.sleep(3000);
				}
				catch (InterruptedException e)
				{
				}
				
				
				activity.runOnUiThread(new Runnable ()
				{
					@Override
					public void run ()
					{
						AnimationSet animSet2 = new AnimationSet(true);  
						Animation alpha2 = new AlphaAnimation(1.0f, 0.0f);
						alpha2.setDuration(100);
						animSet2.addAnimation(alpha2);  
								  
						// Reverses the entry slide, moving up by its own height over 500 ms.
						Animation translate2 = new TranslateAnimation(
									Animation.RELATIVE_TO_SELF, 0.0f,         
						            Animation.RELATIVE_TO_SELF, 0.0f,
						            Animation.RELATIVE_TO_SELF, 0.0f,          
						            Animation.RELATIVE_TO_SELF, -1.0f);  

						translate2.setDuration(500);  
						animSet2.addAnimation(translate2);  
								  
								  
						layout2.startAnimation(translate2	);
						// Removal waits the slide-out's 500 ms so the view is dropped once it is
						// out of sight.
						layout.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								layout.removeView(layout2);
							}
						}, translate2.getDuration());
					}
				});
			}
		})).start();
	}
	
	
	/**
	 * Null until the first onCreate; static helpers use it to reach the live instance.
	 */
	public static Activity getActivityContext()
	{
		return currentActivity;
	}


	/**
	 * Returns the response body with a "\n" after every line, so a one-line body "0" comes back as
	 * "0\n". The status code is not checked, and any failure yields null.
	 */
	private static String fetchText(final String url)
	{
		BufferedReader inputStream = null;
		try
		{
			String ret = "";
			
			HttpClient httpClient = new DefaultHttpClient();

			HttpGet get = new HttpGet(url);
			HttpResponse httpResponse = httpClient.execute(get);
			inputStream = new BufferedReader(	new InputStreamReader(httpResponse.getEntity().getContent()));
			StringBuffer buffer = new StringBuffer("");
			String l = "";
			while ((l = inputStream.readLine()) != null)
			{
				buffer.append(l + "\n");
			}
			inputStream.close();
			ret = buffer.toString();
			return ret;
		}
		catch (Exception ex)
		{

		}
		finally
		{
			try
			{
				// Runs even on success after the earlier close; if the request failed before the
				// reader was built, inputStream is null and the resulting exception is caught.
				inputStream.close();
			}
			catch (Exception ex)
			{

			}
		}
		return null;
	}
	
	
	
	/**
	 * Returns null on I/O errors; BitmapFactory.decodeStream also gives null for data it cannot
	 * decode. The stream is closed and the connection released in both cases.
	 */
	private static Bitmap downloadBitmap(String url)
	{
		try
		{
			URL httpUrl = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) httpUrl.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			try
			{
				return BitmapFactory.decodeStream(input);
			}
			finally
			{
				input.close();
				connection.disconnect();
			}
		}
		catch (IOException ex)
		{
			return null;
		}
	}
	
	
	/**
	 * On a worker thread: fills the unlock URL, encrypts its query, fetches and parses the reply,
	 * queues a banner, then reports through the callback on the UI thread. Every path, including
	 * an unexpected exception, ends in exactly one onSuccess or onError.
	 */
	public static void popupTrophy(final Activity activity, final RelativeLayout defaultLayout, final int numTrophy, final TrophyCallback callback)
	{
		(new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					String defaultLanguage = Locale.getDefault().getLanguage().toUpperCase();
					
					String userId = Device.getDeviceId();
					try
					{
						if (Long.parseLong(userId) == 0)
						{
							userId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID); 
						}
					}
					catch (Exception ex)
					{
					}
					
					// If either stored credential is empty, both are sent empty so the request
					// never carries half a login.
					String username = getUsername();
					String password = getPassword();
					if (username.equals("") || password.equals(""))
					{
						username = "";
						password = "";
					}
					
					String requestUrl = unlockTrophyUrlTemplate;
					requestUrl = requestUrl.replace("NUMTROPHY", String.valueOf(numTrophy));
					requestUrl = requestUrl.replace("UDID", userId);
					requestUrl = requestUrl.replace("LANG", defaultLanguage);
					requestUrl = requestUrl.replace("HDIDFV", Device.getHDIDFV());
					requestUrl = requestUrl.replace("DEVICE_ANDROID", android.os.Build.MANUFACTURER + "_" + android.os.Build.MODEL);
					requestUrl = requestUrl.replace("FIRMWARE_ANDROID", android.os.Build.VERSION.RELEASE);
					// Uses a fixed GGI value here rather than the ggiGame field.
					requestUrl = requestUrl.replace("GGI_GAME", "26110");
					requestUrl = requestUrl.replace("GAMEVERSION", gameVersion);
					requestUrl = requestUrl.replace("_USER_", username);
					requestUrl = requestUrl.replace("_PASS_", password);
					requestUrl = requestUrl.replace("IGP_CODE", "MMHM");
					requestUrl = requestUrl.replaceAll(" ", "");
					
					// Expects a single '?' in the URL; e.g. "host/unlock.php?trophy=3&..." becomes
					// "host/unlock.php?data=<encrypted query>&enc=1&type=android".
					String[] split = requestUrl.split("[?]");
					String encryptedUrl = split[1];
					encryptedUrl = Encrypter.crypt(encryptedUrl);
					
					requestUrl = split[0] + "?data=" + encryptedUrl + "&enc=1&type=android";
					String response = fetchText(requestUrl);
					// A null reply is turned into the literal "null" so the check below can treat
					// it as a failure.
					if (response == null)
						response = "null";
					
					
					// "0" is matched after removing newlines because fetchText appends one per
					// line; "null" matches only the substituted value above.
					if (!response.replaceAll("\n", "").equals("0") && !response.equals("null"))
					{
						// Header and Icon lines carry image URLs with spaces removed; Message
						// lines are appended without the prefix and one following space; any other
						// line is appended after a newline, e.g. "Message: Well done" then "Level
						// 3" yields "Well done\nLevel 3".
						String[] props = response.split("\\n");
						String message = "";
						Bitmap icon = null, header = null;
						
						for (int i = 0; i < props.length; i++)
						{
							if (props[i].startsWith("Header:"))
							{
								// The cached file is read only when it exists and useCachedImages
								// is false; otherwise the image is downloaded, and every non-null
								// result is written back to the cache.
								if (hasCachedBitmap("GLTrophyHeader.png") && !useCachedImages)
									header = loadCachedBitmap("GLTrophyHeader.png");
								else
									header = downloadBitmap(props[i].replaceAll(" ", "").replaceAll("Header:", ""));
								if (header != null)
								{
									saveBitmap(header, "GLTrophyHeader.png");
								}
							}
							else
								if (props[i].startsWith("Icon:"))
								{
									if (hasCachedBitmap("GLTrophyIcon.png") && !useCachedImages)
										icon = loadCachedBitmap("GLTrophyIcon.png");
									else
										icon = downloadBitmap(props[i].replaceAll(" ", "").replaceAll("Icon:", ""));
									
									if (icon != null)
									{
										saveBitmap(icon, "GLTrophyIcon.png");
									}
								}
								else
									if (props[i].startsWith("Message:"))
									{
										if (props[i].startsWith("Message: "))
										{
											message = message + props[i].replace("Message: ", "");
										}
										else
										{
											message = message + props[i].replace("Message:", "");
										}
									}
									else
									{
										message = message + "\n" + props[i];
									}
						}
						
						// Success needs both images and a message that is not blank once newlines
						// and spaces are removed; any missing part leads to the same error
						// callback.
						if (icon != null && header != null)
						{
							if (!message.replaceAll("\n", "").replaceAll(" ", "").equals(""))
							{
								// Clearing the flag makes later trophy popups read the cached
								// images instead of downloading them.
								useCachedImages = false;
								popupQueue.enqueue(activity, defaultLayout, message, true, icon, header);
								activity.runOnUiThread(new Runnable()
								{
									@Override
									public void run()
									{
										callback.onSuccess(activity, numTrophy);										
									}
								});
							}
							else
							{
								activity.runOnUiThread(new Runnable()
								{
									@Override
									public void run()
									{
										callback.onError(activity, numTrophy, "Error parsing response: header, icon or message missing");										
									}
								});
							}
						}
						else
						{
							activity.runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									callback.onError(activity, numTrophy, "Error parsing response: header, icon or message missing");										
								}
							});
						}
					}
					else
					{
						activity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								callback.onError(activity, numTrophy, "Error: response \"0\" or null");										
							}
						});
					}
				}
				catch (Exception ex)
				{
					activity.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							callback.onError(activity, numTrophy, "Error: Unexpected exception occured( " + ex.getMessage() + " )");										
						}
					});
				}
			}
		})).start();
	}
	
	/**
	 * Worker thread that silently does nothing when no credentials are stored or the check answers
	 * "0" or fails; there is no callback either way.
	 */
	public static void popupWelcomeUser(final Activity activity, final RelativeLayout defaultLayout)
	{
		(new Thread(new Runnable ()
		{

			@Override
			public void run()
			{
				String defaultLanguage = Locale.getDefault().getLanguage().toUpperCase();
				
				String userId = Device.getDeviceId();
				try
				{
					if (Long.parseLong(userId) == 0)
					{
						userId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID); 
					}
				}
				catch (Exception ex)
				{
				}
				
				String username = getUsername();
				String password = getPassword();
				if (username.equals("") || password.equals(""))
				{
					return ;
				}
				
				String requestUrl = loginCheckUrlTemplate;
				requestUrl = requestUrl.replace("UDID", userId);
				requestUrl = requestUrl.replace("HDIDFV", Device.getHDIDFV());
				requestUrl = requestUrl.replace("LANG", defaultLanguage);
				requestUrl = requestUrl.replace("_USER_", username);
				requestUrl = requestUrl.replace("_PASS_", password);
				requestUrl = requestUrl.replaceAll(" ", "");
				requestUrl = requestUrl.replace("GGI_GAME", "26110");
				
				String response = fetchText(requestUrl);
				// A missing reply counts as "0", so network failures show no banner.
				if (response == null)
					response = "0";
				
				
				if (!response.replaceAll("\n", "").equals("0"))
				{
					String[] props = response.split("\\n");
					String message = "";
					Bitmap icon = null, header = null;
					for (int i = 0; i < props.length; i++)
					{
						if (props[i].startsWith("Header:"))
						{
							header = downloadBitmap(props[i].replaceAll(" ", "").replaceAll("Header:", ""));
						}
						else
							if (props[i].startsWith("Icon:"))
							{
								icon = downloadBitmap(props[i].replaceAll(" ", "").replaceAll("Icon:", ""));
							}
							else
								if (props[i].startsWith("Message:"))
								{
									if (props[i].startsWith("Message: "))
									{
										message = message + props[i].replace("Message: ", "");
									}
									else
									{
										message = message + props[i].replace("Message:", "");
									}
								}
								else
								{
									// Unlike popupTrophy, blank lines are skipped here, so a
									// trailing empty line adds no newline.
									if (!props[i].equals(""))
									{
										message = message + "\n" + props[i];
									}
								}
					}
					
					if (!message.equals(""))
					{
						// Shown directly rather than through popupQueue, so it is not spaced
						// against queued trophy banners.
						showPopupBar(activity, defaultLayout, message, true, icon, header);
					}
				}
			}
		})).start();
	}
	
	
	/**
	 * Reads the encrypted user-2 value after DataSharing.LazyInit, decrypts it and strips spaces.
	 * Any exception in that chain, including a null stored value reaching equals, gives "".
	 */
	public static String getUsername()
	{
		String result = "";
		DataSharing.LazyInit();
		
		result = DataSharing.getSharedValue("user-2");
		
		try
		{
			if (!result.equals(""))
			{
				result = Encrypter.decrypt(result);
				result = result.replaceAll(" ", "");
			}
		}
		catch (Exception ex)
		{
			result = "";
		}
		return result;
	}
	
	
	/**
	 * Null deletes the stored entry; any other value, even "", is stored encrypted.
	 */
	public static void saveUsername(String username)
	{
		String encryptedUsername;
		
		DataSharing.LazyInit();
		
		if (username != null)
		{
			encryptedUsername = Encrypter.crypt(username);
			DataSharing.setSharedValue("user-2", encryptedUsername);
		}
		else
		{
			DataSharing.deleteSharedValue("user-2");
		}
	}

	
	/**
	 * Same steps as getUsername, for the pass-2 entry.
	 */
	public static String getPassword()
	{
		String result = "";

		DataSharing.LazyInit();
		
		result = DataSharing.getSharedValue("pass-2");
		
		try
		{
			if (!result.equals(""))
			{
				result = Encrypter.decrypt(result);
				result = result.replaceAll(" ", "");
			}
		}
		catch (Exception ex)
		{
			result = "";
		}
		return result;
	}
	
	
	/**
	 * Null deletes the pass-2 entry; any other value is stored encrypted.
	 */
	public static void savePassword(String password)
	{
		String encryptedPassword;
		
		DataSharing.LazyInit();
		
		if (password != null)
		{
			encryptedPassword = Encrypter.crypt(password);
			DataSharing.setSharedValue("pass-2", encryptedPassword);
			
		}
		else
		{
			DataSharing.deleteSharedValue("pass-2");
		}

	}
	
	
	/**
	 * Reads user_id from preferences only while the in-memory copy is empty, so it returns ""
	 * until the page has reported an id at least once.
	 */
	public static String getUserId_2()
	{
		if (userId.equals(""))
		{
			SharedPreferences sp = SUtils.getApplicationContext().getSharedPreferences("GLPrefsFile", Context.MODE_PRIVATE);
			userId = sp.getString("user_id", "");
		}
		return userId;
	}
	
	
	public static boolean isAutoLogin()
	{
		return autoLogin;
	}
	
	
	/**
	 * Forgets both credentials and sets mplogout=yes, which makes every later loadPage add
	 * ismplogout=yes until the bridge's getUserName removes the flag after an auto-login save.
	 */
	public static void setMPLogout()
	{
		saveUsername(null);
		savePassword(null);
		
		SharedPreferences sp = SUtils.getApplicationContext().getSharedPreferences("GLPrefsFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("mplogout", "yes");
		ed.commit();
	}

	
	/**
	 * Worker thread that requests the settings text, strips spaces and reads it line by line; Icon
	 * and Header lines replace the static icon/header bitmaps and cache them as GLIcon.png and
	 * GLHeader.png for showPopupMessage.
	 */
	private void fetchSettings()
	{
		(new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				
				String defaultLanguage = Locale.getDefault().getLanguage().toUpperCase();

				String userId = Device.getDeviceId();
				try
				{
					if (Long.parseLong(userId) == 0)
					{
						userId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID); 
					}
				}
				catch (Exception ex)
				{
				}
				
				String response = fetchText(settingsUrlTemplate.replace("UDID", userId).replace("HDIDFV", Device.getHDIDFV())
							.replace("LANG", defaultLanguage).replace("DEVICE_ANDROID", android.os.Build.MANUFACTURER + "_" + android.os.Build.MODEL)
							.replace("FIRMWARE_ANDROID", android.os.Build.VERSION.RELEASE).replace("GGI_GAME", ggiGame).replaceAll(" ", ""));
				
				if (response == null)
				{
					// A null reply becomes text that starts with none of the handled prefixes, so
					// nothing is changed.
					response = "null | no response | no connection";
				}
				// Drops an "Orientation:" heading line so the values after it are parsed as lines
				// of their own.
				response = response.replace("Orientation:\n", "");
				response = response.replaceAll(" ", "");
				
				String[] props = response.split("\n");
				for (int i = 0; i < props.length; i++)
				{
					if (props[i].startsWith("Portrait:"))
					{
						if (!props[i].replace("Portrait:", "").equals("NO"))
						{
							props[i].replace("Portrait:", "").equals("YES");
						}
					}
					else
					if (props[i].startsWith("Landscape:"))
					{
						if (!props[i].replace("Landscape:", "").equals("NO"))
						{
							props[i].replace("Landscape:", "").equals("YES");
						}
					}
					else
					if (props[i].startsWith("Icon:"))
					{
						icon = downloadBitmap(props[i].replace("Icon:", ""));
						if (icon != null)
							saveBitmap(icon, "GLIcon.png");
					}
					else
					if (props[i].startsWith("Header:"))
					{
						header = downloadBitmap(props[i].replace("Header:", ""));
						if (header != null)
							saveBitmap(header, "GLHeader.png");
					}
				}
			}
		})).start();
	}
	
	
	public static interface TrophyCallback
	{
		public void onSuccess(Activity activity, int numTrophy);
		public void onError(Activity activity, int numTrophy, String errorMessage);
	}
	
	
	/**
	 * Writes to the app cache directory as PNG; the quality value has no effect for PNG, which is
	 * lossless. Failures are ignored.
	 */
	private static void saveBitmap(Bitmap icon, String name)
	{
		try
		{
			File dir = SUtils.getApplicationContext().getCacheDir();
			File imgFile = new File(dir, name);
			FileOutputStream stream = new FileOutputStream(imgFile);
			icon.compress(Bitmap.CompressFormat.PNG, 100, stream);
			stream.close();
		}
		catch (Exception ex)
		{
		}
	}
	
	
	/**
	 * Returns null when the file is missing or cannot be read or decoded.
	 */
	private static Bitmap loadCachedBitmap(String name)
	{
		Bitmap result = null;
		try
		{	
			File dir = SUtils.getApplicationContext().getCacheDir();
			File imgFile = new File(dir, name);
			if (imgFile.exists())
			{
				FileInputStream stream = new FileInputStream(imgFile);
				result = BitmapFactory.decodeStream(stream);
				stream.close();
			}
		}
		catch (Exception ex)
		{
			result = null;
		}
		return result;
	}
	
	
	private static boolean hasCachedBitmap(String name)
	{
		File dir = SUtils.getApplicationContext().getCacheDir();
		File png = new File(dir, name);
		return png.exists();
		
	}
	
	
	/**
	 * With true, asks yes/no and only Yes comes back here with false; with false, clears cookies,
	 * overwrites the portal session cookie with an empty expired one, syncs, and calls finish 500
	 * ms later from a worker thread.
	 */
	private void confirmExit(final boolean confirm)
	{
		if (confirm)
		{
			final DialogInterface.OnClickListener lst = new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					switch (which)
					{
						case DialogInterface.BUTTON_POSITIVE:
							confirmExit(false);
							break;
						case DialogInterface.BUTTON_NEGATIVE:
							try
							{
								dialog.dismiss();
							}
							catch (Exception ex)
							{
							}
							break;
					}
				}
			};

			try
			{
				AlertDialog d = new AlertDialog.Builder(this)
										.setNegativeButton(getString(noLabels[languageIndex]), lst)
										.setPositiveButton(getString(yesLabels[languageIndex]), lst) 
										.setTitle("Play Hub LIVE!")
										.setMessage(getString(getPackageName().equals(gamePackage) ? exitConfirmMessages[languageIndex] : b2gConfirmMessages[languageIndex]))
										.setOnCancelListener(new DialogInterface.OnCancelListener()
										{
											public void onCancel(DialogInterface dialog)
											{
												dialog.dismiss();
											}
										})
										.setOnKeyListener(
												new DialogInterface.OnKeyListener()
												{
													@Override
													public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
													{
														// Search, camera and call keys are swallowed while
														// the dialog is up; Back cancels it, which only
														// dismisses it.
														if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_CAMERA || keyCode == KeyEvent.KEYCODE_CALL)
														{
														   return true;
														}
														else
														{
															return false;
														}
													}
												}
										)
										.create();
				
				// Touching outside does not close the prompt, so only the buttons or Back can.
				d.setCanceledOnTouchOutside(false) ;
				d.show();
			}
			catch (Exception ex)
			{
			}
		}
		else
		{
			CookieManager.getInstance().removeAllCookie();
			CookieManager.getInstance().setCookie("portal.example", "PHPSESSID=;expires=Tue, 6 Jun 2006 11:11:11 UTC;");
			CookieSyncManager.getInstance().sync();
			(new Thread(new Runnable ()
			{
				@Override
				public void run()
				{
					try
					{
						Thread.sleep(500);
					}
					catch (Exception ex)
					{
					}
					
					finish();
				}
			})).start();
		}
	}
	
	
	/**
	 * getLaunchIntentForPackage returns null when the package is not installed, so addCategory
	 * throws and the catch offers the install prompt, but only if onLoadResource captured a game
	 * id.
	 */
	private void launchGame(String gameId)
	{
		try
		{
			Intent launchIntent = getPackageManager().getLaunchIntentForPackage(gameId);
			launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			startActivity(launchIntent);
		}
		catch (Exception ex)
		{
			// daca nu a fost gasit un pachet de joc local, sa va intreba utilizatorul daca vrea sa instaleze jocul
			if (!pendingGameId.equals(""))
			{
				final DialogInterface.OnClickListener lst = new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						switch (which)
						{
							case DialogInterface.BUTTON_POSITIVE:
							{
								// onClick already runs on the UI thread, so runOnUiThread runs
								// this at once and reads pendingGameId before it is cleared below.
								// The id is inserted unquoted, so the page receives it as a
								// JavaScript expression.
								currentActivity.runOnUiThread(new Runnable()
								{
									public void run()
									{
										if (webView != null)
											webView.loadUrl("javascript:jumpToGame(" + pendingGameId +")");
									}
								});
								break;
							}
							case DialogInterface.BUTTON_NEGATIVE:
								try
								{
									dialog.dismiss();
								}
								catch (Exception ex)
								{
								}
								break;
						}
						pendingGameId = "";
					}
				};
				
				AlertDialog d = new AlertDialog.Builder(this)
										.setNegativeButton(getString(noLabels[languageIndex]), lst)
										.setPositiveButton(getString(yesLabels[languageIndex]), lst) 
										.setTitle("Play Hub LIVE!")
										.setMessage(getString(installGameMessages[languageIndex]))
										.setOnKeyListener(
												new DialogInterface.OnKeyListener()
												{
													@Override
													public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
													{
														if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_CAMERA || keyCode == KeyEvent.KEYCODE_CALL)
														{
														   return true;
														}
														else
														{
															return false;
														}
													}
												}
										)
										.show();
			}
		}
	}
	
	
	/**
	 * Ignores null or empty URLs; if no app can handle the intent, the exception is swallowed and
	 * nothing opens.
	 */
	private void openUrl(String url)
	{
		if (url != null && url.length() > 0)
		{
			try
			{
				Intent viewUrl = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(viewUrl);
			}
			catch (Exception ex)
			{
				
			}
		}
	}
	
	
	/**
	 * If no installed app handles the vnd.youtube: URI, it is rewritten to the web watch page for
	 * the same id, e.g. "vnd.youtube:abc" becomes a watch URL with v=abc.
	 */
	private void openYoutube(String url)
	{
		Intent ytIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		List<ResolveInfo> activities = getPackageManager().queryIntentActivities(ytIntent, PackageManager.MATCH_DEFAULT_ONLY);
		boolean isIntentSafe = (activities.size() == 0 ? false : true);
		
		if (!isIntentSafe)
		{
			ytIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + url.replace("vnd.youtube:", "")));
		}
		
		startActivity(ytIntent);
	}
	

	/**
	 * Pauses cookie syncing while in the background; onResume restarts it.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		CookieSyncManager.getInstance().stopSync();
	}
	
	
	@Override
	public void onResume()
	{
		super.onResume();
		CookieSyncManager.getInstance().startSync();
		// Reasserts this instance as current, since another instance may have taken the slot
		// meanwhile.
		currentActivity = this;
		
	}
	
	
	/**
	 * Order matters: the previous instance is finished, the screen size is read before loadPage
	 * puts it in the URL, and rootLayout and webClient exist before loadPage's UI runnable runs
	 * immediately on this thread. inputOverlay is made afterwards, before any page script can
	 * request it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
				
		if (currentActivity != null && currentActivity != this)
		{
			try
			{
				currentActivity.finish();
			}
			catch (Exception ex)
			{
				
			}
		}
		currentActivity = this;
		instance = this;
		running = true;
		DataSharing.LazyInit();
		
		Intent sdkIntent = getIntent();
		trophies = sdkIntent.getStringExtra("trophies");
		if (trophies == null)
			trophies = "";
		ggiGame = sdkIntent.getStringExtra("gginame");
		if (ggiGame == null)
			ggiGame = "50168";
		
		// The createaccount extra wins; otherwise goto_page is accepted for myfriends, mywall or
		// mytrophies, is turned into a flag for createaccount or resetpassword, and is dropped for
		// any other value.
		boolean openCreateAccountPage = sdkIntent.getBooleanExtra("createaccount", false);
		boolean resetPassword = false;
		
		// goto_page poate avea valorile: myfriends, mywall, mytrophies, createaccount, resetpassword
		String goto_page = null;
		if (!openCreateAccountPage)
			goto_page = sdkIntent.getStringExtra("goto_page");
		
		if (goto_page != null && !goto_page.equals("myfriends") && !goto_page.equals("mywall") && !goto_page.equals("mytrophies"))
		{
			 if (goto_page.equals("createaccount"))
			 {
				goto_page = null;
				openCreateAccountPage = true;
			 }
			 else
			 if (goto_page.equals("resetpassword"))
			 {
				 goto_page = null;
				 resetPassword = true;
			 }
			 else
			 {
				goto_page  = null;
			 }
		}
		
		String retrievedUsername = sdkIntent.getStringExtra("username");
		String retrievedPassword = sdkIntent.getStringExtra("password");
		quickLogin = sdkIntent.getBooleanExtra("quicklogin", false);

		display= ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		
		// Started early so banner images can arrive while the page loads; it does not depend on
		// the layout.
		fetchSettings();

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		buttonHeight = (int)(60f * metrics.density);

		rootLayout = new KeyInterceptLayout(this);
		rootLayout.setBackgroundResource(R.drawable.gl_background);
		
		webClient = new GameWebViewClient();
		setContentView(rootLayout);

		// The cookie sync manager is created before its first use in onResume or confirmExit, and
		// expired cookies are cleared before the first load.
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeExpiredCookie();

		
		
		String page_extra_data = null;
		
		if (openCreateAccountPage)
		{
			page_extra_data = "&createaccount=yes&ismplogout=yes";
			// Create-account and reset pages pass null credentials, so the stored ones are still
			// appended; both add ismplogout=yes.
			loadPageWithExtra(page_extra_data);
		}
		else
		if (!resetPassword)
		{
			if (goto_page != null)
			{
				page_extra_data = "&scrollto=" + goto_page;
				// E.g. goto_page "mywall" appends "&scrollto=mywall" and sends the credentials
				// from the intent.
				loadPage(page_extra_data, retrievedUsername, retrievedPassword);
			}
			else
			{
				loadLoginPage(retrievedUsername, retrievedPassword);
			}
		}
		else
		{
			page_extra_data = "&resetpassword=yes&ismplogout=yes";
			loadPageWithExtra(page_extra_data);
		}
		
		
		inputOverlay = new InputOverlay(currentActivity, rootLayout);
		
		
		// la fiecare 5 sec se cauta un gamepad conectat; referinta devine null daca nu exista
		new Thread()
		{
			public void run()
			{
				while (running)
				{
					gamepad = findGamepad(InputDevice.SOURCE_JOYSTICK);
					
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								if (gamepad != null)
								{
									if (webView != null)
									{
										try
										{
											webView.loadUrl("javascript:useExternalController(true)");
										}
										catch (Exception ex)
										{
											
										}
									}
									if (cursorLayout == null)
										return ;
									try
									{
										cursorLayout.setVisibility(View.VISIBLE);
									}
									catch (Exception ex)
									{
										
									}
									
								}
								else
								{
									if (webView != null)
									{
										try
										{
											webView.loadUrl("javascript:useExternalController(false)");
										}
										catch (Exception ex)
										{
											
										}
									}
									if (cursorLayout == null)
										return ;
									try
									{
										cursorLayout.setVisibility(View.GONE);
									}
									catch (Exception ex)
									{
										
									}
								}
							}
						});
					try
					{
						Thread.sleep(5000);
					}
					catch (Exception ex)
					{
					}
				}
			}
		}.start();

		
		// Every 30 ms, moves the cursor by 10 px per unit of the summed hat and stick values when
		// a hat is at ±1 or any stick is at least 0.3; e.g. hat 1 plus stick 0.5 moves 15 px per
		// tick.
		new Thread()
		{
			@Override
			public void run()
			{
				while (running)
				{
					if (Math.abs(hatX) == 1 || Math.abs(hatY) == 1 || Math.abs(stickX) >= 0.3 ||
						Math.abs(stickY) >= 0.3 || Math.abs(rightStickX) >= 0.3 || Math.abs(rightStickY) >= 0.3)
					{
						runOnUiThread(new Runnable()
						{
							public void run()
							{
								if (cursorView != null)
								{
									float x = cursorView.getX() + (hatX + stickX + rightStickX) * 10;
									float y = cursorView.getY() + (hatY + stickY + rightStickY) * 10;
									
									cursorView.setX(x);
									cursorView.setY(y);
									
									// Past the right limit (screen width + 100 - half the cursor
									// width) the cursor snaps back to screen width - half width;
									// e.g. width 1280 and a 40 px cursor snap at 1360 to 1260. The
									// other edges work the same way.
									if (x > screenWidth + 100 - cursorView.getWidth() / 2)
									{
										cursorView.setX(screenWidth - cursorView.getWidth() / 2);
									}
									
									if (x < (0 - cursorView.getWidth() / 2))
									{
										cursorView.setX(0 - cursorView.getWidth() / 2);
									}
									
									if (y > screenHeight + 100 - cursorView.getHeight() / 2)
									{
										cursorView.setY(screenHeight - cursorView.getHeight() / 2);
									}
									
									if (y < (0 - cursorView.getHeight() / 2))
									{
										cursorView.setY(0 - cursorView.getHeight() / 2);
									}
								}
							}
						});
						
					}
					try
					{
						Thread.sleep(30);
					}
					catch (Exception ex)
					{
					}
				}
			}
		}.start();
		
	}

	/**
	 * Written by onGenericMotionEvent on the UI thread and read by the cursor loop thread;
	 * tapAtCursor and the d-pad keys move the same cursorView.
	 */
	private float hatX = 0, hatY = 0;
	private float stickX = 0, stickY = 0;
	private float rightStickX = 0, rightStickY = 0;
	
	
	/**
	 * Rebuilt by every loadPage; both are null until the first page load runs, which the loops and
	 * key handlers check or catch.
	 */
	private AbsoluteLayout cursorLayout = null;
	private ImageView cursorView = null;
	private InputDevice gamepad = null;
	
	/**
	 * Returns the first input device whose non-class source bits overlap the requested source,
	 * skipping devices whose name contains ats_input; null when none match.
	 */
	public InputDevice findGamepad(int source)
	{
		int[] deviceIds = InputDevice.getDeviceIds();
		for (int i = 0; i < deviceIds.length; i++)
		{
			InputDevice dv = InputDevice.getDevice(deviceIds[i]);
			int sources = dv.getSources();
			
			// Masking out the class bits means only the device-specific part of the source is
			// compared, not the broad class shared with other sources.
			if ((sources & ~InputDevice.SOURCE_CLASS_MASK & source) != 0)
			{
				String name = dv.getName();
				if (name.contains("ats_input")) 
				{
					continue;
				}
				else
				{
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !dv.getDescriptor().contains("ats_input"))
					{
						
					}
				}
				
				return dv;				
			}
		}
		return null;
	}
	
	

	/**
	 * Refreshes the screen size, then, if not stopped, commits the input overlay and possibly
	 * reloads with popup=no on a real landscape/portrait switch, as popupMode selects;
	 * lastOrientation is updated even while stopped.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		this.display= ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			if (!paused)
			{
				if (lastOrientation == 1)
				{
					if (popupMode == 0 || popupMode == 2)
					{
						inputOverlay.submitInput();
						if (popupMode == 2 || popupMode == 0)
						{
							loadPageWithExtra("&popup=no");
						}
					}
				}
			}
			lastOrientation = 0;
		}
		else
			if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				if (!paused)
				{
					if (lastOrientation == 0)
					{
						if (popupMode == 1 || popupMode == 2)
						{
							inputOverlay.submitInput();
							if (popupMode == 2)
							{
								loadPageWithExtra("&popup=no");
							}
						}
					}
				}
				
				lastOrientation = 1;
			}
		super.onConfigurationChanged(newConfig);
	}
	
	
	/**
	 * Only the current instance clears running, so a replaced instance being destroyed leaves the
	 * new instance's loops running.
	 */
	@Override
	public void onDestroy()
	{
		if (currentActivity == this)
			running = false;
		
		rootLayout.removeAllViews();
		rootLayout.destroyDrawingCache();
		
		if (webView != null)
		{
			webView.destroy();
			webView.destroyDrawingCache();
			System.gc();
		}
		
		super.onDestroy();
	}
	
	
	/**
	 * Keeps one loading dialog and one retry/exit dialog; errorShown is raised by onReceivedError
	 * and acted on in the next onPageFinished.
	 */
	private class GameWebViewClient extends WebViewClient
	{
		ProgressDialog progressDialog = null;
		AlertDialog errorDialog = null;
		boolean errorShown = false; // setat true cind WebViewClient a semnalat o eroare, se reseteaza din retry-logic
		
		/**
		 * At most one progress dialog exists; if building it throws, the field stays null so the
		 * next call tries again.
		 */
		public void showProgress()
		{
			if (progressDialog == null && !suppressProgress)
			{
				try
				{
					progressDialog = new ProgressDialog(GLLiveActivity.this);
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage(getString(loadingMessages[languageIndex]));
					progressDialog.setOnCancelListener(
							new DialogInterface.OnCancelListener()
							{
								@Override
								public void onCancel(DialogInterface dialog)
								{
									if (webView != null)
									{
										webView.stopLoading();
									}
									// Cancelling the spinner leaves the activity only if the
									// portal's close button image has never loaded and no load
									// error was flagged.
									if (!closeButtonSeen && !errorShown)
									{
										confirmExit(false);
									}
								}
							
							}
					);
					progressDialog.setOnKeyListener(
							new DialogInterface.OnKeyListener()
							{
								@Override
								public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
								{
									if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_CAMERA || keyCode == KeyEvent.KEYCODE_CALL)
									{
									   return true;
									}
									else
									{
										return false;
									}
								}
							}
					);
					progressDialog.show();
				}
				catch (Exception ex)
				{
					progressDialog = null;
				}
			}
		}
		
		public void hideProgress()
		{
			if (progressDialog != null)
			{
				try{ progressDialog.dismiss(); } catch (Exception ex) {} 
				progressDialog = null;
			}
		}
		
		/**
		 * Routes each resource URL. Redirect links with ctg=PLAY only record the game id, other
		 * redirects and download links open externally, and a close_but.png load marks the portal
		 * as shown.
		 */
		@Override
		public void onLoadResource(WebView view, String url)
		{
			if (url.contains("shortlink.example/") || url.contains("ads.example/redir/") || url.contains("promo.example/redir/"))
			{
				if (url.contains("ctg=PLAY"))
				{
					try
					{
						// Takes the text from gameid up to the next '&' or the end; e.g.
						// "?ctg=PLAY&gameid=123&x=1" gives "123". Without gameid, indexOf returns
						// -1, substring throws and the id becomes "".
						pendingGameId = url.substring(url.indexOf("gameid"), url.indexOf("&", url.indexOf("gameid")) == -1 ? url.length() :  url.indexOf("&", url.indexOf("gameid"))).replace("gameid=", "");
					}
					catch (StringIndexOutOfBoundsException ex)
					{
						pendingGameId = "";
					}
				}
				else
				{
					view.stopLoading();
					openUrl(url);
				}
			}
			else
				if (url.contains("shop.example") && (lastUrl.contains("ads.example/redir/") || lastUrl.contains("promo.example/redir/")))
				{
					view.stopLoading();
					openUrl(lastUrl);
					lastUrl = url;
				}
				else
					if (url.contains("downloads.example"))
					{
						view.stopLoading();
						openUrl(url);
					}
					else
						if (url.startsWith("link:"))
						{
							view.stopLoading();
							openUrl(url.replace("link:", ""));
						}
			
						else
							if (url.startsWith("market://"))
							{
								view.stopLoading();
								openUrl(url);
							}
								else
									if (url.contains("close_but.png"))
									{
										closeButtonSeen = true;
									}
			// Updated for every resource so the next call can compare with it.
			lastUrl = url;
		}
		
	
		@Override
		public void onPageFinished(WebView view, String url)
		{
			// While an error dialog is open, another finished load changes nothing here; the
			// dialog's buttons decide what happens next.
			if (errorDialog == null)
			{
				if (errorShown)
				{
					view.setVisibility(View.INVISIBLE);
					
					DialogInterface.OnClickListener lst = new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							switch (which)
							{
								case DialogInterface.BUTTON_NEGATIVE:
									confirmExit(false);
									break;
								case DialogInterface.BUTTON_POSITIVE:
									errorDialog = null;
									errorShown = false;
									// Retry clears the error state, refetches settings and
									// rebuilds the WebView through loadHomePage with stored
									// credentials.
									fetchSettings();
									loadHomePage();
									break;
								default:
									break;
							}
						}
					};
					
					try
					{
						errorDialog = new AlertDialog.Builder(GLLiveActivity.this)
													.setTitle("Play Hub LIVE!")
													.setPositiveButton(getString(retryLabels[languageIndex]), lst)
													.setNegativeButton(getString(exitLabels[languageIndex]), lst)
													.setMessage(getString(netErrorMessages[languageIndex]))
													.setOnCancelListener(
															new DialogInterface.OnCancelListener()
															{
																@Override
																public void onCancel(DialogInterface dialog)
																{
																	confirmExit(false);
																}
															
															}
													)
													.setOnKeyListener(
															new DialogInterface.OnKeyListener()
															{
																@Override
																public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
																{
																	if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_CAMERA || keyCode == KeyEvent.KEYCODE_CALL)
																	{
																	   return true;
																	}
																	else
																	{
																		return false;
																	}
																}
															}
													)
													.show();
					}
					catch (Exception ex)
					{
						errorDialog = null;
					}
				}
				else
				{
					view.setVisibility(View.VISIBLE);
					errorShown = false;
				}
			}
			
			
			hideProgress();
			
			// autoLogin se reseteaza la fiecare incarcare de pagina; pagina il seteaza prin getAutoLogin
			autoLogin = false;
			
			// The page's globals are passed to the bridge in this queued order: auto-login first
			// and password before user name, because getUserName saves credentials only when
			// autoLogin is set and uses the password already received.
			view.loadUrl("javascript:window.GLIVE.getAutoLogin(isRememberMe)");
			view.loadUrl("javascript:window.GLIVE.getPassword(sPassword)");
			view.loadUrl("javascript:window.GLIVE.getUserName(sUserName)");
			view.loadUrl("javascript:window.GLIVE.getUserId(sUserId)");
			view.loadUrl("javascript:window.GLIVE.getQuickLogin(sQuickLogin)");
			view.loadUrl("javascript:window.GLIVE.getLoginPage(isOnLoginPage)");
			
			// Keeps the page in step with the current joystick state after each load, between the
			// five-second polls.
			if (gamepad != null)
				view.loadUrl("javascript:useExternalController(true)");
			else
				view.loadUrl("javascript:useExternalController(false)");
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			showProgress();
		}
		
		/**
		 * Always returns true, so the WebView never navigates by itself: custom schemes are
		 * handled natively, buy:, user: and game: are consumed with no action, and any other URL
		 * is loaded into the same view.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			if (url.startsWith("buy:"))
			{
				
			}
			else
				if (url.startsWith("vnd.youtube:"))
				{
					openYoutube(url);
				}
				else
					if (url.startsWith("exit:"))
					{
						confirmExit(false);
					}
					else
						if(url.startsWith("play:"))
						{
							String gameId = url.replace("play:", "");
							try
							{
								// Keeps the package before any '?', e.g. "play:com.x.y?src=1"
								// gives "com.x.y"; without '?', indexOf returns -1, substring
								// throws, and the whole string is kept.
								gameId = gameId.substring(0, gameId.indexOf('?'));
							}
							catch (Exception ex)
							{
								
							}
							
							launchGame(gameId);
						}
						else
							if (url.startsWith("link:"))
							{
								openUrl(url.replace("link:", ""));
							}
							else 
								if (url.contains("shop.example"))
								{
									openUrl(url);
								}
								else
									if (url.startsWith("user:"))
									{
										// currently not used
									}
									else
										if (url.startsWith("game:"))
										{
											// currently not used
										}
										else
											if (url.startsWith("market://"))
											{
												openUrl(url);
											}
											else if (url.startsWith("amzn://"))
											{
												openUrl(url);
											}
											else if (url.startsWith("cstore://"))
											{
												openUrl(url);
											}
											else
												view.loadUrl(url);
			
			return true;
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			// Only flags the error; the dialog is built when onPageFinished runs for the failed
			// load.
			errorShown = true;
		}
	
          @Override
          public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
          {
        	  super.onReceivedSslError(view, handler, error);
          }
	}
	
	
	/**
	 * A native text strip shown over the page when the page calls ShowKeyboard; the entered text
	 * goes back through UpdateKeyboardInput. The editing flag lets only the first of several
	 * submit triggers take effect.
	 */
	private class InputOverlay
	{
		RelativeLayout overlayLayout;
		EditText inputField;
		Button doneButton;
		Context context;
		private KeyInterceptLayout rootLayout;
		private boolean editing;
		private String text;
		private String fieldName;
		
		InputOverlay(Context context, KeyInterceptLayout layout)
		{
			this.context = context;
			this.rootLayout = layout;
			
			editing = false;
			overlayLayout = new RelativeLayout(this.context);
			overlayLayout.setGravity(Gravity.CENTER);
			overlayLayout.setBackgroundColor(Color.BLACK);
			
			inputField = new EditText(context);
			inputField.setFocusable(true);
			inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_FILTER);
			inputField.setImeOptions(EditorInfo.IME_ACTION_DONE);
			inputField.setOnEditorActionListener(new TextView.OnEditorActionListener()
			{
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
				{
					// event is checked last because it is null when the action comes from the IME;
					// the || stops before it for Done and Next.
					if (actionId == EditorInfo.IME_ACTION_DONE || 
						actionId == EditorInfo.IME_ACTION_NEXT || 
						event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
					{
						submitInput();
						return true;
					}
					return false;
				}
			});
			
			overlayLayout.addView(inputField);
			
			doneButton = new Button(context);
			doneButton.setText(context.getString(doneLabels[languageIndex]));
			doneButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					submitInput();
				}
			});
			
			// Losing focus also submits, so the text is sent back even when the user taps
			// elsewhere.
			inputField.setOnFocusChangeListener(new View.OnFocusChangeListener()
			{
				@Override
				public void onFocusChange(View v, boolean hasFocus)
				{
					if (!hasFocus)
					{
						submitInput();
					}
					
				}
			});
			
			overlayLayout.addView(doneButton);
		}
		
		public void showInput(String text, String fieldName, String hint)
		{
			if (!editing)
			{
				editing = true;
				this.text = text == null ? "" : text;
				
				// On devices whose manufacturer-and-model string contains the checked name, the
				// multi-line flag is added; elsewhere password, username and other fields get
				// different input types. Matching is by substring of fieldName.
				if ((android.os.Build.MANUFACTURER + "_" + android.os.Build.MODEL).toLowerCase().contains("kindle"))
				{
					if (fieldName.contains("password"))
					{
						inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
					}
					else
					{
						inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
					}
				}
				else
				{
					if (fieldName.contains("password"))
					{
						inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					}
					else
					{
						if (fieldName.contains("username"))
							inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_FILTER);
							else
								inputField.setInputType(InputType.TYPE_CLASS_TEXT);
					}
				}
				
				this.fieldName = fieldName;
				inputField.setHint(hint);
				inputField.setText(this.text);
				
				
				currentActivity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						overlayLayout.setVisibility(View.INVISIBLE);
						
						// The field takes the screen width minus a 100 dp button; e.g. 1280 px
						// wide at density 2.0 gives a 1080 px field and a 200 px button, both
						// buttonHeight tall.
						int doneButtonWidth = (int)(100f * currentActivity.getResources().getDisplayMetrics().density);
						
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth - doneButtonWidth, buttonHeight);
						params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						params.addRule(RelativeLayout.CENTER_VERTICAL);
						inputField.setLayoutParams(params);
						
						params = new RelativeLayout.LayoutParams(doneButtonWidth, buttonHeight);
						params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						params.addRule(RelativeLayout.CENTER_VERTICAL);
						doneButton.setLayoutParams(params);
						
						params = new RelativeLayout.LayoutParams(screenWidth, buttonHeight);
						params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						params.addRule(RelativeLayout.CENTER_HORIZONTAL);
						rootLayout.addView(overlayLayout, params);
						
						
						// The strip is attached invisible and shown 215 ms later, when focus, the
						// soft keyboard and a caret at the end of the text are requested together.
						new Thread(new Runnable()
						{
							public void run()
							{
								try
								{
									Thread.sleep(215);
								}
								catch (InterruptedException exc)
								{
								}
								
								currentActivity.runOnUiThread(new Runnable()
								{
									public void run()
									{
										overlayLayout.setVisibility(View.VISIBLE);
										inputField.requestFocus();
										
										InputMethodManager inputMgr = (InputMethodManager) currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);										
										inputMgr.showSoftInput(inputField, 0);
										inputField.setSelection(inputField.getText().length());
									}
								});								
							}
						}
						).start();
					}
				});
			}
		}
		
		
		/**
		 * Hides the keyboard, moves focus to the root, escapes the text, sends it to the page's
		 * UpdateKeyboardInput with the field name, and removes the strip.
		 */
		public void submitInput()
		{
			if (editing)
			{
				editing = false;
				
				currentActivity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						InputMethodManager inputMgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputMgr.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
						
						rootLayout.requestFocus();
						
						text = inputField.getText().toString();
						// Backslashes are doubled before quotes are escaped so the backslash added
						// for a quote is not doubled again; e.g. a"b\c is sent as a\"b\\c inside
						// the JavaScript string.
						text = text.replaceAll("\n", "");
						text = text.replace("\\", "\\\\");
						text = text.replaceAll("\"", "\\\\\"");
						
						if (webView != null)
							webView.loadUrl("javascript:UpdateKeyboardInput(\"" + text + "\", \"" + fieldName + "\")");
						rootLayout.removeView(overlayLayout);
					}
				});
			}
		}
	}
	
	
	/**
	 * Root view that sees keys before the IME: it decides Back, and swallows Call and, except on
	 * one manufacturer, Camera.
	 */
	private class KeyInterceptLayout extends RelativeLayout
	{
		public KeyInterceptLayout(Context context)
		{
			super(context);
		}
		
		@Override
		public boolean dispatchKeyEventPreIme(KeyEvent event)
		{
			String manufacturer = Build.MANUFACTURER.toLowerCase();
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
			{
				// On release, Back first closes an open input strip, then tries to hide the
				// WebView's keyboard; if no keyboard was hidden it returns false, and the release
				// reaches onKeyUp, which asks to exit.
				if (event.getAction() == KeyEvent.ACTION_UP)
				{
					if (inputOverlay.editing)
					{
						inputOverlay.submitInput();
						return true;
					}
					InputMethodManager inputMgr = (InputMethodManager) currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
					return webView != null && inputMgr.hideSoftInputFromWindow(webView.getWindowToken(), 0);
				}
				return true;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_CALL)
			{
				return true;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_CAMERA && manufacturer.indexOf("sony") == -1)
			{
				return true;
			}
			return super.dispatchKeyEventPreIme(event);
		}
	}
	
	
	/**
	 * D-pad and gamepad buttons are sent to the activity's onKeyDown/onKeyUp before the WebView
	 * sees them, so they move and click the cursor instead of scrolling the page; other actions on
	 * those keys are consumed.
	 */
	class KeyForwardWebView extends WebView
	{
		public KeyForwardWebView(Context context)
		{
			super(context);
		}
		
		@Override
		public boolean dispatchKeyEventPreIme(KeyEvent event)
		{
			switch (event.getKeyCode())
			{
				case KeyEvent.KEYCODE_DPAD_UP:
				case KeyEvent.KEYCODE_DPAD_DOWN:
				case KeyEvent.KEYCODE_DPAD_LEFT:
				case KeyEvent.KEYCODE_DPAD_RIGHT:
				case KeyEvent.KEYCODE_BUTTON_A:
				case KeyEvent.KEYCODE_BUTTON_B:
				case KeyEvent.KEYCODE_BUTTON_X:
				case KeyEvent.KEYCODE_BUTTON_Y:
				case KeyEvent.KEYCODE_BUTTON_L1:
				case KeyEvent.KEYCODE_BUTTON_R1:
				case KeyEvent.KEYCODE_BUTTON_START:
				case KeyEvent.KEYCODE_BUTTON_SELECT:
					if (event.getAction() == KeyEvent.ACTION_DOWN)
					{
						return GLLiveActivity.this.onKeyDown(event.getKeyCode(), event);
					}
					else
					if (event.getAction() == KeyEvent.ACTION_UP)
					{
						return GLLiveActivity.this.onKeyUp(event.getKeyCode(), event);
					}
					else
					{
						return true;
					}
				default:
					return super.dispatchKeyEventPreIme(event);
			}
		}
	}

	
	
	/**
	 * Object exposed to the page as window.GLIVE; its methods are called from a WebView-owned
	 * thread, so UI work is posted to the UI thread or done by helpers that post it.
	 */
	private final class GLiveJavascriptInterface
	{
		@JavascriptInterface
		public void ShowKeyboard(final String text, final String fieldName, final String hint)
		{
			GLLiveActivity.currentActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					inputOverlay.showInput(text, fieldName, hint);
				}
			});
		}
		
		@JavascriptInterface
		public void showPopupMessage(String message, boolean hasImage)
		{
			// Falls back to the images fetchSettings cached when the shared bitmaps have not been
			// downloaded in this process.
			if (icon == null)
				icon = loadCachedBitmap("GLIcon.png");
			if (header == null)
				header = loadCachedBitmap("GLHeader.png");
			
			showPopupBar(getActivityContext(), rootLayout, message, hasImage, icon, header);
		}
		
		@JavascriptInterface
		public void getUserName(String userName)
		{
			GLLiveActivity.userName = userName.toLowerCase();
			// Saves the credentials only when the page reported remember-me and a non-empty
			// password; clearing mplogout stops later URLs from carrying ismplogout=yes.
			if (autoLogin && !password.equals(""))
			{
				GLLiveActivity.saveUsername(GLLiveActivity.userName);
				GLLiveActivity.savePassword(password);
				
				SharedPreferences sp = SUtils.getApplicationContext().getSharedPreferences("GLPrefsFile", Context.MODE_PRIVATE);
				SharedPreferences.Editor ed = sp.edit();
				ed.remove("mplogout");
				ed.commit();
			}
		}
		
		
		@JavascriptInterface
		public void getPassword(String pass)
		{
			GLLiveActivity.password = pass;
		}

		@JavascriptInterface
		public void getUserId(String userId)
		{
			// Persisted on every page load so getUserId_2 can return it after a restart.
			GLLiveActivity.userId = userId;
			SharedPreferences sp = SUtils.getApplicationContext().getSharedPreferences("GLPrefsFile", Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = sp.edit();
			ed.putString("user_id", GLLiveActivity.userId);
			ed.commit();
		}

		@JavascriptInterface
		public void getAutoLogin(String isRememberMe)
		{
			// Only the exact string "1" enables auto-login.
			autoLogin = isRememberMe.equals("1");
		}
		
		@JavascriptInterface
		public void getQuickLogin(String isQuickLogin)
		{
			if (isQuickLogin.equals("yes"))
			{
				// A quick-login page reporting yes closes the activity at once, without the
				// confirmation dialog.
				confirmExit(false);
			}
		}
		
		@JavascriptInterface
		public void getLoginPage(String isLoginPage)
		{
			// Reaching the login page forgets both the in-memory and the stored credentials.
			if (isLoginPage.equals("yes")) // pe pagina de login se sterg datele salvate
			{
				userName = "";
				password = "";
				saveUsername(null);
				savePassword(null);
			}
		}
	}

	
	/**
	 * Stores every axis for the cursor loop and consumes all generic motion; each event that
	 * arrives while the brake or gas axis is at 0.7 or more fires another tap.
	 */
	@Override
	public boolean onGenericMotionEvent(MotionEvent ev)
	{
		 stickX = ev.getAxisValue(MotionEvent.AXIS_X);
		 stickY = ev.getAxisValue(MotionEvent.AXIS_Y);
		 rightStickX = ev.getAxisValue(MotionEvent.AXIS_Z);
		 rightStickY = ev.getAxisValue(MotionEvent.AXIS_RZ);
		 hatX = ev.getAxisValue(MotionEvent.AXIS_HAT_X);
		 hatY = ev.getAxisValue(MotionEvent.AXIS_HAT_Y);
		float brake = ev.getAxisValue(MotionEvent.AXIS_BRAKE);
		float gas = ev.getAxisValue(MotionEvent.AXIS_GAS);
		
		if (brake >= 0.7 || gas >= 0.7)
		{
			tapAtCursor();
		}
		
		return true;
	}
	
	/**
	 * Sends a down and an up at the cursor's centre, using cursor-layer coordinates directly as
	 * WebView coordinates; both share down time now and event time now + 100 ms. Any exception,
	 * such as no cursor or page yet, is ignored.
	 */
	private void tapAtCursor()
	{
		try
		{
			long time = SystemClock.uptimeMillis();
			long time2 = SystemClock.uptimeMillis() + 100;
			
			float downX = cursorView.getX() + (cursorView.getWidth() / 2);
			float downY = cursorView.getY() + (cursorView.getHeight() / 2);
			
			MotionEvent fakeEventDown = MotionEvent.obtain(time, time2, MotionEvent.ACTION_DOWN, downX, downY, 0);
			webView.dispatchTouchEvent(fakeEventDown);
			
			fakeEventDown = MotionEvent.obtain(time, time2, MotionEvent.ACTION_UP, downX, downY, 0);
			webView.dispatchTouchEvent(fakeEventDown);
		}
		catch (Exception ex)
		{
			
		}
		
	}


	/**
	 * Call and Camera are swallowed, except on one manufacturer where Camera is tracked for long
	 * press; A, L1 and R1 tap; the d-pad moves the cursor 10 px, staying on screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		 switch (keyCode)
		 {
			case KeyEvent.KEYCODE_CALL:
				return true;
			case KeyEvent.KEYCODE_CAMERA:
				if (Build.MANUFACTURER.toLowerCase().indexOf("sony") != -1)
				{
					event.startTracking();
					return false;
				}
				return true;
			case KeyEvent.KEYCODE_MENU:
				event.startTracking();
				return true;
			case KeyEvent.KEYCODE_BUTTON_A:
			case KeyEvent.KEYCODE_BUTTON_L1:
			case KeyEvent.KEYCODE_BUTTON_R1:
				tapAtCursor();
				return true;
			case KeyEvent.KEYCODE_DPAD_UP:
			{
				float next = cursorView.getY() - 10f;
				// At the top edge, Up scrolls the page instead; e.g. a cursor at y=5 gives -5, so
				// a page-up key pair is sent to the WebView. Down does the same at the bottom;
				// left and right just stop.
				if (next >= 0f)
				{
					cursorView.setY(next);
				}
				else
				{
					webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PAGE_UP));
					webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_PAGE_UP));
				}
				return true;
			}
			case KeyEvent.KEYCODE_DPAD_DOWN:
			{
				float next = cursorView.getY() + 10f;
				if (next <= screenHeight - cursorView.getHeight())
				{
					cursorView.setY(next);
				}
				else
				{
					webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PAGE_DOWN));
					webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_PAGE_DOWN));
				}
				return true;
			}
			case KeyEvent.KEYCODE_DPAD_LEFT:
			{
				float next = cursorView.getX() - 10f;
				if (next >= 0f)
				{
					cursorView.setX(next);
				}
				return true;
			}
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			{
				float next = cursorView.getX() + 10f;
				if (next <= screenWidth - cursorView.getWidth())
				{
					cursorView.setX(next);
				}
				return true;
			}
		   default:
				return super.onKeyDown(keyCode, event);
		 }
	}

	/**
	 * Tracked long presses: Camera on the matched manufacturer is left to the system, and Menu is
	 * consumed.
	 */
	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event)
	{
		String manufacturer = android.os.Build.MANUFACTURER.toLowerCase();
	    if (keyCode == KeyEvent.KEYCODE_CAMERA && manufacturer.indexOf("sony") != -1)
	    {
	    	return false;
	    } 
	    else 
	    if (keyCode == KeyEvent.KEYCODE_MENU)
	    {
	    	return true;
	    }
	    return super.onKeyLongPress(keyCode, event);
	}
	
	/**
	 * Back asks to exit; B first tries to hide the WebView keyboard and commits the input strip if
	 * it did, otherwise asks to exit; the other gamepad buttons are consumed on release.
	 */
	@Override
	public boolean onKeyUp (int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				confirmExit(true);
				return true;
			case KeyEvent.KEYCODE_CALL:
			case KeyEvent.KEYCODE_CAMERA:
			case KeyEvent.KEYCODE_BUTTON_A:
			case KeyEvent.KEYCODE_BUTTON_X:
			case KeyEvent.KEYCODE_BUTTON_Y:
			case KeyEvent.KEYCODE_BUTTON_L1:
			case KeyEvent.KEYCODE_BUTTON_R1:
			case KeyEvent.KEYCODE_BUTTON_START:
			case KeyEvent.KEYCODE_BUTTON_SELECT:
				return true;
			case KeyEvent.KEYCODE_BUTTON_B:
			{
				InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (webView != null && inputMgr.hideSoftInputFromWindow(webView.getWindowToken(), 0))
				{
					inputOverlay.submitInput();
					return true;
				}
				confirmExit(true);
				return true;
			}
			default:
				return super.onKeyUp(keyCode, event);
		}
	}

	
	@Override
	public void onStart()
	{
		super.onStart();
		// A new helper is made on every start; after a stop with the screen on, the page is
		// rebuilt with popup=no.
		liveHelper = new LiveActivityHelper(this);
		if (paused)
		{
			loadPageWithExtra("&popup=no");
		}
		paused = false;
	}
	
	

	@Override
	public void onStop()
	{
		super.onStop();
		
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Only a stop while the screen is on marks paused; a stop caused by the screen turning off
		// does not trigger a reload in onStart.
		if (pm.isScreenOn())
		{
			paused = true;
			inputOverlay.submitInput();
			// If an error dialog was up, it is dismissed and the WebView torn down; the onStart
			// reload then builds a new one.
			if (webClient.errorDialog != null)
			{
				try
				{
					webClient.errorDialog.dismiss();
				}
				catch (Exception ex)
				{
					
				}
				webClient.errorDialog = null;
				webClient.errorShown = false;
				
				rootLayout.removeAllViews();
				
				if (webView != null)
					webView.destroy();
				webView = null;
				System.gc();
			}
		}
	}
}
