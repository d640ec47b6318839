package raltalix.statussaver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import host.Phone;
import host.VendorServer;

import raltalix.statussaver.acts.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * Starts the app as the launcher would, against the vendor server's stand-in serving
 * stubs/server/sample, on a phone whose storage holds stubs/storage:
 * mvn test -Dtest=StartApp [-Dshare="shared text"] [-Dopen="card name"] [-Dscreenshot=file.png].
 * It follows each activity the app starts (with open, the main screen's card of that name is
 * tapped), then prints the one in front with the texts it shows and draws it to the screenshot.
 * Not one of the tests: surefire runs it only when named.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {
    @Test
    public void start() throws Exception {
        final String share = System.getProperty("share", "");
        final Intent launch = share.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, share)
                .setPackage(app.getPackageName());
        if (launch.getComponent() == null) {
            final ActivityInfo splash = app.getPackageManager().resolveActivity(launch, 0).activityInfo;
            launch.setClassName(splash.packageName, splash.name);
        }
        // the phone's shared storage holds a few statuses
        final Path storage = Phone.storage().toPath();
        try (Stream<Path> files = Files.walk(Paths.get("stubs/storage"))) {
            for (final Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                final Path copy = storage.resolve(Paths.get("stubs/storage").relativize(file).toString());
                Files.createDirectories(copy.getParent());
                Files.copy(file, copy, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        final Activity front;
        try (VendorServer ignored = VendorServer.serving(Paths.get("stubs/server/sample"))) {
            final Activity started = follow(launch);
            final String open = System.getProperty("open", "");
            front = open.isEmpty() || !(started instanceof MainActivity) ? started : follow(tapCard((MainActivity) started, open));
        }
        System.out.println("In front: " + front.getClass().getSimpleName() + (front.isFinishing() ? " (finishing)" : ""));
        final View screen = front.getWindow().getDecorView();
        printTexts(screen);
        final Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        final Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            final View dialogView = dialog.getWindow().getDecorView();
            printTexts(dialogView);
            canvas.translate((screen.getWidth() - dialogView.getWidth()) / 2f, (screen.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        final String file = System.getProperty("screenshot", "target/screenshot.png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }

    /**
     * Starts the activity of this intent and each one that it starts in turn; returns the last.
     * Where one opens the folder picker, the user picks the folder it suggests.
     */
    private Activity follow(Intent next) throws Exception {
        Activity front = null;
        for (; next != null; next = shadowOf(app).getNextStartedActivity()) {
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())) {
                System.out.println("Asks the host to start: " + next);
                continue;
            }
            final ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().visible();
            front = controller.get();
            settle();
            final ShadowActivity.IntentForResult picker = shadowOf(front).peekNextStartedActivityForResult();
            if (picker != null && Intent.ACTION_OPEN_DOCUMENT_TREE.equals(picker.intent.getAction())) {
                System.out.println("Picks the folder: " + Phone.pickSuggestedFolder(front));
                controller.pause().resume();
            }
            // Glide loads the images on its own threads
            for (int i = 0; i < 20; i++) {
                settle();
                Thread.sleep(50);
            }
        }
        return front;
    }

    /**
     * Taps the card of the variant with this name, its app installed on the phone, and returns
     * what that starts.
     */
    private Intent tapCard(final MainActivity main, final String name) throws Exception {
        final RecyclerView grid = main.findViewById(R.id.rvItems);
        for (int i = 0; i < main.adapter.items.size(); i++) {
            if (!main.adapter.items.get(i).name.equalsIgnoreCase(name)) continue;
            Phone.install(main.adapter.items.get(i).packageName);
            grid.scrollToPosition(i);
            settle();
            grid.findViewHolderForAdapterPosition(i).itemView.performClick();
            return shadowOf(app).getNextStartedActivity();
        }
        throw new IllegalArgumentException("No card named " + name);
    }

    private static void printTexts(final View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
