package com.syledor.tapatalkpro.activity.forum.home.forumlist

import app.ui.BaseActivity
import com.melvodex.base.forum.ForumStatus

/**
 * The forum and the screen that a forum's sub-forum list is shown on.
 */
class ForumListHelper(val activity: BaseActivity, val forumStatus: ForumStatus?)
