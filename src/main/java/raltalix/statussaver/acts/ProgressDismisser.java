/*
 * Ends a download's progress UI when run: it drops everything pending on the handler, cancels the
 * dialog, then shows an interstitial ad, loading a new one for the activity when showInterstitial
 * returns null.
 */
package raltalix.statussaver.acts;

import android.os.Handler;

import androidx.appcompat.app.AlertDialog;

import app.core.AdManager;

public final class ProgressDismisser implements Runnable {
    public final SaverActivity activity;
    public final Handler handler;
    public final AlertDialog dialog;
    public final AdManager adsMgr;

    public ProgressDismisser(
            final SaverActivity activity,
            final Handler handler,
            final AlertDialog dialog,
            final AdManager adsMgr
    ) {
        this.activity = activity;
        this.handler = handler;
        this.dialog = dialog;
        this.adsMgr = adsMgr;
    }

    @Override
    public final void run() {
        handler.removeCallbacks(this);
        // A null token matches every callback and message, so nothing queued on this handler runs
        // after the dialog closes.
        handler.removeCallbacksAndMessages(null);
        dialog.cancel();
        if (adsMgr.showInterstitial() == null) adsMgr.loadInterstitial(activity);
    }
}
