/*
 * Holds fixed label strings for network state (Wi-Fi on or off, 3G) and for the points before and
 * after an install.
 */
package com.solsatra.android.ANMP.GloftMMHM.utils;

public final class GoogleAnalyticsConstants {
    
    /**
     * Callers reach these as Label.wifiOn and so on, since the outer class has no other members.
     */
    public static final class Label {
        public static final String wifi = "Wifi";
        public static final String wifiOn = "Wifi On";
        public static final String wifiOff = "Wifi Off";
        public static final String threeG = "3G";
        public static final String beforeInstall = "Before Install";
        public static final String afterInstall = "After Install";
        public static final String placeholderOne = null;
        public static final String placeholderTwo = null;
    }
}
