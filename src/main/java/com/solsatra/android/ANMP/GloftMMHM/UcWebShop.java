/*
 * Hosts an in-app shop page inside a WebView that is added to and removed from a container
 * supplied by the caller. configure fills in the shop URL template and posts message 8 to the
 * handler. show loads that URL and attaches the view; requestClose posts message 9, and hide
 * detaches the view. Pages talk back by navigating to URLs under baseUrl, which the nested client
 * intercepts to play sounds, report item views, start purchases or close the shop. The static
 * visible flag and the URL fields are shared by every instance.
 */
package com.solsatra.android.ANMP.GloftMMHM;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.solsatra.android.ANMP.GloftMMHM.GLUtils.SUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UcWebShop {

    /**
     * Static, so one open shop blocks show on every instance until hide clears it.
     */
    public static boolean visible = false;

    /**
     * Template whose LANGUAGE, DEVICE_WIDTH, DEVICE_HEIGHT and RUNES placeholders are replaced by
     * configure.
     */
    static public String shopUrl = "https://shop.publisher.example/index.php?lang=LANGUAGE&resolution=DEVICE_WIDTH_DEVICE_HEIGHT&rune=RUNES&game=26110";
    /**
     * Prefix that shouldOverrideUrlLoading matches page navigations against to recognise shop
     * commands.
     */
    static public String baseUrl = "http://www.publisher.example/";
    private String message;
    private ShopWebView webView;
    private UcShopWebViewClient webViewClient;
    private AlertDialog messageDialog;

    private static String currentUrl = "";
    private static String fallbackUrl = "http://signal-back.com";

    private Display display;
    final private ViewGroup container;
    final Activity activity;
    private final Handler handler;

    /**
     * Also used as the pixel size of the WebView's layout params in show.
     */
    static public int deviceWidth = 800;
    static public int deviceHeight = 480;
    static int languageIndex = 0;

    int runes = 0;
    ProgressDialog progressDialog = null;
    /**
     * Indexed by languageIndex, in the same order as languageCodes, so both arrays must keep their
     * ten entries aligned.
     */
    static public int[] loadingTextIds = {R.string.WEBSHOP_LOADING_EN, R.string.WEBSHOP_LOADING_FR,
                                          R.string.WEBSHOP_LOADING_DE, R.string.WEBSHOP_LOADING_IT,
                                          R.string.WEBSHOP_LOADING_SP, R.string.WEBSHOP_LOADING_BR,
                                          R.string.WEBSHOP_LOADING_JP, R.string.WEBSHOP_LOADING_KR,
                                          R.string.WEBSHOP_LOADING_CN, R.string.WEBSHOP_LOADING_RU};
    static public String[] languageCodes = { "EN", "FR", "DE", "IT", "ES", "PT", "JA", "KO", "ZH", "RU"};
    
    int pendingCost = 0;
    /**
     * Rune balance pushed to the page; it is seeded by configure and reduced by updateRunes.
     */
    int userRunes = 0;

    AlertDialog buyConfirmDialog;
    boolean pageReady = true;

    public UcWebShop(Activity activity, ViewGroup container, Handler handler)
    {
        this.activity = activity;
        if(SUtils.getContext()==null) SUtils.setContext(this.activity);
        // Unfilled template until configure runs; show loads whatever currentUrl holds at that
        // time.
        currentUrl = shopUrl;

        // These defaults give a 480-wide, 800-high view until configure supplies real dimensions.
        deviceHeight = 800;
        deviceWidth = 480;

        this.container = container;
        this.handler = handler;

        /* initialize webview */
        webView = new ShopWebView(this, this.activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        /* set zoom */
        int density = this.activity.getResources().getDisplayMetrics().densityDpi;

        // Low density zooms CLOSE, medium zooms MEDIUM, and high or any other density falls back
        // to FAR.
        switch(density)
        {
        case DisplayMetrics.DENSITY_MEDIUM:
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
            break;
        case DisplayMetrics.DENSITY_LOW:
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
            break;
        case DisplayMetrics.DENSITY_HIGH:
        default:
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
            break;
        }
        
        webView.setInitialScale(100);
        // show later installs a fresh client, so this instance is used only until the first show.
        webViewClient = new UcShopWebViewClient();
        webView.setWebViewClient(webViewClient);
        webView.setVerticalScrollBarEnabled(false);

        // Shown by the buy command when the page price exceeds the runes passed to configure; the
        // yes button hands off to RuneDialogListener.
        buyConfirmDialog = new AlertDialog.Builder(this.activity).setTitle("Rune")
        .setMessage("Get more?").setPositiveButton("yes", new RuneDialogListener(this)).setNegativeButton("no", null).create();

        messageDialog = new AlertDialog.Builder(this.activity).setPositiveButton("OK", null).create();
    }

    public final void updateRunes() {
        // Example: userRunes 50 and pendingCost 20 give 30, so the page runs ChangeUserRune(30).
        userRunes -= pendingCost;

        String finalUrl = "javascript:ChangeUserRune(RUNES)".replace("RUNES", "" + userRunes);
        webView.loadUrl(finalUrl);
    }

    /**
     * language must lie within 0 to 9, since it indexes languageCodes here and loadingTextIds in
     * show.
     */
    public final void configure(int language, int width, int height, int runes) {
      deviceWidth = width;
      deviceHeight = height;
      languageIndex = language;
      this.runes = runes;

      // Restarting from shopUrl each call lets configure run again without placeholders already
      // being consumed.
      currentUrl = shopUrl;
      // Example: width 480 and height 800 turn resolution=DEVICE_WIDTH_DEVICE_HEIGHT into
      // resolution=480_800.
      currentUrl = currentUrl.replace("DEVICE_WIDTH", ""+deviceWidth);
      currentUrl = currentUrl.replace("DEVICE_HEIGHT", ""+deviceHeight);
      currentUrl = currentUrl.replace("RUNES", ""+runes);
      currentUrl = currentUrl.replace("LANGUAGE", languageCodes[languageIndex]);
      currentUrl = currentUrl.replaceAll(" ", "");

      handler.sendEmptyMessage(8);
      userRunes = runes;
    }

    /**
     * Stores the text first, then posts message 10; showMessageDialog reads the stored text, so it
     * must run after this.
     */
    public final void setMessage2(String message) {
          this.message = message;
          handler.sendEmptyMessage(10);
    }

    public final void showMessageDialog() {
          messageDialog.setMessage(message);
          messageDialog.show();
    }

    public final void show() {
        // Guarded so that a repeated call neither reloads the page nor adds the view to the
        // container twice.
        if (!visible) {
            webView.clearView();
            webView.clearCache(true);
            webView.loadUrl(currentUrl);
            // A new client per opening also resets the item, price, user and count fields left by
            // an earlier purchase.
            webView.setWebViewClient(new UcShopWebViewClient());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(deviceWidth, deviceHeight);
            container.addView(webView, params);
            webView.requestFocus();

            // Any failure while building or showing the spinner is swallowed, so the shop still
            // opens without it.
            if(progressDialog==null) {
                try {
                    progressDialog = new ProgressDialog(activity);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage(activity.getString(loadingTextIds[languageIndex], this));
                    progressDialog.show();
                } catch(Exception ex) {
                    // progress dialog creation failed!
                }
            }
            visible = true;
        }
    }
    
    /**
     * Closing is handed to the handler as message 9 instead of removing the view here.
     */
    public final void requestClose() {
        if(visible) {
          handler.sendEmptyMessage(9);
        }
    }

    public final void hide() {
        // Clearing visible first means a second call does nothing and show can reopen the shop.
        if(visible) {
          visible = false;
          container.removeView(webView);
          webView.clearCache(true);
          webView.clearFocus();
          Game.nativePlayDlgBuySound();

          Game.nativePlaySound("sound/sfx_ui_menu_back.wav");
        }
    }

    class UcShopWebViewClient extends WebViewClient {
        /**
         * Separate from the outer progressDialog; it is set only by the buy command and never
         * dismissed by onPageFinished.
         */
        ProgressDialog progressDialog = null;

        int itemId = 0;
        int price = 0;
        int userId = 0;
        int count = 0;

        @Override
        public void onPageFinished(WebView view, String url) {
          // Dismisses the spinner started in show and nulls it, so the next show builds a new one.
          if(UcWebShop.this.progressDialog!=null) {
            try {
              UcWebShop.this.progressDialog.dismiss();
            } catch (Exception ex) {
            }
            UcWebShop.this.progressDialog = null;
          }
          pageReady = true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling stops the load of any page whose certificate fails validation.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
          // Every branch ends by returning true, so the WebView never follows a link itself;
          // unmatched URLs open in an external activity.
          if(url.startsWith(baseUrl+"return")) {
            requestClose();
          } else if(url.startsWith(baseUrl+"window_close")) {
          	Game.nativePlaySound("sound/sfx_ui_menu_window_close.wav");
          } else if(url.startsWith(baseUrl+"tab_select")) {
          	Game.nativePlaySound("sound/sfx_ui_menu_tab_select.wav");
          } else if(url.startsWith(baseUrl+"detail")) {
          	// Takes the text from the first { to the first } inclusive, then strips encoded quotes
          	// and spaces to leave bare key:value pairs.
          	int endOfJsonString = url.indexOf("}") + 1;
          	int startOfJsonString = url.indexOf("{");
            String jsonString = url.substring(startOfJsonString, endOfJsonString);
            jsonString = jsonString.replaceAll("%22", "");
            jsonString = jsonString.replaceAll("%20", "");

            JSONObject data;
            try
            {
            data = new JSONObject(jsonString);
            Game.nativeSendTrackEvent(data.optInt("item_id"), data.optInt("price"));
            }
            catch (JSONException e)
            {
            	e.printStackTrace();
            }
            Game.nativePlaySound("sound/sfx_ui_menu_window_open.wav");
          } else if(url.startsWith(baseUrl+"rune")) {
              Game.SetGotoStoneTrue();
              requestClose();
          } else if(url.startsWith(baseUrl+"buy")) {
            int endOfJsonString = url.indexOf("}") + 1;
            int startOfJsonString = url.indexOf("{");
            String jsonString = url.substring(startOfJsonString, endOfJsonString);
            jsonString = jsonString.replaceAll("%22", "");
            jsonString = jsonString.replaceAll("%20", "");

            // add the double quotes where they are missing
            StringBuffer jsonStringNew = new StringBuffer(jsonString);
            char [] charArray = jsonString.toCharArray();
            int beginIndex = jsonString.indexOf(":");
            boolean underSearch = false;
            int index = 0;
            for (int i = 0; i < charArray.length; i++) {
            	if (charArray[i] == ':' && underSearch == false) {
            		beginIndex = i + 1 + index*2;
            		underSearch = true;
            	} else if (charArray[i] == ',' || i == charArray.length - 1) {
            		jsonStringNew.insert(beginIndex, "\"");
            		jsonStringNew.insert(i + 1 + index*2, "\"");
            		index++;
            		underSearch = false;
            	}
            }
            jsonString = jsonStringNew.toString();

            JSONObject data;

            try {
              data = new JSONObject(jsonString);

              itemId = data.optInt("item_id");
              price = data.optInt("price");
              userId = data.optInt("ID");
              count = data.optInt("count");

              // The check compares against the runes value passed to configure, not userRunes.
              if(runes<price) {
            	buyConfirmDialog.show();
              } else {

                  Game.nativeSendNickBuyItem(itemId, price, this.userId, count);

                  // A purchase starts only while this client has no dialog of its own, so repeated
                  // buy links do not start a second PurchaseThread.
                  if(progressDialog==null) {
                    progressDialog = new ProgressDialog(activity);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage(activity.getString(loadingTextIds[languageIndex], this));
                    progressDialog.show();

                    PurchaseThread nothread = new PurchaseThread(this);
                    nothread.start();
                  }
            }
            } catch(JSONException ex) {
              ex.printStackTrace();
            }
          } else {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
          }

          return true;
        }
    }
}
