/*
 * Mirrors a collapsible layout's state onto another view, showing that view while the layout is
 * collapsed and hiding it otherwise. On collapse it also zeroes the layout's bottom padding and
 * keeps the other three sides.
 */
package app.post.ui;

import android.view.View;

import com.melvodex.postlib.view.TKCollapsingableLinearLayout;

public final class CollapseListener implements TKCollapsingableLinearLayout.CollapseStateListener {

    public final View view;
    public final TKCollapsingableLinearLayout layout;

    public CollapseListener(View imageView, TKCollapsingableLinearLayout tkCollapsingableLinearLayout) {
        this.view = imageView;
        this.layout = tkCollapsingableLinearLayout;
    }

    @Override
    public void onCollapseStateChanged(boolean collapsed) {
        // Padding changes only on collapse; expanding leaves it as it is.
        if (collapsed) {
            view.setVisibility(View.VISIBLE);
            layout.setPadding(layout.getPaddingLeft(), layout.getPaddingTop(), layout.getPaddingRight(), 0);
        } else {
            view.setVisibility(View.GONE);
        }
    }

}
