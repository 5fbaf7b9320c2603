/*
 * Holds a fixed reference to the GLLiveActivity passed at construction.
 */
package com.solsatra.android.ANMP.GloftMMHM.GLiveHTML;

/**
 * Keeps the portal screen that it was made for.
 */
public class LiveActivityHelper {
	final GLLiveActivity activity;

	public LiveActivityHelper(GLLiveActivity activity) {
		this.activity = activity;
	}
}
