package com.solsatra.android.ANMP.GloftMMHM.GLUtils;

import android.provider.Settings;

/**
 * The identifiers of this device.
 */
public class Device {
	/** The device's Android id, or "" where it has none. */
	public static String getDeviceId() {
		String id = Settings.Secure.getString(SUtils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}
}
