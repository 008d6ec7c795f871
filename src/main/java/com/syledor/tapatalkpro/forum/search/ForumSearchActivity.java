package com.syledor.tapatalkpro.forum.search;

import app.ui.ForumActivity;

/**
 * The forum's search screen. Callers open it with the forum ("melvodex_forum_id"), the sub-forum
 * to search in ("sytaria_id"), the hint ("extra_hint"), whether to show recommendations
 * ("extra_recommend") and where it was opened from ("extra_channel"). Its search form is not
 * written yet.
 */
public class ForumSearchActivity extends ForumActivity {
}
