/*
 * Stand-in for StickyLayoutManager (com.brandongogetap:stickyheaders, which no registry here
 * serves): a vertical linear layout manager for a list whose header rows (the items of the
 * handler's data that are StickyHeaders) would stick to the top; here they scroll like the other
 * rows, and the listener hears of no header.
 */
package com.brandongogetap.stickyheaders;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler;
import com.brandongogetap.stickyheaders.exposed.StickyHeaderListener;

public class StickyLayoutManager extends LinearLayoutManager {
    private final StickyHeaderHandler headerHandler;
    private StickyHeaderListener listener;

    public StickyLayoutManager(StickyHeaderHandler headerHandler) {
        super((Context) null);
        this.headerHandler = headerHandler;
    }

    public void setStickyHeaderListener(StickyHeaderListener listener) {
        this.listener = listener;
    }
}
