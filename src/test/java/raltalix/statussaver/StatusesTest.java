/*
 * Tests the saver and viewer screens against the phone storage kept by Phone. Before each test a
 * statuses folder gets three media files and a .nomedia file. The saver asks for the folder with
 * ACTION_OPEN_DOCUMENT_TREE, Phone.pickSuggestedFolder answers, and pause, resume and settle then
 * make it list the folder. The tests cover the preference key each variant keeps, a cancelled
 * scan, the statuses parcelled to the viewer, saving to Downloads, sharing, and the viewer's
 * paging between videos, also after the activity is recreated.
 */
package raltalix.statussaver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.AppVariant;
import app.documents.DocumentEntry;
import app.documents.TreeEntry;
import app.status.StatusUtils;

import host.Phone;

import raltalix.statussaver.acts.SaverActivity;
import raltalix.statussaver.acts.ViewerActivity;
import raltalix.statussaver.model.DataModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class StatusesTest extends AppTestBase {
    /**
     * Root of the phone's shared storage, set afresh before each test.
     */
    private File storage;
    /**
     * The statuses folder under the storage root that the saver is expected to suggest and list.
     */
    private File statuses;

    @Before
    public void phoneWithStatuses() throws Exception {
        storage = Phone.storage();
        statuses = new File(storage, "WhatsApp/Media/.Statuses");
        statuses.mkdirs();
        // Each file holds "status " plus its name, so saved copies can be compared byte for byte;
        // .nomedia must never be listed.
        for (final String name : new String[]{"a.jpg", "b.mp4", "c.mp4", ".nomedia"}) {
            Files.write(new File(statuses, name).toPath(), ("status " + name).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Starts the saver set up and visible, with the variant in "itemType".
     */
    private static ActivityController<SaverActivity> saver(final AppVariant variant) {
        return Robolectric.buildActivity(SaverActivity.class, new Intent().putExtra("itemType", variant)).setup().visible();
    }

    /**
     * Builds a document URI under the Phone.DOCUMENTS authority with a "primary:" id in the
     * statuses folder; tests use it to make entries without a scan and to compare shared and
     * played URIs.
     */
    private static Uri document(final String path) {
        return DocumentsContract.buildDocumentUri(Phone.DOCUMENTS, "primary:WhatsApp/Media/.Statuses/" + path);
    }

    /** The grid of a WhatsApp screen whose folder the user has picked. */
    private SaverActivity pickedAndListed() throws Exception {
        // The app must be installed first, or the saver closes.
        Phone.install("com.whatsapp");
        final ActivityController<SaverActivity> controller = saver(AppVariant.WHATSAPP);
        Phone.pickSuggestedFolder(controller.get());
        // Pause and resume make the saver list the picked folder, and settle lets that listing
        // finish.
        controller.pause().resume();
        settle();
        return controller.get();
    }

    @Test
    public void withoutItsAppTheScreenSaysSoAndCloses() {
        // With its app not installed, the saver shows a toast and finishes.
        final SaverActivity saver = saver(AppVariant.GB_WHATSAPP).get();
        assertEquals("GBWhatsApp is not install on your device!", ShadowToast.getTextOfLatestToast());
        assertTrue(saver.isFinishing());
    }

    @Test
    public void thePickedStatusesFolderIsKeptAndItsFilesListed() throws Exception {
        Phone.install("com.whatsapp");
        final ActivityController<SaverActivity> controller = saver(AppVariant.WHATSAPP);
        // Peek leaves the picker intent queued, and its initial URI points at the statuses folder.
        final Intent picker = shadowOf(controller.get()).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        assertEquals("primary:WhatsApp/Media/.Statuses",
                DocumentsContract.getDocumentId(picker.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI)));
        final Uri tree = Phone.pickSuggestedFolder(controller.get());
        // The picked tree is saved under "watree", and its URI permission is persisted.
        assertEquals(tree.toString(), app.getSharedPreferences("settings", 0).getString("watree", null));
        assertEquals(tree, app.getContentResolver().getPersistedUriPermissions().get(0).getUri());
        controller.pause().resume();
        settle();
        final List<String> names = new ArrayList<>();
        for (final DataModel model : controller.get().scanner.adapter.items) names.add(model.name);
        // The three media files are listed in this order, and .nomedia is left out.
        assertEquals(List.of("a.jpg", "b.mp4", "c.mp4"), names);
        assertEquals(3, ((RecyclerView) controller.get().findViewById(R.id.rvItems)).getChildCount());
    }

    @Test
    public void aCancelledScanEmptiesTheGridInsteadOfFillingIt() throws Exception {
        final SaverActivity saver = pickedAndListed();
        // The cancelled flag is set before execute, so the scan clears the adapter's items to null
        // instead of filling them.
        final SaverActivity.ScanTask scan = new SaverActivity.ScanTask(saver.scanner);
        scan.cancelled.set(true);
        scan.execute(new DocumentEntry[]{new TreeEntry(app, document("a.jpg"))});
        settle();
        assertNull(saver.scanner.adapter.items);
    }

    @Test
    public void eachVariantKeepsItsTreeUnderItsOwnKeyAndPrefersAndroidMedia() {
        // A business-variant folder under Android/media is created, so that variant's suggested
        // tree is this path.
        new File(storage, "Android/media/com.whatsapp.w4b/WhatsApp Business/Media/.Statuses").mkdirs();
        // Each package is paired with the preference key its tree is saved under.
        final String[][] variants = {{"com.gbwhatsapp", "gbwatree"}, {"com.jtwhatsapp", "jtwatree"}, {"com.whatsapp.w4b", "bswatree"}};
        final AppVariant[] types = {AppVariant.GB_WHATSAPP, AppVariant.JT_WHATSAPP, AppVariant.WHATSAPP_BUSINESS};
        for (int i = 0; i < types.length; i++) {
            Phone.install(variants[i][0]);
            final Uri tree = Phone.pickSuggestedFolder(saver(types[i]).get());
            assertEquals(tree.toString(), app.getSharedPreferences("settings", 0).getString(variants[i][1], null));
        }
        // Picking for the other variants never writes the first variant's key.
        assertNull(app.getSharedPreferences("settings", 0).getString("watree", null));
        assertEquals("primary:Android/media/com.whatsapp.w4b/WhatsApp Business/Media/.Statuses",
                DocumentsContract.getTreeDocumentId(Uri.parse(app.getSharedPreferences("settings", 0).getString("bswatree", null))));
    }

    @Test
    public void aCardOpensTheViewerAtItsStatusAndTheIconsSaveAndShare() throws Exception {
        final SaverActivity saver = pickedAndListed();
        final RecyclerView grid = saver.findViewById(R.id.rvItems);
        // Position 1 is b.mp4, the first video.
        final View card = grid.findViewHolderForAdapterPosition(1).itemView;
        card.performClick();
        final Intent viewer = shadowOf(saver).getNextStartedActivity();
        assertEquals(ViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("curPos", -1));
        // the statuses cross to the viewer in a parcel, as on a device
        final Parcel parcel = Parcel.obtain();
        // Writing the intent to a parcel and reading it back proves that DataModel survives
        // parcelling with its name and URI intact.
        viewer.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        final List<DataModel> handedOn = Intent.CREATOR.createFromParcel(parcel).getParcelableArrayListExtra("dataModel");
        assertEquals("b.mp4", handedOn.get(1).name);
        assertEquals(saver.scanner.adapter.items.get(1).uri, handedOn.get(1).uri);

        // Download copies the file's bytes into Downloads under the variant's folder, with the
        // variant's name and an underscore before the file name.
        card.findViewById(R.id.ivDownload).performClick();
        assertArrayEquals(Files.readAllBytes(new File(statuses, "b.mp4").toPath()), Files.readAllBytes(savedFile("WhatsApp_b.mp4").toPath()));
        assertEquals("Saved WhatsApp status successfully!", ShadowToast.getTextOfLatestToast());

        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivShare).performClick();
        final Intent share = shadowOf(saver).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        assertEquals(saver.scanner.adapter.items.get(0).uri, share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * Path of a saved copy in the public Downloads folder.
     */
    private static File savedFile(final String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "Magical Status Saver/WhatsApp/" + name);
    }

    @Test
    public void theSavedNameKeepsOrGainsItsExtensionAndAnUnreadableFileGivesTheError() throws Exception {
        // A file with no extension is saved with .mp4 added, and a missing file gives the error
        // toast.
        Files.write(new File(statuses, "clip").toPath(), new byte[]{1, 2, 3});
        StatusUtils.saveStatus(app, new DataModel(new TreeEntry(app, document("a.jpg"))));
        assertTrue(savedFile("WhatsApp_a.jpg").isFile());
        StatusUtils.saveStatus(app, new DataModel(new TreeEntry(app, document("clip"))));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(savedFile("WhatsApp_clip.mp4").toPath()));
        StatusUtils.saveStatus(app, new DataModel(new TreeEntry(app, document("gone.jpg"))));
        assertEquals("An error occurred while saving WhatsApp status", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theViewerPagesThroughTheStatusesStoppingOneVideoAndStartingTheNext() throws Exception {
        final ArrayList<DataModel> models = new ArrayList<>();
        for (final String name : new String[]{"a.jpg", "b.mp4", "c.mp4"}) models.add(new DataModel(new TreeEntry(app, document(name))));
        // The viewer gets the three statuses and opens at position 1.
        final ActivityController<ViewerActivity> controller = Robolectric.buildActivity(ViewerActivity.class, new Intent()
                .putParcelableArrayListExtra("dataModel", models).putExtra("curPos", 1)).setup().visible();
        final ViewerActivity viewer = controller.get();
        settle();
        assertEquals(1, viewer.binding.rvItems.getCurrentItem());
        // Moving to page 2 starts c.mp4; moving back pauses it and starts page 1.
        viewer.binding.rvItems.setCurrentItem(2, false);
        settle();
        final ShadowVideoView c = shadowOf(viewer.pagerAdapter.items.get(2).viewBinding.videoView);
        assertEquals(ShadowVideoView.START, c.getCurrentVideoState());
        assertEquals(document("c.mp4").toString(), c.getVideoURIString());
        viewer.binding.rvItems.setCurrentItem(1, false);
        settle();
        assertEquals(ShadowVideoView.PAUSE, c.getCurrentVideoState());
        assertEquals(ShadowVideoView.START, shadowOf(viewer.pagerAdapter.items.get(1).viewBinding.videoView).getCurrentVideoState());

        viewer.binding.ivShare.performClick();
        final Intent share = shadowOf(viewer).getNextStartedActivity();
        assertEquals("video/*", share.getType());
        assertEquals(document("b.mp4"), share.getParcelableExtra(Intent.EXTRA_STREAM));
        viewer.binding.ivDownload.performClick();
        assertTrue(savedFile("WhatsApp_b.mp4").isFile());

        // rotated: the pages shown are the restored fragments, and selecting one does not rewind it
        controller.recreate();
        settle();
        final VideoView restored = controller.get().pagerAdapter.items.get(2).viewBinding.videoView;
        // The restored video is moved to 3000 ms before its page is selected, so the position read
        // afterwards shows it was not rewound.
        restored.seekTo(3000);
        controller.get().binding.rvItems.setCurrentItem(2, false);
        settle();
        assertEquals(ShadowVideoView.START, shadowOf(restored).getCurrentVideoState());
        assertEquals(3000, restored.getCurrentPosition());
    }
}
