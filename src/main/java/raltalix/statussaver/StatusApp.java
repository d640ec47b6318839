package raltalix.statussaver;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import app.core.AdManager;

public final class StatusApp extends Application {

    public static String sourceName;
    /**
     * The activity in front, set by MainActivity; AdManager loads its interstitial over it.
     */
    public static Activity currentActivity;
    public AdManager adManager;

    /**
     * Reads the boolean setting from the private "settings" file, defaulting to false, so a fresh
     * install gets "Shared Links" as sourceName.
     */
    public static void loadSourceName(final Context context) {
        final Context appContext = context instanceof Application ?
                context : context.getApplicationContext();
        final SharedPreferences preferences = appContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
        final boolean instagramSource = preferences.getBoolean("fuckTits", false);
        sourceName = instagramSource ? "Instagram" : "Shared Links";
    }

    /**
     * Loads the startup state for callers that run before onCreate has loaded it.
     */
    public static void ensureInit(final Context context) {
        if (sourceName == null) loadSourceName(context);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Runs on every process start, before the AdManager lookup, so the static sourceName is
        // set early in startup.
        loadSourceName(this);
        adManager = AdManager.getInstance(this);
    }
}
