/*
 * Robolectric tests of the main screen: the grid of app variants, the favourite star kept in the
 * "settings" preferences, the autofit span count, window-inset padding and the storage permission
 * request on older API levels. Most tests start the main activity through startMain, sometimes
 * with a config answered by server, and then read views and adapter state directly. cardAt gives
 * them a laid-out card by position. The permission test forces Build.VERSION.SDK_INT to 32 and
 * sets it back to 35 in a finally block, so the tests that follow run at 35.
 */
package raltalix.statussaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.MainItemsAdapter;
import app.adapters.ModelAdapter;
import app.core.AppVariant;

import raltalix.statussaver.acts.MainActivity;
import raltalix.statussaver.acts.SaverActivity;
import raltalix.statussaver.acts.Splash;
import raltalix.statussaver.tools.rvhelper.GridAutofitLayoutManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Set;

public class MainScreenTest extends AppTestBase {
    /**
     * Asks the grid's layout manager for the view laid out at this adapter position; that view is
     * null when the position is not attached, so callers need the activity set up and visible with
     * the card on screen.
     */
    private static View cardAt(final MainActivity main, final int position) {
        final RecyclerView grid = main.findViewById(R.id.rvItems);
        return grid.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void theGridShowsEachVariantAndACardOpensItsSaver() throws Exception {
        // The served config adds two download rows to the four built-in variants, which gives six
        // cards.
        final MainActivity main = startMain(null, server("blackNew", StartupTest.CONFIG));
        assertEquals(6, ((RecyclerView) main.findViewById(R.id.rvItems)).getAdapter().getItemCount());
        final View whatsApp = cardAt(main, 0);
        assertEquals("WhatsApp", ((TextView) whatsApp.findViewById(R.id.tvName)).getText().toString());
        assertNotNull(((ImageView) whatsApp.findViewById(R.id.ivIcon)).getDrawable());
        // Served entries come after the built-in ones, so the first config row lands at index 4.
        assertEquals("Instagram", main.adapter.items.get(4).name);
        // The tap starts the saver with the card's variant in the serializable "itemType" extra;
        // getNextStartedActivity takes that intent off the shadow's queue.
        whatsApp.performClick();
        final Intent saver = shadowOf(main).getNextStartedActivity();
        assertEquals(SaverActivity.class.getName(), saver.getComponent().getClassName());
        assertEquals(AppVariant.WHATSAPP, saver.getSerializableExtra("itemType"));
    }

    @Test
    public void theStarMarksAVariantFirstUntilTappedAgainAndOutlivesARestart() throws Exception {
        // With no server answer only the four built-in variants are shown, so card 2 is the third
        // of BUILT_IN.
        final MainActivity main = startMain(null, null);
        // The star stores the variant's package name in the "favs" string set.
        cardAt(main, 2).findViewById(R.id.ivFav).performClick();
        assertEquals(Set.of("com.jtwhatsapp"), app.getSharedPreferences("settings", 0).getStringSet("favs", null));
        // A new activity reads "favs" back, so the starred variant moves to index 0 with its star
        // selected.
        final MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        assertEquals(AppVariant.JT_WHATSAPP, restarted.adapter.items.get(0));
        final View star = cardAt(restarted, 0).findViewById(R.id.ivFav);
        assertTrue(star.isSelected());
        // Tapping a selected star unmarks it: the list returns to the built-in order and "favs"
        // stays present but empty.
        star.performClick();
        assertEquals(StartupTest.BUILT_IN, restarted.adapter.items);
        assertTrue(app.getSharedPreferences("settings", 0).getStringSet("favs", null).isEmpty());
    }

    @Test
    public void favouritesComeFirstInTheListsOrder() throws Exception {
        // A package that matches no variant is ignored. Set.of has no defined order, so the
        // expected order, with favourites first and then the rest, comes from the list's own
        // order, not from the set.
        app.getSharedPreferences("settings", 0).edit()
                .putStringSet("favs", Set.of("com.whatsapp.w4b", "com.gbwhatsapp", "not.listed")).commit();
        final MainItemsAdapter adapter = startMain(null, null).adapter;
        assertEquals(List.of(AppVariant.GB_WHATSAPP, AppVariant.WHATSAPP_BUSINESS, AppVariant.WHATSAPP,
                AppVariant.JT_WHATSAPP), adapter.items);
    }

    @Test
    public void theSpanCountIsTheWidthOverTheColumnWidthButAtLeastOne() {
        // Each pair is a column width and the spans expected on a 1000-pixel-wide grid: 1000 over
        // 300 gives 3, and 1000 over 2000 gives 0, which is raised to 1.
        for (final int[] columnAndSpans : new int[][]{{300, 3}, {2000, 1}}) {
            final RecyclerView grid = new RecyclerView(app);
            final GridAutofitLayoutManager layoutManager = new GridAutofitLayoutManager(app, columnAndSpans[0]);
            grid.setLayoutManager(layoutManager);
            // The span count is read only after measure and layout have given the grid its exact
            // 1000 by 500 size.
            grid.setAdapter(new ModelAdapter(app, null));
            grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 1000, 500);
            assertEquals(columnAndSpans[1], layoutManager.getSpanCount());
        }
    }

    @Test
    public void theInsetsPadTheBarsAndTheGrid() throws Exception {
        final MainActivity main = startMain(null, null);
        // System bars take 48 pixels at the top and 32 at the bottom.
        final WindowInsetsCompat insets = new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(0, 48, 0, 32)).build();
        ViewCompat.dispatchApplyWindowInsets(main.findViewById(R.id.adContainer), insets);
        // The top inset pads the icon container and the bottom inset pads the ad container.
        assertEquals(48, main.findViewById(R.id.iconContainer).getPaddingTop());
        assertEquals(32, main.findViewById(R.id.adContainer).getPaddingBottom());
        // the banner is hidden, so the grid takes the bottom inset as well
        assertEquals(24, main.findViewById(R.id.rvItems).getPaddingTop());
        // The 56 equals 24 plus the 32-pixel bottom inset, while the top stays at 24.
        assertEquals(56, main.findViewById(R.id.rvItems).getPaddingBottom());
        // The splash screen applies the bottom inset to its own icon container.
        final Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        ViewCompat.dispatchApplyWindowInsets(splash.findViewById(R.id.iconContainer), insets);
        assertEquals(32, splash.findViewById(R.id.iconContainer).getPaddingBottom());
    }

    @Test
    public void storagePermissionsAreAskedBelowApi33ForWhatIsMissing() throws Exception {
        final MainActivity main = startMain(null, null);
        // At the SDK level the test starts on, no permission has been requested.
        assertNull(shadowOf(main).getLastRequestedPermission());
        // SDK_INT is final, so it is set through reflection.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        try {
            // Read is already granted, so the request lists only the write permission that is
            // missing.
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            main.requestStoragePermissions();
            final ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
            assertEquals(List.of(Manifest.permission.WRITE_EXTERNAL_STORAGE), List.of(request.requestedPermissions));
            // denied once, it is asked again; denied with "don't ask again", it is not
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
            // While a rationale should be shown, a denial leads to a new request object.
            main.onRequestPermissionsResult(6060, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
            final ShadowActivity.PermissionsRequest again = shadowOf(main).getLastRequestedPermission();
            assertNotSame(request, again);
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
            // With no rationale left, the denial brings no new request, so the last request is
            // still the same object.
            main.onRequestPermissionsResult(6060, again.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
            assertSame(again, shadowOf(main).getLastRequestedPermission());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }
}
