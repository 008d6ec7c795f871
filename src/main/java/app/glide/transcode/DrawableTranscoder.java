/*
 * Sends a drawable resource on by its runtime type. A BitmapDrawable's bitmap is wrapped in a
 * pool-backed BitmapResource and passed to the bitmap transcoder. An AnimatedDrawable resource
 * goes unchanged to the second transcoder. Any other drawable gives null. The three collaborators
 * are stored as Object and cast back where they are used.
 */
package app.glide.transcode;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import kotlinx.coroutines.g0_2;

import load.TranscodeOptions;
import drawable.AnimatedDrawable;

public final class DrawableTranscoder implements ResourceTranscoder {
    public final Object bitmapPool;
    public final Object bitmapTranscoder;
    public final Object drawableTranscoder;


    public DrawableTranscoder(BitmapPool bitmapPool, BitmapToBytesTranscoder bitmapTranscoder, g0_2 drawableTranscoder) {
        this.bitmapPool = bitmapPool;
        this.bitmapTranscoder = bitmapTranscoder;
        this.drawableTranscoder = drawableTranscoder;
    }

    @Override
    public final Resource transcode(Resource resource, TranscodeOptions transcodeOptions) {
        Drawable drawable = (Drawable) resource.get();
        if (drawable instanceof BitmapDrawable) {
            // BitmapResource.obtain ties the bitmap to the pool, so recycling that resource
            // downstream puts the bitmap back into the pool.
            return ((ResourceTranscoder) this.bitmapTranscoder).transcode(BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(), (BitmapPool) this.bitmapPool), transcodeOptions);
        } else if (drawable instanceof AnimatedDrawable) {
            return ((ResourceTranscoder) this.drawableTranscoder).transcode(resource, transcodeOptions);
        } else {
            // Callers get null, not an exception, for drawables of any other type.
            return null;
        }
    }
}
