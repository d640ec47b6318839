/*
 * Holds the viewer screen's views: a banner, the download and share actions, and the pager of
 * files. Each is final and set once in the constructor.
 */
package app.databinding;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.applovin.mediation.ads.MaxAdView;

/**
 * The views of activity_viewer.
 */
public final class ActivityViewerBinding {
    public final LinearLayoutCompat root;
    public final MaxAdView adView;
    public final AppCompatImageView ivDownload;
    public final AppCompatImageView ivShare;
    /**
     * A ViewPager2, which shows one page of its adapter at a time.
     */
    public final ViewPager2 rvItems;

    public ActivityViewerBinding(final LinearLayoutCompat root, final MaxAdView adView,
                                 final AppCompatImageView ivDownload, final AppCompatImageView ivShare,
                                 final ViewPager2 rvItems) {
        this.root = root;
        this.adView = adView;
        this.ivDownload = ivDownload;
        this.ivShare = ivShare;
        this.rvItems = rvItems;
    }
}
