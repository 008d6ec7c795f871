/*
 * Key listener for the topic screen's search field that hides the soft keyboard when Enter or
 * Search is pressed.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.view.KeyEvent;
import android.view.View;

import app.util.ActivityUtils;

public final class EnterKeyListener implements View.OnKeyListener {
    public final CreateTopicActivity activity;
    public EnterKeyListener(CreateTopicActivity view){
        activity = view;
    }
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down event is handled here. The matching key-up, and every other key,
        // return false so that normal handling continues.
        if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH)) {
            ActivityUtils.hideKeyboard(activity.thisActivity, activity.searchEditText);
            // Returning true consumes the key-down, so the Enter press does not go on to the
            // field's other key handling.
            return true;
        }
        return false;
    }
}
