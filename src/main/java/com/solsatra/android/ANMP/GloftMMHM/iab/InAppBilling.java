/*
 * Static state shared by the billing code: three payload strings, a connection state flag, and
 * getString, which builds a key string from two numbers.
 */
package com.solsatra.android.ANMP.GloftMMHM.iab;

/**
 * The billing plugin's shared state. Its string table is hidden in the product; getString stands
 * for it with a stable token made from the two numbers, so that keys written and read under the
 * same numbers still meet, while what needs the real text takes its own error path.
 */
public class InAppBilling {
	public static String payloadItem;
	public static String payloadExtra;
	public static String payloadInfo;
	/** 2 once the billing service has disconnected. */
	public static int billingState = 0;

	public static String getString(int table, int index) {
		// The result depends only on the two numbers: getString(3, 7) is always "#3:7", so equal
		// arguments give equal keys.
		return "#" + table + ":" + index;
	}
}
