/*
 * Builds the holder for a card row by hiding the row's top and bottom padding views and giving it
 * card elevation, so the layout must contain both padding ids.
 */
package app.cards;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.trinitunercomv3forums.R;

import app.forum.AppUtils;

public final class CardPaddingViewHolder extends RecyclerView.ViewHolder {
    public CardPaddingViewHolder(View view) {
        super(view);
        view.findViewById(R.id.topPadding).setVisibility(View.GONE);
        view.findViewById(R.id.bottomPadding).setVisibility(View.GONE);
        AppUtils.setCardElevation(view.getContext(), view, true);
    }
}
