/*
 * Draws a one-pixel divider under each visible row of the account settings list except the last.
 * getItemOffsets reserves the gap, and onDraw paints a theme-colored line inside it, from 24dp
 * past the left padding to the right padding.
 */
package app.settings;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.settings.MelvodexAccountSettingsActivity;
import com.melvodex.trinitunercomv3forums.R;

import app.util.DensityUtils;
import app.util.ThemeUtils2;

public final class AccountSettingsDividerDecoration extends androidx.recyclerview.widget.RecyclerView.ItemDecoration {
    public final MelvodexAccountSettingsActivity activity;

    public AccountSettingsDividerDecoration(MelvodexAccountSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Reserves one pixel below every row for the line; onDraw must draw at the same one-pixel
        // height or the line will overlap the next row.
        outRect.bottom = 1;
    }

    @Override
    public final void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        Paint paint = new Paint();
        paint.setColor(ThemeUtils2.getThemedColor(activity.activity, R.color.grey_dcdc, R.color.background_black_3e));
        final int childCount = parent.getChildCount();
        int paddingLeft = parent.getPaddingLeft() + DensityUtils.dpToPx(activity.activity, 24.0F);
        int paddingRight = parent.getWidth() - parent.getPaddingRight();

        // Stopping at childCount - 1 leaves the last visible row bare: with 5 children, lines are
        // drawn under rows 0 to 3.
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            canvas.drawRect(paddingLeft, child.getBottom(),
                    paddingRight, child.getBottom() + 1, paint);
        }
    }
}
