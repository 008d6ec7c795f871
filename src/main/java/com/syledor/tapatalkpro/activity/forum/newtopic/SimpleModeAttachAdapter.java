package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.base.forum.ForumStatus;
import com.syledor.tapatalkpro.photo_selector.bean.Image;

import java.util.ArrayList;

/**
 * The composer's attachments, one row each with its name and how far its upload is. A row is
 * sent inline (its url, or its shared image) unless the forum keeps it as an attachment (key).
 */
public class SimpleModeAttachAdapter extends RecyclerView.Adapter<SimpleModeAttachAdapter.RowHolder> {

    public enum Status { Uploading, Done, Failed }

    /** Told when a row is tapped. */
    public interface ActionListener {
        void onAction(int position, Item item);
    }

    /** Told when a row is removed: its url (the forum's attachment id) and the text it put in the message. */
    public interface AttachmentDeleteCallback {
        void onAttachmentRemoved(String url, String quoteText);
    }

    /** An image shared through its address. */
    public static final class SharedImage {
        public String shareUrl;
    }

    public static final class Item {
        public Uri uri;
        public String fileName;
        public Status status = Status.Uploading;
        public int progress;
        /** The forum's attachment id, for a file the forum keeps as an attachment. */
        public String key;
        public int attachIndex = -1;
        /** The BBCode of an uploaded image. */
        public String url;
        public SharedImage attachment;
        public boolean deleted;
        /** Whether its inline code is in the message. */
        public boolean inline;
    }

    public final Context context;
    public final ForumStatus forumStatus;
    public final ArrayList<Item> items = new ArrayList<>();
    public ActionListener actionListener;
    public AttachmentDeleteCallback deleteCallback;
    /** The row whose menu is open. */
    public int selected = -1;

    public SimpleModeAttachAdapter(Context context, ForumStatus forumStatus) {
        this.context = context;
        this.forumStatus = forumStatus;
    }

    public ArrayList<Item> getItems() {
        return items;
    }

    public boolean hasItemAt(int position) {
        return position >= 0 && position < items.size();
    }

    /** A row for the file at uri, at position (or at the end). */
    public void addFromUri(Uri uri, int position) {
        Item item = new Item();
        item.uri = uri;
        item.fileName = uri == null ? "" : uri.getLastPathSegment();
        items.add(Math.min(Math.max(position, 0), items.size()), item);
        notifyDataSetChanged();
    }

    /** A row for an image picked by its address (a GIF), which needs no upload. */
    public void addImage(Image image) {
        Item item = new Item();
        item.fileName = image.name;
        item.attachment = new SharedImage();
        item.attachment.shareUrl = "[IMG]" + image.loadPath + "[/IMG]";
        item.status = Status.Done;
        items.add(item);
        notifyDataSetChanged();
    }

    public void updateProgress(int position, int percent) {
        if (!hasItemAt(position)) return;
        items.get(position).progress = percent;
        notifyItemChanged(position);
    }

    public void setStatus(int position, Status status) {
        if (!hasItemAt(position)) return;
        items.get(position).status = status;
        notifyItemChanged(position);
    }

    public void setAttachmentUrl(int position, String url) {
        if (hasItemAt(position)) items.get(position).url = url;
    }

    public void setAttachmentInfo(int position, int attachIndex, String fileName, String attachmentId) {
        if (!hasItemAt(position)) return;
        Item item = items.get(position);
        item.attachIndex = attachIndex;
        item.fileName = fileName;
        item.key = attachmentId;
        notifyItemChanged(position);
    }

    public void setDeleteCallback(AttachmentDeleteCallback callback) {
        deleteCallback = callback;
    }

    /** Takes the row out; the callback is told its attachment id and its inline text. */
    public void remove(int position) {
        if (!hasItemAt(position)) return;
        Item item = items.remove(position);
        item.deleted = true;
        notifyDataSetChanged();
        if (deleteCallback != null) deleteCallback.onAttachmentRemoved(item.key, item.url);
    }

    public void setInlineInserted(boolean inserted) {
        if (hasItemAt(selected)) items.get(selected).inline = inserted;
    }

    /** Takes out the row whose menu is open; the callback is told its attachment id and its inline text. */
    public void deleteAttachment(AttachmentDeleteCallback callback) {
        if (!hasItemAt(selected)) return;
        Item item = items.remove(selected);
        item.deleted = true;
        notifyDataSetChanged();
        callback.onAttachmentRemoved(item.key, item.url);
    }

    /** Whether no row is still uploading. */
    public boolean allUploaded() {
        for (Item item : items) {
            if (!item.deleted && item.status == Status.Uploading) return false;
        }
        return true;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(new TextView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        Item item = items.get(position);
        TextView view = (TextView) holder.itemView;
        view.setText(item.status == Status.Uploading ? item.fileName + " " + item.progress + "%" : item.fileName);
        view.setOnClickListener(v -> {
            int at = holder.getAdapterPosition();
            if (actionListener != null && hasItemAt(at)) actionListener.onAction(at, items.get(at));
        });
    }

    public static final class RowHolder extends RecyclerView.ViewHolder {
        public RowHolder(View itemView) {
            super(itemView);
        }
    }

    /** Even gaps of spacing pixels around the cells of a grid of columns. */
    public static final class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        public final int columns;
        public final int spacing;

        public GridSpacingItemDecoration(int columns, int spacing) {
            this.columns = columns;
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int column = parent.getChildAdapterPosition(view) % columns;
            outRect.left = spacing - column * spacing / columns;
            outRect.right = (column + 1) * spacing / columns;
            outRect.bottom = spacing;
        }
    }
}
