/*
 * Runnable that shows an update dialog stating a fixed current version and the new version it was
 * given. It first drops its own pending posts on the RecyclerView, then inflates the dialog layout
 * and fills in the message. It shows the dialog so that it cannot be cancelled, with the Update
 * button handled by VidmanLinkClickListener. A missing button or text view throws, naming the
 * view.
 */
package raltalix.statussaver.acts;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import raltalix.statussaver.R;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.ui.DialogShowListener;
import app.ui.VidmanLinkClickListener;

import java.util.Locale;

public final class UpdateDialogTask implements Runnable {

    private final double version;
    public final MainActivity activity;
    private final RecyclerView recyclerView;

    public UpdateDialogTask(final MainActivity activity,
                                   final RecyclerView recyclerView,
                                   final double version) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.version = version;
    }

    @Override
    public void run() {
        // Removes any further queued posts of this runnable on the view.
        recyclerView.removeCallbacks(this);
        final View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_update, null, false);
        int missingId = R.id.btnUpdate;
        final View btnUpdate = dialogView.findViewById(R.id.btnUpdate);
        if (btnUpdate != null) {
            missingId = R.id.tvName;
            final TextView tvName = dialogView.findViewById(R.id.tvName);
            if (tvName != null) {
                // Locale.ENGLISH keeps a "." decimal separator; %.1f prints a version of 14.0 as
                // "14.0" and 13.25 as "13.3".
                tvName.setText(String.format(Locale.ENGLISH, "New version found!!\n\n" +
                                "Current version: %s\nUpdate: %.1f\n\n" +
                                "Press \"Update\" button to download the latest version!",
                        "13.0", version));
                btnUpdate.setOnClickListener(new VidmanLinkClickListener(this));
                final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
                builder.setView(dialogView);
                builder.setCancelable(false);
                final Dialog dialog = builder.create();
                final DialogInterface.OnShowListener listener = new DialogShowListener(dialog, 0);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnShowListener(listener);
                // Requested after create() and before show().
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.show();
                try {
                    // The show listener is registered above and also called here directly, so it
                    // can run twice; exceptions from this direct call are ignored.
                    listener.onShow(dialog);
                } catch (Exception ignored) {
                }
                return;
            }
        }
        final String resourceName = dialogView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
