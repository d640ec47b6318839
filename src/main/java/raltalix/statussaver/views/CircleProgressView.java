/*
 * Draws a circular progress ring with a percentage label in its centre. setProgress stores the
 * percentage and converts it to an arc angle, either at once or through a short decelerating
 * ValueAnimator whose updates redraw the view. onSizeChanged derives the ring bounds and text
 * centre that onDraw later reads.
 */
package raltalix.statussaver.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public final class CircleProgressView extends View {
    private final DecelerateInterpolator animationInterpolator;
    private final RectF progressBounds;
    private final float progressTextSize;
    private final Paint progressPaint;
    private final Paint backgroundProgressPaint;
    private final Paint progressTextPaint;
    private final float progressStrokeWidth;
    private int progress;
    private float centerX;
    private float centerY;
    private float sweepAngle;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.animationInterpolator = new DecelerateInterpolator();
        this.progress = 0;
        // This starting value does not survive construction, because the setProgress call at the
        // end of the constructor replaces it.
        this.sweepAngle = 250.0F;
        this.centerX = 0.0F;
        this.centerY = 0.0F;
        this.setClickable(true);
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        // scaledDensity follows the user's font scale, so the label is 24sp while the stroke is
        // 8dp.
        this.progressTextSize = 24.0F * displayMetrics.scaledDensity;
        this.progressStrokeWidth = 8.0F * displayMetrics.density;
        this.progressBounds = new RectF();
        this.progressPaint = new Paint();
        this.progressPaint.setAntiAlias(true);
        this.progressPaint.setColor(0xff55e552);
        this.progressPaint.setStyle(Paint.Style.STROKE);
        this.progressPaint.setStrokeCap(Paint.Cap.ROUND);
        this.progressPaint.setStrokeWidth(this.progressStrokeWidth);
        this.backgroundProgressPaint = new Paint();
        this.backgroundProgressPaint.setAntiAlias(true);
        this.backgroundProgressPaint.setColor(0xffefefef);
        this.backgroundProgressPaint.setStyle(Paint.Style.STROKE);
        this.backgroundProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        this.backgroundProgressPaint.setStrokeWidth(this.progressStrokeWidth);
        this.progressTextPaint = new Paint();
        this.progressTextPaint.setAntiAlias(true);
        this.progressTextPaint.setColor(Color.BLACK);
        this.progressTextPaint.setStrokeWidth(0.0F);
        this.progressTextPaint.setTextAlign(Paint.Align.CENTER);
        this.progressTextPaint.setTypeface(Typeface.create("cabin", Typeface.BOLD));
        this.progressTextPaint.setTextSize(this.progressTextSize);
        // The layout editor shows 50%, a half ring of 180 degrees; at runtime the view starts
        // empty.
        this.setProgress(isInEditMode() ? 50 : 0);
    }

    /**
     * Each animation frame stores the interpolated angle and requests a redraw, so onDraw animates
     * the arc.
     */
    private void onSweepAngleUpdate(ValueAnimator animator) {
        this.sweepAngle = (float) animator.getAnimatedValue();
        this.postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Canvas angles run clockwise from 3 o'clock, so 90 starts both the grey full ring and the
        // green arc at the bottom.
        canvas.drawArc(this.progressBounds, 90.0F, 360.0F, false, this.backgroundProgressPaint);
        canvas.drawArc(this.progressBounds, 90.0F, this.sweepAngle, false, this.progressPaint);
        String progressText = this.progress + "%";
        // drawText's y is the baseline, so lowering it by a quarter of the text size centres the
        // label roughly. At density 2, 48px text puts the baseline 12px below centre.
        canvas.drawText(progressText, this.centerX, this.centerY + this.progressTextSize / 4, this.progressTextPaint);
    }

    @Override
    public void onSizeChanged(int width, int height, int oldw, int oldh) {
        // Exact pixel sizes in the layout params win over the arguments; match_parent and
        // wrap_content (negative markers there) keep the laid-out size.
        if (this.getLayoutParams().width >= 0) width = this.getLayoutParams().width;
        if (this.getLayoutParams().height >= 0) height = this.getLayoutParams().height;
        // The inset keeps the stroke inside the view. With density 2 the stroke is 16px and the
        // inset 28px, so a 200px width gives bounds from 28 to 172.
        float strokeInsets = this.progressStrokeWidth + 12;
        // Bottom uses width as well, so the ring is a circle sized by width alone, while centerY
        // below comes from height.
        this.progressBounds.set(strokeInsets, strokeInsets, width - strokeInsets, width - strokeInsets);
        this.centerX = width / 2.0F;
        this.centerY = height / 2.0F;
    }

    public void setProgress(int progress) {
        this.setProgress(progress, false);
    }

    public void setProgress(int progress, boolean animate) {
        this.progress = progress;
        // Uses 3.6 degrees per percent, so 25 gives 90 degrees and 100 gives a full 360. No
        // clamping is applied.
        float newSweepAngle = progress * 3.6F;
        if (animate) {
            // Starts from the current angle, so an animation begun mid-way continues smoothly. The
            // label shows the new percentage at once while the arc catches up over 300ms.
            ValueAnimator animator = ValueAnimator.ofFloat(this.sweepAngle, newSweepAngle);
            animator.setInterpolator(this.animationInterpolator);
            animator.setDuration(300);
            animator.addUpdateListener(this::onSweepAngleUpdate);
            animator.start();
        } else {
            this.sweepAngle = newSweepAngle;
            // postInvalidate rather than invalidate lets this path run off the UI thread.
            this.postInvalidate();
        }
    }
}
