package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine stand-in: the natives of PopUpsBridgeClass. */
@Implements(className = "com.solsatra.android.ANMP.GloftMMHM.PopUpsBridgeClass", isInAndroidSdk = false)
public class ShadowPopUpsBridgeClass {
	@Implementation
	protected static void nativeOnDownloadState(int percent) {
		Engine.heard("nativeOnDownloadState", percent);
	}

	@Implementation
	protected static void nativeOnAssetTracking(String trackingId) {
		Engine.heard("nativeOnAssetTracking", trackingId);
	}

	@Implementation
	protected static void nativeOnViewState(int viewState) {
		Engine.heard("nativeOnViewState", viewState);
	}

	@Implementation
	protected static void nativeOnErrorMessage(int errorCode) {
		Engine.heard("nativeOnErrorMessage", errorCode);
	}

	@Implementation
	protected static void nativeLog(int level, String tag, String text, int newLine) {
		Engine.heard("nativeLog", level, tag, text, newLine);
	}
}
