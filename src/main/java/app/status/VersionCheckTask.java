/*
 * Fetches the latest version string in the background. If it parses to a number above the built-in
 * 13.0, an update dialog is scheduled on the main screen's list. An empty fetch or an unparsable
 * string falls back to 13.0, so no dialog appears.
 */
package app.status;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.DispatchingCallback;
import raltalix.statussaver.acts.MainActivity;
import raltalix.statussaver.acts.UpdateDialogTask;

public final class VersionCheckTask extends BackgroundTask {

    public interface UpdateTarget {}

    public final UpdateTarget target;

    public VersionCheckTask(final DispatchingCallback target) { this.target = target; }

    @Override
    public final Object doInBackground(final Object unused) {
        String fetched = StatusUtils.fetchUrlContent("https://vendor.example/vidman/index.php?version");
        return TextUtils.isEmpty(fetched) ? "13.0" : fetched;
    }

    @Override
    public final void onPostExecute(final Object rawVersion) {
        String versionStr = (String) rawVersion;
        double currentVal = Double.parseDouble("13.0");
        double remoteVal;
        try { remoteVal = Double.parseDouble(versionStr); } catch (final Exception ignored) { remoteVal = currentVal; }
        int cmp = Double.compare(remoteVal, currentVal);
        // Double.compare gives -1, 0 or 1. For example, "13.1" gives 1 and continues, while "13.0"
        // gives 0 and returns.
        if (cmp < 1) return;
        if (target != null) {
            // The wrapper's target is the activity and its argument is the list view.
            DispatchingCallback wrapper = (DispatchingCallback) target;
            MainActivity parent = (MainActivity) wrapper.target;
            RecyclerView anchor = (RecyclerView) wrapper.argument;
            // Posting through the view runs the dialog task on its UI thread 100 ms later.
            anchor.postDelayed(new UpdateDialogTask(parent, anchor, remoteVal), 100L);
        }
    }
}
