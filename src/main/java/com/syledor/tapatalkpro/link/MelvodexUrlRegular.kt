/*
 * Matches a URL against a fixed series of regular expressions to find topic, blog, forum or user
 * ids, then writes them into a DeepLinkTarget as a link type and mode. The patterns run in order,
 * and each match overwrites the fields it sets, so the last matching pattern decides the type.
 * Fields set by an earlier match are not cleared by a later one. parse runs in init and swallows
 * exceptions, so a failure leaves empty ids and Type.None.
 */
package com.syledor.tapatalkpro.link

import app.account2.FollowManager
import java.util.regex.Pattern
import kotlin.jvm.internal.r_2
import model.DeepLinkTarget
import app.util.StringUtils

class MelvodexUrlRegular(val url: String) : LinkHandler2 {
    enum class Type {
        Topic, Blog, Forum, User, None
    }

    var id = ""
    var postId = ""
    var blogId = ""
    var userId = ""
    var type = Type.None

    init {
        try {
            parse()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Every pattern must match the whole URL. For example, ".../topic/12-title/345-reply" gives id
     * "12" and postId "345".
     */
    fun parse() {
        //topic
        var pattern = Pattern.compile("(.*/topic/)(\\d+)(-(\\w|-)+)?\\/(\\d+)(-(\\w|-)+)?", Pattern.CASE_INSENSITIVE)
        var matcher = pattern.matcher(url)
        if (matcher.matches()) {
            id = matcher.group(2)
            postId = matcher.group(5)
            type = Type.Topic
        }
        // Here the numbers are read the other way round: ".../topic/12-345" gives postId "12" and
        // id "345".
        pattern = Pattern.compile("(.*/topic/)(\\d+)-(\\d+)(.*)", Pattern.CASE_INSENSITIVE)
        matcher = pattern.matcher(url)
        if (matcher.matches()) {
            id = matcher.group(3)
            postId = matcher.group(2)
            type = Type.Topic
        }
        //blog
        pattern = Pattern.compile("(.*/topic/)(\\w{32})-(\\d+)(.*)", Pattern.CASE_INSENSITIVE)
        matcher = pattern.matcher(url)
        if (matcher.matches()) {
            id = matcher.group(3)
            blogId = matcher.group(2)
            type = Type.Blog
        }
        //blog
        pattern = Pattern.compile("(.*/topic/)(\\d+)-(\\w|-)+\\/(\\w{32})-(\\w|-)+", Pattern.CASE_INSENSITIVE)
        matcher = pattern.matcher(url)
        if (matcher.matches()) {
            id = matcher.group(2)
            blogId = matcher.group(4)
            type = Type.Blog
        }
        //forum
        pattern = Pattern.compile("(.*/forum/)(\\d+)(.*)", Pattern.CASE_INSENSITIVE)
        matcher = pattern.matcher(url)
        if (matcher.matches()) {
            id = matcher.group(2)
            type = Type.Forum
        }
        pattern = Pattern.compile("(.*/forum/)(\\d+)(.*)", Pattern.CASE_INSENSITIVE)
        matcher = pattern.matcher(url)
        if (matcher.matches()) {
            id = matcher.group(2)
            type = Type.Forum
        }
        //user
        pattern = Pattern.compile("(.*/user/)(\\d+)(.*)", Pattern.CASE_INSENSITIVE)
        matcher = pattern.matcher(url)
        if (matcher.matches()) {
            userId = matcher.group(2)
            type = Type.User
        }
    }
    /**
     * Any id sets forumId with linkType 18. A type-specific id then raises it to 17 for topics, 19
     * for blogs or 16 for users. Topic id "12" with postId "345" gives forumId "12", topicId "345"
     * and linkType 17. With nothing parsed, the type stays 65536.
     */
    override fun applyTo(target: DeepLinkTarget) {
        target.rawUrl = url
        target.url = url
        target.needsRedirect = false
        target.linkType = 65536
        if (!StringUtils.isEmpty(id)) {
            target.forumId = id
            target.linkType = 18
        }
        if (type == Type.Topic) {
            if (!StringUtils.isEmpty(postId)) {
                target.topicId = postId
                target.linkType = 17
            }
        } else if (type == Type.Blog) {
            if (!StringUtils.isEmpty(blogId)) {
                target.blogId = blogId
                target.linkType = 19
            }
        } else if (type == Type.User) {
            if (!StringUtils.isEmpty(userId)) {
                target.userId = userId
                target.linkType = 16
            }
        }
        targetModeCheckUpdate(target)
    }

    /**
     * Mode 16 means the forum id is in the follow list, and mode 1 covers every other case,
     * including a missing forumId. A null target is ignored.
     */
    private fun targetModeCheckUpdate(target: DeepLinkTarget?) {
        target?.let {
            val mode: Int
            if (!StringUtils.isEmpty(it.forumId)) {
                mode = if (!FollowManager.Holder.INSTANCE.isFollowed(r_2.s0(it.forumId)))
                            1 else 16
            } else {
                mode = 1
            }
            it.mode = mode
        }
    }
}
