/*
 * A holder for a themed card. Clicks go either to an index listener or, in the second form, to a
 * card action listener as a view-all action. In that form the label text is set only when the view
 * is a TextView.
 */
package app.cards;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.melvodex.trinitunercomv3forums.R;

import app.feed.card.CardActionListener2;
import app.forum.ViewIndexListener;
import app.util.ThemeUtils2;

public final class CardViewHolder extends RecyclerView.ViewHolder {
    public CardViewHolder(View v, ViewIndexListener listener) {
        super(v);
        bindActions(listener, null);
    }

    public CardViewHolder(View v, CardActionListener2 actionListener, String label) {
        super(v);
        bindActions(null, actionListener);
        if (v instanceof TextView) {
            ((TextView) v).setText(label);
        }
    }

    /**
     * Sets a theme-dependent background and shadow elevation, then installs one click handler;
     * either listener may be null and is then skipped.
     */
    public final void bindActions(final ViewIndexListener listener, final CardActionListener2 actionListener) {
        itemView.setBackgroundColor(ThemeUtils2.getThemedColor(itemView.getContext(), R.color.text_white, R.color.black_1c1c1f));
        itemView.setElevation(itemView.getContext().getResources().getDimension(R.dimen.card_shadow_size));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on a holder that no longer has an adapter position are dropped, so
                // listeners never receive NO_POSITION.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) { return; }
                if (listener != null) {
                    listener.onItemSelected(getAdapterPosition(), v);
                }
                if (actionListener != null) {
                    actionListener.onAction(CardActionName.COMMON_VIEW_ALL, null, getAdapterPosition());
                }
            }
        });
    }
}
