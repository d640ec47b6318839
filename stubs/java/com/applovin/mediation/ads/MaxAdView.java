// Stand-in for the AppLovin MAX ad SDK, which is not served here: no ad is ever loaded or shown.
// A banner is an empty view that a layout can hold; loading reports nothing to its listener.
package com.applovin.mediation.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.sdk.AppLovinSdk;

public class MaxAdView extends View {
    public MaxAdView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxAdView(final String adUnitId, final MaxAdFormat format, final AppLovinSdk sdk, final Context context) {
        super(context);
    }

    public void setListener(final MaxAdViewAdListener listener) {
    }

    public void loadAd() {
    }
}
