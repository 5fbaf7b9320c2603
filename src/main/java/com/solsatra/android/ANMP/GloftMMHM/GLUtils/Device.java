/*
 * Gives the device's Android id, or "" when there is none, and a UUID derived from the
 * manufacturer, the model and that id.
 */
package com.solsatra.android.ANMP.GloftMMHM.GLUtils;

import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

/**
 * The identifiers of this device.
 */
public class Device {
	/** The device's Android id, or "" where it has none. */
	public static String getDeviceId() {
		String id = Settings.Secure.getString(SUtils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/** An identifier of this device for this vendor: the same on each call. */
	public static String getHDIDFV() {
		// A name-based UUID built from the three values joined by "_", so it changes only if one
		// of them does. With no Android id it still hashes the manufacturer and model.
		return UUID.nameUUIDFromBytes((Build.MANUFACTURER + "_" + Build.MODEL + "_" + getDeviceId()).getBytes()).toString();
	}
}
