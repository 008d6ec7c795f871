/*
 * Shows a full-screen pager of images on black, built from the URLs in the intent's "data" list
 * and opening at its "position". Each page is a GalleryItemView made for one URL at the screen's
 * width, and pages leaving the pager are recycled and removed.
 */
package com.syledor.tools;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.forum.DrawableUtils;
import app.ui.BaseActivity;

import com.syledor.tools.image.imagedownload.GalleryItemView;

import gallery.Recyclable;

import java.util.ArrayList;
import java.util.List;

/** Pages full screen through a post's images (extra "data", a list of URLs) from "position"; a tap closes it. */
public class SyledorGalleryActivity extends BaseActivity {
    /** Id of the gallery's option dialog. */
    public static int dialogId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the theme is in place before any view of the activity is
        // created.
        DrawableUtils.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        List<String> urls = getIntent().getStringArrayListExtra("data");
        // A missing extra gives an empty list, so the pager shows no pages instead of failing on
        // null.
        List<String> images = urls == null ? new ArrayList<>() : urls;
        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(0xff000000);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's key object is its view itself, as instantiateItem returns it.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                GalleryItemView item = new GalleryItemView(SyledorGalleryActivity.this,
                        getResources().getDisplayMetrics().widthPixels, images.get(position));
                container.addView(item, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return item;
            }

            // Recycles the page through its Recyclable interface, then detaches it from the pager.
            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                ((Recyclable) object).recycle();
                container.removeView((View) object);
            }
        });
        setContentView(pager);
        // Set after the adapter so the position is checked against its count; ViewPager clamps a
        // position outside the range.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }
}
