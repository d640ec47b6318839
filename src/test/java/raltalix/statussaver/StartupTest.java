/*
 * Tests what happens from launch: the config loaded into ConfigLoader's static downloadEntries and
 * blockedHosts, the matching of a shared link to a variant, the shared text that Splash takes from
 * each intent form, the update dialog driven by a served version, and StatusApp.sourceName. CONFIG
 * and BUILT_IN are package-private so that MainScreenTest reuses them. Most tests start the main
 * activity with startMain and then read the static state or the intents the shadow recorded.
 */
package raltalix.statussaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import app.core.AppVariant;
import app.core.FavoritesStore;
import app.status.ConfigLoader;

import raltalix.statussaver.acts.MainActivity;
import raltalix.statussaver.acts.SaverActivity;
import raltalix.statussaver.acts.Splash;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Set;

public class StartupTest extends AppTestBase {
    /**
     * One blocked host and two download rows, each a name, an icon file and a package; the launch
     * test shows the icon file resolved into a full icon URL.
     */
    static final String CONFIG = "{\"blacklist\": [\"media.example\"], \"downloads\": ["
            + "[\"Instagram\", \"insta.png\", \"com.instagram.android\"], [\"TikTok\", \"tiktok.png\", \"com.zhiliaoapp.musically\"]]}";
    /**
     * The order the grid shows when there are no favourites.
     */
    static final List<AppVariant> BUILT_IN = List.of(AppVariant.WHATSAPP, AppVariant.GB_WHATSAPP,
            AppVariant.JT_WHATSAPP, AppVariant.WHATSAPP_BUSINESS);

    @Test
    public void launchLoadsTheConfigAndOpensMainWithTheSharedText() throws Exception {
        // The shared text reaches the main activity unchanged in EXTRA_TEXT.
        final MainActivity main = startMain("hello", server("blackNew", CONFIG));
        assertEquals("hello", main.getIntent().getStringExtra(Intent.EXTRA_TEXT));
        // Four built-in entries plus two config rows make six.
        assertEquals(6, ConfigLoader.downloadEntries.size());
        // The entry keeps the row's name and package, and its icon file becomes a URL.
        assertEquals(new AppVariant("Instagram", "com.instagram.android", "https://vendor.example/vidman/icons/insta.png"),
                ConfigLoader.downloadEntries.get(4));
        // The config's host is added to default hosts, so both appear.
        assertTrue(ConfigLoader.blockedHosts.containsAll(Set.of("media.example", "googlevideo.com", "fbcdn.net")));
    }

    @Test
    public void withNoAnswerTheFourBuiltInVariantsStandAlone() throws Exception {
        // Without an answer the entries and blocked hosts are only the defaults.
        startMain(null, null);
        assertEquals(BUILT_IN, ConfigLoader.downloadEntries);
        assertEquals(Set.of("googlevideo.com", "cdninstagram.com", "fbcdn.net", "sc-cdn.net"), ConfigLoader.blockedHosts);
    }

    @Test
    public void aMalformedRowEndsTheListKeepingTheRowsBeforeIt() throws Exception {
        // The one-element row is malformed, so parsing stops there: row A is added, row C is
        // dropped, and four plus one gives five.
        startMain(null, server("blackNew", "{\"downloads\": [[\"A\", \"a.png\", \"pkg.a\"], [\"B\"], [\"C\", \"c.png\", \"pkg.c\"]]}"));
        assertEquals(5, ConfigLoader.downloadEntries.size());
        assertEquals("pkg.a", ConfigLoader.downloadEntries.get(4).packageName);
    }

    @Test
    public void aSharedLinkOpensTheSaverForTheAppOfItsSite() throws Exception {
        // The link's host matches the first config row's package, and the whole shared text, not
        // just the URL, goes on as "sharedURL".
        final MainActivity main = startMain("Look https://www.instagram.com/reel/abc", server("blackNew", CONFIG));
        final Intent saver = shadowOf(main).getNextStartedActivity();
        assertEquals(SaverActivity.class.getName(), saver.getComponent().getClassName());
        assertEquals("Look https://www.instagram.com/reel/abc", saver.getStringExtra("sharedURL"));
        assertEquals("com.instagram.android", ((AppVariant) saver.getSerializableExtra("itemType")).packageName);
    }

    @Test
    public void siteMatchingFallsBackToNoneAndAnEmptyShareOpensNothing() throws Exception {
        startMain(null, server("blackNew", CONFIG));
        // A host that matches no variant still opens the saver, with AppVariant.NONE.
        final MainActivity unknownSite = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra(Intent.EXTRA_TEXT, "https://www.example.org/v/1")).setup().get();
        assertEquals(AppVariant.NONE, shadowOf(unknownSite).getNextStartedActivity().getSerializableExtra("itemType"));
        // A short-link host maps to the second config row by name.
        final MainActivity tiktok = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra(Intent.EXTRA_TEXT, "https://vm.tiktok.com/x")).setup().get();
        assertEquals("TikTok", ((AppVariant) shadowOf(tiktok).getNextStartedActivity().getSerializableExtra("itemType")).name);
        // An intent without shared text starts nothing.
        final MainActivity empty = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        assertNull(shadowOf(empty).getNextStartedActivity());
    }

    @Test
    public void sharedTextIsTakenFromEachFormSplashAccepts() {
        // Splash takes EXTRA_TEXT from a multiple send, then EXTRA_HTML_TEXT, then a view intent's
        // data URI; a plain main intent keeps the previous value, and newIntent delivers each one
        // to the same instance.
        final ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class,
                new Intent(Intent.ACTION_SEND_MULTIPLE).setType("text/html").putExtra(Intent.EXTRA_TEXT, "many")).setup();
        assertEquals("many", splash.get().sharedText);
        splash.newIntent(new Intent(Intent.ACTION_SEND).setType("text/html").putExtra(Intent.EXTRA_HTML_TEXT, "<a>html</a>"));
        assertEquals("<a>html</a>", splash.get().sharedText);
        splash.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://site.example/v")));
        assertEquals("https://site.example/v", splash.get().sharedText);
        splash.newIntent(new Intent(Intent.ACTION_MAIN));
        assertEquals("https://site.example/v", splash.get().sharedText);
    }

    @Test
    public void aNewerVersionShowsTheBlockingUpdateDialogWhoseButtonOpensTheAppsPage() throws Exception {
        // A served version of 14.0 shows a dialog that cannot be cancelled, and its button starts
        // a view intent for the app's page.
        startMain(null, server("version", "14.0"));
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertTrue(((TextView) dialog.findViewById(R.id.tvName)).getText().toString().contains("Update: 14.0"));
        dialog.findViewById(R.id.btnUpdate).performClick();
        final Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Uri.parse("https://app.example/vidman/"), page.getData());
    }

    @Test
    public void theSameOrAnUnreadableVersionShowsNoDialog() throws Exception {
        // Both versions run in one test, and every dialog shown is checked, so neither may show
        // the update button.
        startMain(null, server("version", "13.0"));
        startMain(null, server("version", "thirteen"));
        for (final Dialog dialog : ShadowDialog.getShownDialogs()) assertNull(dialog.findViewById(R.id.btnUpdate));
    }

    @Test
    public void startupStateNamesTheFolderOfSharedDownloads() {
        // The default before any setting changes it.
        assertEquals("Shared Links", StatusApp.sourceName);
        // With this boolean setting true and sourceName cleared, the value seen next can only come
        // from the FavoritesStore constructor.
        app.getSharedPreferences("settings", 0).edit().putBoolean("fuckTits", true).commit();
        StatusApp.sourceName = null;
        new FavoritesStore(app);
        assertEquals("Instagram", StatusApp.sourceName);
    }
}
