/*
 * Builds a step-by-step screen showing how to copy a video link from the app named by the
 * activity's item type, with banner ads mixed in. setup must supply the SaverActivity before
 * onCreateView, which reads itemType.packageName. onCreateView binds the layout once and clears
 * earlier rows. It fills a GuideBuilder with steps chosen by package name plus one common final
 * step. The builder then inflates one row per step into guideContent, inserting a banner after the
 * second row. onViewCreated then starts loading the layout's own banner.
 */
package raltalix.statussaver.frags;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.viewmodel.CreationExtras;

import app.core.AdManager;

import raltalix.statussaver.R;
import raltalix.statussaver.acts.SaverActivity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.material.textview.MaterialTextView;

import databinding.GuideBinding;

import java.util.ArrayList;
import java.util.Locale;

public final class FragGuide extends Fragment {
    /**
     * Kept across view recreations; only the first onCreateView inflates and binds the layout.
     */
    private GuideBinding guideBinding;
    /**
     * Set by setup; onCreateView dereferences it for itemType, so it must be set first.
     */
    private SaverActivity activity;

    public FragGuide setup(final SaverActivity activity) {
        this.activity = activity;
        return this;
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        if (guideBinding == null) {
            final View view = inflater.inflate(R.layout.frag_guide, container, false);
            // missingId follows the lookups: it starts as adView and switches to guideContent once
            // adView is found, so the exception names the first required view that was missing.
            int missingId = R.id.adView;
            final MaxAdView adView = view.findViewById(R.id.adView);
            if (adView != null) {
                missingId = R.id.guideContent;
                final LinearLayoutCompat guideContent = view.findViewById(R.id.guideContent);
                if (guideContent != null) {
                    guideBinding = new GuideBinding((ScrollView) view, adView, guideContent);
                }
            }
            // Still null here only when one of the two lookups above failed.
            if (guideBinding == null) {
                final String resourceName = view.getResources().getResourceName(missingId);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
        }
        // A fresh builder is filled on every onCreateView, and its rows replace those that
        // guideContent held from an earlier view.
        guideBinding.guideContent.removeAllViews();
        final GuideBuilder builder = new GuideBuilder();
        // packageName must be non-null, since toLowerCase below is called on it directly.
        String packageName = activity.itemType.packageName;
        // The package name is lowercased with Locale.ROOT, so the device locale cannot change
        // the match. Packages not listed get only the common final step.
        switch (packageName.toLowerCase(Locale.ROOT)) {
            // Each case adds its app's steps in display order; io.chingari.app and
            // com.vimeo.android.videoapp add three steps, every other listed case adds two.
            case "com.instagram.android":
                builder.addGuide("Step 1: Click on \"3 dot\" button on a video", R.drawable.help_insta_1);
                builder.addGuide("Step 2: Click on \"Link\" button", R.drawable.help_insta_2);
                break;
            case "com.facebook.katana":
                builder.addGuide("Step 1: Click on \"3 dot\" button on a video", R.drawable.help_fb_1);
                builder.addGuide("Step 2: Click on \"Copy link\" button", R.drawable.help_fb_2);
                break;
            case "in.mohalla.video":
                builder.addGuide("Step 1: Click on \"Share\" button on a video", R.drawable.help_moj_1);
                builder.addGuide("Step 2: Click on \"Copy link\" button", R.drawable.help_moj_2);
                break;
            case "com.next.innovation.takatak":
                builder.addGuide("Step 1: Click on \"Share\" button on a video", R.drawable.help_takatak_1);
                builder.addGuide("Step 2: Click on \"Copy Link\" button", R.drawable.help_takatak_2);
                break;
            case "com.twitter.android":
                builder.addGuide("Step 1: Click on \"Share\" button on a video", R.drawable.help_twitter_1);
                builder.addGuide("Step 2: Click on \"Copy link\" button", R.drawable.help_twitter_2);
                break;
            case "video.like":
                builder.addGuide("Step 1: Click on \"Share\" button on a video", R.drawable.help_likee_1);
                builder.addGuide("Step 2: Click on \"Copy link\" button", R.drawable.help_likee_2);
                break;
            case "io.chingari.app":
                builder.addGuide("Step 1: Click on \"More\" button on a video", R.drawable.help_chingari_1);
                builder.addGuide("Step 2: Click on \"Share link\" button", R.drawable.help_chingari_2);
                builder.addGuide("Step 3: Click on \"Copy\" button", R.drawable.help_chingari_3);
                break;
            case "com.zhiliaoapp.musically":
                builder.addGuide("Step 1: Click on \"Share\" button on a video", R.drawable.help_tiktok_1);
                builder.addGuide("Step 2: Click on \"Copy link\" button", R.drawable.help_tiktok_2);
                break;
            case "in.mohalla.sharechat":
                builder.addGuide("Step 1: Click on \"3 dot\" button on a video", R.drawable.help_sharechat_1);
                builder.addGuide("Step 2: Click on \"Copy link\" button", R.drawable.help_sharechat_2);
                break;
            case "com.kwai.bulldog":
                builder.addGuide("Step 1: Click on \"Share\" button on a video", R.drawable.help_snackvideo_1);
                builder.addGuide("Step 2: Click on \"Copy Link\" button", R.drawable.help_snackvideo_2);
                break;
            case "com.vimeo.android.videoapp":
                builder.addGuide("Step 1: Click on \"3 dot\" button on a video", R.drawable.help_vimeo_1);
                builder.addGuide("Step 2: Click on \"Share\" button", R.drawable.help_vimeo_2);
                builder.addGuide("Step 3: Click on \"Copy\" button", R.drawable.help_vimeo_3);
        }
        // Added for every package, so the builder always holds at least this row. For
        // com.instagram.android the rows are Step 1, Step 2, then this one, and the inline banner
        // lands between Step 2 and this step; for an unlisted package this is the only row, so no
        // inline banner is added.
        builder.addGuide("Final Step: Paste link in Text Box and press \"Download\" button.", R.drawable.help_all_common);
        builder.buildAndAddViews(guideBinding.guideContent);
        return guideBinding.rootView;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final MaxAdView adView = view.findViewById(R.id.adView);
        (adView == null ? guideBinding.adView : adView).loadAd();
    }

    /**
     * One guide row; text may be null, and an image of -1 or 0 means no picture, both checked in
     * buildAndAddViews.
     */
    public static class GuideModel {
        private final String text;
        private final int image;

        public GuideModel(final String text, final int image) {
            this.text = text;
            this.image = image;
        }
    }

    public static class GuideBuilder {
        /**
         * Steps in the order they were added, which is the order their rows appear.
         */
        private final ArrayList<GuideModel> guideModels = new ArrayList<>(0);

        private GuideBuilder() {
            guideModels.clear();
        }

        private void addGuide(final String text, final int image) {
            guideModels.add(new GuideModel(text, image));
        }

        /**
         * Image-only step: the null text hides tvName in its row.
         */
        private void addGuide(final int image) {
            addGuide(null, image);
        }

        /**
         * Text-only step: the image of -1 hides ivIcon in its row.
         */
        private void addGuide(final String text) {
            addGuide(text, -1);
        }

        private void buildAndAddViews(final ViewGroup rootGroup) {
            // Adds nothing when there are no steps or no parent to add them to.
            if (guideModels.isEmpty() || rootGroup == null) return;
            final Context context = rootGroup.getContext();
            // The shared SDK instance from AdManager is used to build the inline banner.
            final AppLovinSdk appLovinSdk = AdManager.getInstance(context).appLovinSdk;
            final LayoutInflater inflater = LayoutInflater.from(context);
            // Full width and banner_height tall; these params are applied only to the inserted
            // banner, not to guide rows.
            final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    context.getResources().getDimensionPixelSize(R.dimen.banner_height));
            // index counts rows actually added, since skipped models continue before it is
            // touched. For steps [A, null, B, C], A is added at index 0, null is skipped, and B is
            // added at index 1, so the banner follows B.
            int index = 0;
            for (final GuideModel guideModel : guideModels) {
                if (guideModel == null) continue;
                // Both -1 and 0 are treated as no image.
                final boolean hasImg = !(guideModel.image == -1 || guideModel.image == 0);
                final boolean hasTxt = !TextUtils.isEmpty(guideModel.text);
                if (!hasImg && !hasTxt) continue;
                // Inflated with rootGroup only for its layout params; attachToRoot is false, and
                // the row is added explicitly below.
                final View view = inflater.inflate(R.layout.item_guide, rootGroup, false);
                final AppCompatImageView ivIcon = view.findViewById(R.id.ivIcon);
                if (ivIcon == null) {
                    final String resourceName = view.getResources().getResourceName(R.id.ivIcon);
                    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                }
                final MaterialTextView tvName = view.findViewById(R.id.tvName);
                if (tvName == null) {
                    final String resourceName = view.getResources().getResourceName(R.id.tvName);
                    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                }
                // The cast requires item_guide's root to be a LinearLayoutCompat; any other root
                // type throws ClassCastException here.
                final LinearLayoutCompat itemRoot = (LinearLayoutCompat) view;
                ivIcon.setVisibility(hasImg ? View.VISIBLE : View.GONE);
                tvName.setVisibility(hasTxt ? View.VISIBLE : View.GONE);
                if (hasImg) {
                    ivIcon.setImageResource(guideModel.image);
                }
                if (hasTxt) {
                    tvName.setText(guideModel.text);
                }
                rootGroup.addView(itemRoot);
                // a banner ad goes right after the second guide item
                if (index != 1) {
                    index++;
                    continue;
                }
                // Reached once per build, when index is 1; the banner is added right after the row
                // and starts loading immediately.
                final MaxAdView adView = new MaxAdView("YOUR_AD_UNIT_ID", MaxAdFormat.BANNER, appLovinSdk, context);
                rootGroup.addView(adView, params);
                adView.loadAd();
                // index moves past 1 so no later row triggers a second banner.
                index += 1;
            }
        }
    }
}
