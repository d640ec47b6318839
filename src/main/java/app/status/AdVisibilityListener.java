/*
 * Keeps a banner ad view and the layout that holds it in step with the ad SDK's listener
 * callbacks. A load or display makes both views visible, while a hide or either failure collapses
 * both with GONE. The two failure callbacks also start a new load on the same ad view, so a later
 * successful load shows the views again. Either view may be null and is then skipped.
 */
package app.status;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

public final class AdVisibilityListener implements MaxAdViewAdListener {
    /**
     * Stored as a plain View because only its visibility is changed.
     */
    public final View container;
    public final MaxAdView adView;

    public AdVisibilityListener(FrameLayout container, MaxAdView adView) {
        this.container = container;
        this.adView = adView;
    }

    @Override
    public final void onAdLoaded(@NonNull final MaxAd ad) {
        if (container != null) container.setVisibility(View.VISIBLE);
        if (adView != null) adView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAdDisplayFailed(@NonNull final MaxAd ad, @NonNull final MaxError error) {
        if (container != null) container.setVisibility(View.GONE);
        if (adView != null) {
            adView.setVisibility(View.GONE);
            // A new load starts at once after a display failure, and onAdLoaded restores
            // visibility if it succeeds.
            adView.loadAd();
        }
    }

    @Override
    public final void onAdClicked(@NonNull final MaxAd ad) { }

    @Override
    public final void onAdDisplayed(@NonNull final MaxAd ad) {
        if (container != null) container.setVisibility(View.VISIBLE);
        if (adView != null) adView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAdHidden(@NonNull final MaxAd ad) {
        if (container != null) container.setVisibility(View.GONE);
        if (adView != null) adView.setVisibility(View.GONE);
    }

    @Override
    public final void onAdLoadFailed(@NonNull final String adUnitId, @NonNull final MaxError error) {
        if (container != null) container.setVisibility(View.GONE);
        if (adView != null) {
            adView.setVisibility(View.GONE);
            // Same collapse-and-retry path as a display failure, so the slot stays hidden until a
            // load succeeds.
            adView.loadAd();
        }
    }

    @Override
    public final void onAdExpanded(@NonNull final MaxAd ad) { }

    @Override
    public final void onAdCollapsed(@NonNull final MaxAd ad) { }
}
