/*
 * Backs the GIF search list with one mixed list: strings for the tip and the loading and error
 * markers, and GifItem objects for results. The show and hide methods rewrite that list and redraw
 * all rows. getItemViewType sorts each entry into a text, spinner or picture row, and
 * onCreateViewHolder builds those rows in code. A GIF row's height is set at bind time from the
 * screen width, the preview's size and isPortrait.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melvodex.trinitunercomv3forums.R;

import java.util.ArrayList;

import app.forum.ViewIndexListener;

/**
 * The GIF screen's list: a tip, a loading row or an error row, or the GIFs found (each as high as
 * its column is wide times its height over its width). A tap on a GIF goes to the listener.
 */
public class GifAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These markers are found and removed by equals, so the same constants must be used to add
     * them and to remove them.
     */
    private static final String LOADING = "loading";
    private static final String ERROR = "error";
    private static final int TYPE_TEXT = 0;
    private static final int TYPE_LOADING = 1;
    private static final int TYPE_GIF = 2;

    private final Activity activity;
    private final ViewIndexListener listener;
    private final ArrayList<Object> dataList = new ArrayList<>();
    /** In landscape the GIFs are half as high, as the grid's columns are. */
    public boolean isPortrait = true;

    public GifAdapter(Activity activity, ViewIndexListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public ArrayList<Object> getDataList() {
        return dataList;
    }

    /** The tip for the kind of search, in place of the list. */
    public void showTipView(String kind) {
        dataList.clear();
        dataList.add(activity.getString(R.string.search_gif));
        notifyDataSetChanged();
    }

    public void showErrorView() {
        // Only the loading marker is removed, so any GIFs already listed stay and the error row
        // follows them.
        dataList.remove(LOADING);
        dataList.add(ERROR);
        notifyDataSetChanged();
    }

    public void showLoadingView() {
        dataList.clear();
        dataList.add(LOADING);
        notifyDataSetChanged();
    }

    public void hideLoadingView() {
        // remove returns whether the marker was present, so the rows are redrawn only when a
        // loading row existed.
        if (dataList.remove(LOADING)) {
            notifyDataSetChanged();
        }
    }

    public void finishLoading() {
        hideLoadingView();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = dataList.get(position);
        // Any string other than LOADING, meaning the tip or the ERROR marker, becomes a centred
        // text row.
        return item instanceof GifItem ? TYPE_GIF : LOADING.equals(item) ? TYPE_LOADING : TYPE_TEXT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_GIF) {
            ImageView image = new ImageView(activity);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view = image;
        } else if (viewType == TYPE_LOADING) {
            view = new ProgressBar(activity);
        } else {
            TextView text = new TextView(activity);
            text.setGravity(Gravity.CENTER);
            view = text;
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = dataList.get(position);
        if (item instanceof GifItem) {
            GifItem gif = (GifItem) item;
            int columnWidth = activity.getResources().getDisplayMetrics().widthPixels / 2;
            // On a 1080-pixel-wide screen the column is 540, and a 200x150 preview gives
            // 540*150/200 = 405, halved to 202 in landscape. A width of 0 gives a square row
            // instead of dividing by zero.
            int height = gif.width > 0 ? columnWidth * gif.height / gif.width : columnWidth;
            holder.itemView.getLayoutParams().height = isPortrait ? height : height / 2;
            Glide.with(activity).load(gif.url).into((ImageView) holder.itemView);
            // The position is read at tap time, so it stays right after rows shift.
            holder.itemView.setOnClickListener(v -> listener.onItemSelected(holder.getAdapterPosition(), v));
        } else if (ERROR.equals(item)) {
            ((TextView) holder.itemView).setText(R.string.network_error);
        } else if (item instanceof String && holder.itemView instanceof TextView) {
            ((TextView) holder.itemView).setText((String) item);
        }
    }
}
