package tint;

import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

/** Tints drawables the same way on every Android version. */
public final class DrawableTint {
    private DrawableTint() {
    }

    /** The tint calls. */
    public static final class Compat {
        private Compat() {
        }

        /** Tints the drawable itself with one color; mutate it first to leave other users unchanged. */
        public static void setTint(Drawable drawable, int color) {
            DrawableCompat.setTint(drawable, color);
        }
    }
}
