package app.documents;

import android.content.Context;
import android.net.Uri;

/**
 * A document uri under a tree; its display name is asked of the documents provider.
 */
public final class TreeEntry implements DocumentEntry {
    public final Context context;
    public final Uri uri;

    public TreeEntry(final Context context, final Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    @Override
    public final String getName() {
        return DocumentQueries.queryForString(context, uri, "_display_name");
    }

    @Override
    public final Uri getUri() {
        return uri;
    }
}
