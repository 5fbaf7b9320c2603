package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine stand-in: the natives of the Weibo bridge. */
@Implements(className = "com.solsatra.GLSocialLib.weibo.SinaWeiboAndroidGLSocialLib", isInAndroidSdk = false)
public class ShadowSinaWeiboAndroidGLSocialLib {
	@Implementation
	protected static void nativeInit() {
		Engine.heard("SW.nativeInit");
	}

	@Implementation
	protected static void nativeOnSWDialogDidComplete() {
		Engine.heard("nativeOnSWDialogDidComplete");
	}

	@Implementation
	protected static void nativeOnSWDialogDidNotComplete() {
		Engine.heard("nativeOnSWDialogDidNotComplete");
	}

	@Implementation
	protected static void nativeOnSWFailWithError(String error) {
		Engine.heard("nativeOnSWFailWithError", error);
	}

	@Implementation
	protected static void nativeOnSWDataLoad(String jsonResponse) {
		Engine.heard("nativeOnSWDataLoad", jsonResponse);
	}
}
