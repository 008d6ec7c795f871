/*
 * Shows the dialog's color list as a grid of square swatches and puts a check icon on the swatch
 * at selectedIndex. A tap stores the tapped position in selectedIndex, sends a preview of that
 * color through the dialog's ColorPickListener, and rebinds every cell. Only the new position then
 * shows the check. ColorConfirmListener reads the same selectedIndex when OK is pressed, so this
 * field is the state shared between tapping and confirming.
 */
package com.syledor.tapatalkpro.forum.createforum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.view.TKSquareImageView;
import com.melvodex.trinitunercomv3forums.R;

import java.util.ArrayList;

public final class ColorPaletteAdapter extends RecyclerView.Adapter {
    public final Context context;
    public final ColorSelectListener listener;
    public ArrayList<Integer> colors = new ArrayList<>();
    /**
     * -1 means no selection, and no bound position can equal it, so every check stays hidden.
     */
    public int selectedIndex = -1;

    public ColorPaletteAdapter(Context context, ArrayList<Integer> colors, ColorPickerSelectListener listener) {
        this.context = context;
            this.colors = colors;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cover_color_item_lay, parent, false);
        final ColorViewHolder holder = new ColorViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition returns -1 while the holder is not bound to a position, so
                // taps at that moment are ignored.
                if (holder.getAdapterPosition() >= 0) {
                    int pos = holder.getAdapterPosition();
                    if (listener != null) {
                            Integer color = colors.get(pos);
                            // The listener is cast to ColorPickerSelectListener, and the preview
                            // values are read from its dialog's colors and hexColors lists at the
                            // tapped position. The bounds check guards against positions past the
                            // end of those lists.
                            ColorPickerSelectListener listener1 = (ColorPickerSelectListener) listener;
                            if (pos >= 0 && pos < listener1.dialog.colors.size()) {
                                Integer color1 = listener1.dialog.colors.get(pos);
                                String hexColor = listener1.dialog.hexColors.get(pos);
                                listener1.dialog.listener.onColorPreviewed(hexColor,color1);
                            }
                        }
                    selectedIndex = pos;
                    // Rebinding every cell is what hides the old check and shows the new one.
                    // Refreshing only the tapped item would leave the previous check visible.
                    notifyDataSetChanged();
                }
            }
        });
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ColorViewHolder holder1 = (ColorViewHolder) holder;
        Integer color = colors.get(position);
        int selectedIndex = this.selectedIndex;
        TKSquareImageView colorView = holder1.colorView;
        colorView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        colorView.setBackgroundColor(color);
        ImageView checkIcon = holder1.checkIcon;
        // Position 0 gets a black check and every other swatch a white one. In
        // ColorPickerDialog.show, position 0 is the background_gray_f8 entry and positions 1 to 47
        // are create_color2 to create_color48.
        if (position == 0) {
            checkIcon.setImageResource(R.drawable.color_select_black);
        } else {
            checkIcon.setImageResource(R.drawable.color_select_white);
        }
        if (position == selectedIndex) {
            checkIcon.setVisibility(View.VISIBLE);
        } else {
            checkIcon.setVisibility(View.GONE);
        }

    }


    @Override
    public int getItemCount() {
        return colors.size();
    }


    public static final class ColorViewHolder extends RecyclerView.ViewHolder {
        public final TKSquareImageView colorView;
        public final ImageView checkIcon;

        public ColorViewHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.color_item);
            checkIcon = itemView.findViewById(R.id.check);
            // The check starts hidden, and onBindViewHolder decides its visibility on each bind.
            checkIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Declares no methods. It is used only as the declared type of the listener field, which the
     * click handler casts to ColorPickerSelectListener.
     */
    public interface ColorSelectListener {

    }
}
