/*
 * Gives a grid's header rows the full span count and all other rows one span.
 */
package app.teldara;

import androidx.recyclerview.widget.GridLayoutManager;

public final class TagSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final TeldaRaFragment owner;
    public final int spanCount;

    public TagSpanSizeLookup(TeldaRaFragment owner, int spanCount) {
        this.owner = owner;
        this.spanCount = spanCount;
    }

    // Header items span the full row, except the "less_tags" item.
    @Override
    public final int getSpanSize(int position) {
        // With spanCount 3 and two headers, positions 0 and 1 get 3 unless one is less_tags, and
        // position 2 onward gets 1.
        return position >= this.owner.listAdapter.getHeaderCount() || this.owner.listAdapter.getItem(position).equals("less_tags") ? 1 : this.spanCount;
    }
}
