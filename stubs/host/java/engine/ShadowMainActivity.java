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
	/** What nativeIsAccountLogout answers. */
	public static boolean accountLogout = false;
	/** A buy request waits for its confirmation: until then a response is awaited and confirmed. */
	private static volatile boolean buyAwaitingConfirmation = false;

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

	@Implementation
	protected static void nativePlaySound(String sound) {
		Engine.heard("nativePlaySound", sound);
	}

	@Implementation
	protected static void nativeSendTrackEvent(String itemId, String price) {
		Engine.heard("nativeSendTrackEvent", itemId, price);
	}

	@Implementation
	protected static void nativeSendNickBuyItem(int itemId, int price, int recordId, int count, int packetCount) {
		Engine.heard("nativeSendNickBuyItem", itemId, price, recordId, count, packetCount);
		buyAwaitingConfirmation = true;
	}

	@Implementation
	protected static void nativeSendVipShopBuyItem(int itemId, int price, int recordId, int count, int packetCount) {
		Engine.heard("nativeSendVipShopBuyItem", itemId, price, recordId, count, packetCount);
		buyAwaitingConfirmation = true;
	}

	@Implementation
	protected static boolean nativeIsWaitNickBuyRespon() {
		return buyAwaitingConfirmation;
	}

	@Implementation
	protected static boolean nativeIsNickBuyConfirm() {
		return buyAwaitingConfirmation;
	}

	@Implementation
	protected static void nativeSendNickBuyConfirmation(int itemId, int price, int recordId, int count,
			int packetCount) {
		Engine.heard("nativeSendNickBuyConfirmation", itemId, price, recordId, count, packetCount);
		buyAwaitingConfirmation = false;
	}

	@Implementation
	protected static void nativeSendVipShopBuyConfirmation(int itemId, int price, int recordId, int count,
			int packetCount) {
		Engine.heard("nativeSendVipShopBuyConfirmation", itemId, price, recordId, count, packetCount);
		buyAwaitingConfirmation = false;
	}

	@Implementation
	protected static boolean nativeIsAccountLogout() {
		Engine.heard("nativeIsAccountLogout");
		return accountLogout;
	}
}
