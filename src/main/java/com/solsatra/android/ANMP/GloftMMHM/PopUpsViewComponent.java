/*
 * Hosts an HTML pop-up in a WebView layered over the manager's layout and reports its state
 * through PopUpsBridgeClass. showComponent drops any earlier view, builds a new container and
 * WebView sized from the bounds given to setBounds, and loads the local file with its size and an
 * optional query string, so setBounds must be called before the first showComponent. The inner
 * client passes page events to the handle methods, which update the shared flags (showRequested,
 * viewVisible, navigating, pageLoaded) that decide visibility and what getViewState reports. Links
 * clicked in the page are routed by their scheme prefix, and scripts reach the page as javascript:
 * URLs posted to the view.
 */
package com.solsatra.android.ANMP.GloftMMHM;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.solsatra.android.ANMP.GloftMMHM.GLUtils.TopLayer;

import java.io.File;
import java.util.Locale;

public class PopUpsViewComponent
{
	private static final String LOG_FILE = "D:\\OC\\android\\source\\libs\\popupslib\\src\\PopUpsLib\\os\\android\\PopUpsViewComponent.java";

	/**
	 * Hands each WebView callback to an outer handler along with itself, so the handlers can set
	 * this client's two flags.
	 */
	private class PopUpsWebViewClient extends WebViewClient
	{
		/**
		 * Set by handleLoadError and cleared at the next page start; while set, handlePageFinished
		 * ignores the page.
		 */
		public boolean loadFailed = false;
		/**
		 * Set for exit, autoexit and unknown links and by requestExit, cleared at page start;
		 * while set, handlePageFinished leaves visibility and state alone.
		 */
		public boolean skipPageEvents = false;

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			return handleUrl(this, view, url);
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			handlePageStarted(this, view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			handlePageFinished(this, view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			handleLoadError(this, view, errorCode, description, failingUrl);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
		{
			// Keeps the base behaviour, which cancels loads that hit certificate errors.
			super.onReceivedSslError(view, handler, error);
		}
	}
	
	/**
	 * Left and top become the container's padding; width and height size the WebView and are sent
	 * to the page as query parameters.
	 */
	private class LayoutBounds
	{
		public int left;
		public int top;
		public int width;
		public int height;
		
		public LayoutBounds(int left, int top, int width, int height)
		{
			this.left = left;
			this.top = top;
			this.width = width;
			this.height = height;
		}
	}

	/**
	 * Null until setBounds runs; createContainer and buildWebViewParams dereference it.
	 */
	private LayoutBounds bounds;
	/**
	 * The bShow value of the latest showComponent call; a page that finishes loading is shown only
	 * when this is true.
	 */
	private boolean showRequested = false;
	private boolean viewVisible = false;
	/**
	 * True from page start until page finish; getViewState reports invisible in between.
	 */
	private boolean navigating = false;
	/**
	 * Set only by a successful page finish and cleared by each show request and by load errors.
	 */
	private boolean pageLoaded = false;
	private boolean loadComplete = false;
	private boolean loadDone = false;
	private final boolean ready = true;
	
	private WebView webView;
	private PopUpsWebViewClient webClient;
	private RelativeLayout container;
	private PopUpsManager popUps = null;
	
	/**
	 * Appended to survey: links in handleUrl, and empty until setSurveySuffix is called.
	 */
	String surveySuffix = "";
	
	RelativeLayout.LayoutParams layoutParams;
	
	public PopUpsViewComponent(PopUpsManager manager)
	{
		popUps = manager;
	}
	
	/**
	 * The page is local and scripted, so JavaScript and file access are on; zoom and scroll bars
	 * are off and the background is transparent. webClient must already be assigned, because it is
	 * attached here, and createWebView does that first.
	 */
	private void configureWebView(WebView newView)
	{
		newView.getSettings().setJavaScriptEnabled(true);
		newView.getSettings().setAllowFileAccess(true);
		newView.getSettings().setAppCacheEnabled(false);
		newView.getSettings().setSupportZoom(false);
		newView.getSettings().setDefaultTextEncodingName("utf-8");
		newView.getSettings().setLightTouchEnabled(true);
		newView.getSettings().setLoadsImagesAutomatically(true);
		newView.setWebViewClient(webClient);
		
		newView.setWebChromeClient(new WebChromeClient() {
		    @Override
		    public boolean onConsoleMessage(ConsoleMessage cm) 
		    {
		        // Routes the page's console output to the bridge log and returns true, so the
		        // message is treated as handled.
		        PopUpsBridgeClass.Log(1,cm.message() + " -- From line " +
		                                 cm.lineNumber(), LOG_FILE, 227);
		        return true;
		    }
		});
		
		newView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
    	newView.setHorizontalScrollBarEnabled(false);
    	newView.setVerticalScrollBarEnabled(false);
    	newView.setBackgroundColor(Color.TRANSPARENT);

    	// Starts hidden so nothing shows until handlePageFinished or the UI-thread step in
    	// showComponent decides.
    	newView.setVisibility(View.GONE);

		// LAYER_TYPE_SOFTWARE exists only from Honeycomb, so older devices keep the default layer.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
		{
			newView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		} 
		
	}

	/**
	 * Flags the client so handlePageFinished ignores this load, clears pageLoaded, and sends the
	 * bridge an E_UNDEFINED error code.
	 */
	private void handleLoadError(PopUpsWebViewClient client, WebView view, int errorCode, String description, String failingUrl)
	{
		client.loadFailed = true;
		pageLoaded = false;
		loadDone = false;
		loadComplete = true;
    	
		PopUpsBridgeClass.Log(3, "failed loading url" + failingUrl,
				LOG_FILE, 354);
		PopUpsBridgeClass.OnErrorMessage(PopUpsManager.PopUpsError.E_UNDEFINED.getCode());
		
		// hideComponent goes through showComponent(false), so a visible failed pop-up is swapped
		// for a new hidden view.
		if (viewVisible) hideComponent();	
	}
	
	private void handlePageStarted(PopUpsWebViewClient client, WebView view, String url, Bitmap favicon)
	{
		PopUpsBridgeClass.Log(1, "navigating to " + url,
				LOG_FILE, 388);
		// A new navigation clears both flags, so an earlier failure or skipped link does not
		// suppress this page.
		client.loadFailed = false;
		client.skipPageEvents = false;
		navigating = true;
	}
	
	/**
	 * Every link the page follows comes here and is reported for asset tracking; returning true in
	 * every case keeps the WebView from loading it, and the pop-up is hidden first whatever the
	 * scheme. Example: "survey:x?id=1" with surveySuffix "&lang=en" opens "x?id=1&lang=en" in the
	 * in-game browser.
	 */
	private boolean handleUrl(PopUpsWebViewClient client, WebView view, String url)
	{
		String redirectUrl = "";
		PopUpsBridgeClass.OnAssetTracking(url);

		hideComponent();
		if (url.startsWith("goto:"))
		{
			PopUpsBridgeClass.Log(1, "goto: prefix detected with url " + url,
					LOG_FILE, 315);
			
		}
		else if (url.startsWith("exit:") ||
				url.startsWith("autoexit:"))
		{
			PopUpsBridgeClass.Log(1, "exit: prefix detected with url " + url,
					LOG_FILE, 318);
			client.skipPageEvents = true;
		}
		else if (url.startsWith("xpromo:"))
		{
			PopUpsBridgeClass.Log(1, "xpromo: prefix detected with url " + url,
					LOG_FILE, 321);
			// replace drops every occurrence of "xpromo:", not only the leading one.
			popUps.openUrl(url.replace("xpromo:", ""));
		}
		else if (url.startsWith("http:") || 
				url.startsWith("https:"))
		{
			PopUpsBridgeClass.Log(1, "http: prefix detected with url " + url,
					LOG_FILE, 324);
			// http and https links go to the manager whole, prefix included.
			popUps.openUrl(url);
		}
		else if (url.startsWith("browser:"))
		{
			redirectUrl = url.replace("browser:", "");
		}
		else if (url.startsWith("survey:"))
		{
			redirectUrl = url.replace("survey:", "") + surveySuffix;
		}
		else
		{
			client.skipPageEvents = true;
		}
			
		if (redirectUrl != "")
		{
			PopUpsBridgeClass.Log(1, "Redirect url: " + redirectUrl,
					LOG_FILE, 340);
			InGameBrowser.showInGameBrowserWithUrl(redirectUrl);
		}
		return true;
	}
	
	private void handlePageFinished(PopUpsWebViewClient client, WebView view, String url)
	{
		// Cleared for every finished page, including skipped and failed ones.
		navigating = false;
		// Set for exit and unknown links, so their pages never change visibility or state; a
		// failed load's error page is not shown either.
		if (client.skipPageEvents || client.loadFailed) return;
		
    	// Reported for each page that passes the check above, even when showRequested is false and
    	// the view stays hidden.
    	PopUpsBridgeClass.OnViewState(PopUpsManager.ViewState.E_VS_VISIBLE.getCode());
    	PopUpsBridgeClass.Log(1, "Page finished loading " + url,
    			LOG_FILE, 366);

    	// The value read here is always replaced by one of the two branches below.
    	int visibility = view.getVisibility();
    	if (!showRequested)
    	{
    		PopUpsBridgeClass.Log(2, "Control not visible",
    				LOG_FILE, 371);
    		visibility = View.GONE;
    		viewVisible = false;
    	}
    	else
    	{
        	PopUpsBridgeClass.Log(1, "Control visible",
        			LOG_FILE, 375);
        	viewVisible = true;
    		visibility = View.VISIBLE;
    	}
    	
    	pageLoaded = true;
    	PopUpsBridgeClass.Log(1, "Setting visibility " + visibility + " expected " + View.VISIBLE,
    			LOG_FILE, 381);
    	view.setVisibility(visibility);
    	loadDone = true;
    	loadComplete = true;
	}
	
	/**
	 * Takes the container out of the manager's layout and destroys the WebView; does nothing when
	 * no view exists.
	 */
	private void releaseWebView()
	{
		if (webView != null)
		{
			webView.setVisibility(View.GONE);
			popUps.getLayout().removeView(container);
			container = null;
			webView.destroy();
			webView = null;
		}
		if (webClient != null)
		{
			webClient = null;
    	}
	}
	
	private RelativeLayout.LayoutParams buildWebViewParams()
	{
		// Sets only the size; the position comes from the container's padding.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bounds.width, bounds.height);
		
		// Add layout parameters
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	
		return params;
	}

	/**
	 * The container must exist before the WebView is added to it, and webClient must be set before
	 * configureWebView attaches it.
	 */
	private void createWebView()
	{
		createContainer();
		
		webClient = new PopUpsWebViewClient();
		webView = new WebView(popUps.getActivity());
		configureWebView(webView);
		layoutParams = buildWebViewParams();
		container.addView(webView, layoutParams);
		TopLayer.Present(container);
		webView.bringToFront();
		PopUpsBridgeClass.Log(1, "Creating web view",
				LOG_FILE, 134);
	}
	
	/**
	 * The container fills its parent, and its start padding (left in left-to-right layouts) and
	 * top padding place the view. Example: bounds (40, 60, 300, 200) give a 300 by 200 view 40 px
	 * from the left and 60 px from the top.
	 */
	private void createContainer()
	{
		container = new RelativeLayout(popUps.getActivity());
		container.setPaddingRelative(bounds.left, bounds.top, 0, 0);
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
				(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	
		popUps.getLayout().addView(container, layoutParams);
	}
	
    /**
     * Visible whenever a view exists and a show was requested, even before the page loads.
     * Invisible while navigating, before any page has loaded, or when loaded but hidden. Undefined
     * otherwise, for example when a loaded, visible view has no show request and no navigation.
     */
    public int getViewState()
    {
		PopUpsManager.ViewState the_view_state = PopUpsManager.ViewState.E_VS_UNDEFINED;

		if (webView != null && showRequested)				
		    the_view_state = PopUpsManager.ViewState.E_VS_VISIBLE; 
		else if ((webView != null && !viewVisible && pageLoaded) || navigating || !pageLoaded)										
		    the_view_state = PopUpsManager.ViewState.E_VS_INVISIBLE; 

		return the_view_state.getCode();
    }
    
    /**
     * Returns E_SUCCESSFUL only when a show request finds the file and starts loading it. A hide
     * with no view returns E_UNDEFINED at once. A missing file returns E_FILE_NOT_VALID, and a
     * hide with a view returns E_UNDEFINED.
     */
    public PopUpsManager.PopUpsError showComponent(final boolean bShow, String htmlPath, String customQueryString)
	{
	    PopUpsManager.PopUpsError error = PopUpsManager.PopUpsError.E_UNDEFINED;
	    boolean needPostShow = false;

	    showRequested = bShow;
        PopUpsBridgeClass.Log(1, "PopUpsViewComponent.ShowComponent() start",
        		LOG_FILE, 147);
	    if (false == bShow && null == webView)
		{
            PopUpsBridgeClass.Log(2, "PopUpsViewComponent.ShowComponent() error: (false == bShow && null == webView) is true",
            		LOG_FILE, 151);
			return error;
		}

	    if (bShow)
	    {
			PopUpsBridgeClass.Log(1, "PopUpsViewComponent.ShowComponent() creating view",
					LOG_FILE, 158);
			needPostShow = true;		
			
			releaseWebView();
			createWebView();		
			// Cleared so the UI-thread step below and getViewState treat the new page as not
			// loaded until handlePageFinished sets the flag.
			pageLoaded = false;
			
			File file = new File(htmlPath);
			if (file.exists())
			{
				if (null != webView)
				{
				    PopUpsBridgeClass.Log(1, "PopUpsViewComponent.ShowComponent() loading file",
				    		LOG_FILE, 164);

				    if (null != popUps)
					{
					    String url = "file:///" + htmlPath + "?OS=android&width=" + Integer.toString(bounds.width) + "&height=" + Integer.toString(bounds.height);
					    
					    if (customQueryString != null && !customQueryString.isEmpty())
					    {
					    	PopUpsBridgeClass.Log(1, "PopUpsViewComponent.ShowComponent() customQueryString: " + customQueryString,
									 LOG_FILE, 168);
					    	url += "&" + customQueryString;
					    }
					    else
					    {
					    	PopUpsBridgeClass.Log(2, "PopUpsViewComponent.ShowComponent() customQueryString invalid",
					    			LOG_FILE, 171);
					    }

					    webView.loadUrl(url);
					    error = PopUpsManager.PopUpsError.E_SUCCESSFUL;
					}
				}
				else
				{
					error = PopUpsManager.PopUpsError.E_FAILED_TO_CREATE_WEBVIEW;
				}
			}
			else
			{
			    PopUpsBridgeClass.Log(3, "PopUpsViewComponent.ShowComponent() error: E_FILE_NOT_VALID",
			    		LOG_FILE, 182);
			    PopUpsBridgeClass.OnErrorMessage(PopUpsManager.PopUpsError.E_FILE_NOT_VALID.getCode());
				error = PopUpsManager.PopUpsError.E_FILE_NOT_VALID;
				needPostShow = false;
			}
	    }

		// A hide request or a missing file also rebuilds the view, so a fresh, empty, hidden
		// WebView remains in place afterwards.
		if (!needPostShow)
		{
			releaseWebView();
			createWebView();		
		}

	    // Copied into a final local so the Runnable can read it.
	    final boolean shown = needPostShow;
	    popUps.getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// If the page has not finished when this runs, the view is hidden here, and
				// handlePageFinished shows it later when showRequested is set.
				if (pageLoaded)
				{
					if (true == shown)
						PopUpsBridgeClass.Log(1, "PopUpsViewComponent.ShowComponent() runOnUiThread: show: true",
								LOG_FILE, 199);
					else
						PopUpsBridgeClass.Log(1, "PopUpsViewComponent.ShowComponent() runOnUiThread: show: false",
								LOG_FILE, 201);
					
					webView.setVisibility(shown ? View.VISIBLE : View.GONE);
					viewVisible = shown;
				}
				else
				{
		        	PopUpsBridgeClass.Log(1, "setting visibility ",
		        			LOG_FILE, 206);
					webView.setVisibility(View.GONE);
					viewVisible = false;
				}
			}
		});

	    return error;
	}
	
    public void sendControllerEvent(int eventType, double eventValue)
    {
		// %f prints six decimals with a decimal point in any locale, so (3, 0.5) becomes
		// "onControllerEvent(3, 0.500000)".
		executeScript(String.format(Locale.US, "onControllerEvent(%d, %f)", eventType, eventValue));
    }

    /**
     * Read only when a view is built, so new bounds take effect on the next showComponent.
     */
    public void setBounds(int left, int top, int width, int height)
    {
    	bounds = new LayoutBounds(left, top, width, height);
    }
    
    /**
     * Does nothing without a view; otherwise queues the script on the view's thread. Example:
     * "f(1)" loads as "javascript:f(1)".
     */
    public void executeScript(String javascriptToExecute)
    {
        if (null == webView)
            return;

        final String script = "javascript:" + javascriptToExecute;
        
		webView.post(new Runnable()
		{
			@Override
			public void run()
			{
				webView.loadUrl(script);
			}
		});
    }
    
    /**
     * Like releaseWebView, but also detaches the WebView from its container. No replacement view
     * is left, so a later showComponent(false, ...) returns early.
     */
    public void destroyView()
    {
		if (webView != null)
		{
			webView.setVisibility(View.GONE);
			popUps.getLayout().removeView(container);
			container.removeView(webView);
			webView.destroy();
			webView = null;
			container = null;
		}
		if (webClient != null)
		{
			webClient = null;
    	}
	}

    public void setBackgroundColor(int a, int r, int g, int b)
    {
    	// Needs a created view, because webView is used without a null check.
    	webView.setBackgroundColor(Color.argb(a, r, g, b));
    }

    public void setSurveySuffix(String value)
    {
    	surveySuffix = value;
    }
    
	/**
	 * Acts only while a view exists and the last showComponent asked to show it. It reports
	 * "exit:" for tracking and marks the client so the next finished page is skipped. On the
	 * view's thread it then sends "javascript:onControllerEvent(16, 0.000000)" and hides. Returns
	 * whether it acted.
	 */
	public Boolean requestExit() 
	{
		if (webView != null && showRequested != false) 
		{
			PopUpsBridgeClass.OnAssetTracking("exit:");
			webClient.skipPageEvents = true;
			
			webView.post(new Runnable() 
			{
				@Override
				public void run() 
				{
					webView.loadUrl(String.format(Locale.US, "javascript:onControllerEvent(%d, %f)", 16, 0D));
					hideComponent();
				}
			});

			return true;
		} 
		else 
			return false;
	}
	
	/**
	 * Hiding rebuilds the view through showComponent(false), turns off clicks on the new
	 * container, and always reports the invisible state. handleUrl, handleLoadError and
	 * requestExit call this.
	 */
	public void hideComponent() 
	{
		showComponent(false, "", "");

		try 
		{
			if (container != null)
				container.setClickable(false);
		} 
		catch (Exception e) 
		{
			PopUpsBridgeClass.Log(3, "HideComponent error: " + e.getMessage(),
					LOG_FILE, 305);
		}

		PopUpsBridgeClass.OnViewState(PopUpsManager.ViewState.E_VS_INVISIBLE.getCode());
	}
}
