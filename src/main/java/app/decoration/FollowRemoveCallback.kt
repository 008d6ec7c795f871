package app.decoration

import app.forum.order.AppUtils

/** Tells the open screens that the forums of the joined keys ("5:7-8,9", AppUtils.joinForumKeys) are followed now. */
object FollowRemoveCallback {
    @JvmStatic
    fun onFollowChanged(forumKeys: String) {
        for (key in forumKeys.split(",")) {
            if (key.isNotEmpty()) AppUtils.postForumProfileFollow(key.substringBefore(":"), true)
        }
    }
}
