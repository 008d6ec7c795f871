/*
 * A feed card holder that reads the card shadow size, paints a theme-dependent background and,
 * when given a listener, reports clicks with the holder's current adapter position.
 */
package app.cards;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.trinitunercomv3forums.R;

import app.feed.card.FeedCardViewHolder;
import app.forum.ViewIndexListener;
import app.util.ThemeUtils2;

public final class ShadowCardViewHolder extends FeedCardViewHolder {
    public final float shadowSize;

    public ShadowCardViewHolder(View view, final ViewIndexListener listener) {
        super(view, null);
        Context context = view.getContext();
        shadowSize = context.getResources().getDimension(R.dimen.card_shadow_size);
        view.setBackgroundColor(ThemeUtils2.getThemedColor(
                context,
                R.color.text_white, R.color.black_1c1c1f));
        // With a null listener the view gets no click handler. Clicks after the holder loses its
        // position are ignored.
        if (listener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    listener.onItemSelected(getAdapterPosition(), view);
                }
            });
        }
    }
}
