// Stand-in for the Start.io (StartApp) ad SDK, which is not served here: no ad is ever loaded or shown.
package com.startapp.sdk.adsbase;

public class StartAppAd {
    public static void disableSplash() {
    }

    public static void setAutoInterstitialPreferences(final AutoInterstitialPreferences preferences) {
    }

    public static void enableAutoInterstitial() {
    }
}
