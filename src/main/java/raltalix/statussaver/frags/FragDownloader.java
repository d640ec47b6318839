/*
 * Shows a WebView downloader page and hands media links to the owning SaverActivity. setup must be
 * called before the view is created, because onCreateView reads the activity for the WebView
 * database, the launching intent and itemType. onCreateView wipes stored WebView form and password
 * data, inflates the layout once, and installs clients. These clients show and dismiss the shared
 * StatusUtils progress dialog around page loads and route supported media URLs to startDownload.
 * It then picks a start URL from the intent's shared text: no links opens the page for the item
 * type's code, one link is passed as an encoded url parameter, and several links open a chooser.
 */
package raltalix.statussaver.frags;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewDatabase;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.viewmodel.CreationExtras;

import raltalix.statussaver.R;
import raltalix.statussaver.acts.SaverActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import databinding.FragDownloaderBinding;

import app.status.LinkPatterns;
import app.status.StatusUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FragDownloader extends Fragment {
    /**
     * Base of every start URL, and the only origin whose web permission requests are granted.
     */
    private static final String HOST = "https://downloader.example/vidman/";
    private WebView webView;
    /**
     * Set by setup; onCreateView dereferences it, so it must be non-null by then.
     */
    private SaverActivity activity;
    /**
     * Kept across view recreations, so the layout is inflated only on the first onCreateView of
     * this fragment instance.
     */
    @Nullable private FragDownloaderBinding downloaderBinding;

    public FragDownloader setup(final SaverActivity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * Returns CreationExtras.Empty, so view model factories receive no default extras from this
     * fragment.
     */
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    /**
     * Falls back to the binding's WebView, so it needs onCreateView to have run; before that
     * downloaderBinding is null and this throws NullPointerException.
     */
    public WebView getWebView() {
        if (webView == null) {
            webView = downloaderBinding.contentView;
        }
        return webView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // This static call applies to every WebView in the process, not only this one.
        WebView.setWebContentsDebuggingEnabled(false);
        final WebViewDatabase instance = WebViewDatabase.getInstance(activity);
        // Each clear sits in its own try, so a throw from one still lets the remaining clears run.
        try {
            instance.clearFormData();
        } catch (final Throwable ignored) {}
        try {
            instance.clearHttpAuthUsernamePassword();
        } catch (final Throwable ignored) {}
        try {
            instance.clearUsernamePassword();
        } catch (final Throwable ignored) {}

        // The NullPointerException names the missing view by its resource name, so a layout change
        // that drops contentView fails here with a readable message.
        if (downloaderBinding == null) {
            final View view = inflater.inflate(R.layout.frag_downloader, container, false);
            final WebView contentView = view.findViewById(R.id.contentView);
            if (contentView == null) {
                final String resourceName = view.getResources().getResourceName(R.id.contentView);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
            downloaderBinding = new FragDownloaderBinding((NestedScrollView) view, contentView);
        }
        // Reassigned on every call so the clients and settings below attach to the view the
        // binding now holds.
        webView = downloaderBinding.contentView;
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(final WebView view, final String url) {
                super.onPageFinished(view, url);
                // progressDialog is a static field shared through StatusUtils; it is set to null
                // after dismissal even when dismiss throws, so the stale dialog is not reused.
                if (StatusUtils.progressDialog != null && StatusUtils.progressDialog.isShowing()) {
                    try {
                        StatusUtils.progressDialog.dismiss();
                    } catch (final Throwable ignored) {}
                    StatusUtils.progressDialog = null;
                }
            }

            @Override
            public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
                // The dialog is requested before super, so it appears as soon as any page load
                // begins.
                StatusUtils.showProgressDialog(view.getContext());
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                if (!StatusUtils.isSupportedMedia(view.getContext(), url)) {
                    view.loadUrl(url);
                } else {
                    activity.startDownload(url);
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(final WebView view, final int newProgress) {}

            @Override
            public void onPermissionRequest(final PermissionRequest request) {
                final Uri origin = request.getOrigin();
                final Uri host = Uri.parse(HOST);
                if (origin != null && TextUtils.equals(origin.getScheme(), host.getScheme())
                        && TextUtils.equals(origin.getHost(), host.getHost())
                        && origin.getPort() == host.getPort()) {
                    request.grant(request.getResources());
                } else {
                    request.deny();
                }
            }
        });
        // Every download the page starts is passed to startDownload, whatever its MIME type or
        // length.
        webView.setDownloadListener((downloadUrl, userAgent, contentDisposition, mimeType, contentLength) -> {
            StatusUtils.isSupportedMedia(webView.getContext(), downloadUrl);
            activity.startDownload(downloadUrl);
        });
        // History, form data and the disk cache (clearCache(true)) are wiped on each view
        // creation, before the settings below are applied.
        webView.clearHistory();
        webView.clearFormData();
        webView.clearCache(true);
        webView.getSettings().setSaveFormData(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // Cached copies are used even when expired, with the network as fallback; since the cache
        // was just cleared, the first load comes from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        // Zooming is allowed only on API 24 (N) and later, and built-in zoom controls stay off
        // either way.
        webView.getSettings().setSupportZoom(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setBlockNetworkLoads(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        String url = null;
        String sharedUrl = null;
        // The activity's launching intent may carry a "sharedURL" extra holding free text that can
        // contain links.
        final Intent intent = activity.getIntent();
        if (intent != null) {
            sharedUrl = intent.getStringExtra("sharedURL");
        }
        // A missing or empty extra opens the default page, keyed by the item type's code in the d
        // parameter.
        if (TextUtils.isEmpty(sharedUrl)) {
            url = HOST + "?d=" + activity.itemType.getCode();
        } else {
            final Pattern urlPattern = LinkPatterns.URL_PATTERN;
            // collect every link found in the shared text
            final List<String> list;
            if (TextUtils.isEmpty(sharedUrl)) {
                list = Collections.emptyList();
            } else {
                final ArrayList<String> links = new ArrayList<>(0);
                // Each match contributes the text from the start of group 1 to the end of the
                // whole match, so anything the pattern matches before group 1 is dropped.
                final Matcher matcher = LinkPatterns.LINK_PATTERN.matcher(sharedUrl);
                while (matcher.find()) {
                    links.add(sharedUrl.substring(matcher.start(1), matcher.end()));
                }
                links.trimToSize();
                list = links;
            }
            if (list.isEmpty()) {
                url = HOST + "?d=" + activity.itemType.getCode();
            } else if (list.size() == 1) {
                url = HOST + "?url=" + Uri.encode(list.get(0));
            } else {
                // With several links, url stays null, so nothing loads until the user picks one;
                // the dialog ignores back and outside touches, and Cancel finishes the activity
                // and removes its task.
                final ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, list);
                final Dialog dialog = new MaterialAlertDialogBuilder(this.activity)
                        .setTitle("Select one shared link")
                        .setCancelable(false)
                        .setAdapter(adapter, (chooser, which) -> webView.loadUrl(HOST + "?url=" + Uri.encode(list.get(which))))
                        .setNeutralButton("Cancel", (chooser, which) -> {
                            chooser.dismiss();
                            activity.finishAndRemoveTask();
                        })
                        .create();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
        // Skipped when the chooser is shown, because loading then happens in the chooser's item
        // callback.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        // Returns the binding's root, so later calls return the same view tree that was first
        // inflated.
        return downloaderBinding.rootView;
    }
}
