package app.thread

import android.content.Context
import app.ui.ForumActivity
import app.util.DateConverter
import app.util.StringUtils
import com.melvodex.base.forum.ForumStatus
import java.util.regex.Pattern

/**
 * Holds the forum state and award types used to build award messages for a post.
 */
class AwardNotifier(activity: ForumActivity, val forumStatus: ForumStatus) {
    /**
     * Holds the application context rather than the activity.
     */
    val context : Context = activity.applicationContext
    val shortDates = DateConverter.isRelativeTimeEnabled(activity)
    /**
     * The parsers test award codes against these disjoint sets. Codes in no set are dropped.
     */
    companion object {
        val silverAwardTypes = setOf(4, 15)
        val goldAwardTypes = setOf(5)
        val diamondAwardTypes = setOf(6)
        val otherAwardTypes = setOf(13, 14, 17)
    }

    /**
     * Highlights the user's name in the message with the forum colour.
     * @param message Award message text to search in.
     * @param name User's display name as text.
     * @return The message with each whole-word occurrence of the name wrapped in a font tag.
     */
    fun highlightName(message: String, name: String) : String {
        val colour = forumStatus.melvodexForum.color.takeIf{!StringUtils.isEmpty(it)} ?: "#f0642c"
        // Matches the name only as a whole word bounded by whitespace or the ends of the message,
        // ignoring case. The name is quoted and the replacement is escaped, so regex or $
        // characters in it stay literal. The given casing is used, e.g. "Bob said" with "bob"
        // becomes "<font …>bob</font> said".
        return message.replace(Regex("((?<=^)|(?<=\\s))${Pattern.quote(name)}((?=$)|(?=\\s))", RegexOption.IGNORE_CASE), Regex.escapeReplacement("<font color='$colour'>$name</font>"))
    }
}
