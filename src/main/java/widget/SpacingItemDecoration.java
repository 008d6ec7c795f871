package widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.trinitunercomv3forums.R;

/** Half the gallery's column spacing on each side of every item, so neighbours are a full spacing apart. */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int half;

    public SpacingItemDecoration(Context context) {
        half = context.getResources().getDimensionPixelOffset(R.dimen.gallery_card_column_spacing) / 2;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(half, half, half, half);
    }
}
