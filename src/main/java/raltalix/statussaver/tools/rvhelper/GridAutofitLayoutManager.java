package raltalix.statussaver.tools.rvhelper;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

public final class GridAutofitLayoutManager extends GridLayoutManager {

    // Column width used to compute the span count.
    public int columnWidth;
    public boolean needsSpanRecalc = true;

    /**
     * Initialize the layout manager.
     */
    public GridAutofitLayoutManager(final Context context, final int columnWidth) {
        // Initialize to 2 columns
        super(context, 2);

        // Set the initial column width
        if (columnWidth > 0 && columnWidth != this.columnWidth) {
            this.columnWidth = columnWidth;
            this.needsSpanRecalc = true;
        }
    }

    /**
     * This gets called by the layout process in the parent class.
     */
    @Override
    public void onLayoutChildren(final RecyclerView.Recycler recycler, final RecyclerView.State state) {
        final int width = getWidth();
        final int height = getHeight();

        // Span count is recomputed only while flagged and only once the view has a real size.
        // Before the first measure, width and height are still zero.
        if (this.needsSpanRecalc && this.columnWidth > 0 && width > 0 && height > 0) {
            final int orientation = getOrientation();
            final int totalSpace = orientation == OrientationHelper.VERTICAL ? width - this.getPaddingRight() - this.getPaddingLeft() : height - this.getPaddingTop() - this.getPaddingBottom();
            // Keeps at least one column when the column is wider than the space. For example, 1000
            // px of usable width and 300 px columns gives 3 spans.
            this.setSpanCount(Math.max(1, totalSpace / this.columnWidth));
            this.needsSpanRecalc = false;
        }

        super.onLayoutChildren(recycler, state);
    }
}
