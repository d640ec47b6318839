package raltalix.statussaver;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import app.core.AdManager;

import w0.b_2;

public final class StatusApp extends b_2 {

    public static String sourceName;
    public AdManager store;

    /**
     * Reads the boolean setting from the private "settings" file, defaulting to false, so a fresh
     * install gets "Shared Links" as sourceName.
     */
    public static void loadSourceName(final Context context) {
        final Context appContext = context instanceof Application ?
                context : context.getApplicationContext();
        final SharedPreferences preferences = appContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
        final boolean fuckTits = preferences.getBoolean("fuckTits", false);
        sourceName = fuckTits ? "Instagram" : "Shared Links";
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Runs on every process start, before the AdManager lookup, so the static sourceName is
        // set early in startup.
        loadSourceName(this);
        store = AdManager.getInstance(this);
    }
}
