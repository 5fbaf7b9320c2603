/*
 * Keeps the application Context in a static field so code without a Context of its own can reach
 * it. onCreate fills the field. getContext() throws GLException until that happens, while
 * getContext(Activity) fills the field lazily from the activity. MultiDex is installed in
 * attachBaseContext, before onCreate runs.
 */
package com.solsatra.android.ANMP.GloftMMHM;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

public class FrameworkApplication extends Application {
	/**
	 * Unchecked exception that also logs its message under the "context" tag when it is built.
	 */
	static class GLException extends RuntimeException {

		public GLException() {
			Log.i("context", "GLException()");
		}

		public GLException(String s) {
			super(s);
			Log.i("context", "GLException(message) " + s);
		}
	}

	private static Context context;

	public static Context getContext() {
		if (context != null) {
			return context;
		}
		throw new GLException("getContext() FrameworkApplication.context == null");
	}

	/**
	 * Used when the field may still be unset: it takes the activity's application context once and
	 * returns the stored one after that.
	 */
	public static Context getContext(Activity activity) {
		if (context == null) {
			Log.i("context",
					"FrameworkApplication.context is null, retrieve it from Activity");
			context = activity.getApplicationContext();
			if (context == null) {
				throw new GLException("getContext(Activity) FrameworkApplication.context == null");
			}
		}
		return context;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		Log.i("context", "init context");
	}
}
