/*
 * Full-screen portrait activity that shows a promotion page in a WebView and hands control back to
 * MainActivity when it is left. onCreate builds the layout and web view, picks a language index
 * and calls startIGP. startIGP fills the placeholders of urlTemplate with the language, game code,
 * country, device id, model, OS release, version and screen height, then loads the page. The
 * layout and web view are static, so returnToGame and onKeyUp work on whatever the latest onCreate
 * built.
 */
package com.solsatra.android.ANMP.GloftMMHM;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.solsatra.android.ANMP.GloftMMHM.GLUtils.Device;
import com.solsatra.android.ANMP.GloftMMHM.GLUtils.SUtils;

import java.util.Locale;

public class IGPActivity extends Activity
{
    private static RelativeLayout layout;
    private static WebView webView;
    private Display display;
    private static boolean showing = false;
    public static boolean canGoBack = false;
    public static int language = 0;
    private static int screenWidth = 480;
    private static int screenHeight = 800;
    private static String urlTemplate = "https://promo.example/redir/android/index.php?from=GAME_CODE&lg=LANGUAGE&udid=UDIDPHONE&d=DEVICE_ANDROID&f=FIRMWARE_ANDROID&ver=GAME_VERSION&country=COUNTRY_DETECTED&height=DEVICE_HEIGHT";
    private static String currentUrl = "";
    public static String signalUrl = "http://relay.example";
    public static String gameInfoUrl = "https://promo.example/redir/android/index.php?page=gameinformation";
    /**
     * Parallel to languageCodes: the same nine languages in the same order, indexed by language.
     */
    public static int[] loadingTextIds = { R.string.IGP_LOADING_EN, R.string.IGP_LOADING_FR, R.string.IGP_LOADING_DE,
            R.string.IGP_LOADING_IT, R.string.IGP_LOADING_SP, R.string.IGP_LOADING_JP, R.string.IGP_LOADING_KR,
            R.string.IGP_LOADING_CN, R.string.IGP_LOADING_BR };
    private static String[] languageCodes = { "EN", "FR", "DE", "IT", "SP", "JP", "KR", "CN", "BR" };

    public IGPActivity()
    {
        // Registers this activity with SUtils as soon as it is constructed, before onCreate runs.
        SUtils.setContext(this);
    }

    // Opens a market link, falling back to the web store when no app handles it
    static void openMarketUrl(IGPActivity activity, String url)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() == 0
                ? new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://market.android.com/" + url.replace("market://", ""))) : intent);
    }

    // Opens a video link, falling back to the web page when no app handles it
    static void openVideoUrl(IGPActivity activity, String url)
    {
        // Uses the same fallback for video links: the vnd.youtube: prefix is stripped and the id
        // is appended to a web watch-page address.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() == 0
                ? new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://www.youtube.com/watch?v=" + url.replace("vnd.youtube:", ""))) : intent);
    }

    /**
     * Needs layout and webView from onCreate, and lang must already be in range because it indexes
     * languageCodes directly.
     */
    private static void startIGP(int lang, String gameCode)
    {
        Log.d("IGP", "Starting igp..");
        language = lang;
        String deviceId = Device.getDeviceId();
        String country = Locale.getDefault().getCountry();
        Log.d("IGP", "device settings detected..3");
        String device = Build.MANUFACTURER + "_" + Build.MODEL;
        String firmware = Build.VERSION.RELEASE;
        Log.d("IGP", "device settings detected..");
        // Placeholders are replaced in turn, then all spaces are removed, so manufacturer "ab" and
        // model "c 1" give "ab_c1".
        currentUrl = urlTemplate.replace("LANGUAGE", languageCodes[language]).replace("GAME_CODE", gameCode).replace("COUNTRY_DETECTED", country).replace("UDIDPHONE", deviceId).replace("DEVICE_ANDROID", device).replace("FIRMWARE_ANDROID", firmware).replace("GAME_VERSION", "1.0.0").replace("DEVICE_HEIGHT", "" + screenHeight).replaceAll(" ", "");
        currentUrl = currentUrl + "&type=GOOGLEMP";
        Log.d("IGP HTML", "adding view mWebView...");
        webView.loadUrl(currentUrl);
        // The web view is sized to the screen dimensions read in onCreate.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
        layout.addView(webView, params);
        webView.requestFocus();
    }

    public final void returnToGame()
    {
        try
        {
            // showing is cleared first and the view removal comes last. If layout is still null,
            // as on the early path of onCreate for a first instance, the resulting exception is
            // swallowed.
            showing = false;
            startActivity(new Intent(this, MainActivity.class));
            finish();
            layout.removeView(webView);
        }
        catch (Exception e)
        {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without MainActivity.instance the activity goes straight back to the game and shows nothing.
        if (MainActivity.instance == null)
        {
            returnToGame();
            return;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // The screen size is read before startIGP because it feeds both the URL height and the
        // view size.
        screenHeight = this.display.getHeight();
        screenWidth = this.display.getWidth();
        layout = new RelativeLayout(this);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new IGPWebViewClient(this));
        webView.setVerticalScrollBarEnabled(false);
        setContentView(layout);
        Intent intent = getIntent();
        int lang;
        // getInt returns 0 when the extras lack the language key. Without extras, the static
        // language from the last start is reused.
        if (intent.getExtras() != null)
            lang = intent.getExtras().getInt("language");
        else
            lang = language;
        // Out-of-range values fall back to 0, the first code, so 12 becomes 0.
        if ((lang < 0) || (lang >= languageCodes.length))
            lang = 0;
        startIGP(lang, "MMHM");
        showing = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Tracking the menu key lets onKeyLongPress receive it.
        if (keyCode == KeyEvent.KEYCODE_MENU)
        {
            event.startTracking();
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event)
    {
        // Consumes long presses of every key except menu.
        return keyCode != KeyEvent.KEYCODE_MENU;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Back steps back in web history when canGoBack is set, otherwise it leaves.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (canGoBack)
                webView.goBack();
            else
                returnToGame();
            // Back returns false even though it was handled, while every other key-up returns
            // true.
            return false;
        }
        return true;
    }
}
