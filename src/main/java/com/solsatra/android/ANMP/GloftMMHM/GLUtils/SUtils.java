/*
 * Keeps a static context set by the current screen and falls back to FrameworkApplication's
 * context when none has been set.
 */
package com.solsatra.android.ANMP.GloftMMHM.GLUtils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.solsatra.android.ANMP.GloftMMHM.FrameworkApplication;

/**
 * Holds the context of the screen in front, for the helpers that have none of their own.
 */
public class SUtils {
	private static Context context;

	public static void setContext(Context c) {
		context = c;
	}

	/** The context set last, else the application's. */
	public static Context getContext() {
		return context != null ? context : FrameworkApplication.getContext();
	}

	public static Context getApplicationContext() {
		return getContext().getApplicationContext();
	}

	public static void runOnUiThread(Runnable r) {
		// Checks the stored field, not getContext(). Activity.runOnUiThread runs the task at once
		// when already on the UI thread, while the Handler path always queues it.
		if (context instanceof Activity)
			((Activity) context).runOnUiThread(r);
		else
			new Handler(Looper.getMainLooper()).post(r);
	}
}
