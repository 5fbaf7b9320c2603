package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine stand-in: the natives of the Facebook bridge. */
@Implements(className = "com.solsatra.GLSocialLib.facebook.FacebookAndroidGLSocialLib", isInAndroidSdk = false)
public class ShadowFacebookAndroidGLSocialLib {
	@Implementation
	protected static void nativeInit() {
		Engine.heard("FB.nativeInit");
	}

	@Implementation
	protected static void nativeOnFBDialogDidComplete() {
		Engine.heard("nativeOnFBDialogDidComplete");
	}

	@Implementation
	protected static void nativeOnFBDialogDidNotComplete() {
		Engine.heard("nativeOnFBDialogDidNotComplete");
	}

	@Implementation
	protected static void nativeOnFBDialogSetCancel() {
		Engine.heard("nativeOnFBDialogSetCancel");
	}

	@Implementation
	protected static void nativeOnFBFailWithError(String fails) {
		Engine.heard("nativeOnFBFailWithError", fails);
	}

	@Implementation
	protected static void nativeOnFBDataLoad(String json) {
		Engine.heard("nativeOnFBDataLoad", json);
	}
}
