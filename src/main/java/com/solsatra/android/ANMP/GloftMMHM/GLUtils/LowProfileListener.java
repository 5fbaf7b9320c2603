package com.solsatra.android.ANMP.GloftMMHM.GLUtils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Keeps the game full screen.
 */
public class LowProfileListener {
	/**
	 * Turns on the immersive full-screen mode on the activity's window: no status or navigation
	 * bar until the player swipes, and they hide again by themselves.
	 */
	public static void ActivateImmersiveMode(Context context) {
		((Activity) context).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}
}
