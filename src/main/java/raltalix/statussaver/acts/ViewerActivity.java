/*
 * Pages through a list of DataModel items passed in the intent under "dataModel", starting at
 * "curPos", with one ViewerFragment per item in a ViewPager2. Each fragment shows its item in a
 * VideoView or, for non-videos, loads it with Glide into an image. The share and download buttons
 * act on the current page's model. PageChangeListener pauses and rewinds the video of the page
 * left and starts the one on the page selected. loadItems runs from onCreate and again from
 * onRestoreInstanceState.
 */
package raltalix.statussaver.acts;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.view.WindowCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import raltalix.statussaver.R;
import raltalix.statussaver.model.DataModel;

import com.applovin.mediation.ads.MaxAdView;
import com.bumptech.glide.Glide;

import app.databinding.ActivityViewerBinding;
import app.databinding.FragViewerBinding;
import app.documents.DocumentQueries;
import app.status.StatusUtils;

import java.util.ArrayList;
import java.util.List;

public final class ViewerActivity extends AppCompatActivity implements View.OnClickListener {

    public ActivityViewerBinding binding;
    public ViewerPagerAdapter pagerAdapter;

    public final PageChangeListener pageChangeListener = new PageChangeListener();

    @Override
    public void onClick(final View view) {
        // Only image views respond, and only when the current page has a model; image views other
        // than share and download do nothing.
        if (!(view instanceof ImageView)) return;
        final ViewerFragment fragment = getCurrentPageFragment();
        final DataModel dataModel = fragment == null ? null : fragment.model;
        if (dataModel == null) return;
        if (view == binding.ivShare) StatusUtils.shareMedia(this, dataModel);
        else if (view == binding.ivDownload) {
            StatusUtils.saveStatus(this, dataModel);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        pagerAdapter = new ViewerPagerAdapter(this);
        final View root = getLayoutInflater().inflate(R.layout.activity_viewer, null, false);
        // missingId follows the nested lookups, so the exception names the first view missing:
        // adView, ivDownload, ivShare, then rvItems.
        int missingId = R.id.adView;
        final MaxAdView adView = root.findViewById(R.id.adView);
        if (adView != null) {
            missingId = R.id.ivDownload;
            final AppCompatImageView ivDownload = root.findViewById(R.id.ivDownload);
            if (ivDownload != null) {
                missingId = R.id.ivShare;
                final AppCompatImageView ivShare = root.findViewById(R.id.ivShare);
                if (ivShare != null) {
                    missingId = R.id.rvItems;
                    final ViewPager2 rvItems = root.findViewById(R.id.rvItems);
                    if (rvItems != null) {
                        binding = new ActivityViewerBinding((LinearLayoutCompat) root, adView, ivDownload, ivShare, rvItems);
                        adView.loadAd();
                        // Two pages on each side of the current one are kept created along with
                        // their views.
                        binding.rvItems.setOffscreenPageLimit(2);
                        binding.rvItems.setAdapter(pagerAdapter);
                        binding.ivShare.setOnClickListener(this);
                        binding.ivDownload.setOnClickListener(this);
                        setContentView(binding.root);
                        // Called after the binding is built, since loadItems uses binding.rvItems.
                        loadItems(savedInstanceState);
                        return;
                    }
                }
            }
        }
        final String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        loadItems(savedInstanceState);
    }

    /**
     * Intent values come first; saved state only fills what the intent lacks. -1 marks an unset
     * position, and Bundle.getInt gives 0 when the key is absent. Any position of 0 or below
     * becomes 0. Without a list the activity finishes and removes its task, and an empty list
     * clears the pager.
     */
    public void loadItems(final Bundle savedInstanceState) {
        final Intent intent = getIntent();
        int argPos = -1;
        List<DataModel> models = null;
        if (intent != null) {
            argPos = intent.getIntExtra("curPos", -1);
            models = intent.getParcelableArrayListExtra("dataModel");
        }
        if (savedInstanceState != null) {
            if (models == null) {
                final Object object = savedInstanceState.get("dataModel");
                if (object instanceof List<?>) {
                    models = (List<DataModel>) object;
                }
            }
            if (argPos == -1) argPos = savedInstanceState.getInt("curPos");
        }
        int currentPos = argPos <= 0 ? 0 : argPos;
        if (models == null) {
            finishAndRemoveTask();
            return;
        }
        final ViewerPagerAdapter adapter = pagerAdapter;
        if (models.size() == 0) {
            adapter.items = null;
        } else {
            // Each call builds a new list. A fragment that the framework restored with the activity
            // (the pager adapter tags it "f" + its position) is the one it shows, so it is kept and
            // given its model here, before its view is created; other pages get a new fragment.
            // The old list is emptied before being replaced.
            if (adapter.items != null) adapter.items.clear();
            adapter.items = new ArrayList<>(models.size());
            for (final DataModel model : models) {
                // adapter.items.size() is the position this model is about to take, so "f" + size
                // matches the tag of that page's restored fragment.
                final Fragment restored = getSupportFragmentManager().findFragmentByTag("f" + adapter.items.size());
                final ViewerFragment fragment = restored instanceof ViewerFragment ? (ViewerFragment) restored : new ViewerFragment();
                fragment.model = model;
                adapter.items.add(fragment);
            }
            adapter.notifyDataSetChanged();
        }
        binding.rvItems.setCurrentItem(currentPos);
        // A restored activity runs this twice (onCreate, onRestoreInstanceState): the listener is
        // registered once.
        binding.rvItems.unregisterOnPageChangeCallback(pageChangeListener);
        binding.rvItems.registerOnPageChangeCallback(pageChangeListener);
    }

    /**
     * Null before the binding exists or when there are no items; otherwise the pager's current
     * index is used to pick from the adapter's list.
     */
    @Nullable
    public ViewerFragment getCurrentPageFragment() {
        final int currentPos = binding != null ? binding.rvItems.getCurrentItem() : -1;
        if (currentPos == -1) return null;
        final List<ViewerFragment> fragments = pagerAdapter.items;
        return fragments == null || fragments.size() == 0 ? null : fragments.get(currentPos);
    }

    /**
     * Hands out the fragments prebuilt in loadItems instead of creating new ones, so each page
     * shows the model assigned there.
     */
    public static final class ViewerPagerAdapter extends FragmentStateAdapter {

        public ArrayList<ViewerFragment> items;

        public ViewerPagerAdapter(final FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @NonNull
        @Override
        public Fragment createFragment(final int position) {
            return items.get(position);
        }

    }

    public static final class ViewerFragment extends Fragment {

        public DataModel model;
        public FragViewerBinding viewBinding;

        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                                 final Bundle savedInstanceState) {
            // The layout is inflated only on the first call; later calls reuse and return the same
            // root.
            if (viewBinding == null) {
                final View view = inflater.inflate(R.layout.frag_viewer, container, false);
                final AppCompatImageView ivIcon = view.findViewById(R.id.ivIcon);
                if (ivIcon == null) {
                    final String resourceName = view.getResources().getResourceName(R.id.ivIcon);
                    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                }
                final VideoView videoView = view.findViewById(R.id.videoView);
                if (videoView == null) {
                    final String resourceName = view.getResources().getResourceName(R.id.videoView);
                    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                }
                viewBinding = new FragViewerBinding((FrameLayout) view, ivIcon, videoView);
            }
            final Uri uri = model.uri;
            // A page counts as a video when either the URI string or the model's name passes
            // StatusUtils.isVideo.
            boolean isVideo = StatusUtils.isVideo(uri.toString());
            isVideo = isVideo || StatusUtils.isVideo(model.name);
            viewBinding.ivIcon.setVisibility(isVideo ? View.GONE : View.VISIBLE);
            viewBinding.videoView.setVisibility(isVideo ? View.VISIBLE : View.GONE);
            if (isVideo) {
                try {
                    viewBinding.videoView.setVideoURI(uri);
                } catch (Throwable ignored) {
                    // If the URI cannot be used, falls back to a path from
                    // DocumentQueries.getFilePath. Errors from both attempts are ignored.
                    try {
                        final String path = DocumentQueries.getFilePath(inflater.getContext(), uri);
                        viewBinding.videoView.setVideoPath(path);
                    } catch (Throwable ignored2) {

                    }
                }
            } else {
                // Images go through Glide, loading from the URI into ivIcon.
                final Context context = inflater.getContext();
                Glide.with(context).load(uri)
                        .into(viewBinding.ivIcon);
            }
            return viewBinding.root;
        }

    }

    /**
     * Inner class so it can reach getCurrentPageFragment. It remembers the last page so it can be
     * stopped when the next one is selected.
     */
    public final class PageChangeListener extends ViewPager2.OnPageChangeCallback {
        private ViewerFragment currentFragment;

        @Override
        public void onPageSelected(int position) {
            // Nothing is paused on the first selection, and pages whose view is not created yet
            // have no binding and are skipped.
            if (currentFragment != null) {
                final FragViewerBinding viewBinding = currentFragment.viewBinding;
                final VideoView videoView = viewBinding != null ? viewBinding.videoView : null;
                if (videoView != null) {
                    videoView.pause();
                    videoView.seekTo(0);
                }
            }
            final VideoView homeVideoView;
            final ViewerFragment fragment = getCurrentPageFragment();
            if (fragment != null) {
                final FragViewerBinding homeViewBinding = fragment.viewBinding;
                homeVideoView = homeViewBinding != null ? homeViewBinding.videoView : null;
            } else homeVideoView = null;
            // The new page's video is resumed and started only after the previous one was paused
            // and rewound to 0.
            if (homeVideoView != null) {
                homeVideoView.resume();
                homeVideoView.start();
            }
            currentFragment = fragment;
        }
    }

}
