/*
 * Opens and closes a spoiler block on click, and the content view's visibility is the only state
 * it reads. Each toggle swaps the arrow to the light or dark theme variant of the expand or
 * collapse icon. It also relabels the title: a named spoiler shows a generic hide label while open
 * and its own name while closed. An unnamed spoiler switches between fixed hide and show labels.
 */
package app.post.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvodex.postlib.model.BBcodeUtil;

import app.util.StringUtils;
import app.util.ThemeUtils2;
import res.DrawableIds;
import res.StringIds;
import base.ActivityContext;

public final class SpoilerToggleListener implements View.OnClickListener {

    public final LinearLayout contentView;
    public final ImageView arrowView;
    public final TextView titleView;
    public final Activity activity;
    public final BBcodeUtil.BBElement element;

    public SpoilerToggleListener(LinearLayout contentView, ImageView arrowView, ActivityContext context, BBcodeUtil.BBElement element, TextView titleView) {
        this.contentView = contentView;
        this.arrowView = arrowView;
        this.activity = context;
        this.element = element;
        this.titleView = titleView;
    }

    @Override
    public void onClick(View v) {
        // Only GONE counts as closed. Any other visibility, INVISIBLE included, is treated as
        // open, and the click closes it.
        if (contentView.getVisibility() == View.GONE) {
            arrowView.setImageResource(ThemeUtils2.getThemedColorId(activity,
                DrawableIds.spoiler_status_expand, DrawableIds.spoiler_status_expand_dark));
            contentView.setVisibility(View.VISIBLE);
            // Named spoilers resolve the label with getString, while unnamed ones pass the
            // resource id straight to setText. Both paths end in a string resource.
            if (!StringUtils.isBlank(element.getName()))
                titleView.setText(activity.getString(StringIds.hide_upper));
            else
                titleView.setText(StringIds.hide_spoiler);
        } else {
            arrowView.setImageResource(ThemeUtils2.getThemedColorId(activity,
                DrawableIds.spoiler_status_collapse, DrawableIds.spoiler_status_collapse_dark));
            contentView.setVisibility(View.GONE);
            if (!StringUtils.isBlank(element.getName()))
                titleView.setText(element.getName());
            else
                titleView.setText(StringIds.show_spoiler);
        }
    }
}
