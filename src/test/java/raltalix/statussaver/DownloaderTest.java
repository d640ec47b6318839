/*
 * Drives SaverActivity under Robolectric. The tests cover which downloader page it opens for a
 * variant or a shared link, and how the user chooses between several links. They check how media
 * links become DownloadManager requests with a progress dialog, and how back walks the page
 * history and then the tabs. They also check what the guide tab lists, and how the header opens
 * the app or its store page. Before each test, two url-icon variants are added to downloadEntries
 * so SaverActivity can find them. The helpers build a settled activity, find its shown fragment
 * and page, and wait for a download's dialog to close.
 */
package raltalix.statussaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.core.AdManager;
import app.core.AppVariant;
import app.status.ConfigLoader;
import app.status.StatusUtils;

import com.applovin.mediation.ads.MaxAdView;
import com.google.android.material.textview.MaterialTextView;

import host.Phone;

import raltalix.statussaver.acts.ProgressHandler;
import raltalix.statussaver.acts.SaverActivity;
import raltalix.statussaver.frags.FragDownloader;
import raltalix.statussaver.frags.FragGuide;
import raltalix.statussaver.views.CircleProgressView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class DownloaderTest extends AppTestBase {
    /**
     * Every page url asserted below starts with this base, so it has to match the base the
     * activity loads.
     */
    static final String HOST = "https://downloader.example/vidman/";
    /**
     * These variants carry an icon url rather than a drawable id, like apps that come from the
     * server.
     */
    static final AppVariant INSTAGRAM = new AppVariant("Instagram", "com.instagram.android", "https://vendor.example/vidman/icons/insta.png");
    static final AppVariant TIKTOK = new AppVariant("TikTok", "com.zhiliaoapp.musically", "https://vendor.example/vidman/icons/tiktok.png");

    @Before
    public void configLoaded() {
        // AppTestBase's @Before runs first and empties downloadEntries. The defaults are built
        // again here before the two extra variants are appended.
        ConfigLoader.ensureDefaults();
        ConfigLoader.downloadEntries.add(INSTAGRAM);
        ConfigLoader.downloadEntries.add(TIKTOK);
    }

    private static SaverActivity saver(final AppVariant variant, final String shared) throws Exception {
        // The variant and the shared text go in as the extras "itemType" and "sharedURL"; null
        // means nothing was shared.
        final SaverActivity saver = Robolectric.buildActivity(SaverActivity.class,
                new Intent().putExtra("itemType", variant).putExtra("sharedURL", shared)).setup().visible().get();
        // Lets the background tasks and posted work triggered by the start finish before a test
        // inspects the screen.
        settle();
        return saver;
    }

    private static Fragment shown(final SaverActivity saver) {
        // The fragment in R.id.contentView is whichever tab is shown now: FragDownloader or
        // FragGuide.
        return saver.getSupportFragmentManager().findFragmentById(R.id.contentView);
    }

    private static WebView page(final SaverActivity saver) {
        // The cast holds only while the downloader tab is shown.
        return ((FragDownloader) shown(saver)).getWebView();
    }

    @Test
    public void theDownloaderOpensThePageOfTheAppOrOfTheSharedLink() throws Exception {
        // Three cases. TIKTOK with nothing shared loads ?d=1. A text with one link loads ?url=
        // with just that link, percent-encoded and stripped of the words before it. NONE with a
        // text that has no link loads ?d=0.
        assertEquals(HOST + "?d=1", shadowOf(page(saver(TIKTOK, null))).getLastLoadedUrl());
        assertEquals(HOST + "?url=https%3A%2F%2Fwww.instagram.com%2Freel%2Fabc",
                shadowOf(page(saver(INSTAGRAM, "Look https://www.instagram.com/reel/abc"))).getLastLoadedUrl());
        assertEquals(HOST + "?d=0", shadowOf(page(saver(AppVariant.NONE, "no link here"))).getLastLoadedUrl());
    }

    @Test
    public void severalLinksAskWhichAndCancelClosesTheScreen() throws Exception {
        // LINK_PATTERN takes each link from its start to the next white space. The comma after the
        // first link therefore stays part of it, as the expected list shows.
        final SaverActivity saver = saver(AppVariant.NONE, "one https://a.example/1, two www.b.example/2");
        // The chooser is the latest dialog, and its list items are the links in the order they
        // appear in the text.
        final AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        final List<Object> links = new ArrayList<>();
        for (int i = 0; i < chooser.getListView().getAdapter().getCount(); i++) links.add(chooser.getListView().getAdapter().getItem(i));
        assertEquals(List.of("https://a.example/1,", "www.b.example/2"), links);
        // Clicking the second item loads that link. It has no scheme and is encoded as it stands,
        // with the slash becoming %2F.
        chooser.getListView().performItemClick(null, 1, 1);
        assertEquals(HOST + "?url=www.b.example%2F2", shadowOf(page(saver)).getLastLoadedUrl());
        // The neutral button cancels the choice, and after settle the activity is finishing.
        chooser.getButton(Dialog.BUTTON_NEUTRAL).performClick();
        settle();
        assertTrue(saver.isFinishing());
    }

    /**
     * The phone's download manager, with its storage mounted and the request ids past 0, which the
     * shadow gives first and the app takes for a failed enqueue.
     */
    private DownloadManager downloads() {
        Phone.storage();
        final DownloadManager downloads = app.getSystemService(DownloadManager.class);
        // This throwaway request takes id 0. A test's first download then gets id 1, read back by
        // getRequest(1), and a second gets id 2, which remove(2) deletes.
        downloads.enqueue(new DownloadManager.Request(Uri.parse("https://host.example/set-up")));
        return downloads;
    }

    /**
     * Waits for the progress poller to see the end of the download and close the dialog.
     */
    private static boolean stillShownAfterTheDownloadEnds(final Dialog dialog) throws InterruptedException {
        // Runs up to 500 rounds of 10 ms, about 5 s in all. Each round runs the main looper so
        // that posted work, such as the dismissal, happens on the test thread.
        for (int wait = 0; dialog.isShowing() && wait < 500; wait++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        }
        // true means the dialog outlived the wait, and the tests assert that it does not.
        return dialog.isShowing();
    }

    @Test
    public void aMediaLinkDownloadsWithAProgressDialogThatClosesWhenItEnds() throws Exception {
        final DownloadManager downloads = downloads();
        final SaverActivity saver = saver(INSTAGRAM, null);
        // A url ending in .mp4 counts as media, so the page client enqueues a download instead of
        // loading the url.
        shadowOf(page(saver)).getWebViewClient().shouldOverrideUrlLoading(page(saver), "https://cdn.example/v/clip.mp4");
        // The two requests are the throwaway one from downloads() and this one.
        assertEquals(2, shadowOf(downloads).getRequestCount());
        final ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(1));
        assertEquals(Uri.parse("https://cdn.example/v/clip.mp4"), request.getUri());
        assertEquals("Status Saver", request.getTitle());
        // The file lands under Download in a folder per variant, named after the variant plus a
        // number and the link's extension. The path doubles as the assertion's failure message.
        assertTrue(request.getDestination().getPath(), request.getDestination().getPath()
                .matches(".*/Download/Magical Status Saver/Instagram/Instagram_\\d+\\.mp4"));
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Starting a download also loaded the interstitial.
        assertNotNull(AdManager.getInstance(app).interstitialAd);

        // 3000 of 12000 bytes with a successful status: the poller sees the end and closes the
        // dialog. The name row reads the last segment of the link's path.
        request.setTotalSize(12000);
        request.setBytesSoFar(3000);
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        assertFalse(stillShownAfterTheDownloadEnds(dialog));
        assertEquals("Downloading clip.mp4", ((TextView) dialog.findViewById(R.id.tvName)).getText().toString());

        // a download removed meanwhile closes its dialog too
        shadowOf(page(saver)).getWebViewClient().shouldOverrideUrlLoading(page(saver), "https://cdn.example/v/other.mp4");
        final Dialog removed = ShadowDialog.getLatestDialog();
        // The download vanishes from the manager, and the poller takes that as an end as well.
        downloads.remove(2);
        assertFalse(stillShownAfterTheDownloadEnds(removed));
    }

    @Test
    public void pageDownloadsOfSharedLinksGoToTheSourceFolderAndWithoutATypeAreMp4() throws Exception {
        final DownloadManager downloads = downloads();
        // the page hands a download to the app
        shadowOf(page(saver(AppVariant.NONE, null))).getDownloadListener()
                .onDownloadStart("https://fbcdn.net/watch?v=1", "agent", "", "video/mp4", 0);
        // The url has no extension and the content disposition is empty, yet the saved name ends
        // in .mp4. A download from the NONE variant goes to the Shared_Links folder.
        final ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(1));
        // A failed status also ends the poll and closes the dialog.
        request.setStatus(DownloadManager.STATUS_FAILED);
        assertFalse(stillShownAfterTheDownloadEnds(ShadowDialog.getLatestDialog()));
        assertTrue(request.getDestination().getPath().matches(".*/Magical Status Saver/Shared_Links/Shared_Links_\\d+\\.mp4"));
    }

    @Test
    public void mediaIsABlockedHostOrAKnownMediaType() {
        // video.fbcdn.net counts as media once fbcdn.net is on the list, so a subdomain of a
        // listed host matches too.
        ConfigLoader.blockedHosts.add("fbcdn.net");
        assertTrue(StatusUtils.isSupportedMedia(app, "https://video.fbcdn.net/watch?v=1"));
        // A query string after the .mp4 does not stop the match.
        assertTrue(StatusUtils.isSupportedMedia(app, "https://cdn.example/v/clip.mp4?token=1"));
        assertFalse(StatusUtils.isSupportedMedia(app, "https://www.instagram.com/reel/abc"));
        // A null link is reported as not media rather than raising an error.
        assertFalse(StatusUtils.isSupportedMedia(app, null));
    }

    @Test
    public void otherLinksOpenInThePageAndBackWalksItsHistoryThenTheTabs() throws Exception {
        final SaverActivity saver = saver(INSTAGRAM, null);
        final WebView page = page(saver);
        // A link that is not media loads in the page itself.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://downloader.example/vidman/next");
        assertEquals("https://downloader.example/vidman/next", shadowOf(page).getLastLoadedUrl());
        // the history a real WebView keeps of the pages it loaded
        shadowOf(page).pushEntryToHistory(HOST + "?d=0");
        shadowOf(page).pushEntryToHistory("https://downloader.example/vidman/next");
        // With history present, back goes to the previous page instead of leaving the screen.
        saver.onBackPressed();
        assertEquals(HOST + "?d=0", page.getUrl());

        ((ViewGroup) saver.findViewById(R.id.tabsLayout)).getChildAt(1).performClick();
        settle();
        // The tab at index 1 shows the guide.
        assertTrue(shown(saver) instanceof FragGuide);
        // Back from the guide returns to the downloader tab, and the activity stays open.
        saver.onBackPressed();
        settle();
        assertTrue(shown(saver) instanceof FragDownloader);
        assertFalse(saver.isFinishing());
    }

    @Test
    public void theGuideShowsTheAppsStepsThenTheFinalOneWithABannerAfterTheSecond() throws Exception {
        final SaverActivity saver = saver(INSTAGRAM, null);
        final ViewGroup tabs = saver.findViewById(R.id.tabsLayout);
        tabs.getChildAt(1).performClick();
        settle();
        // INSTAGRAM's guide has four rows: two steps, a banner, then the final step.
        assertEquals(4, ((ViewGroup) saver.findViewById(R.id.guideContent)).getChildCount());
        // Download, then Guide again: still one set of rows
        tabs.getChildAt(0).performClick();
        settle();
        tabs.getChildAt(1).performClick();
        settle();
        final ViewGroup rows = saver.findViewById(R.id.guideContent);
        // Switching to the downloader tab and back does not add the rows a second time.
        assertEquals(4, rows.getChildCount());
        assertEquals("Step 1: Click on \"3 dot\" button on a video", ((TextView) rows.getChildAt(0).findViewById(R.id.tvName)).getText());
        assertEquals("Step 2: Click on \"Link\" button", ((TextView) rows.getChildAt(1).findViewById(R.id.tvName)).getText());
        // The banner sits at index 2, right after the second step.
        assertTrue(rows.getChildAt(2) instanceof MaxAdView);
        assertTrue(((TextView) rows.getChildAt(3).findViewById(R.id.tvName)).getText().toString().startsWith("Final Step"));
    }

    @Test
    public void theHeaderGoesBackAndOpensTheAppOrItsStorePage() throws Exception {
        // TIKTOK is not installed on the test phone, so open shows a toast and starts the store
        // page for its package.
        final SaverActivity missing = saver(TIKTOK, null);
        missing.findViewById(R.id.ivOpen).performClick();
        assertEquals("TikTok is not install on your device!", ShadowToast.getTextOfLatestToast());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.zhiliaoapp.musically"),
                shadowOf(missing).getNextStartedActivity().getData());

        // Once the package is installed, open launches it instead.
        Phone.install("com.instagram.android");
        final SaverActivity installed = saver(INSTAGRAM, null);
        assertEquals("Instagram", ((TextView) installed.findViewById(R.id.tvName)).getText().toString());
        installed.findViewById(R.id.ivOpen).performClick();
        assertEquals("com.instagram.android", shadowOf(installed).getNextStartedActivity().getComponent().getPackageName());
        // The back arrow finishes the activity.
        installed.findViewById(R.id.ivBack).performClick();
        assertTrue(installed.isFinishing());
    }

    @Test
    public void progressShowsTheFileThePercentageAndTheSizes() {
        final MaterialTextView name = new MaterialTextView(app);
        final MaterialTextView sizes = new MaterialTextView(app);
        final CircleProgressView circle = new CircleProgressView(app);
        // a ring that fills its place in the layout
        circle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The ring is laid out 200 px square, so its centre, where the percentage is drawn, is at
        // x 100.
        circle.layout(0, 0, 200, 200);
        final ProgressHandler handler = new ProgressHandler(Looper.getMainLooper(), "https://cdn.example/v/clip.mp4",
                "Magical Status Saver/Instagram/Instagram_1.mp4", name, sizes, circle);
        // The message carries {total, so far} in bytes. 3000 of 12000 is 25%. Sizes use 1024-byte
        // units, so far first: 3000/1024 ≈ 2.9 KiB and 12000/1024 ≈ 11.7 KiB.
        final Message progress = handler.obtainMessage(5020, new long[]{12000, 3000});
        handler.handleMessage(progress);
        assertEquals("Downloading clip.mp4", name.getText().toString());
        assertEquals("2.9 KiB / 11.7 KiB", sizes.getText().toString());
        assertEquals("25%", drawnText(circle).text);
        assertEquals(100, drawnText(circle).x, 0);
        // A total of -1, which DownloadManager reports while the size is unknown, shows as 0 B and
        // 0% rather than a negative size.
        progress.obj = new long[]{-1, 512};
        handler.handleMessage(progress);
        assertEquals("512 B / 0 B", sizes.getText().toString());
        assertEquals("0%", drawnText(circle).text);
        assertEquals(View.VISIBLE, name.getVisibility());
    }

    private static ShadowCanvas.TextHistoryEvent drawnText(final View view) {
        final Canvas canvas = new Canvas();
        view.draw(canvas);
        // Reads the first drawText call on a fresh canvas, which these assertions take to be the
        // percentage.
        return shadowOf(canvas).getDrawnTextEvent(0);
    }
}
