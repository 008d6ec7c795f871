package com.syledor.tapatalkpro.forum.moderator;

import app.ui.BaseActivity;

/**
 * The screen that moves a topic to another sub-forum ("select_forum_action" 2) or merges it into
 * another topic (4), for "melvodex_forum_id" and "topic"; only started so far, not written.
 */
public class ModerateActivity extends BaseActivity {
}
