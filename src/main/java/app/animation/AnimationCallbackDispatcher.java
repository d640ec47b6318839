/*
 * Forwards the start and end events of an Animator to every callback registered on an
 * AnimatedDrawable, passing the drawable itself rather than the animator so the listeners see
 * drawable-level events.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import java.util.ArrayList;

public final class AnimationCallbackDispatcher extends AnimatorListenerAdapter {
    public final AnimatedDrawable drawable;

    public AnimationCallbackDispatcher(AnimatedDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Iterating a copy means a callback that registers or unregisters callbacks during
        // dispatch does not change the list being looped over.
        ArrayList<DrawableAnimationCallback> callbacks = new ArrayList<>(this.drawable.callbacks);

        for (DrawableAnimationCallback callback : callbacks) {
            callback.onAnimationStart(this.drawable);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ArrayList<DrawableAnimationCallback> callbacks = new ArrayList<>(this.drawable.callbacks);

        for (DrawableAnimationCallback callback : callbacks) {
            callback.onAnimationEnd(this.drawable);
        }
    }
}
