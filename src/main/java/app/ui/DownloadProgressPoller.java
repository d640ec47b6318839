package app.ui;

import android.app.DownloadManager;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AlertDialog;

import app.core.AdManager;

import raltalix.statussaver.acts.ProgressDismisser;
import raltalix.statussaver.acts.ProgressHandler;
import raltalix.statussaver.acts.SaverActivity;

/**
 * Reports download progress to the handler until the download ends. The loop never sleeps between
 * queries, so it blocks its thread throughout and must not run on the UI thread.
 */
public final class DownloadProgressPoller implements Runnable {
    public final SaverActivity activity;
    public final long downloadId;
    public final DownloadManager downloadManager;
    public final Handler handler;
    public final AlertDialog dialog;
    public final AdManager adManager;

    public DownloadProgressPoller(SaverActivity activity, long downloadId, DownloadManager downloadManager, ProgressHandler handler, AlertDialog dialog, AdManager adManager) {
        this.activity = activity;
        this.downloadId = downloadId;
        this.downloadManager = downloadManager;
        this.handler = handler;
        this.dialog = dialog;
        this.adManager = adManager;
    }

    @Override
    public final void run() {
        boolean running = true;
        // Holds [0] total bytes and [1] bytes so far, overwritten on each poll; each message
        // carries its own copy.
        long[] buffer = new long[2];

        // Poll until the download succeeds or fails (or no cursor or an empty one is returned, as
        // for a removed download), then post the follow-up task once
        while (running) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);

            Cursor c = downloadManager.query(query);
            if (c == null) {
                break;
            }
            try {
                if (!c.moveToFirst()) {
                    c.close();
                    break;
                }
                int colIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int colTotal = c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                int colDownloaded = c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);

                int status = c.getInt(colIndex);
                long total = c.getLong(colTotal);
                long downloaded = c.getLong(colDownloaded);

                // Any status other than successful or failed keeps polling.
                running = status != DownloadManager.STATUS_SUCCESSFUL
                        && status != DownloadManager.STATUS_FAILED;
                buffer[0] = total;
                buffer[1] = downloaded;

                Message msg = handler.obtainMessage();
                // The handler tells progress messages apart by this what value.
                msg.what = 5020;
                msg.obj = buffer.clone();
                handler.sendMessage(msg);
            } catch (Throwable t) {
                // The cursor is closed on failure too. A close error is attached as suppressed to
                // the original.
                try {
                    c.close();
                } catch (Throwable closeError) {
                    t.addSuppressed(closeError);
                }
                throw t;
            }
            c.close();
        }

        // Posted 700 ms after the final progress message, or after a null or empty cursor.
        handler.postDelayed(
            new ProgressDismisser(activity, handler, dialog, adManager),
            700L
        );
    }
}
