package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine stand-in: the natives of GameRenderer. */
@Implements(className = "com.solsatra.android.ANMP.GloftMMHM.GameRenderer", isInAndroidSdk = false)
public class ShadowGameRenderer {
	@Implementation
	protected void nativeInit() {
		Engine.heard("GameRenderer.nativeInit");
	}

	@Implementation
	protected void nativeDestroy() {
		Engine.heard("GameRenderer.nativeDestroy");
	}

	@Implementation
	protected static void nativeSetLostContext() {
		Engine.heard("nativeSetLostContext");
	}

	@Implementation
	protected static void nativeStart(int orientation, int screenWidth, int screenHeight, int scaled) {
		Engine.heard("nativeStart", orientation, screenWidth, screenHeight, scaled);
	}

	@Implementation
	protected static void nativeResize(int w, int h) {
		Engine.heard("nativeResize", w, h);
	}

	@Implementation
	protected static void nativeRender() {
		Engine.heard("nativeRender");
	}

	@Implementation
	protected static void onKeyboardFinish(String text) {
		Engine.heard("onKeyboardFinish", text);
	}
}
