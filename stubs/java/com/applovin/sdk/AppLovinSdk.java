// Stand-in for the AppLovin MAX ad SDK, which is not served here: no ad is ever loaded or shown.
// Initializing reports the end of set-up to the listener at once.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static AppLovinSdk getInstance(final AppLovinSdkSettings settings, final Context context) {
        return new AppLovinSdk();
    }

    public void setMediationProvider(final String provider) {
    }

    public void initializeSdk(final SdkInitializationListener listener) {
        listener.onSdkInitialized(new AppLovinSdkConfiguration());
    }
}
