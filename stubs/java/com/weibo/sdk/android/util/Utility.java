package com.weibo.sdk.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Weibo SDK stand-in: whether the device's active network is Wi-Fi. */
public class Utility {
	public static boolean isWifi(Context context) {
		NetworkInfo active = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return active != null && active.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
