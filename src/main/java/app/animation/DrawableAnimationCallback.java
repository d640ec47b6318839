/*
 * Base class for drawable animation listeners whose start and end hooks do nothing until
 * overridden, with a lazily built Animatable2.AnimationCallback adapter that relays platform
 * events to those hooks.
 */
package app.animation;

import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;

public abstract class DrawableAnimationCallback {
    public Animatable2.AnimationCallback mPlatformCallback;

    public void onAnimationStart(Drawable drawable) {
    }

    public void onAnimationEnd(Drawable drawable) {
    }

    /**
     * The adapter is created once and cached, so repeated calls return the same instance, which
     * the platform needs in order to unregister what it registered.
     */
    public Animatable2.AnimationCallback getPlatformCallback() {
        if (this.mPlatformCallback == null) {
            this.mPlatformCallback = new Animatable2.AnimationCallback() {
                public final void onAnimationStart(Drawable drawable) {
                    DrawableAnimationCallback.this.onAnimationStart(drawable);
                }

                public final void onAnimationEnd(Drawable drawable) {
                    DrawableAnimationCallback.this.onAnimationEnd(drawable);
                }
            };
        }

        return this.mPlatformCallback;
    }
}
