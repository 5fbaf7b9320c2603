package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine stand-in: the natives of PushNotification.SimplifiedAndroidUtils. */
@Implements(className = "com.solsatra.android.ANMP.GloftMMHM.PushNotification.SimplifiedAndroidUtils", isInAndroidSdk = false)
public class ShadowSimplifiedAndroidUtils {
	@Implementation
	protected static void nativeSendRegistrationData(String registrationId) {
		Engine.heard("nativeSendRegistrationData", registrationId);
	}
}
