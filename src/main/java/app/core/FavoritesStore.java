/*
 * Wraps the private "settings" SharedPreferences and reads the favorites string set from it.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import raltalix.statussaver.StatusApp;

import java.util.HashSet;
import java.util.Set;

@SuppressLint("MutatingSharedPrefs")
public final class FavoritesStore {

    public final SharedPreferences prefs;

    public FavoritesStore(Context context) {
        StatusApp.ensureInit(context);

        prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * Returns a new set copied from the stored one, so callers may change it without touching the
     * set SharedPreferences handed out. Missing prefs or an absent or empty key give an empty set.
     */
    public HashSet<String> getFavorites() {
        final HashSet<String> result = new HashSet<>(0);
        if(prefs == null) return result;

        Set<String> favs = prefs.getStringSet("favs", null);
        if(favs == null || favs.size() <=0) return result;

        result.addAll(favs);
        return result;
    }

}
