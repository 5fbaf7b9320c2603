/*
 * A static slot for a per-frame callback, null until something sets it.
 */
package com.solsatra.android.ANMP.GloftMMHM;

/**
 * Holds the handler that the renderer tells after each frame.
 */
class IGPFreemiumActivity {
	interface FrameHandler {
		void onFrame();
	}

	static FrameHandler frameHandler;
}
