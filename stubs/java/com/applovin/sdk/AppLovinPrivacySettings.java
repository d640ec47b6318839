// Stand-in for the AppLovin MAX ad SDK, which is not served here: no ad is ever loaded or shown.
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinPrivacySettings {
    public static void setHasUserConsent(final boolean hasUserConsent, final Context context) {
    }
}
