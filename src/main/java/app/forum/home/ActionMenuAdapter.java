/*
 * Shows a menu of action rows (upload source, BBCode tags, image upload mode, inline attachment
 * actions) where each row is stored as a string key and turned into a label and icon only when
 * drawn. The constructor's type argument seeds the list, and addCameraOptions and addInlineOptions
 * append further keys, so the order of these calls is the order of the rows. getView recycles rows
 * through ViewHolder and picks light or dark icons with DrawableUtils.pickForTheme. Keys are
 * matched ignoring case against a fixed chain of actions.
 */
package app.forum.home;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syledor.tapatalkpro.MelvodexApp;
import com.melvodex.trinitunercomv3forums.R;

import app.forum.DrawableUtils;
import app.ui.ForumActivity;
import app.util.DensityUtils;

import java.util.ArrayList;

public final class ActionMenuAdapter extends BaseAdapter {

    /**
     * Ordered action keys, one per row. The add methods only append to this list, so rows appear
     * in the order the keys were added.
     */
    public final ArrayList<String> items;
    public final Activity activity;

    /**
     * An unrecognized or null type leaves the list empty until an add method runs. Example:
     * type_gallery_and_camera on a device reporting a camera gives [action_gallery,
     * action_camera], so getCount is 2; without a camera it is [action_gallery] and getCount is 1.
     */
    public ActionMenuAdapter(ForumActivity activity, String type) {
        items = new ArrayList<>();
        this.activity = activity;
        if ("type_gallery_and_camera".equals(type)) {
            items.add("action_gallery");
            // Uses the application context when no activity is given, since only the package
            // manager is needed here.
            Context context = activity == null ? MelvodexApp.context :  activity;
            if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                items.add("action_camera");
            }
        }  else if ("type_bbcode".equals(type)) {
            items.add("action_bbcode_image");
            items.add("action_bbcode_url");
            items.add("action_bbcode_code");
        } else if("type_upload_image".equals(type)) {
            items.add("action_uploadimage_as_image");
            items.add("action_uploadimage_as_file");
        }
    }

    /**
     * Adds nothing unless the device reports a camera. With a camera, showVideo true appends a
     * photo row and then a video row, while false appends only the photo row.
     */
    public void addCameraOptions(boolean showVideo) {
        Context context = activity == null ? MelvodexApp.context :  activity;
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            items.add("action_camera_photo");
            if (showVideo) {
                items.add("action_camera_video");
            }
        }
    }

    /**
     * Always appends exactly three keys: preview, then remove-inline when isInline is true or
     * insert-inline otherwise, then delete. Example: isInline false gives [action_preview,
     * action_insert_inline, action_delete].
     */
    public void addInlineOptions(boolean isInline) {
        items.add("action_preview");

        if(isInline) {
            items.add("action_remove_inline");
        } else {
            items.add("action_insert_inline");
        }

        items.add("action_delete");
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        ViewHolder holder;
        if (convertView == null) {
            v = LayoutInflater.from(activity).inflate(R.layout.forummenuitem, parent,
                    false);
            holder = new ViewHolder((TextView) v);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }
        String string = items.get(position);
        // A key with no matching branch shows an empty label, and iconResId stays 0.
        String displayString = "";
        int iconResId = 0;
        if ("action_camera".equalsIgnoreCase(string)) {
            displayString = activity.getString(R.string.upload_by_camera);
            iconResId = DrawableUtils.pickForTheme(activity, R.drawable.camera_photo, R.drawable.camera_photo_dark);
        } else if ("action_camera_photo".equalsIgnoreCase(string)) {
            displayString = activity.getString(R.string.upload_by_camera_photo);
            iconResId = DrawableUtils.pickForTheme(activity, R.drawable.camera_photo, R.drawable.camera_photo_dark);
        } else if ("action_camera_video".equalsIgnoreCase(string)) {
            displayString = activity.getString(R.string.upload_by_camera_video);
            iconResId = DrawableUtils.pickForTheme(activity, R.drawable.camera_video, R.drawable.camera_video_dark);
        } else if ("action_gallery".equalsIgnoreCase(string)) {
            displayString = activity.getString(R.string.upload_by_gallery);
            iconResId = DrawableUtils.pickForTheme(activity, R.drawable.gallery, R.drawable.gallery_dark);
        } else if ("action_gif".equalsIgnoreCase(string)) {
            displayString = "Gif";
            iconResId = DrawableUtils.pickForTheme(activity, R.drawable.gif, R.drawable.gif_dark);
        } else if ("action_remove".equalsIgnoreCase(string)) {
            displayString = activity.getString(R.string.remove);
            iconResId = DrawableUtils.pickForTheme(activity, R.drawable.bubble_delete, R.drawable.bubble_delete_dark);
        } else if ("action_attach".equalsIgnoreCase(string)) {
            displayString = activity.getString(R.string.attachment);
            iconResId = DrawableUtils.pickForTheme(activity, R.drawable.newtopic_footbar_attachment,
                    R.drawable.newtopic_footbar_attachment_dark);
        } else if ("action_bbcode_image".equalsIgnoreCase(string)) {
            // The BBCode rows have no icon. Clearing the compound drawables here stops a recycled
            // row from still showing the icon of an earlier action. The padding given here is in
            // raw pixels.
            displayString = " [IMG]";
            holder.label.setCompoundDrawablePadding(10);
            holder.label.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if ("action_bbcode_url".equalsIgnoreCase(string)) {
            displayString = " [URL]";
            holder.label.setCompoundDrawablePadding(10);
            holder.label.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        } else if ("action_bbcode_code".equalsIgnoreCase(string)) {
            displayString = " [CODE]";
            holder.label.setCompoundDrawablePadding(10);
            holder.label.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if ("action_uploadimage_as_image".equalsIgnoreCase(string)) {
            displayString = activity.getString(R.string.optimized);
            iconResId = DrawableUtils.pickForTheme(activity, R.drawable.asimageicon, R.drawable.asimageicon_dark);

        } else if ("action_uploadimage_as_file".equalsIgnoreCase(string)) {
            displayString = activity.getString(R.string.original_size);
            iconResId = DrawableUtils.pickForTheme(activity, R.drawable.asfileicon, R.drawable.asfileicon_dark);
        } else if ("action_insert_inline".equalsIgnoreCase(string)) {
            displayString = activity.getString(R.string.insert_inline);
            iconResId = DrawableUtils.pickForTheme(activity, R.drawable.asimageicon, R.drawable.asimageicon_dark);
        } else if ("action_remove_inline".equalsIgnoreCase(string)) {
            displayString = activity.getString(R.string.remove_inline);
            iconResId = DrawableUtils.pickForTheme(activity, R.drawable.remove_inline, R.drawable.remove_inline_dark);
        } else if ("action_preview".equalsIgnoreCase(string)) {
            displayString = activity.getString(R.string.settings_showcontentpreview);
            iconResId = DrawableUtils.pickForTheme(activity, R.drawable.preview_image, R.drawable.preview_image_dark);
        } else if ("action_delete".equalsIgnoreCase(string)) {
            displayString = activity.getString(R.string.forumnavigateactivity_dlg_item_delete);
            iconResId = DrawableUtils.pickForTheme(activity, R.drawable.bubble_delete, R.drawable.bubble_delete_dark);
        }
        holder.label.setText(displayString);
        // Zero means no icon was chosen, so the drawables set by the branch above are kept.
        // Otherwise the icon is placed on the left, with 10dp converted to pixels as padding.
        if (iconResId != 0) {
            holder.label.setCompoundDrawablePadding(DensityUtils.dpToPx(activity, 10));
            holder.label.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        }
        return v;
    }

    /**
     * Wraps the inflated row itself, so the root of the forummenuitem layout must be a TextView
     * for the cast in getView to succeed.
     */
    public final class ViewHolder {

        public final TextView label;

        public ViewHolder(TextView label) {
            super();
            this.label = label;
        }
    }
}
