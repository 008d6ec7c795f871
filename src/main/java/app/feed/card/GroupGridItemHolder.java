package app.feed.card;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.trinitunercomv3forums.R;

/** A tile of the followed forums' pages (ForumPagerHolder): the forum's icon, name and unread dot. */
public final class GroupGridItemHolder extends RecyclerView.ViewHolder {
    public final ImageView imageView;
    public final TextView nameView;
    public final View progressView;
    public final View unreadView;
    public final View backgroundView;
    /** The width last applied to the tile. */
    public int itemWidth;

    public GroupGridItemHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.ob_tag_item_image);
        nameView = itemView.findViewById(R.id.ob_tag_item_text);
        progressView = itemView.findViewById(R.id.progress);
        unreadView = itemView.findViewById(R.id.unreadview);
        backgroundView = itemView;
    }
}
