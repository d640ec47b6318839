package app.decor;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces a grid's cards: each gets the margin, in px, on every side.
 */
public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public final int margin;

    public GridSpacingDecoration(final int margin) {
        this.margin = margin;
    }

    @Override
    public void getItemOffsets(@NonNull final Rect outRect, @NonNull final View view,
                               @NonNull final RecyclerView parent, @NonNull final RecyclerView.State state) {
        outRect.set(margin, margin, margin, margin);
    }
}
