/*
 * When the view is clicked, opens a fixed web page through ACTION_VIEW, started from the owner's
 * activity.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import raltalix.statussaver.acts.UpdateDialogTask;

public final class VidmanLinkClickListener implements View.OnClickListener {
    public final UpdateDialogTask owner;

    public VidmanLinkClickListener(UpdateDialogTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        String page = "https://app.example/vidman/";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(page));
        // startActivity throws ActivityNotFoundException when no installed app handles the view
        // intent, and nothing here catches it.
        owner.activity.startActivity(intent);
    }
}
