/*
 * Puts a PrivateMessageFragment into the shared frame layout below the toolbar, adding it only on
 * a fresh start.
 */
package com.syledor.tapatalkpro.forum.pm;

import android.os.Bundle;

import app.message.PrivateMessageFragment;
import app.ui.ForumActivity;
import com.melvodex.trinitunercomv3forums.R;

/** One private message (the intent's "PrivateMessage"), in the PrivateMessageFragment that it hosts. */
public class PMContentActivity extends ForumActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_framelayout);
        initToolbar(findViewById(R.id.toolbar));
        // When the activity is recreated, the fragment manager restores the earlier fragment
        // itself, so adding one here again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, new PrivateMessageFragment()).commit();
        }
    }
}
