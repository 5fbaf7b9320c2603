package com.solsatra.android.ANMP.GloftMMHM;

// Logging stubs; all output is disabled.
public class GLDebug {

	/**
	 * Calls return at once; callers still build their argument strings.
	 */
	public static void D(String tag, String string) {
	}

	public static void E(String tag, String string) {
	}

	public static void I(String tag, String string) {
	}

	public static void W(String tag, String string) {
	}
}
