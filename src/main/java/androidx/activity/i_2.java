package androidx.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.view.View;

import app.documents.DocumentQueries;

import java.io.File;

/**
 * Helpers the screens share: a view lookup, the activity in front, and a file path for a uri.
 */
public final class i_2 {
    /**
     * The activity in front, set by MainActivity; AdManager loads its interstitial over it.
     */
    public static Activity d;

    /**
     * The view with this id in root or below it; null when there is none.
     */
    public static View y(final int id, final View root) {
        return root.findViewById(id);
    }

    /**
     * A document of the external-storage provider maps to its file on that volume ("primary" is
     * the shared storage); another content uri gives its "_data" column; anything else its path.
     */
    public static String A(final Context context, final Uri uri) {
        if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
            final String[] volumeAndPath = DocumentsContract.getDocumentId(uri).split(":", 2);
            final File volume = "primary".equalsIgnoreCase(volumeAndPath[0])
                    ? Environment.getExternalStorageDirectory() : new File("/storage", volumeAndPath[0]);
            return volumeAndPath.length < 2 ? volume.getPath() : new File(volume, volumeAndPath[1]).getPath();
        }
        final String data = ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())
                ? DocumentQueries.queryForString(context, uri, "_data") : null;
        return data != null ? data : uri.getPath();
    }
}
