package compat;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/** Colors and drawables of the app's resources, read the same way on every Android version. */
public final class ColorResources {
    private ColorResources() {
    }

    public static int getColor(Context context, int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }

    /** A drawable of its own, so tinting it leaves the other users of the resource as they are. */
    public static Drawable getDrawable(Context context, int drawableResId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableResId);
        return drawable == null ? null : drawable.mutate();
    }
}
