package com.syledor.tapatalkpro.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Spacing pixels between the cells of a grid of spanCount columns, and topOffset above its first row. */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public int spacing;
    public int spanCount = 1;
    public int topOffset;

    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        outRect.left = column * spacing / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;
        outRect.top = position < spanCount ? topOffset : spacing;
    }
}
