// Stand-in for the AppLovin MAX ad SDK, which is not served here: no ad is ever loaded or shown.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkSettings {
    public AppLovinSdkSettings(final Context context) {
    }

    public void setVerboseLogging(final boolean enabled) {
    }

    public void setCreativeDebuggerEnabled(final boolean enabled) {
    }
}
