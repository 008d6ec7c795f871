/*
 * Spaces feed cards 12dp apart and paints a divider into each gap, skipping ad rows. The
 * constructor picks the divider color by light or dark theme. getItemOffsets reserves the gap
 * above or below each child according to cardPosition, and onDrawOver later paints the divider
 * over that band on top of the drawn children. Both methods spot ad rows by an AdHolder holder, so
 * ads get neither gap nor divider.
 */
package app.feed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ads.loader.AdHolder;
import com.h6ah4i.android.widget.advrecyclerview.utils.RecyclerViewAdapterUtils;
import com.syledor.tapatalkpro.util.CardPositionStatus;
import com.melvodex.trinitunercomv3forums.R;
import app.util.DensityUtils;
import app.util.ThemeUtils;

public final class CardDividerDecoration extends RecyclerView.ItemDecoration {
    public final CardPositionStatus cardPosition;
    public final Context context;
    /**
     * One drawable serves every row; its bounds are reset for each child just before it is drawn.
     */
    public Drawable divider;

    public CardDividerDecoration(Context context, CardPositionStatus cardPositionStatus) {
        this.cardPosition = cardPositionStatus;
        this.context = context;
        if (ThemeUtils.isLightTheme(context)) {
            divider = context.getResources().getDrawable(R.color.list_divider_l);
        } else {
            divider = context.getResources().getDrawable(R.color.list_divider_d);
        }
    }

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        if (RecyclerViewAdapterUtils.getViewHolder(view) instanceof AdHolder) {
            rect.set(0, 0, 0, 0);
        } else {
            // Only margin_top puts the gap above the card; every other status puts it below.
            if (CardPositionStatus.margin_top == cardPosition) {
                rect.set(0, DensityUtils.dpToPx(context, 12.0f), 0, 0);
            } else {
                rect.set(0, 0, 0, DensityUtils.dpToPx(context, 12.0f));
            }
        }
    }

    @Override
    public final void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int childCount;
        int paddingLeft;
        int paddingRight;

        try {
            childCount = parent.getChildCount();
            paddingLeft = parent.getPaddingLeft();
            // Right edge of the divider is the view width minus right padding, keeping it inside
            // the padded area.
            paddingRight = parent.getWidth() - parent.getPaddingRight();
        } catch (Exception e) {
            // If the parent can't be measured, nothing is drawn this pass.
            return;
        }

        for (int i = 0; i < childCount; i++) {
            try {
                View child = parent.getChildAt(i);
                RecyclerView.ViewHolder viewHolder = RecyclerViewAdapterUtils.getViewHolder(child);

                if (!(viewHolder instanceof AdHolder)) {
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    int marginTop;
                    int marginBottom;

                    // Example: if 12dp converts to 36px and a child's bottom is at 400,
                    // margin_bottom paints y 400 to 436; otherwise a child top at 400 gives 364 to
                    // 400.
                    if (CardPositionStatus.margin_bottom == cardPosition) {
                        marginTop = child.getBottom();
                        marginBottom = marginTop + DensityUtils.dpToPx(context, 12.0f);
                    } else {
                        marginTop = child.getTop() - DensityUtils.dpToPx(context, 12.0f);
                        marginBottom = child.getTop();
                    }

                    divider.setBounds(paddingLeft, marginTop, paddingRight, marginBottom);
                    divider.draw(canvas);
                }
            } catch (Exception e) {
                // A failure on one child ends the whole pass, so the children after it get no
                // divider this frame.
                return;
            }
        }
    }

}
