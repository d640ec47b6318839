/*
 * Turns a Glide bitmap resource into a byte-array resource. It compresses the bitmap as a JPEG at
 * quality 100, then recycles the source resource.
 */
package app.transcode;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bytes.BytesResource;

public final class BitmapBytesTranscoder implements ResourceTranscoder<Bitmap, byte[]> {
    public final Bitmap.CompressFormat format;
    public final int quality;

    /**
     * Every instance uses JPEG at quality 100, the top of the 0–100 range. JPEG keeps no alpha
     * channel, so transparent pixels are not preserved.
     */
    public BitmapBytesTranscoder() {
        this.format = Bitmap.CompressFormat.JPEG;
        this.quality = 100;
    }

    @Override
    public final Resource<byte[]> transcode(Resource<Bitmap> toTranscode, Options options) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        Bitmap bitmap = toTranscode.get();
        bitmap.compress(this.format, this.quality, os);
        // The source is released only after compress has finished reading its pixels. The options
        // argument is never read.
        toTranscode.recycle();
        return new BytesResource(os.toByteArray());
    }
}
