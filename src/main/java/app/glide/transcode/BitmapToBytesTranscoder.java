/*
 * Turns a decoded bitmap resource into its compressed bytes, using the JPEG format at quality 100
 * that the no-argument constructor fixes.
 */
package app.glide.transcode;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.Resource;

import java.io.ByteArrayOutputStream;

import bytes.BytesResource;
import load.TranscodeOptions;

public final class BitmapToBytesTranscoder implements ResourceTranscoder<Bitmap, byte[]> {
    public final Bitmap.CompressFormat format;
    public final int quality;

    public BitmapToBytesTranscoder() {
        this.format = Bitmap.CompressFormat.JPEG;
        this.quality = 100;
    }

    @Override
    public final Resource<byte[]> transcode(Resource<Bitmap> resource, TranscodeOptions transcodeOptions) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        resource.get().compress(format, quality, byteArrayOutputStream);
        // The bitmap is given back only after compress has written all its bytes to the stream, so
        // these two steps must keep this order.
        resource.recycle();
        return new BytesResource(byteArrayOutputStream.toByteArray());
    }
}
