package app.documents;

import android.net.Uri;

/**
 * A document of a granted tree.
 */
public interface DocumentEntry {
    String getName();

    Uri getUri();
}
