/*
 * Holds the guide fragment's views: the scroll root, a banner and the layout that receives the
 * guide's rows. All three are set once in the constructor.
 */
package databinding;

import android.widget.ScrollView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.applovin.mediation.ads.MaxAdView;

/**
 * The views of frag_guide.
 */
public final class GuideBinding {
    public final ScrollView rootView;
    public final MaxAdView adView;
    public final LinearLayoutCompat guideContent;

    public GuideBinding(final ScrollView rootView, final MaxAdView adView, final LinearLayoutCompat guideContent) {
        this.rootView = rootView;
        this.adView = adView;
        this.guideContent = guideContent;
    }
}
