/*
 * Builds a modal color-choice dialog. show fills a palette of 48 resource colors and derives a
 * parallel list of hex strings. It lays the palette out as a 4-column grid through
 * ColorPaletteAdapter, then adds an OK button (ColorConfirmListener) and an optional Cancel
 * button. Taps in the grid report previews through ColorPickListener.onColorPreviewed, and OK
 * reports the final pick through onColorConfirmed. Both use adapter.selectedIndex to index colors
 * and hexColors together. show ends by calling builder.create() into dialog, which builds the
 * AlertDialog without displaying it.
 */
package com.syledor.tapatalkpro.forum.createforum;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DensityUtils;
import compat.ColorResources;
import com.syledor.tapatalkpro.view.GridSpacingDecoration;
import com.melvodex.trinitunercomv3forums.R;
import picker.CancelClickListener;

import java.util.ArrayList;

public final class ColorPickerDialog {
    public final Context context;
    public final ColorPickListener listener;
    public ColorPaletteAdapter adapter;
    /**
     * Holds the int colors in palette order. The adapter receives this same list object, so an
     * index into colors, an index into hexColors and adapter.selectedIndex all name the same
     * swatch.
     */
    public ArrayList<Integer> colors = new ArrayList<>();
    /**
     * Parallel to colors: the entry at index i is the hex form of colors[i], and it is what
     * listeners receive and what show matches against its hexColor argument.
     */
    public final ArrayList<String> hexColors = new ArrayList<>();
    public RelativeLayout layout;
    public AlertDialog dialog;

    public ColorPickerDialog(Context context,ColorPickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * hexColor preselects the swatch whose hex string is exactly equal to it. showCancel adds a
     * Cancel button.
     */
    public void show(String hexColor, boolean showCancel) {
        // Each call builds a fresh list, so an adapter created by an earlier call keeps the old
        // list object.
        colors = new ArrayList<>();
        colors.add(ColorResources.getColor(context, R.color.background_gray_f8));
        colors.add(ColorResources.getColor(context, R.color.create_color2));
        colors.add(ColorResources.getColor(context, R.color.create_color3));
        colors.add(ColorResources.getColor(context, R.color.create_color4));
        colors.add(ColorResources.getColor(context, R.color.create_color5));
        colors.add(ColorResources.getColor(context, R.color.create_color6));
        colors.add(ColorResources.getColor(context, R.color.create_color7));
        colors.add(ColorResources.getColor(context, R.color.create_color8));
        colors.add(ColorResources.getColor(context, R.color.create_color9));
        colors.add(ColorResources.getColor(context, R.color.create_color10));
        colors.add(ColorResources.getColor(context, R.color.create_color11));
        colors.add(ColorResources.getColor(context, R.color.create_color12));
        colors.add(ColorResources.getColor(context, R.color.create_color13));
        colors.add(ColorResources.getColor(context, R.color.create_color14));
        colors.add(ColorResources.getColor(context, R.color.create_color15));
        colors.add(ColorResources.getColor(context, R.color.create_color16));
        colors.add(ColorResources.getColor(context, R.color.create_color17));
        colors.add(ColorResources.getColor(context, R.color.create_color18));
        colors.add(ColorResources.getColor(context, R.color.create_color19));
        colors.add(ColorResources.getColor(context, R.color.create_color20));
        colors.add(ColorResources.getColor(context, R.color.create_color21));
        colors.add(ColorResources.getColor(context, R.color.create_color22));
        colors.add(ColorResources.getColor(context, R.color.create_color23));
        colors.add(ColorResources.getColor(context, R.color.create_color24));
        colors.add(ColorResources.getColor(context, R.color.create_color25));
        colors.add(ColorResources.getColor(context, R.color.create_color26));
        colors.add(ColorResources.getColor(context, R.color.create_color27));
        colors.add(ColorResources.getColor(context, R.color.create_color28));
        colors.add(ColorResources.getColor(context, R.color.create_color29));
        colors.add(ColorResources.getColor(context, R.color.create_color30));
        colors.add(ColorResources.getColor(context, R.color.create_color31));
        colors.add(ColorResources.getColor(context, R.color.create_color32));
        colors.add(ColorResources.getColor(context, R.color.create_color33));
        colors.add(ColorResources.getColor(context, R.color.create_color34));
        colors.add(ColorResources.getColor(context, R.color.create_color35));
        colors.add(ColorResources.getColor(context, R.color.create_color36));
        colors.add(ColorResources.getColor(context, R.color.create_color37));
        colors.add(ColorResources.getColor(context, R.color.create_color38));
        colors.add(ColorResources.getColor(context, R.color.create_color39));
        colors.add(ColorResources.getColor(context, R.color.create_color40));
        colors.add(ColorResources.getColor(context, R.color.create_color41));
        colors.add(ColorResources.getColor(context, R.color.create_color42));
        colors.add(ColorResources.getColor(context, R.color.create_color43));
        colors.add(ColorResources.getColor(context, R.color.create_color44));
        colors.add(ColorResources.getColor(context, R.color.create_color45));
        colors.add(ColorResources.getColor(context, R.color.create_color46));
        colors.add(ColorResources.getColor(context, R.color.create_color47));
        colors.add(ColorResources.getColor(context, R.color.create_color48));

        // 创建hex颜色值列表
        for (int color : colors) {
            // Integer.toHexString of an opaque color such as 0xFF3366CC gives "ff3366cc". The
            // 8-character form loses its first two alpha digits and becomes "#3366cc". The digits
            // are lowercase, so the match against hexColor below is case-sensitive: "#3366CC"
            // would preselect nothing.
            String hex = Integer.toHexString(color);
            hexColors.add("#" + (hex.length() == 8 ? hex.substring(2) : hex)); // 去除透明度通道
        }

        // This wrapper exists to center the grid inside the dialog's content area through the
        // CENTER_IN_PARENT rule added below.
        RelativeLayout colorView = new RelativeLayout(context);
        colorView.setLayoutParams(new FrameLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));

        layout = colorView;
        RecyclerView recyclerView = new RecyclerView(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        layout.addView(recyclerView, lp);

        // The adapter shares the colors list built above. The ColorPickerSelectListener built from
        // this dialog is how taps reach listener.onColorPreviewed.
        adapter = new ColorPaletteAdapter(context, colors, new ColorPickerSelectListener(this));
        // With 48 colors and 4 columns the grid has 12 rows.
        int columnNum = 4;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, columnNum);
        GridSpacingDecoration decoration = new GridSpacingDecoration();
        // There are 5dp gaps between cells and a 12dp offset above the grid. spanCount is set to
        // the same 4 columns as the layout manager.
        decoration.spacing = DensityUtils.dpToPx(context, 5);
        int dp12 = DensityUtils.dpToPx(context, 12);
        decoration.spanCount = columnNum;
        decoration.setTopOffset(dp12);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(decoration);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String title = context.getResources().getString(R.string.select_a_color);
        builder.setTitle(title).setView(layout);
        builder.setPositiveButton(R.string.ok, new ColorConfirmListener(this));
        // Back presses and taps outside do not dismiss the dialog, so it closes only through its
        // buttons.
        builder.setCancelable(false);
        if (showCancel) {
            // Without showCancel, OK is the only button. If nothing is selected, OK closes the
            // dialog without reporting a color.
            builder.setNegativeButton(R.string.cancel, new CancelClickListener(this));
        }

        dialog = builder.create();

        // 设置已选颜色
        if (hexColors.contains(hexColor)) {
            // For example, hexColor "#3366cc" found at index 5 sets selectedIndex to 5, so that
            // swatch shows its check and OK confirms it without a tap. indexOf returns the first
            // match if two palette entries share a hex value.
            int index = hexColors.indexOf(hexColor);
            adapter.selectedIndex = index;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * onColorPreviewed fires on each tap in the grid. onColorConfirmed fires on OK only when the
     * selection is in range. Both receive the hex string and the int from the same index.
     */
    public interface ColorPickListener {
        void onColorPreviewed(String hexColor, Integer color);
        void onColorConfirmed(String hexColor, Integer color);
    }
}
