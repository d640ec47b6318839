package app.animation;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * A drawable whose animation reports its start and end to the callbacks here, through
 * AnimationCallbackDispatcher. It draws nothing itself.
 */
public class AnimatedDrawable extends Drawable {
    public final ArrayList<DrawableAnimationCallback> callbacks = new ArrayList<>(0);

    @Override
    public void draw(final Canvas canvas) {
    }

    @Override
    public void setAlpha(final int alpha) {
    }

    @Override
    public void setColorFilter(final ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
