/*
 * Holds the saver screen's views once they have been found, so the activity reaches each one
 * through a field rather than a lookup. Every field is final and is set only in the constructor.
 */
package app.bindings;

import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.ads.MaxAdView;
import com.google.android.material.textview.MaterialTextView;

/**
 * The views of activity_saver.
 */
public final class ActivityBinding {
    public final LinearLayoutCompat root;
    public final FrameLayout adContainer;
    public final MaxAdView adView;
    public final LinearLayoutCompat contentPanel;
    public final LinearLayoutCompat iconContainer;
    public final AppCompatImageView ivBack;
    public final AppCompatImageView ivIcon;
    public final AppCompatImageView ivOpen;
    public final RecyclerView rvItems;
    public final LinearLayoutCompat tabsLayout;
    public final MaterialTextView tvName;

    /**
     * The parameters are positional, and several share a type: the three image views, and the
     * three LinearLayoutCompat panels besides root. Swapping two of them at the call site compiles
     * and silently wires the wrong view.
     */
    public ActivityBinding(final LinearLayoutCompat root, final FrameLayout adContainer, final MaxAdView adView,
                           final LinearLayoutCompat contentPanel, final LinearLayoutCompat iconContainer,
                           final AppCompatImageView ivBack, final AppCompatImageView ivIcon,
                           final AppCompatImageView ivOpen, final RecyclerView rvItems,
                           final LinearLayoutCompat tabsLayout, final MaterialTextView tvName) {
        this.root = root;
        this.adContainer = adContainer;
        this.adView = adView;
        this.contentPanel = contentPanel;
        this.iconContainer = iconContainer;
        this.ivBack = ivBack;
        this.ivIcon = ivIcon;
        this.ivOpen = ivOpen;
        this.rvItems = rvItems;
        this.tabsLayout = tabsLayout;
        this.tvName = tvName;
    }
}
