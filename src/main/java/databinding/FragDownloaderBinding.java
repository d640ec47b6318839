/*
 * Holds the downloader fragment's views: a scrolling root and the WebView inside it, both set
 * once.
 */
package databinding;

import android.webkit.WebView;

import androidx.core.widget.NestedScrollView;

/**
 * The views of frag_downloader.
 */
public final class FragDownloaderBinding {
    public final NestedScrollView rootView;
    public final WebView contentView;

    public FragDownloaderBinding(final NestedScrollView rootView, final WebView contentView) {
        this.rootView = rootView;
        this.contentView = contentView;
    }
}
