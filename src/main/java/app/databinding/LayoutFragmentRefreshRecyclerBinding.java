/*
 * Gives callers the two views of a swipe-to-refresh list layout as typed fields, so they don't
 * look them up by id.
 */
package app.databinding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvodex.trinitunercomv3forums.R;

/** View binding of layout layout_fragment_refresh_recycler: one field per view id, the root being refreshLayout. */
public final class LayoutFragmentRefreshRecyclerBinding {
    public final SwipeRefreshLayout refreshLayout;
    public final RecyclerView recyclerView;

    private LayoutFragmentRefreshRecyclerBinding(SwipeRefreshLayout refreshLayout, RecyclerView recyclerView) {
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
    }

    public static LayoutFragmentRefreshRecyclerBinding bind(View root) {
        // The root is cast to SwipeRefreshLayout, so any other root throws. A layout without
        // recycler_view leaves recyclerView null.
        return new LayoutFragmentRefreshRecyclerBinding((SwipeRefreshLayout) root, root.findViewById(R.id.recycler_view));
    }
}
