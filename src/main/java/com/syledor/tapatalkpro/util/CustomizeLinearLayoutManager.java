package com.syledor.tapatalkpro.util;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/** A vertical linear layout manager made without a context, which LinearLayoutManager does not use. */
public class CustomizeLinearLayoutManager extends LinearLayoutManager {
    /** False stops the list from scrolling (while a card takes a gesture). */
    public boolean scrollEnabled = true;

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }

    public CustomizeLinearLayoutManager() {
        super((Context) null);
    }
}
