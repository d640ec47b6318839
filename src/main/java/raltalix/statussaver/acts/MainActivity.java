/*
 * Builds the home screen. It gathers the configured app variants without the four WhatsApp ones,
 * then either forwards shared text to the saver through openSharedLink or starts a config load
 * when no variants are left. It then inflates the layout, checks the four required views, sets up
 * the grid, the banner ad, the version check and the storage permission request. Card taps open
 * SaverActivity with a reveal animation. Image taps add or remove the variant's package name in
 * the "favs" string set and refresh the adapter, and openSharedLink maps the shared link's host to
 * the first variant whose name holds a matching keyword.
 */
package raltalix.statussaver.acts;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.recyclerview.widget.RecyclerView;

import raltalix.statussaver.R;
import raltalix.statussaver.StatusApp;
import raltalix.statussaver.tools.rvhelper.GridAutofitLayoutManager;

import com.applovin.mediation.ads.MaxAdView;
import com.google.android.material.card.MaterialCardView;

import app.adapters.MainItemsAdapter;
import app.callbacks.ShareTarget;
import app.core.AdManager;
import app.core.AppVariant;
import app.core.FavoritesStore;
import app.decor.GridSpacingDecoration;
import app.status.AdVisibilityListener;
import app.status.ConfigLoader;
import app.status.LinkPatterns;
import app.status.StatusUtils;
import app.status.VersionCheckTask;
import app.ui.DispatchingCallback;
import app.ui.InsetsPaddingListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;

public final class MainActivity extends AppCompatActivity implements View.OnClickListener {
    public MainItemsAdapter adapter;

    /**
     * Tags that are not an AppVariant are ignored. A card opens the saver, and an image toggles
     * the favourite stored under variant.packageName.
     */
    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onClick(@NonNull final View view) {
        final Object tag = view.getTag();
        if (!(tag instanceof AppVariant)) return;
        final AppVariant variant = (AppVariant) tag;
        // Opening from a card passes no shared link, so SaverActivity gets a null "sharedURL".
        if (view instanceof MaterialCardView) launchSaver(view, variant, null);
        else if (view instanceof ImageView) {
            // Membership is read through getFavorites, but both branches write straight to the
            // store's SharedPreferences under "favs"; when prefs is null nothing is written.
            final FavoritesStore store = AdManager.getInstance(this).getPrefs();
            final boolean isFav = store.getFavorites().contains(variant.packageName);
            if (isFav) {
                final SharedPreferences prefs = store.prefs;
                if (prefs != null) {
                    // the set returned by getStringSet must not be modified in place
                    final Set<String> favs = new HashSet<>(prefs.getStringSet("favs", new HashSet<>()));
                    favs.remove(variant.packageName);
                    store.prefs.edit().putStringSet("favs", favs).apply();
                }
            } else {
                final SharedPreferences prefs = store.prefs;
                if (prefs != null) {
                    final Set<String> favs = new HashSet<>(prefs.getStringSet("favs", new HashSet<>()));
                    favs.add(variant.packageName);
                    store.prefs.edit().putStringSet("favs", favs).apply();
                }
            }
            // Runs after either branch, including when prefs was null and nothing changed.
            adapter.refresh(true);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusApp.currentActivity = this;
        // Drawing edge to edge means the system bar insets reach the listener set on adContainer
        // below instead of being applied by the window.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        final ArrayList<AppVariant> allVariants = new ArrayList<>(
                ConfigLoader.ensureDefaults()
        );
        // ArrayList.remove(Object) drops only the first equal element, so duplicates of these
        // variants can survive these four calls.
        allVariants.remove(AppVariant.WHATSAPP);
        allVariants.remove(AppVariant.GB_WHATSAPP);
        allVariants.remove(AppVariant.JT_WHATSAPP);
        allVariants.remove(AppVariant.WHATSAPP_BUSINESS);
        try {
            // Removes any further equal entries the single removals left and skips null entries.
            // An exception here is swallowed and the list is kept as it stands.
            for (int i = allVariants.size() - 1; i >= 0; i--) {
                final AppVariant variant = allVariants.get(i);
                if (variant == null) continue;
                if (variant.equals(AppVariant.WHATSAPP) || variant.equals(AppVariant.GB_WHATSAPP) ||
                        variant.equals(AppVariant.JT_WHATSAPP) || variant.equals(AppVariant.WHATSAPP_BUSINESS)) {
                    allVariants.remove(variant);
                }
            }
        } catch (Exception ignored) {
        }
        allVariants.trimToSize();
        // A recreated screen has handled its shared text already, so it does not open it again.
        if (savedInstanceState != null) getIntent().removeExtra(Intent.EXTRA_TEXT);
        // With at least one remaining variant the shared text is handled now; otherwise a
        // ConfigLoader is started with a progress dialog around the call.
        if (allVariants.size() >= 1) openSharedLink();
        else {
            StatusUtils.showProgressDialog(this);
            new ConfigLoader(new ShareTarget(this, 2)).execute(null);
            if (StatusUtils.progressDialog != null && StatusUtils.progressDialog.isShowing()) {
                try {
                    StatusUtils.progressDialog.dismiss();
                } catch (Throwable ignored) {
                }
                StatusUtils.progressDialog = null;
            }
        }
        adapter = new MainItemsAdapter(this, this);
        final View root = getLayoutInflater().inflate(R.layout.activity_main, null, false);
        // missingId follows the nested checks so the exception names the first view that was not
        // found: adContainer, then adView, iconContainer and rvItems.
        int missingId = R.id.adContainer;
        final FrameLayout adContainer = root.findViewById(R.id.adContainer);
        if (adContainer != null) {
            missingId = R.id.adView;
            final MaxAdView adView = root.findViewById(R.id.adView);
            if (adView != null) {
                missingId = R.id.iconContainer;
                final LinearLayoutCompat iconContainer = root.findViewById(R.id.iconContainer);
                if (iconContainer != null) {
                    missingId = R.id.rvItems;
                    final RecyclerView rvItems = root.findViewById(R.id.rvItems);
                    if (rvItems != null) {
                        // adContainer receives the insets and hands them to a listener that holds
                        // all four views.
                        ViewCompat.setOnApplyWindowInsetsListener(
                                adContainer, new InsetsPaddingListener(
                                        iconContainer, adContainer,
                                        adView, rvItems
                                )
                        );
                        final DisplayMetrics metrics = getResources().getDisplayMetrics();
                        // Converts 180dp and 5dp to pixels; the layout manager gets their
                        // difference. At density 2.0 that is 360 - 10 = 350 px, with a 10 px
                        // spacing decoration.
                        final int width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, metrics));
                        final int margin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, metrics));
                        rvItems.setHasFixedSize(true);
                        rvItems.addItemDecoration(new GridSpacingDecoration(margin));
                        rvItems.setLayoutManager(new GridAutofitLayoutManager(this, width - margin));
                        rvItems.setAdapter(adapter);
                        // The content view is set before the ad loads and the version check
                        // starts, so both work on the attached hierarchy.
                        setContentView(root);
                        adView.setListener(new AdVisibilityListener(adContainer, adView));
                        adView.loadAd();
                        new VersionCheckTask(
                                new DispatchingCallback(0, this, rvItems)
                        ).execute(null);
                        requestStoragePermissions();
                        return;
                    }
                }
            }
        }
        // Reached only when one of the nested lookups returned null.
        final String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * With a null view no animation options are built and the activity starts plainly; the shared
     * link may be null.
     */
    public void launchSaver(View view, final AppVariant type, @Nullable String sharedLink) {
        Bundle options = null;
        if (view != null) {
            // The reveal starts at the view's centre and grows to its full size; the unsigned
            // shift halves the size, so a 300 × 120 view starts at (150, 60).
            final int centerX = view.getWidth() >>> 1;
            final int centerY = view.getHeight() >>> 1;
            final int width = view.getWidth();
            final int height = view.getHeight();
            options = ActivityOptionsCompat.makeClipRevealAnimation(view, centerX, centerY, width, height).toBundle();
        }
        ContextCompat.startActivity(this, new Intent(this, SaverActivity.class).
                        putExtra("sharedURL", sharedLink).putExtra("itemType", type),
                options);
    }

    /**
     * On Android 13 and above nothing is requested. Below that, only the storage permissions not
     * yet granted are collected and asked for in one request; if both are granted no request is
     * made.
     */
    public void requestStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) return;
        final List<String> permissionList = new ArrayList<>(0);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!permissionList.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[0]),
                    6060);
        }
    }


    /**
     * Does nothing when the intent carries no EXTRA_TEXT. Every other path ends in exactly one
     * launchSaver call with the shared text.
     */
    public void openSharedLink() {
        final Intent intent = getIntent();
        final String source = intent == null ? null : intent.getStringExtra(Intent.EXTRA_TEXT);
        if (TextUtils.isEmpty(source)) return;
        final List<AppVariant> types = ConfigLoader.ensureDefaults();
        AppVariant foundType;
        if (types == null || types.isEmpty())
            foundType = AppVariant.NONE;
        else {
            // This default is kept only when the matched host equals the same string; any other
            // host, or no match, replaces it.
            String siteName = "soundcloud.app.goo.gl";
            try {
                // Group 1 of the first URL match is taken as the host.
                final Matcher m = LinkPatterns.URL_PATTERN.matcher(source);
                final String urlName = m.find() ?
                        m.group(1) : null;
                String url = null;
                if (!TextUtils.isEmpty(urlName)) {
                    // hosts with more than two labels lose their first label
                    final String[] parts = urlName.split("\\.");
                    int index = parts.length;
                    if (index <= 2) url = urlName;
                    else {
                        for (index--; index > 0; index--) {
                            final StringBuilder builder = new StringBuilder().append(parts[index])
                                    .append(url != null ? "." : "");
                            if (url == null) url = "";
                            url = builder.append(url).toString();
                        }
                    }
                }
                // When the text had no URL match, url stays null here and siteName becomes "" on
                // the next line.
                if (!"soundcloud.app.goo.gl".equals(urlName)) siteName = url;
            } catch (Exception ignored) {
                siteName = null;
            }
            siteName = (siteName == null ? "" : siteName).toLowerCase(Locale.ENGLISH);
            // The first keyword found wins, in this order. A plain "fb" anywhere in the host also
            // maps to "facebook", so "m.facebook.com" and "fb.watch" both give "facebook".
            String appName = siteName.contains("instagram") ?
                    "insta" : siteName.contains("youtube") ?
                    "youtube" :
                    siteName.contains("facebook") || siteName.contains("fb") ?
                            "facebook" :
                            siteName.contains("tiktok") ?
                                    "tiktok" :
                                    siteName.contains("likee") ?
                                            "likee" :
                                            siteName.contains("reddit") ?
                                                    "reddit" :
                                                    siteName.contains("dailymotion") ?
                                                            "dailymotion" :
                                                            siteName.contains("snapchat") ?
                                                                    "snapchat" :
                                                                    siteName.contains("snackvideo") ||
                                                                            siteName.contains("snack.io") ?
                                                                            "snackvideo" :
                                                                            siteName.contains("linkedin") ?
                                                                                    "linkedin" :
                                                                                    siteName.contains("vimeo") ?
                                                                                            "vimeo" :
                                                                                            siteName.contains("sharechat") ?
                                                                                                    "sharechat" :
                                                                                                    siteName.contains("pinterest") ?
                                                                                                            "pinterest" :
                                                                                                            "";
            if (!TextUtils.isEmpty(appName)) {
                // Picks the first variant in list order whose lower-cased name contains the
                // keyword and opens the saver with the shared text.
                for (AppVariant tempType : types) {
                    if (tempType == null) continue;
                    final String tempTypeName = tempType.name;
                    if (tempTypeName.toLowerCase(Locale.ENGLISH)
                            .contains(appName)) {
                        launchSaver(null, tempType, source);
                        return;
                    }
                }
            }
            // No keyword, or no variant matching it, still opens the saver, with NONE as the type.
            foundType = AppVariant.NONE;
        }
        launchSaver(null, foundType, source);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean askAgain = false;
        // A denial asks again while the system still shows the request: not once the user chose
        // not to be asked again, when each request would be denied at once. An empty result
        // array, as when the request is interrupted, asks nothing.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                askAgain = true;
                break;
            }
        }
        // requestStoragePermissions checks again which permissions are missing, so only those
        // still ungranted are asked for.
        if (askAgain) requestStoragePermissions();
    }
}
