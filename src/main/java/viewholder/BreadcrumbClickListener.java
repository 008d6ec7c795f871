package viewholder;

import android.view.View;

import listener.BreadcrumbListener;

/** Tells the breadcrumb row's host which name of the trail was tapped. */
public final class BreadcrumbClickListener implements View.OnClickListener {
    public final BreadcrumbHolder holder;
    public final int position;

    public BreadcrumbClickListener(BreadcrumbHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        ((BreadcrumbListener) holder.host).onBreadcrumbClick(position);
    }
}
