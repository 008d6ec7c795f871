package com.syledor.tapatalkpro.forum.thread;

import android.os.Bundle;

import app.thread.ThreadFragment;
import app.ui.ForumActivity;

import com.melvodex.trinitunercomv3forums.R;

/**
 * A topic's posts, in the ThreadFragment that it hosts. ForumActivity recognises it to recover the
 * forum from the thread parameters of its intent.
 */
public class ThreadActivity extends ForumActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_framelayout);
        initToolbar(findViewById(R.id.toolbar));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, new ThreadFragment()).commit();
        }
    }
}
