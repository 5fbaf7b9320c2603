package engine;

import com.solsatra.android.ANMP.GloftMMHM.MainActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Engine stand-in: the natives of MainActivity; the engine's library counts as loaded. */
@Implements(value = MainActivity.class, isInAndroidSdk = false)
public class ShadowMainActivity extends ShadowActivity {
	/** What nativeCanChangeOrientation answers: 1 where the engine locks the rotation. */
	public static int canChangeOrientation = 0;

	@Implementation
	protected static boolean loadNativeLibrary() {
		Engine.heard("loadLibrary");
		return true;
	}

	@Implementation
	protected static void nativeInit() {
		Engine.heard("MainActivity.nativeInit");
	}

	@Implementation
	protected static int nativeCanChangeOrientation() {
		Engine.heard("nativeCanChangeOrientation");
		return canChangeOrientation;
	}
}
