/*
 * Gives billing code the game's Activity by reading MainActivity.activity each time it is called.
 */
package com.solsatra.android.ANMP.GloftMMHM.iab;

import android.app.Activity;

import com.solsatra.android.ANMP.GloftMMHM.MainActivity;

/**
 * Where billing finds the game's activity.
 */
public class InAppBillingPlugin {
	public static Activity getActivityContext() {
		return MainActivity.activity;
	}
}
