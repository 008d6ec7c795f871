package com.syledor.tapatalkpro.forum.home.blog;

import app.ui.BaseActivity;

/** A forum's blog screen; only opened so far (extras "blogId", "melvodex_forum_id"), not written. */
public class BlogActivity extends BaseActivity {
}
