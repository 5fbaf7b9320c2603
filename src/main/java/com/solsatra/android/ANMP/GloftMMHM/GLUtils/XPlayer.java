/*
 * Native query, linked only once the engine's native library is loaded.
 */
package com.solsatra.android.ANMP.GloftMMHM.GLUtils;

/**
 * The engine's player settings that the Java side asks for.
 */
public class XPlayer {
	public static native boolean nativeIsBetaServer();
}
