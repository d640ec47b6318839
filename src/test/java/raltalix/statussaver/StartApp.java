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

import host.VendorServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;

/**
 * Starts the app as the launcher would, against the vendor server's stand-in serving
 * stubs/server/sample: mvn test -Dtest=StartApp [-Dshare="shared text"] [-Dscreenshot=file.png].
 * It follows each activity the app starts, then prints the one in front with the texts it shows
 * and draws it to the screenshot. Not one of the tests: surefire runs it only when named.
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
        Activity front = null;
        try (VendorServer ignored = VendorServer.serving(Paths.get("stubs/server/sample"))) {
            for (Intent next = launch; next != null; next = shadowOf(app).getNextStartedActivity()) {
                if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())) {
                    System.out.println("Asks the host to start: " + next);
                    continue;
                }
                front = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().visible().get();
                // Glide loads the icons on its own threads
                for (int i = 0; i < 20; i++) {
                    settle();
                    Thread.sleep(50);
                }
            }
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
