package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine stand-in: the natives of GLResLoader. */
@Implements(className = "com.solsatra.android.ANMP.GloftMMHM.GLResLoader", isInAndroidSdk = false)
public class ShadowGLResLoader {
	@Implementation
	protected static void nativeInit() {
		Engine.heard("GLResLoader.nativeInit");
	}
}
