package app.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The blank row at the end of a list ("bottom_space"), so the last item can scroll clear of what
 * floats over the list.
 */
public final class BottomSpaceViewHolder extends RecyclerView.ViewHolder {
    public BottomSpaceViewHolder(View itemView) {
        super(itemView);
    }
}
