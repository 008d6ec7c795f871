package com.melvodex.base.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.trinitunercomv3forums.R;

import app.util.ThemeUtils2;

/** A one-pixel line across a list, in the theme's divider colour. */
public class TkDividerView extends View {
    public TkDividerView(Context context) {
        super(context);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        setBackgroundColor(ThemeUtils2.getThemedColor(context, R.color.background_gray_f0, R.color.dark_222222));
    }
}
