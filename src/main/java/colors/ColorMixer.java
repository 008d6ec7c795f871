package colors;

import androidx.core.graphics.ColorUtils;

/** Mixes ARGB colors. */
public final class ColorMixer {
    private ColorMixer() {
    }

    /** The color seen when foreground, with its alpha, is drawn over background. */
    public static int composite(int foreground, int background) {
        return ColorUtils.compositeColors(foreground, background);
    }
}
