/*
 * Keeps the normal and pressed colours and turns them into one background tint list whenever
 * either changes, so each setter, directly or by resource id, rebuilds the tint. Visibility
 * changes go through setVisibility, which plays the stored show or hide animation before the base
 * class applies the change.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import androidx.core.content.ContextCompat;

/** A floating action button with separate normal and pressed colours and show/hide animations. */
public class FloatingActionButton extends com.google.android.material.floatingactionbutton.FloatingActionButton {
    private int colorNormal;
    private int colorPressed;
    private Animation showAnimation;
    private Animation hideAnimation;

    public FloatingActionButton(Context context) {
        super(context);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setColorNormal(int color) {
        colorNormal = color;
        // Until the other colour's setter runs, its field is still 0, and that value goes into the
        // tint list.
        updateTint();
    }

    public void setColorPressed(int color) {
        colorPressed = color;
        updateTint();
    }

    public void setColorNormalResId(int colorResId) {
        setColorNormal(ContextCompat.getColor(getContext(), colorResId));
    }

    public void setColorPressedResId(int colorResId) {
        setColorPressed(ContextCompat.getColor(getContext(), colorResId));
    }

    /** The animation played when the button becomes visible. */
    public void setShowAnimation(Animation animation) {
        showAnimation = animation;
    }

    /** The animation played when the button is hidden. */
    public void setHideAnimation(Animation animation) {
        hideAnimation = animation;
    }

    @Override
    public void setVisibility(int visibility) {
        int old = getVisibility();
        // Setting the same visibility again plays nothing; hiding covers both INVISIBLE and GONE,
        // as long as the button was VISIBLE before.
        if (old != visibility) {
            if (visibility == View.VISIBLE && showAnimation != null) {
                startAnimation(showAnimation);
            } else if (old == View.VISIBLE && hideAnimation != null) {
                startAnimation(hideAnimation);
            }
        }
        super.setVisibility(visibility);
    }

    private void updateTint() {
        // The pressed state comes first because the first matching state set wins; the empty set
        // matches every other state and gives the normal colour.
        setBackgroundTintList(new ColorStateList(
                new int[][] {{android.R.attr.state_pressed}, {}},
                new int[] {colorPressed, colorNormal}));
    }
}
