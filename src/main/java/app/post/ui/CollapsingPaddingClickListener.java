/*
 * Expands a collapsible layout on click. It first restores a bottom padding from a dimension
 * resource, which undoes the zero padding that CollapseListener sets on collapse, and then clears
 * the collapsed flag.
 */
package app.post.ui;

import android.app.Activity;
import android.view.View;

import com.melvodex.postlib.view.TKCollapsingableLinearLayout;

import res.DimenIds;
import base.ActivityContext;

public final class CollapsingPaddingClickListener implements View.OnClickListener {

    public final TKCollapsingableLinearLayout layout;
    public final Activity activity;

    public CollapsingPaddingClickListener(TKCollapsingableLinearLayout layout, ActivityContext context) {
        this.layout = layout;
        this.activity = context;
    }

    @Override
    public void onClick(View v) {
        TKCollapsingableLinearLayout layout = this.layout;
        layout.setPadding(layout.getPaddingLeft(), layout.getPaddingTop(), layout.getPaddingRight(), activity.getResources().getDimensionPixelOffset(DimenIds.top_margin_in_post));
        // The padding is set on every click, even when already expanded. requestLayout runs only
        // when the flag actually flips, so the layout is measured again in its expanded state.
        if (layout.collapsed) {
            layout.collapsed = false;
            layout.requestLayout();
        }
    }

}
