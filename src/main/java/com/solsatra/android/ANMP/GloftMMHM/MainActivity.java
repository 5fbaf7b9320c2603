/*
 * Sets up the game's screen and its static hooks. onCreate checks storage, loads the native
 * library, and stacks the GL view, a hidden text input and the logo in a RelativeLayout. It then
 * sets up the web shop, the pop-ups, the orientation lock and push registration. Native code and
 * other classes reach the activity through static fields and methods, and messageHandler runs
 * their requests on the main thread by message number. Lifecycle calls are passed on to the GL
 * view, and to the social bridges once initSNS has made them.
 */
package com.solsatra.android.ANMP.GloftMMHM;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gcm.GCMRegistrar;
import com.solsatra.GLSocialLib.facebook.FacebookAndroidGLSocialLib;
import com.solsatra.GLSocialLib.weibo.SinaWeiboAndroidGLSocialLib;

/**
 * The launcher: loads the engine, builds the screen (the GL view running GameRenderer, the text
 * input view and the logo over them) and takes the messages that the game's parts post to it.
 */
public class MainActivity extends Activity {
	/**
	 * activity and instance both point to the last activity that passed the storage check in
	 * onCreate.
	 */
	public static MainActivity activity;
	public static MainActivity instance;
	/**
	 * False when loading failed; the native methods are then not linked.
	 */
	public static boolean nativeLibLoaded = false;
	public static KeyguardManager keyguardManager;
	public static int scaled = 0;
	/**
	 * Static and shared with hideSolsatraLogo; each onCreate replaces it.
	 */
	private static ImageView logo;
	/**
	 * Reset in onCreate so that the new logo can be hidden once.
	 */
	private static boolean logoHidden = false;
	/** Set when the shop sends the player to get more runes; the engine reads it. */
	public static boolean gotoStone = false;
	public static AndroidWebShop webShop;

	RelativeLayout mainLayout;
	GameGLSurfaceView glView;
	OrientationLocker orientationLocker;
	public gEditText inputView;
	FacebookAndroidGLSocialLib facebook;
	SinaWeiboAndroidGLSocialLib weibo;

	/**
	 * Bound to the main looper, so callers on any thread can send to it, and the views are always
	 * touched on the UI thread.
	 */
	public Handler messageHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Read when the message is handled, so the box and options are the keyboard's at that
			// moment, not when the message was sent.
			TextInputController keyboard = GameRenderer.keyboard;
			switch (msg.what) {
			case 2: // show the input view at the keyboard's box
				// Size and margins come from the keyboard's box and are measured from the layout's
				// top-left corner.
				RelativeLayout.LayoutParams box = new RelativeLayout.LayoutParams(keyboard.boxWidth,
						keyboard.boxHeight);
				box.leftMargin = keyboard.boxX;
				box.topMargin = keyboard.boxY;
				inputView.setLayoutParams(box);
				// The password variation applies only together with TYPE_CLASS_TEXT, which is
				// always set here.
				inputView.setInputType(InputType.TYPE_CLASS_TEXT
						| (keyboard.passwordMode ? InputType.TYPE_TEXT_VARIATION_PASSWORD : 0));
				inputView.setSingleLine(!keyboard.multiLine);
				// Replaces all existing filters, so maxLength becomes the only limit on the text.
				inputView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(keyboard.maxLength) });
				inputView.setVisibility(View.VISIBLE);
				// Focus comes before showSoftInput, which acts on the focused view.
				inputView.requestFocus();
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(inputView,
						InputMethodManager.SHOW_IMPLICIT);
				break;
			case 3: // hide it
				inputView.setVisibility(View.GONE);
				break;
			case 4: // show the keyboard's text
				inputView.setText(keyboard.getText());
				break;
			// Messages 8 to 11 go to the web shop created in onCreate.
			case 8:
				webShop.show();
				break;
			case 9:
				webShop.hide();
				break;
			case 10:
				webShop.showMessageDialog();
				break;
			case 11:
				webShop.reloadShopUrl();
				break;
			}
		}
	};

	public static native void nativeInit();

	public static native int nativeCanChangeOrientation();

	public static native void nativePlaySound(String sound);

	public static native void nativeSendTrackEvent(String itemId, String price);

	public static native void nativeSendNickBuyItem(int itemId, int price, int recordId, int count, int packetCount);

	public static native void nativeSendVipShopBuyItem(int itemId, int price, int recordId, int count, int packetCount);

	public static native boolean nativeIsWaitNickBuyRespon();

	public static native boolean nativeIsNickBuyConfirm();

	public static native void nativeSendNickBuyConfirmation(int itemId, int price, int recordId, int count, int packetCount);

	public static native void nativeSendVipShopBuyConfirmation(int itemId, int price, int recordId, int count,
			int packetCount);

	public static native boolean nativeIsAccountLogout();

	public static void SetGotoStoneTrue() {
		gotoStone = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without storage, the activity shows ErrorDialog and finishes before any static field is
		// set, so activity keeps its earlier value.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			startActivity(new Intent(this, ErrorDialog.class));
			finish();
			return;
		}
		activity = this;
		instance = this;
		nativeLibLoaded = loadNativeLibrary();
		keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

		mainLayout = new RelativeLayout(this);
		// The GL view is created first so its renderer exists for the input view's listener below.
		glView = new GameGLSurfaceView(this);
		mainLayout.addView(glView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		inputView = new gEditText(this);
		inputView.setListener(null, glView.renderer.getKeyboard());
		inputView.setVisibility(View.GONE);
		// The child order is GL view (0), input view (1), logo (2); later children draw on top.
		mainLayout.addView(inputView);
		logo = new ImageView(this);
		logo.setImageResource(R.drawable.res_logo);
		logoHidden = false;
		mainLayout.addView(logo, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(mainLayout);
		webShop = new AndroidWebShop(this, mainLayout, messageHandler);
		PopUpsBridgeClass.InitBridgeLibrary(this, mainLayout);
		orientationLocker = new OrientationLocker(this);
		// Push messages: ask GCM for a registration id unless one is kept; GCMIntentService takes it.
		if (GCMRegistrar.getRegistrationId(this).length() == 0)
			GCMRegistrar.register(this, GCMIntentService.SENDER_ID);
	}

	/**
	 * Returns false instead of throwing when the library is absent, so startup continues.
	 */
	static boolean loadNativeLibrary() {
		try {
			System.loadLibrary("GloftMMHM");
			return true;
		} catch (UnsatisfiedLinkError e) {
			return false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		glView.onPause();
		// The social bridges exist only after initSNS has run, hence the null checks.
		if (facebook != null)
			facebook.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		glView.onResume();
		if (facebook != null)
			facebook.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The pop-ups get the back key first; the default handling runs only when they do not take
		// it.
		if (keyCode == KeyEvent.KEYCODE_BACK && PopUpsManager.handleBackKey())
			return true;
		return super.onKeyDown(keyCode, event);
	}

	public static Context getActivityContext() {
		return activity;
	}

	public static String getSDFolder() {
		// Returns this app's private directory on external storage.
		return FrameworkApplication.getContext().getExternalFilesDir(null).getAbsolutePath();
	}

	/**
	 * Called by the renderer at each frame: the logo goes once the first frame is drawn.
	 */
	public static void hideSolsatraLogo() {
		// Although it runs every frame, logoHidden makes this post at most once per onCreate; with
		// no activity it does nothing.
		if (logoHidden || activity == null)
			return;
		// Set before posting, so calls from later frames return at once.
		logoHidden = true;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				logo.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Creates the social bridges once the engine is up, and lets the engine initialise them.
	 */
	public static void initSNS() {
		// Requires onCreate to have run, since it uses the static activity's layout. Each call
		// replaces both bridges.
		activity.facebook = new FacebookAndroidGLSocialLib(activity, activity, activity.mainLayout);
		FacebookAndroidGLSocialLib.nativeInit();
		activity.weibo = new SinaWeiboAndroidGLSocialLib(activity, activity);
		SinaWeiboAndroidGLSocialLib.nativeInit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to both bridges.
		if (facebook != null)
			facebook.onActivityResult(requestCode, resultCode, data);
		if (weibo != null)
			weibo.onActivityResult(requestCode, resultCode, data);
	}

	public int isChromebookDevice() {
		// Returns 1 or 0 rather than a boolean.
		return getPackageManager().hasSystemFeature("org.chromium.arc.device_management") ? 1 : 0;
	}

	public int isNvidiaShield() {
		// Matches any model name that contains SHIELD once upper-cased.
		return Build.MODEL.toUpperCase().contains("SHIELD") ? 1 : 0;
	}
}
