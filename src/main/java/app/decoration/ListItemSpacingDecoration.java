/*
 * Computes the gaps around each RecyclerView item, reading resources and a per-context function
 * config through the context of the held view holder's item view. Every item gets a right gap
 * equal to the dimen_8 resource. The left gap depends on the onboarding forums vertical flag from
 * FunctionConfig.
 */
package app.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.base.config.FunctionConfig;
import com.melvodex.trinitunercomv3forums.R;

import app.util.DensityUtils;

public final class ListItemSpacingDecoration extends RecyclerView.ItemDecoration {
    public final OnboardingForumsViewHolder holder;

    public ListItemSpacingDecoration(OnboardingForumsViewHolder holder){
        this.holder=holder;
    }

    @Override
    public final void getItemOffsets(@NonNull Rect outRect, @NonNull
            View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int right = holder.itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_8);
        outRect.right = right;

        // getChildAdapterPosition returns -1 (NO_POSITION) for a view being removed, which never
        // equals 0, so such a view gets no extra left gap in the else branch.
        int index = parent.getChildAdapterPosition(view);
        if (FunctionConfig.getFunctionConfig(holder.itemView.getContext()).isOnboardingShowForumsVerical()) {
            int left = holder.itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_8);
            outRect.left = left;
        }else {
            // With the flag off, only adapter position 0 gets a left gap of 16dp converted to
            // pixels. Every other item keeps the left value of zero set by the base class.
            if (index==0) {
                int left = DensityUtils.dpToPx(holder.itemView.getContext(), 16.0F);
                outRect.left = left;
            }
        }

    }
}
