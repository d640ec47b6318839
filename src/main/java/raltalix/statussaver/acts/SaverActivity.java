/*
 * Shows one app variant from the "itemType" extra: status-source variants list status media from a
 * document tree whose uri is read from preferences, others show a downloader or guide fragment
 * chosen by tabs. onCreate resolves the variant, registers the tree picker and builds the binding;
 * onResume, run on every return to the screen, sets the header and starts a scan or shows the
 * default fragment. The inner StatusScanner opens the tree picker when no tree is stored, or lists
 * the tree's children for a ScanTask that fills the adapter. startDownload enqueues a
 * DownloadManager request behind a progress dialog.
 */
package raltalix.statussaver.acts;

import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ModelAdapter;
import app.bindings.ActivityBinding;
import app.bindings.DialogBinding;
import app.callbacks.ShareTarget;
import app.core.AdManager;
import app.core.AppVariant;
import app.core.FavoritesStore;
import app.documents.DocumentEntry;
import app.documents.DocumentQueries;
import app.documents.TreeEntry;
import app.status.AdVisibilityListener;
import app.status.BackgroundTask;
import app.status.StatusUtils;
import app.status.UrlCharacters;
import app.ui.DialogShowListener;
import app.ui.DownloadProgressPoller;
import app.ui.InsetsPaddingListener;
import app.ui.MediaItemClickListener;

import raltalix.statussaver.R;
import raltalix.statussaver.StatusApp;
import raltalix.statussaver.frags.FragDownloader;
import raltalix.statussaver.frags.FragGuide;
import raltalix.statussaver.model.DataModel;
import raltalix.statussaver.views.CircleProgressView;

import com.applovin.mediation.ads.MaxAdView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textview.MaterialTextView;

import java.io.CharArrayWriter;
import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Serves as click listener for the back button, the open-app button and each tab, telling them
 * apart in onClick.
 */
public final class SaverActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Fragment index shown by onResume for variants that are not status sources; index 0 is the
     * downloader fragment.
     */
    public static final int DEFAULT_INDEX = 0;
    /**
     * Tab tags set in clearTabSelection index this array directly, so tabsLayout must hold no more
     * children than it has entries; onBackPressed returns from the guide to index 0.
     */
    public final Fragment[] fragments = new Fragment[]{new FragDownloader().setup(this), new FragGuide().setup(this)};
    /**
     * Fetched lazily by both showFragment and onBackPressed, so either may run first.
     */
    public FragmentManager fragmentManager;
    /**
     * Resolved from saved state, then the intent, in onCreate, onRestoreInstanceState and
     * onResume; when it stays null the activity finishes.
     */
    public AppVariant itemType;
    public ActivityBinding activityBinding;
    public AdManager adManager;
    /**
     * Holds the adapter, reused across scans, and the latest ScanTask, which a new scan or
     * onDestroy cancels.
     */
    public StatusScanner scanner;
    /**
     * Registered once in onCreate, before the activity starts as registerForActivityResult
     * requires; openTreePicker launches through it and scanStatuses can set it to null.
     */
    public ActivityResultLauncher<Intent> treePickerLauncher;

    /**
     * Looks up the variant stored under "itemType". An Intent is tried with getSerializableExtra,
     * then by recursing once on its extras Bundle; a Bundle is tried with getSerializable, then
     * with the untyped get. A null argument, such as savedInstanceState on first launch, any other
     * type, or a value that is not an AppVariant gives null.
     */
    public static AppVariant getItemType(final Object extras) {
        if (extras instanceof Intent) {
            final Object s = ((Intent) extras).getSerializableExtra("itemType");
            if (s instanceof AppVariant) return (AppVariant) s;
            return getItemType(((Intent) extras).getExtras());
        }
        if (extras instanceof Bundle) {
            final Object s = ((Bundle) extras).getSerializable("itemType");
            if (s instanceof AppVariant) return (AppVariant) s;
            final Object o = ((Bundle) extras).get("itemType");
            if (o instanceof AppVariant) return (AppVariant) o;
        }
        return null;
    }

    /**
     * Saves the url under the public Downloads directory as Magical Status
     * Saver/<folder>/<folder>_<millis>.<ext>, using mp4 when getExtension returns empty, then
     * shows a progress dialog fed by a poller thread.
     */
    public final void startDownload(final String url) {
        final String itemName = itemType.name;
        // Shared links (variant NONE) and variants with an empty name use the source name kept in
        // StatusApp, or "Shared Links" when that is empty too.
        String folderName = itemType == AppVariant.NONE || itemType.equals(AppVariant.NONE) || TextUtils.isEmpty(itemName)
                ? TextUtils.isEmpty(StatusApp.sourceName) ? "Shared Links" : StatusApp.sourceName
                : itemName;
        // Each run of whitespace becomes one underscore, so a name "My  App" gives folder My_App
        // and a file such as My_App_1234.mp4.
        folderName = folderName.replaceAll("\\s+", "_").replaceAll(" ", "_");
        final String fileName = folderName + "_" + System.currentTimeMillis();
        final String ext = StatusUtils.getExtension(null, url);
        final String file = fileName + '.' + (TextUtils.isEmpty(ext) ? "mp4" : ext);
        final String path = "Magical Status Saver/" + folderName + '/' + file;
        final DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // The request may use mobile data or Wi-Fi, also while roaming, is listed in the system
        // downloads UI and notifies while running and on completion.
        final DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(getString(R.string.app_name));
        request.setDescription("Downloading...");
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setAllowedOverRoaming(true);
        request.setVisibleInDownloadsUi(true);
        request.allowScanningByMediaScanner();
        request.setShowRunningNotification(true);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The path is relative to the public Downloads directory, so the nested folders come from
        // the path itself.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, path);
        final long downloadId = downloadManager.enqueue(request);
        // No dialog or ad is prepared when enqueue returns -1 or 0.
        if (downloadId == -1 || downloadId == 0) return;
        final AdManager adsMgr = AdManager.getInstance(this);
        // The interstitial starts loading now, and the same manager is handed to the poller below.
        adsMgr.loadInterstitial(this);
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_download, null, false);
        // Each found view moves missingId to the next lookup, so the exception at the end names
        // the first view the layout lacks.
        int missingId = R.id.adView;
        final MaxAdView adView = dialogView.findViewById(R.id.adView);
        if (adView != null) {
            missingId = R.id.progress_horizontal;
            final CircleProgressView progressView = dialogView.findViewById(R.id.progress_horizontal);
            if (progressView != null) {
                missingId = R.id.tvName;
                final MaterialTextView nameView = dialogView.findViewById(R.id.tvName);
                if (nameView != null) {
                    missingId = R.id.tvProgress;
                    final MaterialTextView progressTextView = dialogView.findViewById(R.id.tvProgress);
                    if (progressTextView != null) {
                        // The layout root must be a LinearLayoutCompat, or this cast throws.
                        final LinearLayoutCompat dialogRoot = (LinearLayoutCompat) dialogView;
                        final DialogBinding dialogBinding = new DialogBinding(dialogRoot, adView, progressView,
                                nameView, progressTextView);
                        // Not cancelable, so back presses and outside touches leave it open; only
                        // code that cancels it closes it.
                        final AlertDialog progressDialog = new MaterialAlertDialogBuilder(this)
                                .setCancelable(false)
                                .setView(dialogRoot)
                                .create();
                        progressDialog.setOnShowListener(new DialogShowListener(dialogBinding, 1));
                        // Bound to the main looper so messages sent from the poller's thread
                        // update the views on the UI thread.
                        final ProgressHandler handler = new ProgressHandler(Looper.getMainLooper(),
                                url, path, nameView, progressTextView, progressView);
                        final DownloadProgressPoller downloadTask = new DownloadProgressPoller(this, downloadId,
                                downloadManager, handler, progressDialog, adsMgr);
                        // The poller runs on its own thread, started just before the dialog is
                        // shown.
                        new Thread(downloadTask).start();
                        progressDialog.show();
                        return;
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        throw new NullPointerException("Missing required view with ID: "
                .concat(dialogView.getResources().getResourceName(missingId)));
    }

    /**
     * True only for the four variants handled as status sources; a null variant gives false.
     */
    public final boolean isStatusSource() {
        if (itemType == null) return false;
        if (AppVariant.WHATSAPP.equals(itemType)) return true;
        if (AppVariant.GB_WHATSAPP.equals(itemType)) return true;
        if (AppVariant.JT_WHATSAPP.equals(itemType)) return true;
        return AppVariant.WHATSAPP_BUSINESS.equals(itemType);
    }

    /**
     * The preference key that keeps this variant's picked statuses tree; null for a variant that
     * is not a status source.
     */
    public final String treeKey() {
        if (AppVariant.WHATSAPP.equals(itemType)) return "watree";
        if (AppVariant.GB_WHATSAPP.equals(itemType)) return "gbwatree";
        if (AppVariant.JT_WHATSAPP.equals(itemType)) return "jtwatree";
        if (AppVariant.WHATSAPP_BUSINESS.equals(itemType)) return "bswatree";
        return null;
    }

    /**
     * Walks the tabs from last to first, hiding each tab's second child, tagging the tab with its
     * index and routing its clicks to onClick. Each tab must be a ViewGroup with at least two
     * children.
     */
    public final void clearTabSelection() {
        for (int i = activityBinding.tabsLayout.getChildCount(); --i >= 0; ) {
            final View itemTab = activityBinding.tabsLayout.getChildAt(i);
            ((ViewGroup) itemTab).getChildAt(1).setVisibility(View.GONE);
            itemTab.setTag(i);
            itemTab.setOnClickListener(this);
        }
    }

    /**
     * Replaces whatever sits in contentView with fragments[fragmentIndex], so the index must be 0
     * or 1. commitAllowingStateLoss avoids an exception when called after state is saved, at the
     * cost that the change may be lost on restore.
     */
    public final void showFragment(final int fragmentIndex) {
        if (fragmentManager == null) fragmentManager = getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.contentView, fragments[fragmentIndex], null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Back first leaves the guide for the downloader, then steps back through the downloader's
     * WebView history, and only when neither applies falls through to the default behaviour.
     */
    @Override
    public final void onBackPressed() {
        if (fragmentManager == null) fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null) {
            final Fragment fragment = fragmentManager.findFragmentById(R.id.contentView);
            if (fragment instanceof FragGuide) {
                showFragment(0);
                return;
            } else if (fragment instanceof FragDownloader) {
                final WebView webview = ((FragDownloader) fragment).getWebView();
                if (webview != null && webview.canGoBack()) {
                    webview.goBack();
                    return;
                }
            }
        }
        super.onBackPressed();
    }

    /**
     * Tells clicks apart by identity and tag: ivBack, ivOpen, or a tab FrameLayout tagged with its
     * index by clearTabSelection.
     */
    @Override
    public void onClick(final View view) {
        final Object tag = view.getTag();
        if (view == activityBinding.ivBack) {
            // Calls the superclass directly, so the back arrow skips the guide and WebView
            // handling in onBackPressed.
            super.onBackPressed();
        } else if (view == activityBinding.ivOpen) {
            final String packageName = itemType.packageName;
            final String appName = itemType.name;
            final PackageManager packageManager = getPackageManager();
            // May be null for a package that has no launcher entry.
            final Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
            boolean opened = true;
            // getPackageInfo throwing, as for a package that is not present, marks the app as
            // missing.
            try {
                packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            } catch (final Throwable e) {
                opened = false;
            }
            if (opened) {
                // Any exception from starting the launch intent is treated the same as a missing
                // package, so the user is sent to the store page instead.
                try {
                    startActivity(launchIntent);
                } catch (final Exception e) {
                    opened = false;
                }
            }
            if (!opened) {
                Toast.makeText(this, appName + " is not install on your device!", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
        } else if (view instanceof FrameLayout && tag instanceof Number) {
            // Resets every tab's indicator first, then shows this tab's second child and the
            // fragment its tag names.
            clearTabSelection();
            ((FrameLayout) view).getChildAt(1).setVisibility(View.VISIBLE);
            showFragment(((Number) tag).intValue());
        }
    }

    /**
     * Saved state wins over the intent when resolving the variant; with neither, a toast is shown
     * and the task closes. Launcher, scanner and ad manager are set up before the layout, while
     * the header and content are filled later in onResume.
     */
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemType = getItemType(savedInstanceState);
        if (itemType == null) {
            itemType = getItemType(getIntent());
        }
        if (itemType == null) {
            Toast.makeText(this, "Unknown error occurred", Toast.LENGTH_SHORT).show();
            finishAndRemoveTask();
            return;
        }
        if (adManager == null) adManager = AdManager.getInstance(this);
        if (scanner == null) scanner = new StatusScanner();
        if (treePickerLauncher == null) {
            treePickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ShareTarget(this, 3));
        }
        // Content draws behind the system bars; insets are delivered to the InsetsPaddingListener
        // set on adContainer below.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        final View view = getLayoutInflater().inflate(R.layout.activity_saver, null, false);
        // Same missingId chain as in startDownload: the throw at the end names the first view
        // missing from activity_saver.
        int missingId = R.id.adContainer;
        final FrameLayout adContainer = view.findViewById(R.id.adContainer);
        if (adContainer != null) {
            missingId = R.id.adView;
            final MaxAdView adView = view.findViewById(R.id.adView);
            if (adView != null) {
                missingId = R.id.contentPanel;
                final LinearLayoutCompat contentPanel = view.findViewById(R.id.contentPanel);
                if (contentPanel != null) {
                    missingId = R.id.contentView;
                    // contentView is only checked, not kept, because fragments are placed into it
                    // by id.
                    if (view.findViewById(R.id.contentView) != null) {
                        missingId = R.id.iconContainer;
                        final LinearLayoutCompat iconContainer = view.findViewById(R.id.iconContainer);
                        if (iconContainer != null) {
                            missingId = R.id.ivBack;
                            final AppCompatImageView ivBack = view.findViewById(R.id.ivBack);
                            if (ivBack != null) {
                                missingId = R.id.ivIcon;
                                final AppCompatImageView ivIcon = view.findViewById(R.id.ivIcon);
                                if (ivIcon != null) {
                                    missingId = R.id.ivOpen;
                                    final AppCompatImageView ivOpen = view.findViewById(R.id.ivOpen);
                                    if (ivOpen != null) {
                                        missingId = R.id.rvItems;
                                        final RecyclerView rvItems = view.findViewById(R.id.rvItems);
                                        if (rvItems != null) {
                                            missingId = R.id.tabsLayout;
                                            final LinearLayoutCompat tabsLayout =
                                                    view.findViewById(R.id.tabsLayout);
                                            if (tabsLayout != null) {
                                                missingId = R.id.tvName;
                                                final MaterialTextView tvName =
                                                        view.findViewById(R.id.tvName);
                                                if (tvName != null) {
                                                    // The inflated root must be a LinearLayoutCompat, or
                                                    // this cast throws.
                                                    activityBinding = new ActivityBinding((LinearLayoutCompat) view,
                                                            adContainer, adView, contentPanel, iconContainer, ivBack,
                                                            ivIcon, ivOpen, rvItems, tabsLayout, tvName);
                                                    final InsetsPaddingListener insetsListener =
                                                            new InsetsPaddingListener(iconContainer, adContainer,
                                                                    rvItems, adView);
                                                    ViewCompat.setOnApplyWindowInsetsListener(adContainer,
                                                            insetsListener);
                                                    // Picks the list or the fragment panel now so the
                                                    // first layout matches the variant; onResume sets
                                                    // the same visibility again.
                                                    if (isStatusSource()) {
                                                        activityBinding.rvItems.setVisibility(View.VISIBLE);
                                                        activityBinding.contentPanel.setVisibility(View.GONE);
                                                    } else {
                                                        activityBinding.rvItems.setVisibility(View.GONE);
                                                        activityBinding.contentPanel.setVisibility(View.VISIBLE);
                                                    }
                                                    setContentView(activityBinding.root);
                                                    // The listener gets both the container and the ad
                                                    // view, and loading starts only once the content
                                                    // view is in place.
                                                    adView.setListener(new AdVisibilityListener(adContainer, adView));
                                                    adView.loadAd();
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        final String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Stops a running scan by setting the task's own cancelled flag and cancelling its future with
     * interruption allowed.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (scanner != null) {
            final ScanTask scanTask = scanner.scanTask;
            if (scanTask != null) {
                scanTask.cancelled.set(true);
                scanTask.future.cancel(true);
            }
        }
    }

    /**
     * Re-reads the variant after a restore, falling back to the intent when the bundle has no
     * itemType entry.
     */
    @Override
    public final void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        itemType = getItemType(savedInstanceState);
        if (itemType == null) itemType = getItemType(getIntent());
    }

    /**
     * Runs on every return to the screen, including coming back from the tree picker, so each
     * return refreshes the header and, for status sources, scans again with whatever tree uri is
     * then stored.
     */
    @Override
    public final void onResume() {
        super.onResume();
        // A variant already set is kept; only a missing one is read from the intent.
        if (itemType == null) itemType = getItemType(getIntent());
        if (itemType == null) {
            Toast.makeText(this, "Unknown error occurred", Toast.LENGTH_SHORT).show();
            finishAndRemoveTask();
            return;
        }
        if (scanner == null) scanner = new StatusScanner();
        String itemTitle;
        // Variant NONE is the shared-link mode: a white-tinted download icon, and the open button
        // hidden and disabled.
        if (itemType == AppVariant.NONE || itemType.equals(AppVariant.NONE)) {
            itemTitle = "Auto download from share";
            ImageViewCompat.setImageTintList(activityBinding.ivIcon, ColorStateList.valueOf(Color.WHITE));
            activityBinding.ivIcon.setImageResource(R.drawable.ic_download);
            activityBinding.ivOpen.setVisibility(View.INVISIBLE);
            activityBinding.ivOpen.setEnabled(false);
        } else {
            // Clearing the drawable and tint first keeps an earlier image or the white tint from
            // lingering; an Integer icon is a drawable resource, a String is loaded through Glide,
            // and any other value leaves the icon empty.
            activityBinding.ivIcon.setImageDrawable(null);
            ImageViewCompat.setImageTintList(activityBinding.ivIcon, null);
            final Object icon = itemType.icon;
            if (icon instanceof Integer) {
                activityBinding.ivIcon.setImageResource((Integer) icon);
            } else if (icon instanceof String) {
                final RequestManager requestManager = Glide.with(this);
                final String iconUrl = (String) icon;
                requestManager.load(iconUrl).into(activityBinding.ivIcon);
            }
            itemTitle = itemType.name;
            activityBinding.ivOpen.setVisibility(View.VISIBLE);
            activityBinding.ivOpen.setEnabled(true);
        }
        activityBinding.tvName.setText(itemTitle);
        activityBinding.ivBack.setOnClickListener(this);
        activityBinding.ivOpen.setOnClickListener(this);
        // Tooltips are set only from API 26, where views support them.
        final int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.O) {
            ViewCompat.setTooltipText(
                    activityBinding.ivBack,
                    "Go Back"
            );
        }
        final String openDescription = "Open " + itemType.name + " app";
        if (sdkInt >= Build.VERSION_CODES.O) {
            ViewCompat.setTooltipText(
                    activityBinding.ivOpen,
                    openDescription
            );
        }

        // Status sources show the list and scan; other variants reset the tabs, mark the first tab
        // and show DEFAULT_INDEX, so tabsLayout needs a first child with a second child of its
        // own.
        if (isStatusSource()) {
            activityBinding.rvItems.setVisibility(View.VISIBLE);
            activityBinding.contentPanel.setVisibility(View.GONE);
            StatusScanner.scanStatuses(scanner);
        } else {
            activityBinding.contentPanel.setVisibility(View.VISIBLE);
            activityBinding.rvItems.setVisibility(View.GONE);
            clearTabSelection();
            ((ViewGroup) activityBinding.tabsLayout.getChildAt(0)).getChildAt(1).setVisibility(View.VISIBLE);
            showFragment(DEFAULT_INDEX);
        }
    }

    /**
     * Turns a DocumentEntry array into DataModel items for the scanner's adapter. doInBackground
     * skips .nomedia entries, posts an AddModelTask per model to the main looper as it goes, and
     * returns the full list, which onPostExecute sets as the adapter's items; onCancelled sets
     * them to null. Its inherited cancelled flag and future are what scanStatuses and onDestroy
     * use to stop it.
     */
    public static final class ScanTask extends BackgroundTask {
        public final StatusScanner owner;
        /**
         * Created with the task on the main looper, so per-model posts reach the UI thread
         * whatever thread doInBackground runs on.
         */
        public final Handler handler = new Handler(Looper.getMainLooper());

        public ScanTask(final StatusScanner owner) {
            this.owner = owner;
        }

        @Override
        public final Object doInBackground(final Object params) {
            final DocumentEntry[] documents = (DocumentEntry[]) params;
            // scanStatuses passes null when the tree is missing, unreadable or not writable; that
            // ends the scan with a null result.
            if (documents == null) return null;
            final ArrayList<DataModel> newModels = new ArrayList<>(0);
            final ModelAdapter adapter = (owner != null) ? owner.adapter : null;
            for (final DocumentEntry document : documents) {
                // Skips the marker file by name and also any entry whose uri contains ".nomedia"
                // anywhere, such as one named x.nomedia.jpg.
                if (".nomedia".equalsIgnoreCase(document.getName())) continue;
                if (document.getUri().toString().contains(".nomedia")) continue;
                final DataModel model = new DataModel(document);
                // Each model is posted for the adapter at once and also kept in newModels; without
                // an adapter only the list is built.
                if (adapter != null) handler.post(new AddModelTask(this, adapter, model));
                newModels.add(model);
            }
            return newModels;
        }

        @Override
        public final void onPostExecute(final Object result) {
            // A null result, from a null document array, leaves adapter.items null.
            final ArrayList models = (ArrayList) result;
            if (owner != null && owner.adapter != null) {
                owner.adapter.items = models;
                owner.adapter.notifyDataSetChanged();
            }
        }

        @Override
        public final void onCancelled() {
            if (owner != null && owner.adapter != null) {
                owner.adapter.items = null;
                owner.adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Inner class tied to the activity, whose itemType, binding, adManager and treePickerLauncher
     * it reads and changes. The adapter is built on the first scan and reused, and scanTask holds
     * the newest task so the next scan or onDestroy can cancel it.
     */
    public final class StatusScanner {
        public ModelAdapter adapter;
        public ScanTask scanTask;

        /**
         * Does nothing for a non-status variant. With no tree uri stored under treeKey(), it
         * builds the statuses folder path and opens the tree picker there, or closes the task when
         * the variant's app is not installed. With a stored uri, it cancels the previous scan,
         * checks the tree root on the calling thread and, when it is a readable and writable
         * directory, lists its children as TreeEntry objects for a new ScanTask; a failed check
         * passes null instead.
         */
        public static void scanStatuses(final StatusScanner scanner) {
            final SaverActivity activity = scanner.getActivity();
            if (!activity.isStatusSource()) return;
            if (activity.adManager == null)
                activity.adManager = AdManager.getInstance(activity);
            final FavoritesStore store = activity.adManager.getPrefs();
            // Built on the first scan only, so later scans reuse the same adapter and click
            // listener.
            if (scanner.adapter == null)
                scanner.adapter = new ModelAdapter(activity,
                        new MediaItemClickListener(scanner, activity, 0));
            // The adapter is attached to rvItems on every scan, also when the picker branch is
            // taken.
            activity.activityBinding.rvItems.setHasFixedSize(true);
            activity.activityBinding.rvItems.setAdapter(scanner.adapter);
            final String treeKey = activity.treeKey();
            final String treeUri = treeKey == null ? null : store.prefs.getString(treeKey, null);
            if (TextUtils.isEmpty(treeUri)) {
                String path;
                if (activity.isStatusSource()) {
                    // For a name N and package p.q the path is N/Media/.Statuses, or
                    // Android/media/p.q/N/Media/.Statuses when that folder exists on primary
                    // external storage.
                    final String[] names = scanner.getNameAndPackageName();
                    path = names[0] + "/Media/.Statuses";
                    final String mediaPath = "Android/media/" + names[1] + "/" + path;
                    // prefer the statuses folder under Android/media when it exists
                    if (new File(Environment.getExternalStorageDirectory(), mediaPath).isDirectory()) {
                        path = mediaPath;
                    }
                    // percent-encode the path for use in a document uri
                    final StringBuilder encoded = new StringBuilder(path.length());
                    // Collects one run of characters not in safeChars, so each run is converted to
                    // UTF-8 in one go.
                    final CharArrayWriter pending = new CharArrayWriter();
                    // Records whether any run was encoded; when none was, the path is kept as it
                    // is.
                    boolean changed = false;
                    int index = 0;
                    while (index < path.length()) {
                        char ch = path.charAt(index);
                        // Safe characters are copied as they are. A space is percent-encoded, as
                        // a '+' would stay a '+' in the document id.
                        if (UrlCharacters.safeChars.get(ch)) {
                            encoded.append(ch);
                            index++;
                            continue;
                        }
                        // collect the run of characters to encode, keeping surrogate pairs together
                        do {
                            pending.write(ch);
                            // A high surrogate takes its following low surrogate along, so the
                            // pair encodes as one 4-byte UTF-8 sequence; a high surrogate without
                            // a partner is written alone.
                            if (ch >= '\ud800' && ch <= '\udbff') {
                                final int next = index + 1;
                                if (next < path.length()) {
                                    final char low = path.charAt(next);
                                    if (low >= '\udc00' && low <= '\udfff') {
                                        pending.write(low);
                                        index = next;
                                    }
                                }
                            }
                            index++;
                            // At the end of the path the loop stops with the run complete, ready
                            // for encoding.
                            if (index >= path.length()) break;
                            ch = path.charAt(index);
                        } while (!UrlCharacters.safeChars.get(ch));
                        pending.flush();
                        // Each UTF-8 byte becomes %XX with uppercase hex; for example an é outside
                        // safeChars, bytes C3 A9, becomes %C3%A9, and a space becomes %20.
                        for (final byte b : new String(pending.toCharArray()).getBytes(UrlCharacters.UTF8)) {
                            encoded.append('%');
                            // b is a signed byte, so b >> 4 keeps sign bits and & 0xf takes only
                            // the high nibble: for b = -61 (0xC3), -61 >> 4 is -4 and -4 & 0xf is
                            // 12, which forDigit gives as 'c'.
                            char high = Character.forDigit(b >> 4 & 0xf, 16);
                            // forDigit returns lowercase letters; subtracting 32 turns 'c' into
                            // 'C'.
                            if (Character.isLetter(high)) high -= 32;
                            encoded.append(high);
                            char low = Character.forDigit(b & 0xf, 16);
                            if (Character.isLetter(low)) low -= 32;
                            encoded.append(low);
                        }
                        // Emptied so the next run starts fresh.
                        pending.reset();
                        changed = true;
                    }
                    if (changed) path = encoded.toString();
                } else {
                    path = null;
                }
                // getNameAndPackageName throws for non-status sources. Any exception here clears
                // treePickerLauncher.
                try {
                    final String[] names = scanner.getNameAndPackageName();
                    final String packageName = names[1];
                    final PackageManager packageManager = activity.getPackageManager();
                    boolean installed = true;
                    try {
                        packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                    } catch (final Throwable e) {
                        installed = false;
                    }
                    // An installed app gets the picker opened at the encoded path; otherwise a
                    // toast is shown and the task closes, so no scan follows.
                    if (installed) {
                        scanner.openTreePicker(path);
                    } else {
                        Toast.makeText(activity, names[0] + " is not install on your device!", Toast.LENGTH_SHORT).show();
                        activity.finishAndRemoveTask();
                    }
                } catch (final Exception ignored) {
                    activity.treePickerLauncher = null;
                }
                if (!activity.isStatusSource())
                    activity.treePickerLauncher = null;
            } else {
                // The earlier scan is cancelled through its flag and future before a new task
                // replaces it in scanTask.
                final ScanTask previousTask = scanner.scanTask;
                if (previousTask != null) {
                    previousTask.cancelled.set(true);
                    previousTask.future.cancel(true);
                }
                final ScanTask task = scanner.scanTask = new ScanTask(scanner);
                final Context context = activity.getApplicationContext();
                final Uri parsedUri = Uri.parse(treeUri);
                // The stored value is a tree uri; the tree's own document id turns it into a
                // document uri for the root folder.
                final Uri documentUri = DocumentsContract.buildDocumentUriUsingTree(parsedUri,
                        DocumentsContract.getTreeDocumentId(parsedUri));
                // These queries run on the thread that called scanStatuses, the main thread when
                // called from onResume.
                final ContentResolver resolver = context.getContentResolver();
                boolean exists;
                Cursor cursor = null;
                try {
                    cursor = resolver.query(documentUri, new String[]{"document_id"}, null, null, null);
                    // A null cursor throws here and is caught, counting the root as missing.
                    exists = cursor.getCount() > 0;
                } catch (final Exception e) {
                    Log.w("DocumentFile", "Failed query: " + e);
                    exists = false;
                } finally {
                    DocumentQueries.closeQuietly(cursor);
                }
                final DocumentEntry[] documents;
                // The root is listed only when it exists, is a directory, grants read access and
                // has a non-empty mime type.
                if (exists
                        && "vnd.android.document/directory".equals(
                        DocumentQueries.queryForString(context, documentUri, "mime_type"))
                        && context.checkCallingOrSelfUriPermission(documentUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION) == PackageManager.PERMISSION_GRANTED
                        && !TextUtils.isEmpty(DocumentQueries.queryForString(context, documentUri, "mime_type"))) {
                    // writable also needs the write grant and, given a mime type, a delete flag, a
                    // directory create flag or a write flag; for example a directory with only
                    // FLAG_DIR_SUPPORTS_CREATE set counts as writable. A folder failing this gives
                    // the task null documents, the same as a missing tree.
                    boolean writable = false;
                    if (context.checkCallingOrSelfUriPermission(documentUri,
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION) == PackageManager.PERMISSION_GRANTED) {
                        final String mimeType = DocumentQueries.queryForString(context, documentUri, "mime_type");
                        long flags = 0;
                        final ContentResolver flagsResolver = context.getContentResolver();
                        Cursor flagsCursor = null;
                        try {
                            flagsCursor = flagsResolver.query(documentUri, new String[]{"flags"}, null, null, null);
                            // A missing or null flags value leaves flags at 0, which makes
                            // writable false.
                            if (flagsCursor.moveToFirst() && !flagsCursor.isNull(0)) {
                                flags = flagsCursor.getLong(0);
                            }
                        } catch (final Exception e) {
                            Log.w("DocumentFile", "Failed query: " + e);
                        } finally {
                            DocumentQueries.closeQuietly(flagsCursor);
                        }
                        final int documentFlags = (int) flags;
                        writable = !TextUtils.isEmpty(mimeType)
                                && ((documentFlags & DocumentsContract.Document.FLAG_SUPPORTS_DELETE) != 0
                                || "vnd.android.document/directory".equals(mimeType)
                                && (documentFlags & DocumentsContract.Document.FLAG_DIR_SUPPORTS_CREATE) != 0
                                || !TextUtils.isEmpty(mimeType)
                                && (documentFlags & DocumentsContract.Document.FLAG_SUPPORTS_WRITE) != 0);
                    }
                    if (writable) {
                        final ContentResolver childResolver = context.getContentResolver();
                        // Children are listed from the root's document id, one child uri per
                        // document_id row.
                        final Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(documentUri,
                                DocumentsContract.getDocumentId(documentUri));
                        final ArrayList<Uri> childUris = new ArrayList<>();
                        Cursor childCursor = null;
                        try {
                            childCursor = childResolver.query(childrenUri, new String[]{"document_id"},
                                    null, null, null);
                            // Rows read before a failing step are kept; the failure is only
                            // logged.
                            while (childCursor.moveToNext()) {
                                childUris.add(DocumentsContract.buildDocumentUriUsingTree(documentUri,
                                        childCursor.getString(0)));
                            }
                        } catch (final Exception e) {
                            Log.w("DocumentFile", "Failed query: " + e);
                        } finally {
                            // A RuntimeException from close propagates out of scanStatuses; other
                            // exceptions are ignored.
                            if (childCursor != null) {
                                try {
                                    childCursor.close();
                                } catch (final RuntimeException e) {
                                    throw e;
                                } catch (final Exception ignored) {
                                }
                            }
                        }
                        final Uri[] uris = childUris.toArray(new Uri[childUris.size()]);
                        documents = new DocumentEntry[uris.length];
                        for (int i = 0; i < uris.length; i++) {
                            // Each child becomes a TreeEntry bound to the application context, the
                            // form ScanTask reads.
                            documents[i] = new TreeEntry(context, uris[i]);
                        }
                    } else {
                        documents = null;
                    }
                } else {
                    documents = null;
                }
                // documents may be null here, which ScanTask's doInBackground returns as a null
                // result.
                task.execute(documents);
            }
        }

        /**
         * Opens the system folder picker with its initial location set to path on primary storage;
         * an empty or null path opens nothing. From API 29 the base uri comes from the primary
         * volume's own picker intent with "/root/" replaced by "/document/"; before that a fixed
         * externalstorage document uri is used. %3A is the encoded ':' between volume and path, so
         * path must already be percent-encoded, as scanStatuses does.
         */
        public final void openTreePicker(final String path) {
            if (TextUtils.isEmpty(path)) return;
            final Intent intent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                final StorageManager storageManager = (StorageManager) SaverActivity.this.getSystemService(Context.STORAGE_SERVICE);
                intent = storageManager.getPrimaryStorageVolume().createOpenDocumentTreeIntent();
                final Uri uri = intent.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI);
                // requireNonNull throws when the picker intent carries no initial uri.
                final String scheme = Objects.requireNonNull(uri).toString().replace("/root/", "/document/");
                intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse(scheme + "%3A" + path));
            } else {
                intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
                        .putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse("content://com.android.externalstorage.documents/document/" + "primary%3A" + path));
            }
            // Read, write, prefix and persistable grants are requested so access can cover the
            // picked folder and its contents beyond this session.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    .addFlags(Intent.FLAG_GRANT_PREFIX_URI_PERMISSION)
                    .addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            // treePickerLauncher must still be set here; scanStatuses may have set it to null.
            SaverActivity.this.treePickerLauncher.launch(intent);
        }

        /**
         * Returns the variant's name and package name, in that order; a non-status variant throws
         * a RuntimeException, which the picker step in scanStatuses catches.
         */
        public final String[] getNameAndPackageName() {
            final SaverActivity activity = SaverActivity.this;
            if (!activity.isStatusSource()) throw new RuntimeException("Teeto chud");
            return new String[]{activity.itemType.name, activity.itemType.packageName};
        }

        /**
         * Lets the static scanStatuses reach the enclosing activity through a scanner instance.
         */
        private SaverActivity getActivity() {
            return SaverActivity.this;
        }
    }
}
