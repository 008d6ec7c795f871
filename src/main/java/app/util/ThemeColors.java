/*
 * Derives the colors and drawables of forum screens from one custom color: the forum's color
 * string, parsed by getCustomColor, with a gray resource as fallback. isDarkTheme tests that
 * color, and most methods branch on it, often together with ThemeUtils.isLightTheme. When it is
 * false they mostly use the forum-based getBaseColor; otherwise they use fixed resource colors.
 * Each call reads the forum color again, so results follow the ForumHost's current forum. The one
 * instance method, reached through ThemeColorsHolder, recolors a TextView on the main thread after
 * a short delay.
 */
package app.util;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import java.util.concurrent.TimeUnit;

import colors.ColorMixer;
import compat.ColorResources;
import app.ui.ForumActivity;
import res.ColorRes;
import res.DimenRes;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public final class ThemeColors {
    /**
     * Lazy holder: INSTANCE is built when this holder class is first used, not when ThemeColors
     * loads.
     */
    public static final class ThemeColorsHolder {
        public static final ThemeColors INSTANCE = new ThemeColors();
    }
    
    public static int getAccentColor(final ForumHost host) {
        if (!ThemeColors.isDarkTheme(host)) {
            return ThemeColors.getBaseColor(host);
        } else {
            return ColorResources.getColor(host.getActivity(), ColorRes.theme_light_blue_2092f2);
        }
    }
    
    /**
     * When isDarkTheme is false, both theme branches return the custom color, darkened by
     * ThemeUtils2.darkenColor if its channel average is 125 or more: #AAAAAA averages 170 and
     * becomes #999999, while #3366CC averages 119 and is kept. When isDarkTheme is true, the
     * result is the gray background resource under a light theme and black text otherwise.
     */
    public static int getBaseColor(final ForumHost host) {
        if (ThemeUtils.isLightTheme(host.getActivity())) {
            if (!ThemeColors.isDarkTheme(host)) {
                final int brightness = (Color.red(ThemeColors.getCustomColor(host))
                        + Color.green(ThemeColors.getCustomColor(host)) + Color
                        .blue(ThemeColors.getCustomColor(host))) / 3;
                int bright;
                if (brightness >= 125) {
                    bright = 1;
                } else {
                    bright = 0;
                }
                if (bright != 0) {
                    return ThemeUtils2.darkenColor(ThemeColors.getCustomColor(host));
                } else {
                    return ThemeColors.getCustomColor(host);
                }
            } else {
                return ColorResources.getColor(host.getActivity(), ColorRes.background_gray_f8);
            }
        } else if (!ThemeColors.isDarkTheme(host)) {
            final int brightness = (Color.red(ThemeColors.getCustomColor(host))
                    + Color.green(ThemeColors.getCustomColor(host)) + Color
                    .blue(ThemeColors.getCustomColor(host))) / 3;
            int bright;
            if (brightness >= 125) {
                bright = 1;
            } else {
                bright = 0;
            }
            if (bright != 0) {
                return ThemeUtils2.darkenColor(ThemeColors.getCustomColor(host));
            } else {
                return ThemeColors.getCustomColor(host);
            }
        }
        return ColorResources.getColor(host.getActivity(), ColorRes.text_black);
    }
    
    /**
     * Falls back to the gray background resource when there is no forum, its color string is
     * empty, or Color.parseColor rejects it. isDarkTheme counts that gray as a match, so such
     * forums take its true branches.
     */
    public static int getCustomColor(final ForumHost forumHost) {
        String color;
        if (forumHost.getForum() != null && !StringUtils.isEmpty(forumHost.getForum().getColor())) {
            color = forumHost.getForum().getColor();
        } else {
            return ColorResources.getColor(forumHost.getActivity(),
                    ColorRes.background_gray_f8);
        }
        try {return Color.parseColor(color);} catch (Exception localException) {}
        return ColorResources.getColor(forumHost.getActivity(),
                ColorRes.background_gray_f8);
    }
    
    public static GradientDrawable createRoundedDrawable(final ForumHost forumHost) {
        final int accentColor = getAccentColor(forumHost);
        final GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(accentColor);
        gradientDrawable.setCornerRadius(forumHost.getActivity().getResources()
                .getDimension(DimenRes.rounded_corner_radius_small));
        return gradientDrawable;
    }
    
    /**
     * Uses the same rule as getTextColor as a tint: black only when isDarkTheme is true under a
     * light theme, white otherwise.
     */
    public static Drawable getIconDrawable(ForumHost forumHost, int resId) {
        if (!isDarkTheme(forumHost)) {
            return ThemeUtils2.getWhiteTintedDrawable(forumHost.getActivity(), resId);
        }
        if (ThemeUtils.isLightTheme(forumHost.getActivity())) {
            return ThemeUtils2.getBlackTintedDrawable(forumHost.getActivity(), resId);
        } else {
            return ThemeUtils2.getWhiteTintedDrawable(forumHost.getActivity(), resId);
        }
    }
    
    public static int getTabColor(final ForumHost host) {
        if (!ThemeColors.isDarkTheme(host)) {
            return ThemeColors.getBaseColor(host);
        } else {
            // Blends the orange resource with black at ratio 0.7, scaling each channel to about
            // 70%, fully opaque.
            return ThemeUtils2.blendColors(0.7f, 0, ColorResources.getColor(host.getActivity(), ColorRes.orange_e064));
        }
    }
    
    public static int getHighlightColor(ForumHost host) {
        if (!ThemeColors.isDarkTheme(host)) {
            return ThemeColors.getBaseColor(host);
        } else if (ThemeUtils.isLightTheme(host.getActivity())) {
            return ColorResources.getColor(host.getActivity(), ColorRes.theme_light_blue_2092f2);
        } else {
            return ThemeUtils2.darkenColor(ColorResources.getColor(host.getActivity(), ColorRes.theme_light_blue_2092f2));
             
        }
    }
    
    public static int getOrangeColor(final ForumHost host) {
        if (!ThemeColors.isDarkTheme(host)) {
            return ThemeColors.getBaseColor(host);
        } else {
            return ColorResources.getColor(host.getActivity(), ColorRes.orange_e064);
        }
    }
    
    /**
     * Black only when isDarkTheme is true under a light theme; every other case gives white.
     */
    public static int getTextColor(final ForumHost host) {
        if (ThemeColors.isDarkTheme(host)) {
            if (ThemeUtils.isLightTheme(host.getActivity())) {
                return ColorResources.getColor(host.getActivity(), ColorRes.all_black);
            }
            return ColorResources.getColor(host.getActivity(), ColorRes.all_white);
        } else {
            return ColorResources.getColor(host.getActivity(), ColorRes.all_white);
        }
    }
    
    /**
     * Activities that are not a ForumHost always get black text.
     */
    public static int getMenuTextColor(final SlidingMenuActivity slidingMenuActivity) {
        if (!(slidingMenuActivity instanceof ForumHost)) {
            return ColorResources.getColor(slidingMenuActivity, ColorRes.all_black);
        }
        if (isDarkTheme(slidingMenuActivity)) {
            return ColorResources.getColor(slidingMenuActivity, ColorRes.all_black);
        }
        return ColorResources.getColor(slidingMenuActivity, ColorRes.all_white);
    }
    
    public static int getSecondaryTextColor(final ForumActivity forumActivity) {
        if (!isDarkTheme(forumActivity)) {
            // The base color goes through ColorMixer.composite with a fixed color constant; the
            // gray resource is used when isDarkTheme is true.
            return ColorMixer.composite(-1711276033, getBaseColor(forumActivity));
        }
        return ColorResources.getColor(forumActivity, ColorRes.text_gray_a8);
    }
    
    /**
     * blendColors weights its last argument by the ratio. The pressed state therefore keeps 70% of
     * the color over black, and the disabled state keeps 40% of it over white. Each state set maps
     * to its own corner drawable of the same size.
     */
    public static StateListDrawable getSelectorDrawable(ForumHost forumHost, boolean large) {
        int color = getOrangeColor(forumHost);
        int blendedColor = ThemeUtils2.blendColors(0.7f, 0x00000000, color);
        int disabledColor = ThemeUtils2.blendColors(0.4f, 0x00FFFFFF, color);
        Drawable normal = ThemeUtils2.getCornerDrawable(color, forumHost.getActivity(), large);
        Drawable pressed = ThemeUtils2.getCornerDrawable(blendedColor, forumHost.getActivity(), large);
        Drawable disabled = ThemeUtils2.getCornerDrawable(disabledColor, forumHost.getActivity(), large);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_enabled, -android.R.attr.state_pressed}, normal);
        drawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}, pressed);
        drawable.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        
        return drawable;
    }
    
    public final void applyTextColorDelayed(ForumHost host, int viewId) {
        // Emits viewId once after 50 ms, tied to the host activity through its bindToLifecycle
        // transformer. delay runs on RxJava's computation scheduler, so observeOn brings the view
        // work back to the main thread. Nothing happens when the root view is null or the id does
        // not find a TextView.
        Observable.just(viewId)
                .delay(50, TimeUnit.MILLISECONDS)
                .compose(host.getActivity().bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
            @Override
            public final void call(Object o) {
                if (host.getRootView() != null) {
                    final View view = host.getRootView().findViewById(viewId);
                    if (view instanceof TextView) {
                        if (ThemeColors.isDarkTheme(host) && ThemeUtils.isLightTheme(host.getActivity())) {
                            ((TextView) view).setTextColor(ColorResources.getColor(host.getActivity(), ColorRes.all_black));
                        } else {
                            ((TextView) view).setTextColor(ColorResources.getColor(host.getActivity(), ColorRes.text_white));
                        }
                    }
                }
            }
        });
    }
    
    /**
     * White when isDarkTheme is false, orange otherwise, matching getTabSelectedColor.
     */
    public static int getIndicatorColor(final ForumActivity forumActivity) {
        if (!isDarkTheme(forumActivity)) {
            return ColorResources.getColor(forumActivity, ColorRes.all_white);
        }
        return ColorResources.getColor(forumActivity, ColorRes.orange_e064);
    }
    
    /**
     * Tab colors: gray unselected and orange selected when isDarkTheme is true, otherwise the
     * unselected-tab resource and white.
     */
    public static int getTabUnselectedColor(ForumHost host) {
        if (isDarkTheme(host)) {
            return ColorResources.getColor(host.getActivity(), ColorRes.text_gray_99);
        } else {
            return ColorResources.getColor(host.getActivity(), ColorRes.text_tab_unselect_color);
        }
    }
    
    public static int getTabSelectedColor(ForumHost host) {
        if (isDarkTheme(host)) {
            return ColorResources.getColor(host.getActivity(), ColorRes.orange_e064);
        } else {
            return ColorResources.getColor(host.getActivity(), ColorRes.all_white);
        }
    }
    
    /**
     * True when the custom color equals the gray fallback, the create_color1 resource or the
     * all_white resource, or when its channel average exceeds 187. #FFEEDD averages 238 and
     * counts; #AAAAAA averages 170 and does not.
     */
    public static boolean isDarkTheme(final ForumHost forumHost) {
        return ThemeColors.getCustomColor(forumHost) == ColorResources.getColor(forumHost.getActivity(), ColorRes.background_gray_f8) || ThemeColors.getCustomColor(forumHost) == ColorResources.getColor(forumHost.getActivity(), ColorRes.create_color1) || ThemeColors.getCustomColor(forumHost) == ColorResources.getColor(forumHost.getActivity(), ColorRes.all_white) || (Color.red(ThemeColors.getCustomColor(forumHost)) + Color.green(ThemeColors.getCustomColor(forumHost)) + Color.blue(ThemeColors.getCustomColor(forumHost))) / 3 > 187;
    }
    
    public static void setTabColors(final ForumHost forumHost, final TabLayout tabLayout) {
        // A null TabLayout is ignored.
        if (tabLayout != null) {
            tabLayout.setTabTextColors(ThemeColors.getTabUnselectedColor(forumHost),
                    ThemeColors.getTabSelectedColor(forumHost));
        }
    }
}
