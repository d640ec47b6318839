/*
 * Unit tests, run under Robolectric, for the app's small helpers: value equality of Pair, the
 * capacity limit of SynchronizedPool, which result classes TranscoderRegistry reports, JPEG
 * encoding by BitmapBytesTranscoder, and how AnimationCallbackDispatcher fans animator start and
 * end events out to a drawable's callbacks. Each test builds its own objects, so no state is
 * shared between tests.
 */
package raltalix.statussaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import app.animation.AnimatedDrawable;
import app.animation.AnimationCallbackDispatcher;
import app.animation.DrawableAnimationCallback;
import app.transcode.BitmapBytesTranscoder;
import app.transcode.TranscoderRegistry;
import app.util.Pair;
import app.util.SynchronizedPool;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Native mode makes Bitmap and BitmapFactory run real pixel code, which the JPEG test's byte and
 * pixel checks rely on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilitiesTest extends AppTestBase {
    @Test
    public void pairsAreEqualByBothValues() {
        assertEquals(new Pair<>(1, "a"), new Pair<>(1, "a"));
        assertEquals(new Pair<>(1, "a").hashCode(), new Pair<>(1, "a").hashCode());
        assertEquals(new Pair<>(null, null), new Pair<>(null, null));
        // Order counts: swapping the two values gives a different pair.
        assertNotEquals(new Pair<>(1, "a"), new Pair<>("a", 1));
        assertNotEquals(new Pair<>(1, "a"), new Pair<>(1, "b"));
        // toString puts both values inside braces, separated by a single space.
        assertEquals("Pair{1 a}", new Pair<>(1, "a").toString());
    }

    @Test
    public void thePoolKeepsAtMostItsSize() {
        // With capacity 1, the second release is refused and returns false. Once the one held
        // object is acquired, the pool is empty and acquire returns null.
        final SynchronizedPool<Object> pool = new SynchronizedPool<>(1);
        final Object first = new Object();
        assertTrue(pool.release(first));
        assertFalse(pool.release(new Object()));
        assertSame(first, pool.acquire());
        assertNull(pool.acquire());
    }

    @Test
    public void transcodeClassesAreTheTargetItselfOrEachRegisteredResultOnce() {
        final TranscoderRegistry registry = new TranscoderRegistry();
        // With no entries, a target the resource already is (a Bitmap is an Object) comes back
        // alone. With no transcoder to byte[], the list is empty.
        assertEquals(List.of(Object.class), registry.getTranscodeClasses(Bitmap.class, Object.class));
        assertEquals(List.of(), registry.getTranscodeClasses(Bitmap.class, byte[].class));
        registry.entries.add(new TranscoderRegistry.Entry<>(Bitmap.class, byte[].class, new BitmapBytesTranscoder()));
        registry.entries.add(new TranscoderRegistry.Entry<>(Bitmap.class, byte[].class, new BitmapBytesTranscoder()));
        // Two identical entries still list byte[] only once, so duplicates collapse.
        assertEquals(List.of(byte[].class), registry.getTranscodeClasses(Bitmap.class, byte[].class));
        // Entries match on the resource class, so a Bitmap-to-byte[] entry gives nothing for
        // Drawable.
        assertEquals(List.of(), registry.getTranscodeClasses(Drawable.class, byte[].class));
    }

    @Test
    public void aBitmapBecomesJpegBytes() {
        final Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        final byte[] jpeg = new BitmapBytesTranscoder()
                .transcode(BitmapResource.obtain(bitmap, new BitmapPoolAdapter()), new Options()).get();
        // 0xFF 0xD8 is the JPEG start-of-image marker.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        final Bitmap decoded = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(4, decoded.getWidth());
        // JPEG is lossy, so the red channel is checked against a threshold rather than exactly
        // 255.
        assertTrue(Color.red(decoded.getPixel(1, 1)) > 200);
        // The source bitmap is recycled once it has been transcoded.
        assertTrue(bitmap.isRecycled());
    }

    @Test
    public void anAnimatorsStartAndEndReachEveryCallbackOfTheDrawable() {
        final AnimatedDrawable drawable = new AnimatedDrawable();
        final List<String> calls = new ArrayList<>();
        // Each callback records its name and whether it received this very drawable, so the list
        // shows both call order and identity.
        for (final String name : new String[]{"first", "second"}) {
            drawable.callbacks.add(new DrawableAnimationCallback() {
                @Override
                public void onAnimationStart(final Drawable started) {
                    calls.add(name + " start " + (started == drawable));
                }

                @Override
                public void onAnimationEnd(final Drawable ended) {
                    calls.add(name + " end " + (ended == drawable));
                }
            });
        }
        final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.addListener(new AnimationCallbackDispatcher(drawable));
        // start and end each reach the dispatcher, which forwards them to the callbacks in the
        // order they were added.
        animator.start();
        animator.end();
        assertEquals(List.of("first start true", "second start true", "first end true", "second end true"), calls);
    }
}
