/*
 * Splash screen that finds shared text in its launch intent or saved state and keeps it in
 * sharedText. It shows the splash layout with insets handled by DispatchingFactory and starts a
 * ConfigLoader with ShareTarget(this, 4). A new intent sent to the running activity is searched
 * the same way.
 */
package raltalix.statussaver.acts;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

import raltalix.statussaver.R;

import app.callbacks.ShareTarget;
import app.status.ConfigLoader;
import app.ui.DispatchingFactory;

public final class Splash extends AppCompatActivity {

    public String sharedText;

    /**
     * Tries sources in order until one is non-empty: typed EXTRA_TEXT, EXTRA_TEXT, saved
     * EXTRA_TEXT, EXTRA_HTML_TEXT from the intent, then from the bundle, and finally the data URI.
     * sharedText is changed only when a non-empty value is found.
     */
    public void extractSharedText(@Nullable final Intent intent, @Nullable final Bundle bundle) {
        final Intent source = intent == null ? getIntent() : intent;
        final String action = source.getAction();
        final String type = source.getType();
        String text = null;
        if (type != null) {
            final boolean isSingle = Intent.ACTION_SEND.equals(action);
            // && binds tighter than ||: this is true for ACTION_SEND with any "text/" type, or
            // ACTION_SEND_MULTIPLE with a "text/" type.
            final boolean valid = isSingle &&
                    (("text/plain".equals(type)) || type.startsWith("text/")) ||
                    Intent.ACTION_SEND_MULTIPLE.equals(action) && type.startsWith("text/");
            text = valid ? source.getStringExtra(Intent.EXTRA_TEXT) : null;
        }
        // If the typed read gave nothing, the same extra is read without the action and type
        // checks.
        if (TextUtils.isEmpty(text))
            text = source.getStringExtra(Intent.EXTRA_TEXT);
        if (bundle != null && TextUtils.isEmpty(text)) {
            text = bundle.getString(Intent.EXTRA_TEXT);
        }
        if (TextUtils.isEmpty(text)) text = source.getStringExtra(Intent.EXTRA_HTML_TEXT);
        if (bundle != null && TextUtils.isEmpty(text)) {
            text = bundle.getString(Intent.EXTRA_HTML_TEXT);
        }
        if (TextUtils.isEmpty(text)) text = source.getDataString();
        if (!TextUtils.isEmpty(text)) sharedText = text;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so sharedText is set by the time the config load starts.
        extractSharedText(getIntent(), savedInstanceState);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        final View root = getLayoutInflater().inflate(R.layout.activity_splash, null, false);
        final LinearLayoutCompat iconContainer = root.findViewById(R.id.iconContainer);
        if (iconContainer == null) {
            final String resourceName = root.getResources().getResourceName(R.id.iconContainer);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        ViewCompat.setOnApplyWindowInsetsListener(
                iconContainer, new DispatchingFactory(0)
        );
        setContentView(root);
        new ConfigLoader(new ShareTarget(this, 4)).execute(null);
    }

    @Override
    public void onNewIntent(@Nullable final Intent intent) {
        super.onNewIntent(intent);
        // Reads the passed intent; getIntent() is not replaced, and an intent without text leaves
        // the earlier sharedText in place.
        extractSharedText(intent, null);
    }
}
