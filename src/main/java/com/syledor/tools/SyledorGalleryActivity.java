package com.syledor.tools;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.forum.DrawableUtils;
import app.ui.BaseActivity;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/** Pages full screen through a post's images (extra "data", a list of URLs) from "position"; a tap closes it. */
public class SyledorGalleryActivity extends BaseActivity {
    /** Id of the gallery's option dialog. */
    public static int dialogId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        DrawableUtils.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        List<String> urls = getIntent().getStringArrayListExtra("data");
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
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(v -> finish());
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                Glide.with(imageView).load(images.get(position)).into(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        setContentView(pager);
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }
}
