package com.melvodex.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.trinitunercomv3forums.R;

import app.util.ThemeUtils;
import app.util.ThemeUtils2;

/** A one-pixel line across a list, in the theme's divider colour. */
public class TkDividerView extends View {
    public final Context context;
    /** The line's colours in the light and the dark theme, drawn over the theme's own; 0 draws none. */
    public int lightColor;
    public int darkColor;

    public TkDividerView(Context context) {
        super(context);
        this.context = context;
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        setBackgroundColor(ThemeUtils2.getThemedColor(context, R.color.background_gray_f0, R.color.dark_222222));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = ThemeUtils.isLightTheme(context) ? lightColor : darkColor;
        if (color != 0) canvas.drawColor(color);
    }
}
