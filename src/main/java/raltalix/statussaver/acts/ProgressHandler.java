/*
 * Updates the download dialog's views on the looper it is bound to. Only messages whose what is
 * 5020 are handled; their obj must be a long array with total bytes at index 0 and downloaded
 * bytes at index 1, each clamped to at least zero. The shown name comes from the url, or, when
 * that gives an empty name, from the last segment of the download path.
 */
package raltalix.statussaver.acts;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import app.status.StatusUtils;

import raltalix.statussaver.views.CircleProgressView;

import com.google.android.material.textview.MaterialTextView;

import java.io.File;

public final class ProgressHandler extends Handler {
    public final String url;
    public final String downloadPath;
    public final MaterialTextView nameView, progressTextView;
    public final CircleProgressView progressView;

    public ProgressHandler(
            final Looper looper,
            final String url,
            final String downloadPath,
            final MaterialTextView nameView,
            final MaterialTextView progressTextView,
            final CircleProgressView progressView
    ) {
        super(looper);
        this.url = url;
        this.downloadPath = downloadPath;
        this.nameView = nameView;
        this.progressTextView = progressTextView;
        this.progressView = progressView;
    }

    @Override
    public final void handleMessage(final Message msg) {
        if (msg.what == 5020) {
            final long[] bytes = (long[]) msg.obj;
            long totalBytes = bytes[0];
            if (totalBytes <= 0) totalBytes = 0;
            long downloadedBytes = bytes[1];
            if (downloadedBytes <= 0) downloadedBytes = 0;
            // An unknown total shows 0; e.g. 3000 of 12000 bytes gives 25.
            final long downloadedPercentage = totalBytes <= 0 ? 0 : 100L * downloadedBytes / totalBytes;
            String fileName = StatusUtils.getMediaFileName(url);
            if (TextUtils.isEmpty(fileName)) {
                fileName = new File(downloadPath).getName();
            }
            // The name view is hidden only when both sources give an empty name; its text is still
            // set either way.
            nameView.setVisibility(TextUtils.isEmpty(fileName) ? View.GONE : View.VISIBLE);
            final String name = "Downloading " + fileName;
            nameView.setText(name);
            final String sizes = StatusUtils.formatFileSize(downloadedBytes) + " / " + StatusUtils.formatFileSize(totalBytes);
            progressTextView.setText(sizes);
            // The long percentage is narrowed to int; while downloaded bytes do not exceed the
            // total it lies in 0..100.
            progressView.setProgress((int) downloadedPercentage);
        }
        super.handleMessage(msg);
    }
}
