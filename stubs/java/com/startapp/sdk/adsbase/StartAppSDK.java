// Stand-in for the Start.io (StartApp) ad SDK, which is not served here: no ad is ever loaded or shown.
package com.startapp.sdk.adsbase;

import android.content.Context;

public final class StartAppSDK {
    public static void setTestAdsEnabled(final boolean enabled) {
    }

    public static void setUserConsent(final Context context, final String type, final long timestamp, final boolean enabled) {
    }

    public static void enableReturnAds(final boolean enabled) {
    }
}
