package app.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.core.AdManager;
import app.status.ConfigLoader;

import raltalix.statussaver.acts.SaverActivity;

/**
 * Hands a result back to the screen in target. type 2 (MainActivity) and 4 (Splash) are
 * ConfigLoader's targets; type 3 takes the tree picker's result for a SaverActivity.
 */
public final class ShareTarget implements ConfigLoader.ConfigTarget, ActivityResultCallback<ActivityResult> {
    public final Object target;
    public final int type;

    public ShareTarget(final Object target, final int type) {
        this.target = target;
        this.type = type;
    }

    /**
     * Keeps the picked tree's read and write grant and stores its uri under the variant's
     * SaverActivity.treeKey(), where StatusScanner.scanStatuses looks for it. A cancelled pick
     * stores nothing.
     */
    @Override
    public final void onActivityResult(final ActivityResult result) {
        final Intent data = result.getData();
        final Uri tree = data == null ? null : data.getData();
        if (result.getResultCode() != Activity.RESULT_OK || tree == null) return;
        final SaverActivity activity = (SaverActivity) target;
        activity.getContentResolver().takePersistableUriPermission(tree,
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The picker opens only for the four status sources, so the key is never null here.
        AdManager.getInstance(activity).getPrefs().prefs.edit().putString(activity.treeKey(), tree.toString()).apply();
    }
}
