package raltalix.statussaver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.status.BackgroundTask;
import app.status.ConfigLoader;
import app.status.StatusUtils;

import host.VendorServer;

import raltalix.statussaver.acts.MainActivity;
import raltalix.statussaver.acts.Splash;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The app in Robolectric, with the static state one run leaves behind cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;

    @Before
    public void clearAppState() {
        app = RuntimeEnvironment.getApplication();
        ConfigLoader.downloadEntries.clear();
        ConfigLoader.blockedHosts.clear();
        StatusUtils.progressDialog = null;
        StatusApp.currentActivity = null;
    }

    /**
     * Runs the background tasks and the main looper until both are idle.
     */
    public static void settle() throws InterruptedException {
        final ThreadPoolExecutor executor = (ThreadPoolExecutor) BackgroundTask.EXECUTOR;
        // a task handed to a worker counts as active only once the worker runs it: look again later
        for (int quiet = 0; quiet < 3; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).runToEndOfTasks();
            quiet = executor.getActiveCount() == 0 && executor.getQueue().isEmpty() ? quiet + 1 : 0;
        }
    }

    /**
     * The vendor server's stand-in serving these texts by name ("blackNew", "version", ...).
     */
    public static VendorServer server(final String... namesAndTexts) throws Exception {
        final Map<String, byte[]> files = new HashMap<>();
        for (int i = 0; i < namesAndTexts.length; i += 2) {
            files.put(namesAndTexts[i], namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
        }
        return new VendorServer(files);
    }

    /**
     * Launches Splash, sharing text to it unless null, then the MainActivity it opens, with the
     * server's stand-in up throughout unless it is null.
     */
    public MainActivity startMain(final String text, final VendorServer server) throws Exception {
        try {
            final Intent launch = text == null ? new Intent(Intent.ACTION_MAIN)
                    : new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
            Robolectric.buildActivity(Splash.class, launch).setup();
            settle();
            final MainActivity main = Robolectric.buildActivity(MainActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup().visible().get();
            settle();
            return main;
        } finally {
            if (server != null) server.close();
        }
    }
}
