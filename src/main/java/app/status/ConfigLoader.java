/*
 * Fetches a JSON config off the main thread, then merges its contents into two static collections
 * that other code reads, and finally hands control to the screen that started it. The host
 * blocklist gets built-in hosts plus any hosts from the server. The download list is rebuilt with
 * four built-in app variants first, followed by server rows. Missing or malformed JSON leaves only
 * the built-in values. Afterwards the main screen is told loading is done, or the splash screen
 * starts the main screen and closes.
 */
package app.status;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.callbacks.ShareTarget;
import app.core.AppVariant;
import raltalix.statussaver.acts.MainActivity;
import raltalix.statussaver.acts.Splash;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ConfigLoader extends BackgroundTask {

    /**
     * Empty marker type: the constructor stores a ShareTarget here, and onPostExecute casts it
     * back.
     */
    public interface ConfigTarget {}

    /**
     * Grows across runs. This class only adds to it, apart from removing the config server's own
     * host.
     */
    public static final HashSet<String> blockedHosts = new HashSet<>(4);
    public static final ArrayList<AppVariant> downloadEntries = new ArrayList<>(0);

    public final ConfigTarget target;

    public ConfigLoader(final ShareTarget target) {
        this.target = target;
    }

    /**
     * Restores the four built-ins when fewer than 4 entries exist. For example, an empty list
     * returns 4 entries, while a 6-entry list after a config load is returned unchanged.
     */
    @NonNull
    public static ArrayList<AppVariant> ensureDefaults() {
        final ArrayList<AppVariant> entries = downloadEntries;
        if (entries.size() < 4) {
            entries.clear();
            entries.add(AppVariant.WHATSAPP);
            entries.add(AppVariant.GB_WHATSAPP);
            entries.add(AppVariant.JT_WHATSAPP);
            entries.add(AppVariant.WHATSAPP_BUSINESS);
        }
        return entries;
    }

    @Override
    public final Object doInBackground(final Object unused) {
        // This result reaches onPostExecute as rawConfig.
        return StatusUtils.fetchUrlContent("https://vendor.example/vidman/index.php?blackNew");
    }

    @Override
    public final void onPostExecute(final Object rawConfig) {
        String configJson = (String) rawConfig;
        JSONObject root = null;
        // A null or unparsable result leaves root null, so both server sections are skipped.
        try { root = new JSONObject(configJson); } catch (final Exception ignored) {}

        final String[] defaults = new String[]{"googlevideo.com", "cdninstagram.com", "fbcdn.net", "sc-cdn.net"};
        final HashSet<String> fromServer = new HashSet<>(0);
        if (root != null) {
            try {
                final JSONArray arr = root.getJSONArray("blacklist");
                final int qty = arr.length();
                for (int idx = 0; idx < qty; idx++) {
                    // Blank or missing entries map to "" and are dropped.
                    final String host = arr.optString(idx, "");
                    if (!TextUtils.isEmpty(host)) fromServer.add(host);
                }
            } catch (final Exception ignored) {}
        }

        final HashSet<String> merged = blockedHosts;
        merged.addAll(Arrays.asList(defaults));
        merged.addAll(fromServer);
        // Removed after merging, so the server cannot blocklist its own host.
        merged.remove("vendor.example");

        final ArrayList<AppVariant> nextEntries = downloadEntries;
        // Clearing and then re-adding keeps the built-ins first and at least 4 entries, which is
        // the threshold ensureDefaults checks.
        nextEntries.clear();
        nextEntries.add(AppVariant.WHATSAPP);
        nextEntries.add(AppVariant.GB_WHATSAPP);
        nextEntries.add(AppVariant.JT_WHATSAPP);
        nextEntries.add(AppVariant.WHATSAPP_BUSINESS);

        final ArrayList<AppVariant> parsed = new ArrayList<>(0);
        if (root != null) {
            try {
                final JSONArray arr = root.getJSONArray("downloads");
                final int qty = arr.length();
                for (int idx = 0; idx < qty; idx++) {
                    // Each row is [title, icon file name, id]. If a bad row throws, the rows
                    // parsed before it are still kept, because they are added after the catch.
                    final JSONArray row = arr.getJSONArray(idx);
                    final String title = row.getString(0);
                    final String ico = "https://vendor.example/vidman/icons/" + row.getString(1);
                    final String id = row.getString(2);
                    parsed.add(new AppVariant(title, id, ico));
                }
            } catch (final Exception ignored) {}
        }
        nextEntries.addAll(parsed);

        final ShareTarget callback = (ShareTarget) this.target;
        // type 2 comes from the main screen, anything else from the splash screen
        switch (callback.type) {
            case 2: {
                MainActivity host = (MainActivity) callback.target;
                host.adapter.setLoaded(true);
                host.openSharedLink();
                break;
            }
            default: {
                Splash host = (Splash) callback.target;
                Context ctx = host.getApplicationContext();
                ctx.startActivity(new Intent(ctx, MainActivity.class).putExtra(Intent.EXTRA_TEXT, host.sharedText).addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_RETAIN_IN_RECENTS));
                // The splash screen removes its own task once the main screen is started.
                host.finishAndRemoveTask();
                break;
            }
        }
    }
}
