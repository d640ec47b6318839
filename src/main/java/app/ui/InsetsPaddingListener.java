/*
 * Pads a screen's top bar, bottom bar and list so content clears the system bars, then consumes
 * the insets. The constructor overload picks the kind: passing the RecyclerView before the ad view
 * gives kind 1, and the ad view first gives kind 0. Both kinds pad the top view by the top inset
 * and the bottom view by the bottom inset. The list then gets half the top inset above and below,
 * plus the bottom inset below when the bottom area is not showing.
 */
package app.ui;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.ads.MaxAdView;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class InsetsPaddingListener implements OnApplyWindowInsetsListener {
    public final int kind;
    public final View topView;
    public final FrameLayout bottomView;
    public final RecyclerView recyclerView;
    public final MaxAdView adView;

    public InsetsPaddingListener(LinearLayoutCompat topView, FrameLayout bottomView, RecyclerView recyclerView, MaxAdView adView) {
        this.kind = 1;
        this.topView = topView;
        this.bottomView = bottomView;
        this.recyclerView = recyclerView;
        this.adView = adView;
    }

    public InsetsPaddingListener(LinearLayoutCompat topView, FrameLayout bottomView, MaxAdView adView, RecyclerView recyclerView) {
        this.kind = 0;
        this.topView = topView;
        this.bottomView = bottomView;
        this.adView = adView;
        this.recyclerView = recyclerView;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        switch (this.kind) {
            case 0: {
                Insets paddingInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());

                topView.setPadding(0, paddingInsets.top, 0, 0);
                bottomView.setPadding(0, 0, 0, paddingInsets.bottom);

                // The unsigned shift halves the non-negative inset, rounding down: a top inset of
                // 25 gives 12.
                int height = paddingInsets.top >>> 1;
                
                // The bottom inset is added when the bottom bar or its ad is not visible. For
                // example, top 48 and bottom 32 give a bottom padding of 56.
                if (bottomView.getVisibility() != View.VISIBLE) {
                    height += paddingInsets.bottom;
                } else {
                    if (adView.getVisibility() != View.VISIBLE) {
                        height += paddingInsets.bottom;
                    }
                }
                
                recyclerView.setPadding(0, paddingInsets.top >>> 1, 0, height);

                return WindowInsetsCompat.CONSUMED;
            }

            // Unlike kind 0, this branch skips the list when it is not visible. It adds the bottom
            // inset only when both the bottom view and the ad view are hidden. With top 48, bottom
            // 32 and the bottom view visible, the list gets 24 above and 24 below.
            default: {
                Insets paddingInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());

                topView.setPadding(0, paddingInsets.top, 0, 0);
                bottomView.setPadding(0, 0, 0, paddingInsets.bottom);
                
                if (recyclerView.getVisibility() == View.VISIBLE) {
                    int height = paddingInsets.top >>> 1;

                    if (bottomView.getVisibility() != View.VISIBLE && adView.getVisibility() != View.VISIBLE) {
                        height += paddingInsets.bottom;
                    }

                    recyclerView.setPadding(0, paddingInsets.top >>> 1, 0, height);
                }

                return WindowInsetsCompat.CONSUMED;
            }
        }

    }
}
