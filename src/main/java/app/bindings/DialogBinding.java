/*
 * Holds the views of the download progress dialog: the banner, the percentage ring, and the text
 * rows for the file name and the byte counts, each set once.
 */
package app.bindings;

import androidx.appcompat.widget.LinearLayoutCompat;

import raltalix.statussaver.views.CircleProgressView;

import com.applovin.mediation.ads.MaxAdView;
import com.google.android.material.textview.MaterialTextView;

/**
 * The views of dialog_download.
 */
public final class DialogBinding {
    public final LinearLayoutCompat root;
    public final MaxAdView ad;
    public final CircleProgressView progressView;
    public final MaterialTextView nameView;
    public final MaterialTextView progressTextView;

    /**
     * nameView and progressTextView share a type, so swapping them here compiles but shows the
     * name where the sizes belong.
     */
    public DialogBinding(final LinearLayoutCompat root, final MaxAdView ad, final CircleProgressView progressView,
                         final MaterialTextView nameView, final MaterialTextView progressTextView) {
        this.root = root;
        this.ad = ad;
        this.progressView = progressView;
        this.nameView = nameView;
        this.progressTextView = progressTextView;
    }
}
