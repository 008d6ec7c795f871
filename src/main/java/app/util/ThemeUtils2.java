/*
 * Builds tinted drawables, state-list button backgrounds and color values, choosing between light
 * and dark resources with ThemeUtils.isLightTheme. For ForumHost contexts it takes forum colors
 * from ThemeColors. darkenColor and blendColors do the channel arithmetic that ThemeColors also
 * uses, and wrapInFontColor turns a color into an HTML font tag string. Several view setters
 * return early on null or non-ForumHost input, and two of them swallow any exception thrown while
 * applying a color or background.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import compat.ColorResources;
import res.ColorRes;
import res.DrawableRes;
import tint.DrawableTint;

public final class ThemeUtils2 {
    
    public static Drawable getTintedDrawable(Context context, int drawableType, int tintColor) {
        Drawable drawable = ColorResources.getDrawable(context, drawableType);
        DrawableTint.Compat.setTint(drawable, tintColor);
        return drawable;
    }
    
    public static Drawable getBlackTintedDrawable(Activity ctx, int drawableResId) {
        final Drawable drawable = ColorResources.getDrawable(ctx, drawableResId);
        DrawableTint.Compat.setTint(drawable, ColorResources.getColor(ctx, ColorRes.all_black));
        return drawable;
    }
    
    /**
     * SRC_IN keeps the drawable's own shape and alpha but replaces its pixels with the given
     * color; lagre picks the large corner background.
     */
    public static Drawable getCornerDrawable(int color, Context context, boolean lagre) {
        Drawable drawable = ColorResources.getDrawable(context, lagre ? DrawableRes.bg_rectangle_corner_large_btn : DrawableRes.bg_rectangle_corner_btn);
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }
    
    /**
     * The pressed state keeps 80% of the color over black, e.g. a channel of 200 becomes 160. The
     * disabled state keeps 40% of it over white, so 200 becomes about 233.
     */
    public static StateListDrawable createButtonBackground(int color, Context context) {
        Drawable normal = getCornerDrawable(color, context, false);
        Drawable onclick = getCornerDrawable(blendColors(0.8f, 0x00000000, color), context, false);
        Drawable disabled = getCornerDrawable(blendColors(0.4f, 0x00FFFFFF, color), context, false);
        StateListDrawable d = new StateListDrawable();
        d.addState(new int[]{android.R.attr.state_enabled, -android.R.attr.state_pressed}, normal);
        d.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}, onclick);
        d.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        return d;
    }
    
    public static StateListDrawable getButtonBackground(Context context) {
        int color;
        // Non-ForumHost contexts, and forums for which ThemeColors.isDarkTheme is true, get the
        // tapa_btn_normal resource; the others use the forum base color.
        if (context instanceof ForumHost && !ThemeColors.isDarkTheme((ForumHost) context)) {
            color = ThemeColors.getBaseColor((ForumHost) context);
        } else {
            color = ColorResources.getColor(context, ColorRes.tapa_btn_normal);
        }
        return createButtonBackground(color, context);
    }
    
    /**
     * Returns the light resource when ThemeUtils.isLightTheme is true and the dark one otherwise;
     * getThemedDrawable follows the same rule.
     */
    public static int getThemedColor(Context ctx, int lightRes, int darkRes) {
        if (ThemeUtils.isLightTheme(ctx)) {
            return ColorResources.getColor(ctx, lightRes);
        } else {
            return ColorResources.getColor(ctx, darkRes);
        }
    }
    
    /**
     * Scales each RGB channel by 0.9 and rounds down. Alpha is discarded and the result is opaque,
     * e.g. 0x80FF6432 becomes 0xFFE55A2D.
     */
    public static int darkenColor(int color) {
        int red = color >> 16 & 0xFF;
        int green = color >> 8 & 0xFF;
        int blue = color >> 0 & 0xFF;
        double mult = 0.9;
        red = (int) Math.floor(red * mult);
        green = (int) Math.floor(green * mult);
        blue = (int) Math.floor(blue * mult);
        return Color.rgb(red, green, blue);
    }
    
    public static Drawable getThemedDrawable(Context ctx, int lightRes, int darkRes) {
        if (ThemeUtils.isLightTheme(ctx)) {
            return ColorResources.getDrawable(ctx, lightRes);
        } else {
            return ColorResources.getDrawable(ctx, darkRes);
        }
    }
    /**
     * Returns a resource id, not a resolved color as getThemedColor does.
     */
    public static int getThemedColorId(Context ctx, int lightColorId, int darkColorId) {
        if (ThemeUtils.isLightTheme(ctx)) {
            return lightColorId;
        } else {
            return darkColorId;
        }
    }
    public static Drawable getAdaptiveDrawable(Activity ctx, int drawableResource) {
        if (ThemeUtils.isLightTheme(ctx)) {
            return getBlackTintedDrawable(ctx, drawableResource);
        } else {
            return getWhiteTintedDrawable(ctx, drawableResource);
        }
    }
    
    /**
     * These are android.R color resource ids, not color values.
     */
    public static int[] getRefreshColors() {
        return new int[]{android.R.color.holo_blue_dark, android.R.color.holo_orange_dark,
                android.R.color.holo_green_dark, android.R.color.holo_red_light};
    }
    
    /**
     * ratio is the weight of colorB. Below 0 the method returns colorA unchanged, and above 1 it
     * returns colorB unchanged. Between those, each RGB channel is mixed linearly and the alpha
     * byte is set to 0xFF. For example, ratio 0.5 between black and 0xFFC8C8C8 gives 100 in each
     * channel.
     */
    public static int blendColors(float ratio, final int colorA, final int colorB) {
        if (ratio > 1.f) {
            return colorB;
        } else if (ratio < 0.f) {
            return colorA;
        }
        final float iRatio = 1.0f - ratio;
        final int a = colorA >> 0 & 0xff;
        final int r = colorA >> 16 & 0xff;
        final int g = colorA >> 8 & 0xff;
        final int b = colorA >> 0 & 0xff;
        final int A = (int) ((colorB >> 0 & 0xff) * ratio + a * iRatio) & 0xff;
        final int R = (int) ((colorB >> 16 & 0xff) * ratio + r * iRatio) & 0xff;
        final int G = (int) ((colorB >> 8 & 0xff) * ratio + g * iRatio) & 0xff;
        final int B = (int) ((colorB >> 0 & 0xff) * ratio + b * iRatio) & 0xff;
        return A << 0 | 0xFF << 24 | R << 16 | G << 8 | B << 0;
    }
    
    /**
     * Resolves the color resource chosen by pickByTheme with the single-argument
     * Resources.getColor, then wraps the text in a font tag.
     */
    public static String getColoredText(Context ctx, String text, int lightColorKey, int darkColorKey, boolean bold) {
        return wrapInFontColor(text, bold, ctx.getResources().getColor(
                (Integer) pickByTheme(ctx, lightColorKey, darkColorKey)));
    }
    
    /**
     * toHexString drops leading zeros, so only an eight-digit value loses its alpha pair:
     * 0xFF336699 gives "<font color = #336699>". With bold set, the text sits inside b tags. A
     * color whose alpha byte is below 0x10 keeps its shorter string as it is.
     */
    public static String wrapInFontColor(String symbol, boolean bold, int color) {
        String colorString = Integer.toHexString(color);
        if (colorString.length() == 8) {
            colorString = colorString.substring(2);
        }
        StringBuilder fontString = new StringBuilder();
        fontString.append("<font color = ").append("#" + colorString).append(">");
        fontString.append(bold ? "<b>" : "").append(symbol);
        fontString.append(bold ? "</b>" : "").append("</font>");
        return fontString.toString();
    }
    
    /**
     * Returns the first argument when ThemeUtils.isLightTheme is true and the second otherwise. The
     * getThemed methods above use the same order.
     */
    public static Object pickByTheme(Context context, Integer day, Integer night) {
        if (ThemeUtils.isLightTheme(context)) {
            return day;
        } else {
            return night;
        }
    }
    
    public static Drawable getWhiteTintedDrawable(Activity ctx, int drawableResId) {
        final Drawable drawable = ColorResources.getDrawable(ctx, drawableResId);
        DrawableTint.Compat.setTint(drawable, ColorResources.getColor(ctx, ColorRes.all_white));
        return drawable;
    }
    
    public static void setTextColorByTheme(Activity act,TextView textView) {
        try {
	        	// ForumHost activities use ThemeColors.getOrangeColor, and other activities use
	        	// the text_orange resource; any exception is ignored.
	        	if (act instanceof ForumHost){
	        	    textView.setTextColor(ThemeColors.getOrangeColor((ForumHost) act));
	        	}else{
	        	    textView.setTextColor(act.getResources().getColor(ColorRes.text_orange));
	        	}
        }catch (Exception e) {
        }
    }
    
    public static void setBackgroundSafely(View view, Drawable drawable) {
        // A null view is skipped, and exceptions from setBackground are ignored.
        if (view == null) return;
        try {
            view.setBackground(drawable);
        } catch (Exception e) {
        }
    }
    
    public static void setTextColorForTheme(Context context, TextView textView) {
        if (!(context instanceof ForumHost) || textView == null) return;
        textView.setTextColor(ThemeColors.getHighlightColor((ForumHost) context));
    }
    
    public static void setThemedBackground(Context context, View view) {
        if (!(context instanceof ForumHost) || view == null) return;
        ForumHost forumHost = (ForumHost) context;
        int color ;
        // Four cases. When isDarkTheme is false: the forum base color under a light theme, white
        // otherwise. When it is true: the light blue resource under a light theme, otherwise that
        // blue darkened by darkenColor.
        if (!ThemeColors.isDarkTheme(forumHost))
            color = ThemeUtils.isLightTheme(forumHost.getActivity()) ?  ThemeColors.getBaseColor((ForumHost) context) : ColorResources.getColor(forumHost.getActivity(), ColorRes.all_white);
        else
            color = ThemeUtils.isLightTheme(forumHost.getActivity()) ? ColorResources.getColor(forumHost.getActivity(), ColorRes.theme_light_blue_2092f2) : darkenColor(ColorResources.getColor(forumHost.getActivity(), ColorRes.theme_light_blue_2092f2));
        view.setBackgroundColor(color);
    }
    
    public static void setRippleBackground(Context context, View view) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        // Resolves the borderless ripple attribute to the resource id it points to, then reads the
        // same attribute from that resource. The TypedArray is recycled only after getDrawable has
        // returned.
        theme.resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, typedValue, true);
        final int[] attrsArray = new int[]{
                android.R.attr.selectableItemBackgroundBorderless
        };
        TypedArray typedArray = theme.obtainStyledAttributes(typedValue.resourceId, attrsArray);
        view.setBackground(typedArray.getDrawable(0));
        typedArray.recycle();
    }
}
