package app.documents;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

/**
 * One-column queries on a documents provider.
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
}
