// Stand-in for the parts of a phone that the app uses and Robolectric lacks: the external-storage
// documents provider (com.android.externalstorage.documents) over the shared-storage folder, a
// mounted primary storage volume, installed apps, and the user's answer to the folder picker.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;
import java.util.Arrays;

/**
 * Sets up a Robolectric test phone whose shared-storage folder is served as documents. storage()
 * must run before any document is read, because it mounts that folder as the primary volume and
 * registers Documents under the external-storage authority, which maps an id such as
 * "primary:Movies/a.mp4" onto the file Movies/a.mp4 in that folder. pickSuggestedFolder then
 * answers the activity's pending picker with a read/write tree uri for the folder the picker
 * suggested.
 */
public final class Phone {
    public static final String DOCUMENTS = "com.android.externalstorage.documents";

    /**
     * Mounts the shared storage as the primary volume, serves it through the documents provider
     * and returns its folder.
     */
    public static File storage() {
        final Context context = RuntimeEnvironment.getApplication();
        final File root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(context.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("emulated;0",
                root, "Internal shared storage", UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED)
                .setIsPrimary(true).setIsEmulated(true).build());
        final ProviderInfo info = new ProviderInfo();
        info.authority = DOCUMENTS;
        Robolectric.buildContentProvider(Documents.class).create(info);
        return root;
    }

    /**
     * Installs an app with a launcher activity.
     */
    public static void install(final String packageName) {
        final Context context = RuntimeEnvironment.getApplication();
        final PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
        final ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(launcher);
        final IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    /**
     * Answers the folder picker that the activity opened, picking the folder it suggested, and
     * returns that folder's tree uri.
     */
    public static Uri pickSuggestedFolder(final Activity activity) {
        final ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        final Uri suggested = picker.intent.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI);
        final Uri tree = DocumentsContract.buildTreeDocumentUri(DOCUMENTS, DocumentsContract.getDocumentId(suggested));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(tree)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        return tree;
    }

    /**
     * The documents of the primary volume ("primary:path"), under their tree's uris.
     */
    public static final class Documents extends ContentProvider {
        private static final String[] COLUMNS = {"document_id", "mime_type", "flags", "_display_name"};

        private static File file(final Uri uri) {
            final String documentId = DocumentsContract.getDocumentId(uri);
            return new File(Environment.getExternalStorageDirectory(), documentId.substring(documentId.indexOf(':') + 1));
        }

        private static String mimeType(final File file) {
            if (file.isDirectory()) return DocumentsContract.Document.MIME_TYPE_DIR;
            final String guess = URLConnection.guessContentTypeFromName(file.getName());
            return guess != null ? guess : file.getName().endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        }

        private static void addRow(final MatrixCursor cursor, final String documentId, final File file) {
            cursor.newRow().add("document_id", documentId).add("mime_type", mimeType(file))
                    .add("_display_name", file.getName())
                    .add("flags", file.isDirectory() ? DocumentsContract.Document.FLAG_DIR_SUPPORTS_CREATE
                            : DocumentsContract.Document.FLAG_SUPPORTS_WRITE | DocumentsContract.Document.FLAG_SUPPORTS_DELETE);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs,
                            final String sortOrder) {
            final MatrixCursor cursor = new MatrixCursor(projection == null ? COLUMNS : projection);
            final String documentId = DocumentsContract.getDocumentId(uri);
            final File file = file(uri);
            if ("children".equals(uri.getLastPathSegment())) {
                final File[] children = file.listFiles();
                if (children != null) {
                    Arrays.sort(children);
                    for (final File child : children) addRow(cursor, documentId + "/" + child.getName(), child);
                }
            } else if (file.exists()) {
                addRow(cursor, documentId, file);
            }
            return cursor;
        }

        @Override
        public String getType(final Uri uri) {
            return mimeType(file(uri));
        }

        @Override
        public ParcelFileDescriptor openFile(final Uri uri, final String mode) throws FileNotFoundException {
            // The mode is ignored, so the file always opens read-only even though rows report
            // FLAG_SUPPORTS_WRITE; the platform's external-storage provider opens the file in the
            // requested mode.
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public Uri insert(final Uri uri, final ContentValues values) {
            throw new UnsupportedOperationException("read-only");
        }

        @Override
        public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
            throw new UnsupportedOperationException("read-only");
        }

        @Override
        public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
            throw new UnsupportedOperationException("read-only");
        }
    }
}
