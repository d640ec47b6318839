/*
 * Checks the ad plumbing under Robolectric. It verifies that AdManager sets up the ad SDK at start
 * and records when setup ends, and that one AdManager instance serves both the application and an
 * activity. It checks that AdVisibilityListener shows or hides a banner and its container on each
 * ad event. It also checks that saving a status loads an interstitial, which is not shown until it
 * is ready. Each test starts from the static state AppTestBase clears.
 */
package raltalix.statussaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.FrameLayout;

import app.core.AdManager;
import app.documents.TreeEntry;
import app.status.AdVisibilityListener;
import app.status.StatusUtils;

import com.applovin.mediation.ads.MaxAdView;

import host.Phone;

import raltalix.statussaver.acts.MainActivity;
import raltalix.statussaver.model.DataModel;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

public class AdsTest extends AppTestBase {
    @Test
    public void theSdkIsSetUpOnceOnStartAndItsEndRecorded() {
        final AdManager adManager = AdManager.getInstance(app);
        // IndexedCallback is what sets initDone, so true shows that the SDK's initialization
        // callback ran during app start.
        assertTrue(adManager.initDone);
        assertNotNull(adManager.appLovinSdk);
        // getInstance given an activity returns the same object as given the application, so flags
        // such as initDone are shared across screens.
        assertSame(adManager, AdManager.getInstance(Robolectric.buildActivity(MainActivity.class).get()));
    }

    @Test
    public void theBannerShowsOnlyWhileAnAdIsLoadedOrShown() {
        final FrameLayout container = new FrameLayout(app);
        final MaxAdView banner = new MaxAdView(app, null);
        final AdVisibilityListener listener = new AdVisibilityListener(container, banner);
        // Null ads are passed here: the asserted visibility depends only on which event fires.
        listener.onAdLoaded(null);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(View.VISIBLE, banner.getVisibility());
        listener.onAdHidden(null);
        assertEquals(View.GONE, container.getVisibility());
        listener.onAdDisplayed(null);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // A failed load hides both the container and the banner.
        listener.onAdLoadFailed("unit", null);
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(View.GONE, banner.getVisibility());
        // A listener built without views must still take a failed display without throwing.
        new AdVisibilityListener(null, null).onAdDisplayFailed(null, null);
    }

    @Test
    public void aSaveLoadsTheInterstitialWhichIsShownOnlyWhenReady() throws Exception {
        // A one-byte file in the status folder under the phone's storage gives saveStatus a real
        // document to save.
        final File statuses = new File(Phone.storage(), "WhatsApp/Media/.Statuses");
        statuses.mkdirs();
        Files.write(new File(statuses, "a.jpg").toPath(), new byte[]{1});
        final AdManager adManager = AdManager.getInstance(app);
        // There is no interstitial before the first save, so the non-null check after it shows
        // that the save created one.
        assertNull(adManager.interstitialAd);
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        // The document uri is built from Phone.DOCUMENTS and a "primary:" id. This is the
        // volume-and-path form DocumentQueries.getFilePath splits at its first colon.
        StatusUtils.saveStatus(activity, new DataModel(new TreeEntry(app, DocumentsContract
                .buildDocumentUri(Phone.DOCUMENTS, "primary:WhatsApp/Media/.Statuses/a.jpg"))));
        assertNotNull(adManager.interstitialAd);
        // the stand-in's interstitial never becomes ready, so it is loaded again rather than shown
        assertFalse(adManager.showInterstitial());
    }
}
