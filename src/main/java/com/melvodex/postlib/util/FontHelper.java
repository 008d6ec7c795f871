/*
 * Works out a font-size offset in pixels for a text view from its flexibleFont attribute and the
 * stored font-size setting. The constructor and setViewType apply the same mapping. The two
 * discussion types get fontLevel 2 and the current setting, and every other type gets level 0 and
 * scale "0". getScaledFontSize turns that state into plus or minus fontLevel sp, or 0.
 */
package com.melvodex.postlib.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import res.StyleableRes;

import font.FontUtils;

public final class FontHelper {
    public final Context context;
    public ViewType viewType;
    public int fontLevel = 0;
    public String scaleType = "0";

    public FontHelper(Context context, AttributeSet attr) {
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attr, StyleableRes.TextView);
        typedArray.getBoolean(StyleableRes.TextView_flexibleFont, false);
        // An attribute value of 1 maps to DiscussionCard and 2 to DiscussionView. Any other value,
        // including an absent attribute (which reads as 0), falls to the fixed-font type.
        int viewTypeInt = typedArray.getInteger(StyleableRes.TextView_flexibleFont, 0);
        switch(viewTypeInt) {
            case 1: {
                viewType = ViewType.DiscussionCard;
                fontLevel = 2;
                scaleType = FontUtils.getFontSizeSetting(context);
                break;
            }
            case 2: {
                viewType = ViewType.DiscussionView;
                fontLevel = 2;
                scaleType = FontUtils.getFontSizeSetting(context);
                break;
            }
            default: {
                viewType = ViewType.CannotChangeFontView;
                fontLevel = 0;
                scaleType = "0";
                break;
            }
        }
        // All reads from the TypedArray happen before recycle, because the array must not be used
        // after it is returned to the pool. Any exception from recycle is swallowed.
        try {
            typedArray.recycle();
        } catch (Exception exception) {}
    }

    public final int getScaledFontSize() {
        if (viewType != null) {
            if (viewType == ViewType.CannotChangeFontView) return 0;
            // For example, with fontLevel 2 on a display whose scaled density is 3, this gives
            // 6.0, so scale "1" returns 6 and "-1" returns -6. Any other scale value returns 0.
            float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontLevel, context.getResources().getDisplayMetrics());
            if ("1".equals(scaleType)) return (int) textSize;
            if ("-1".equals(scaleType)) return -(int) textSize;
            return 0;
        } else {
            return 0;
        }
    }

    public final void setViewType(ViewType _viewType) {
        this.viewType = _viewType;
        // The cases rely on enum declaration order (0 CannotChangeFontView, 1 DiscussionCard, 2
        // DiscussionView), which mirrors the constructor's integer mapping. Reordering the
        // constants would change this. A null argument throws NullPointerException here, after the
        // field has already been set to null.
        switch(_viewType.ordinal()){
            case 1: {
                fontLevel = 2;
                scaleType = FontUtils.getFontSizeSetting(context);
                break;
            }
            case 2: {
                fontLevel = 2;
                scaleType = FontUtils.getFontSizeSetting(context);
                break;
            }
            default: {
                fontLevel = 0;
                scaleType = "0";
                break;
            }
        }
    }

    /**
     * The constant order is significant, because setViewType switches on ordinal().
     */
    public enum ViewType {
        CannotChangeFontView,
        DiscussionCard,
        DiscussionView
    }
}
