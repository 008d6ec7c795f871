package app.norranix;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** The holder of a topic list's header row (layout forum_browser_title_lay). */
public final class TitleViewHolder extends RecyclerView.ViewHolder {

    public TitleViewHolder(View itemView) {
        super(itemView);
    }

    /** The header row's layout is fixed: it has no data of its own to show. */
    public void bind() {
    }
}
