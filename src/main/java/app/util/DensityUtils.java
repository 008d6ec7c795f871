package app.util;

import android.content.Context;

/** Converts layout sizes given in dp, or as dimension resources, to pixels. */
public final class DensityUtils {
    private DensityUtils() {
    }

    /** The size in pixels of dp density-independent pixels, rounded to the nearest pixel. */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dpToPx(Context context, int dp) {
        return dpToPx(context, (float) dp);
    }

    /** A dimension resource's size in whole pixels. */
    public static int getDimensionPixelSize(Context context, int dimenResId) {
        return context.getResources().getDimensionPixelSize(dimenResId);
    }
}
