package app.decoration;

import androidx.appcompat.app.AppCompatActivity;

import app.forum.DrawableUtils;

/**
 * The window decoration of the account screens that draw their own toolbar (ObJoinActivity):
 * attach clears the status bar's colour so that the screen's own background shows behind it.
 */
public final class DecorationHelper {
    private static final DecorationHelper INSTANCE = new DecorationHelper();

    public static DecorationHelper getInstance() {
        return INSTANCE;
    }

    public void attach(AppCompatActivity activity) {
        DrawableUtils.clearStatusBarColor(activity);
    }
}
