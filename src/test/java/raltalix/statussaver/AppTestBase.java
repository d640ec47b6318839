package raltalix.statussaver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.activity.i_2;

import app.status.BackgroundTask;
import app.status.ConfigLoader;
import app.status.StatusUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        i_2.d = null;
    }

    /**
     * Runs the background tasks and the main looper until both are idle.
     */
    public static void settle() throws InterruptedException {
        final ThreadPoolExecutor executor = (ThreadPoolExecutor) BackgroundTask.EXECUTOR;
        for (int quiet = 0; quiet < 3; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (executor.getActiveCount() == 0 && executor.getQueue().isEmpty()) quiet++;
            else {
                quiet = 0;
                Thread.sleep(5);
            }
        }
    }
}
