package com.syledor.tapatalkpro.util.tk;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** The app's list view: a RecyclerView that may load more rows when scrolled to its end. */
public class TkRecyclerView extends RecyclerView {
    public boolean loadingMoreEnabled = true;

    public TkRecyclerView(Context context) {
        super(context);
    }

    public TkRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    /** The load-more footer on or off: while it is on, reaching the list's end loads the next page. */
    public void setFootViewVisible(boolean visible) {
        loadingMoreEnabled = visible;
    }

    /** The last page is in: no more pages load. */
    public void setNoMore(boolean noMore) {
        loadingMoreEnabled = !noMore;
    }
}
