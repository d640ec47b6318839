// Stand-in for the AppLovin MAX ad SDK, which is not served here: no ad is ever loaded or shown.
// An interstitial is never ready, so it is never shown.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.sdk.AppLovinSdk;

public class MaxInterstitialAd {
    public MaxInterstitialAd(final String adUnitId, final AppLovinSdk sdk, final Activity activity) {
    }

    public void setListener(final MaxAdViewAdListener listener) {
    }

    public void loadAd() {
    }

    public boolean isReady() {
        return false;
    }

    public void showAd() {
    }

    public void destroy() {
    }
}
