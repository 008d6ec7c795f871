package app.blog

import android.view.View
import app.thread.ForumIntentBuilder

/** The follow-forum tip under a post: opens the post's forum. */
class ForumTipClickListener(val adapter: BlogDetailAdapter) : View.OnClickListener {
    override fun onClick(v: View?) {
        ForumIntentBuilder(adapter.context, adapter.forumStatus.melvodexForum).launch()
    }
}
