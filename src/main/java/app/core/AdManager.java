/*
 * Sets up the advertising SDKs and loads and shows one AppLovin MAX interstitial at a time.
 * getInstance reuses the AdManager held by StatusApp when there is one, and otherwise builds a new
 * one. The constructor turns off test modes, records consent, configures StartApp auto
 * interstitials and starts AppLovin initialization with a callback. loadInterstitial replaces
 * whatever ad the interstitialAd field holds. showInterstitial shows that ad when it is ready,
 * reloads it when it is not, or tries a first load when there is none.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import app.status.StatusUtils;

import raltalix.statussaver.StatusApp;

import callback.IndexedCallback;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.facebook.ads.AdSettings;
import com.startapp.sdk.adsbase.AutoInterstitialPreferences;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

public final class AdManager {
    public FavoritesStore prefs;

    /**
     * Both flags start false. The constructor sets initStarted before any SDK call and returns
     * early if either flag is already set.
     */
    public boolean initDone = false;
    public boolean initStarted = false;

    public final Context context;

    public AppLovinSdk appLovinSdk;
    public MaxInterstitialAd interstitialAd;

    public static AdManager getInstance(Context context) {
        // força a inicialização estática de StatusUtils
        ColorDrawable unusedDrawable = StatusUtils.transparentDrawable;
        // Normalizes to the application context, so the StatusApp check below can match and the
        // manager never holds an Activity.
        if (!(context instanceof Application)) context = context.getApplicationContext();
        StatusApp.ensureInit(context);
        // A new manager is built only when the context is not StatusApp or its adManager is still
        // null.
        if (context instanceof StatusApp) {
            AdManager adManager = ((StatusApp) context).adManager;
            if (adManager != null) return adManager;
        }

        return new AdManager(context);
    }

    public AdManager(Context context) {
        // força a inicialização estática de StatusUtils
        ColorDrawable unusedDrawable = StatusUtils.transparentDrawable;
        // inicializa atributos
        if (!(context instanceof Application)) context = context.getApplicationContext();
        this.context = context;
        prefs = getPrefs();

        // para n inicializar 2 vez
        if (initStarted || initDone) return;
        initStarted = true;

        AdSettings.setTestMode(false);
        StartAppSDK.setTestAdsEnabled(false);

        // config init dos adv
        AppLovinSdkSettings settings = new AppLovinSdkSettings(context);

        settings.setVerboseLogging(false);
        settings.setCreativeDebuggerEnabled(false);

        // teste ds
        AdColonyAppOptions globalOptions = AdColony.getAppOptions();
        if (globalOptions != null) {
            globalOptions.setTestModeEnabled(false);
            AdColony.setAppOptions(globalOptions);
        }

        // Take user consent to process advertising.
        final boolean hasUserConsent = true;

        // Consent is fixed to true and stamped with the current time in milliseconds, and AppLovin
        // receives the same value two lines below.
        StartAppSDK.setUserConsent(context, "pas", System.currentTimeMillis(), hasUserConsent);

        AppLovinPrivacySettings.setHasUserConsent(hasUserConsent, context);
        AdSettings.setDataProcessingOptions(new String[] {"LDU"}, 0, 0);

        StartAppSDK.enableReturnAds(true);
        StartAppAd.disableSplash();
        // StartApp auto interstitials are spaced by 2 activities and at least 15 seconds between
        // ads.
        StartAppAd.setAutoInterstitialPreferences(
                new AutoInterstitialPreferences()
                        .setActivitiesBetweenAds(2)
                        .setSecondsBetweenAds(15));
        StartAppAd.enableAutoInterstitial();

        // The SDK instance is built from the settings configured above, and its initialization
        // result goes to IndexedCallback with this manager and index 5.
        appLovinSdk = AppLovinSdk.getInstance(settings, context);
        appLovinSdk.setMediationProvider("max");
        appLovinSdk.initializeSdk(new IndexedCallback(this, 5));
    }

    /**
     * Creates the store on the first call and returns that same instance afterwards; the
     * constructor relies on this to fill prefs.
     */
    public FavoritesStore getPrefs() {
        if (prefs == null) prefs = new FavoritesStore(context);
        return prefs;
    }

    public void loadInterstitial(Activity activity) {
        // A non-null StatusApp.currentActivity replaces the given activity, so callers may pass
        // null.
        if(StatusApp.currentActivity != null) activity = StatusApp.currentActivity;
        if (activity == null || activity.isFinishing()) return;

        // The listener is cleared before destroy so the replaced ad's events no longer reach it.
        if (interstitialAd != null) {
            interstitialAd.setListener(null);
            interstitialAd.destroy();
            interstitialAd = null;
        }

        // The new ad is bound to the chosen activity and starts loading at once; showInterstitial
        // later checks isReady on it.
        interstitialAd = new MaxInterstitialAd("c35a1ba5b439fdba", appLovinSdk, activity);
        interstitialAd.loadAd();
    }

    /**
     * mostra o interstitial se estiver pronto, senão carrega
     * @return true se foi mostrado, false se ainda não estava pronto, null se não existia
     */
    public Boolean showInterstitial() {
        // The load uses StatusApp.currentActivity; if that is null, nothing loads and null is
        // still returned.
        if(interstitialAd == null) {
            loadInterstitial(null);
            return null;
        }

        boolean isReady = interstitialAd.isReady();

        if(isReady) {
            interstitialAd.showAd();
            return true;
        }

        // The ad is not ready yet, so it is reloaded for a later call to show.
        interstitialAd.loadAd();
        return false;
    }

}
