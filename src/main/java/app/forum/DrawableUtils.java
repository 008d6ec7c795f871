package app.forum;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import compat.ColorResources;
import app.ui.ForumActivity;
import app.util.ErrorLogger;
import app.util.ThemeColors;
import app.util.ThemeUtils;
import app.util.ThemeUtils2;

import com.syledor.tapatalkpro.activity.forum.profile.AvatarPreviewActivity;
import com.syledor.tapatalkpro.photo_selector.PreviewImageActivity;
import com.syledor.tapatalkpro.view.FloatingActionButton;
import com.syledor.tools.SyledorGalleryActivity;
import com.melvodex.trinitunercomv3forums.R;

/**
 * UI utility functions for themed colors, backgrounds and window styling.
 */
public final class DrawableUtils {

    /**
     * Decides which drawable/color resource to use based on the light/dark theme.
     * @param context The context used to read the theme
     * @param light The light theme resource
     * @param dark The dark theme resource
     * @return The chosen resource
     */
    public static int pickForTheme(Context context, int light, int dark) {
        // Light theme picks light, any other theme picks dark.
        return ThemeUtils.isLightTheme(context) ? light : dark;
    }

    /**
     * @return The color array used to indicate loading
     */
    public static int[] getRefreshColors() {
        return new int[] {
            android.R.color.holo_blue_dark,
            android.R.color.holo_orange_dark,
            android.R.color.holo_green_dark,
            android.R.color.holo_red_light
        };
    }

    /**
     * Panel background, by theme
     *
     * @param activity The activity that holds the view
     * @param view The view whose background should be set
     */
    public static void setPanelBackground(Activity activity, View view) {
        // Both colors are resolved before pickByTheme chooses one.
        view.setBackgroundColor(
                (int)ThemeUtils2.pickByTheme(
                        activity,
                        activity.getResources().getColor(R.color.blue_dff1fa),
                        activity.getResources().getColor(R.color.background_black_383e43)));
    }

    /**
     * Sets a checkbox text foreground color, dependent on the theme
     * @param activity The current activity
     * @param checkBox The checkbox whose foreground text should be changed
     */
    public static void setCheckBoxTextColor(Activity activity, CheckBox checkBox) {
        if (ThemeUtils.isLightTheme(activity)) {
            checkBox.setTextColor(activity.getResources().getColor(R.color.all_black));
        } else {
            checkBox.setTextColor(activity.getResources().getColor(R.color.all_white));
        }

    }

    /**
     * Sets background for forum content, by theme
     *
     * @param context Context used to get colors
     * @param view The view whose background should be set
     */
    public static void setViewBackground(Context context, View view) {
        view.setBackgroundColor(
                context.getResources().getColor(
                        ThemeUtils.isLightTheme(context) ?
                        R.color.all_white :
                        R.color.black_2nd_bg_dark_1c1c1f));
    }

    /**
     * Sets the colors for floating action button, by theme.
     * @param context Context used to pick the colors; forum activities supply their own colors
     * @param fab The FAB object button whose color should be changed
     */
    public static void setFabColors(Context context, FloatingActionButton fab) {
        // Forum activities use their own forum colors. Normal and pressed swap between themes:
        // light uses orange when normal and the tab color when pressed, dark the reverse.
        if (context instanceof ForumActivity) {
            ForumActivity activity = (ForumActivity)context;
            fab.setColorNormal((int)ThemeUtils2.pickByTheme(context, ThemeColors.getOrangeColor(activity), ThemeColors.getTabColor(activity)));
            fab.setColorPressed((int)ThemeUtils2.pickByTheme(context, ThemeColors.getTabColor(activity), ThemeColors.getOrangeColor(activity)));
            fab.setColorPressed((int)ThemeUtils2.pickByTheme(context, ThemeColors.getTabColor(activity), ThemeColors.getOrangeColor(activity)));
        } else {
            // These values are resource ids, not colors, hence the ResId setters.
            fab.setColorNormalResId((int) ThemeUtils2.pickByTheme(context, R.color.theme_light_blue_2092f2, R.color.theme_dark_blue_1a75c2));
            fab.setColorPressedResId((int)ThemeUtils2.pickByTheme(context, R.color.theme_dark_blue_1a75c2, R.color.theme_light_blue_2092f2));
            fab.setColorPressedResId((int)ThemeUtils2.pickByTheme(context, R.color.theme_dark_blue_1a75c2, R.color.theme_light_blue_2092f2));
        }
    }

    /**
     * Sets a bold text style with a dark or white text color.
     *
     * @param context Used to get color resources
     * @param view The view that should have its text color changed
     * @param hasAccountAlready If true, dark text is used, otherwise white
     */
    public static void setTextStyle(Context context, TextView view, boolean hasAccountAlready) {
        view.setTextColor(ColorResources.getColor(context, hasAccountAlready ? R.color.text_black_3b : R.color.all_white));
        view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    /**
     * Makes the status bar color transparent.
     *
     * @param activity The activity whose status bar color should be cleared
     */
    public static void clearStatusBarColor(AppCompatActivity activity) {
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Makes the status bar translucent with a gray color and lays the content out behind it.
     *
     * @param activity Activity that should have transparent status color theming
     */
    public static void setTransparentStatusBar(Activity activity) {
        // Translucent status bar plus layout-fullscreen lets the content draw behind the status
        // bar. The system bar flag is needed for setStatusBarColor to take effect.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.gray_40424345));
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Sets an activity to the light or dark theme; image viewers always use the dark theme.
     * Errors are logged.
     *
     * @param activity The activity whose theme should be set
     */
    public static void applyActivityTheme(Activity activity) {
        // setTheme only affects views inflated afterwards, so this belongs before setContentView.
        try {
            // either use the "light" theme or "dark" theme
            if (ThemeUtils.isLightTheme(activity)) {
                // Image viewers use the black style even when the light theme is on.
                if (activity instanceof SyledorGalleryActivity ||
                        activity instanceof AvatarPreviewActivity ||
                        activity instanceof PreviewImageActivity) {
                    activity.setTheme(R.style.TkBlackStyle);
                } else {
                    activity.setTheme(R.style.TkLightStyle);
                }
            } else {
                activity.setTheme(R.style.TkBlackStyle);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

}
