package com.syledor.tapatalkpro.util;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/** A vertical linear layout manager made without a context, which LinearLayoutManager does not use. */
public class CustomizeLinearLayoutManager extends LinearLayoutManager {
    public CustomizeLinearLayoutManager() {
        super((Context) null);
    }
}
