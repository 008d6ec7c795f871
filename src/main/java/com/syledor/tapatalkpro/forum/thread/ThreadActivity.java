package com.syledor.tapatalkpro.forum.thread;

import app.ui.ForumActivity;

/**
 * A topic's posts. ForumActivity recognises it to recover the forum from the thread parameters
 * of its intent.
 */
public class ThreadActivity extends ForumActivity {
}
