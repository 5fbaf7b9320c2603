package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine stand-in: the natives of GLUtils.XPlayer. Not the beta server. */
@Implements(className = "com.solsatra.android.ANMP.GloftMMHM.GLUtils.XPlayer", isInAndroidSdk = false)
public class ShadowXPlayer {
	@Implementation
	protected static boolean nativeIsBetaServer() {
		Engine.heard("nativeIsBetaServer");
		return false;
	}
}
