/*
 * View holder that tints a card's group and ads backgrounds once, at construction, by setting each
 * GradientDrawable's fill from a color resource.
 */
package app.feed.card;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.trinitunercomv3forums.R;

public final class GroupCardHolder extends RecyclerView.ViewHolder {
    public GroupCardHolder(View itemView) {
        super(itemView);
        RelativeLayout groupBg = itemView.findViewById(R.id.group_bg);
        RelativeLayout adsBg = itemView.findViewById(R.id.ads_bg);
        // These casts require both layouts to have GradientDrawable backgrounds, such as shape
        // drawables; any other background type throws ClassCastException here.
        GradientDrawable drawable1 = (GradientDrawable) groupBg.getBackground();
        GradientDrawable drawable2 = (GradientDrawable) adsBg.getBackground();
        drawable1.setColor(itemView.getResources().getColor(R.color.card_group_bg));
        drawable2.setColor(itemView.getResources().getColor(R.color.card_ads_bg));
    }
}
