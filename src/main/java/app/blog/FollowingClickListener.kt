package app.blog

import android.view.View
import app.forum.ForumFollowManager
import com.melvodex.base.model.MelvodexForum

/** The follow-forum tip's button: follows the forum, or stops following it. */
class FollowingClickListener(val adapter: BlogDetailAdapter, val forum: MelvodexForum) : View.OnClickListener {
    override fun onClick(v: View?) {
        ForumFollowManager(adapter.context).toggleFollow(forum)
            .compose(adapter.context.bindToLifecycle())
            .subscribe({ adapter.notifyDataSetChanged() }, { })
    }
}
