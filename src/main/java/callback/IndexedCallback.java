package callback;

import app.core.AdManager;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

/**
 * The ad SDK's initialization listener: records on the AdManager that the SDK is set up. index is
 * the caller's number for this callback (AdManager passes 5).
 */
public final class IndexedCallback implements AppLovinSdk.SdkInitializationListener {
    public final AdManager adManager;
    public final int index;

    public IndexedCallback(final AdManager adManager, final int index) {
        this.adManager = adManager;
        this.index = index;
    }

    @Override
    public final void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
        adManager.initDone = true;
    }
}
