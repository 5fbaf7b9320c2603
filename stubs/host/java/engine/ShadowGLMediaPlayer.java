package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine stand-in: the natives of GLMediaPlayer; the total covers SoundInfo's 635 names. */
@Implements(className = "com.solsatra.android.ANMP.GloftMMHM.GLMediaPlayer", isInAndroidSdk = false)
public class ShadowGLMediaPlayer {
	@Implementation
	protected static void nativeInit() {
		Engine.heard("GLMediaPlayer.nativeInit");
	}

	@Implementation
	protected static int nativeGetTotalSounds() {
		return 635;
	}

	@Implementation
	protected static int nativeGetTotalSoundsOfSameInstance() {
		return 1;
	}

	@Implementation
	protected static void nativeSetStopOnMusic(int stop) {
		Engine.heard("nativeSetStopOnMusic", stop);
	}
}
