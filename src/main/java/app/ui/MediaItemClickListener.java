/*
 * Routes clicks from status list items and snackbar actions. In kind 0 the clicked view's tag must
 * be a DataModel. A card opens the viewer with the adapter's whole item list and the tapped item's
 * position, while the download and share icons hand the item to StatusUtils. Views with other tags
 * or types do nothing.
 */
package app.ui;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import raltalix.statussaver.R;
import raltalix.statussaver.acts.SaverActivity;
import raltalix.statussaver.acts.ViewerActivity;
import raltalix.statussaver.model.DataModel;

import app.status.StatusUtils;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

/**
 * kind 0 handles taps in the status list: target is the scanner and delegate is the activity. Any
 * other kind is a snackbar action: target is the snackbar, which the click dismisses.
 */
public final class MediaItemClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final View.OnClickListener delegate;

    public MediaItemClickListener(Object target, View.OnClickListener delegate, int kind) {
        this.kind = kind;
        this.target = target;
        this.delegate = delegate;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                SaverActivity.StatusScanner scanner = (SaverActivity.StatusScanner) target;
                SaverActivity act = (SaverActivity) delegate;

                Object tag = v.getTag();
                if (tag instanceof DataModel) {
                    DataModel data = (DataModel) tag;

                    if (v instanceof MaterialCardView) {
                        ArrayList<DataModel> items = scanner.adapter.items;

                        // indexOf relies on the items' equals; a tag no longer in the list gives
                        // -1 as the position.
                        int curPos = items.indexOf(data);
                        Intent intent = new Intent(act, ViewerActivity.class)
                                .putExtra("dataModel", items)
                                .putExtra("curPos", curPos);

                        int width = v.getWidth();
                        int height = v.getHeight();
                        int centerX = width >>> 1;
                        int centerY = height >>> 1;

                        ActivityOptionsCompat options;
                        // Clip-reveal options need API 23 (M). The reveal starts at an offset of
                        // half the card's width and height, using the card's full size. Older
                        // releases get basic options with no animation.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            options = ActivityOptionsCompat.makeClipRevealAnimation(v, centerX, centerY, width, height);
                        } else {
                            options = ActivityOptionsCompat.makeBasic();
                        }

                        ContextCompat.startActivity(act, intent, options.toBundle());
                    } else if (v instanceof ImageView) {
                        int id = v.getId();

                        if (id == R.id.ivDownload) {
                            StatusUtils.saveStatus(act, data);
                        } else if (id == R.id.ivShare) {
                            StatusUtils.shareMedia(act, data);
                        }
                    }
                }
                break;
            }

            default: {
                // The wrapped action runs first. If it throws, dismiss is never reached and the
                // snackbar stays.
                delegate.onClick(v);
                ((Snackbar) target).dismiss();
                break;
            }
        }

    }
}
