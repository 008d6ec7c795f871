/*
 * View holder for a topic row in a card. It caches the row's child views once at creation, so
 * binding does not repeat the lookups. The topic field is filled in after construction and read at
 * click time by CardNestedClickListener and CardNestedLongClickListener.
 */
package app.topic;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.base.view.NewTitleTextView;
import com.melvodex.postlib.model.Topic;
import com.melvodex.trinitunercomv3forums.R;

import compat.ColorResources;

public final class TopicCardViewHolder extends RecyclerView.ViewHolder {
    public final ImageView typeIcon;
    public final NewTitleTextView titleView;
    public final TextView timeView;
    public final ImageView viewPointIcon;
    public final TextView usernameView;
    public final View bottomDivider;
    public final View unreadView;
    /**
     * Not set by the constructor, so a click before it is assigned passes null to the card action
     * listener.
     */
    public Topic topic;

    public TopicCardViewHolder(View view) {
        super(view);
        typeIcon = (ImageView)view.findViewById(R.id.type_icon);
        titleView = (NewTitleTextView)view.findViewById(com.facebook.R.id.title);
        timeView = (TextView)view.findViewById(com.facebook.R.id.time);
        viewPointIcon = (ImageView)view.findViewById(R.id.view_point);
        usernameView = (TextView)view.findViewById(R.id.username);
        bottomDivider = view.findViewById(R.id.bootom_divider);
        unreadView = view.findViewById(R.id.card_title_content_layout_unreadview);
        // Gives the type icon a gray fill behind its image, taking the color through the holder
        // view's context.
        this.typeIcon.setBackground(new ColorDrawable(ColorResources.getColor(view.getContext(), R.color.text_gray_99)));
    }
}
