package com.syledor.tapatalkpro.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps of spacing pixels between the cells of a grid of spanCount columns and topOffset above
 * its first row; the first headerCount rows of the adapter (full-width headers) get none.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public int spanCount = 1;
    public int spacing;
    public int headerCount;
    public int topOffset;

    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view) - headerCount;
        if (position < 0) return;
        int column = position % spanCount;
        outRect.left = spacing * column / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;
        outRect.top = position < spanCount ? topOffset : spacing;
    }
}
