// Stand-in for the Start.io (StartApp) ad SDK, which is not served here: no ad is ever loaded or shown.
package com.startapp.sdk.adsbase;

public class AutoInterstitialPreferences {
    public AutoInterstitialPreferences setActivitiesBetweenAds(final int activities) {
        return this;
    }

    public AutoInterstitialPreferences setSecondsBetweenAds(final int seconds) {
        return this;
    }
}
