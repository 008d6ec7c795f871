package res;

import com.melvodex.trinitunercomv3forums.R;

/** The app's styleable attributes that the text views read. */
public final class StyleableRes {
    public static final int[] TextView = R.styleable.TextView;
    public static final int TextView_flexibleFont = R.styleable.TextView_flexibleFont;

    private StyleableRes() {
    }
}
