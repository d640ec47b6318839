package raltalix.statussaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.core.AppVariant;
import app.status.ConfigLoader;

import host.VendorServer;

import raltalix.statussaver.acts.MainActivity;
import raltalix.statussaver.acts.Splash;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class StartupTest extends AppTestBase {
    static final String CONFIG = "{\"blacklist\": [\"media.example\"], \"downloads\": ["
            + "[\"Instagram\", \"insta.png\", \"com.instagram.android\"], [\"TikTok\", \"tiktok.png\", \"com.zhiliaoapp.musically\"]]}";

    @Test
    public void launchLoadsTheConfigAndOpensMainWithTheSharedText() throws Exception {
        try (VendorServer ignored = new VendorServer(Map.of("blackNew", CONFIG.getBytes(StandardCharsets.UTF_8)))) {
            final Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hello");
            Robolectric.buildActivity(Splash.class, share).setup();
            settle();
        }
        final Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("hello", next.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(6, ConfigLoader.downloadEntries.size());
        assertEquals(new AppVariant("Instagram", "com.instagram.android", "https://vendor.example/vidman/icons/insta.png"),
                ConfigLoader.downloadEntries.get(4));
        assertTrue(ConfigLoader.blockedHosts.contains("media.example"));
        assertTrue(ConfigLoader.blockedHosts.contains("googlevideo.com"));
    }
}
