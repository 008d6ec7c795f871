/*
 * Builds a full-screen viewer in code: a black frame holding a fitted ImageView, with a spinner
 * centred on top. Glide loads the address from the intent into the image, and its listener hides
 * the spinner whether the load succeeds or fails. Tapping the frame or the image finishes the
 * activity.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import app.forum.DrawableUtils;
import app.ui.BaseActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/** Shows a user's avatar (extra "avatar_url") full screen; a tap closes it. */
public class AvatarPreviewActivity extends BaseActivity {
    /** Shown until the avatar has loaded. */
    public View loadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so the window is created with it.
        DrawableUtils.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0xff000000);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(imageView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Added after the image, so it draws above it.
        loadingView = new ProgressBar(this);
        root.addView(loadingView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        root.setOnClickListener(v -> finish());
        // Both the frame and the full-size image close the screen, so a tap anywhere does.
        imageView.setOnClickListener(v -> finish());

        Glide.with(this)
                .load(getIntent().getStringExtra("avatar_url"))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                            Target<Drawable> target, boolean isFirstResource) {
                        loadingView.setVisibility(View.GONE);
                        // Returning false lets Glide carry on as usual and put any error drawable
                        // or the loaded image into the ImageView; the listener only hides the
                        // spinner.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                            Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        loadingView.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(imageView);
    }
}
