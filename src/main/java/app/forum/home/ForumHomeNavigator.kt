package app.forum.home

import android.content.Context
import app.account2.FollowManager
import app.thread.ForumIntentBuilder
import com.melvodex.base.model.MelvodexForum
import com.melvodex.postlib.model.Topic

/** A card's head (forum) icon: opens the forum home of the card's forum or topic, when the forum is known. */
object ForumHomeNavigator {
    @JvmStatic
    fun open(item: Any?, context: Context) {
        val forum = when (item) {
            is MelvodexForum -> item
            is Topic -> item.melvodexForum ?: FollowManager.Holder.INSTANCE.findForum(item.melvodexForumId)
            else -> null
        } ?: return
        ForumIntentBuilder(context, forum).launch()
    }
}
