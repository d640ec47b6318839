package app.documents;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.util.Log;

import java.io.File;

/**
 * One-column queries on a documents provider, and the file path of a document.
 */
public final class DocumentQueries {
    public static void closeQuietly(final Cursor cursor) {
        if (cursor == null) return;
        try {
            cursor.close();
        } catch (final Exception ignored) {
        }
    }

    /**
     * The column's value in the document's row; null when there is no row, no value or the query
     * fails.
     */
    public static String queryForString(final Context context, final Uri uri, final String column) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null);
            return cursor != null && cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getString(0) : null;
        } catch (final Exception e) {
            Log.w("DocumentFile", "Failed query: " + e);
            return null;
        } finally {
            closeQuietly(cursor);
        }
    }

    /**
     * A document of the external-storage provider maps to its file on that volume ("primary" is
     * the shared storage); another content uri gives its "_data" column; anything else its path.
     */
    public static String getFilePath(final Context context, final Uri uri) {
        if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
            final String[] volumeAndPath = DocumentsContract.getDocumentId(uri).split(":", 2);
            final File volume = "primary".equalsIgnoreCase(volumeAndPath[0])
                    ? Environment.getExternalStorageDirectory() : new File("/storage", volumeAndPath[0]);
            return volumeAndPath.length < 2 ? volume.getPath() : new File(volume, volumeAndPath[1]).getPath();
        }
        final String data = ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())
                ? queryForString(context, uri, "_data") : null;
        return data != null ? data : uri.getPath();
    }
}
