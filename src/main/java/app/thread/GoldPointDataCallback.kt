/*
 * Turns the engine's reply to a gold point data request into award items. Each map in the result
 * array is kept only when its type is in one of the AwardNotifier type sets. Sender and receiver
 * names are highlighted in its message, its time is formatted, and an icon is picked by set.
 * Whatever shape the reply has, exactly one list, possibly empty, is emitted, followed by
 * completion.
 */
package app.thread

import android.text.Html
import com.melvodex.base.model.UserBean
import com.melvodex.base.network.engine.EngineCallback
import com.melvodex.base.network.engine.EngineResponse
import com.melvodex.trinitunercomv3forums.R
import app.award.AwardItem
import app.award.PostAward
import app.util.DateConverter
import app.util.ResponseMap
import app.util.StringUtils
import rx.Emitter
import java.util.Date

/**
 * Call-back to parse the gold point data of a post into award items.
 */
class GoldPointDataCallback(private val emitter: Emitter<List<PostAward>>,
                            private val awardNotifier: AwardNotifier) : EngineCallback {
    /**
     * A null response, a response that is not a map, or a result that is not an array all skip
     * parsing and end in an empty list.
     */
    override fun onResponse(it: EngineResponse?) {
        val anyArray = ArrayList<AwardItem>()
        if (it != null && it.response is HashMap<*, *>) {
            val responseMap = it.response as HashMap<*, *>
            if (responseMap["result"] is Array<*>) {
                val awards = responseMap["result"] as Array<*>
                for (i in awards.indices) {
                    if (awards[i] is HashMap<*, *>) {
                        val awardMap = ResponseMap(awards[i] as HashMap<*, *>)
                        // A missing type reads as -1, which no type set contains, so such an entry
                        // is dropped.
                        val type = awardMap.getInt("type", -1)
                        val isSilver = AwardNotifier.silverAwardTypes.contains(type)
                        val isDiamond = AwardNotifier.diamondAwardTypes.contains(type)
                        val isGold = AwardNotifier.goldAwardTypes.contains(type)
                        val isOther = AwardNotifier.otherAwardTypes.contains(type)
                        if (isSilver || isGold || isDiamond || isOther) {
                            var sender = UserBean()
                            sender.setFuid(awardMap.getIntOrNull("user_id"))
                            sender.setForumUsername(awardMap.getStringOrNull("username"))
                            val receiver = UserBean()
                            receiver.setFuid(awardMap.getIntOrNull("receive_user_id"))
                            receiver.setForumUsername(awardMap.getStringOrNull("receive_username"))
                            // Names are highlighted sender first, then receiver. A blank name is
                            // skipped, since an empty name would match at the start of the message
                            // and after every space.
                            var message = awardMap.optString("message", "")
                            if (StringUtils.isNotEmpty(sender.forumUserDisplayNameOrUserName)) {
                                val awardSenderName = sender.forumUserDisplayNameOrUserName
                                message = awardNotifier.highlightName(message, awardSenderName)
                            }
                            if (StringUtils.isNotEmpty(receiver.forumUserDisplayNameOrUserName)) {
                                val receiverName = receiver.forumUserDisplayNameOrUserName
                                message = awardNotifier.highlightName(message, receiverName)
                            }
                            val messageHtml = Html.fromHtml(message)
                            // An absent or unparseable time falls back to the current time, so
                            // every item still gets a date.
                            val postTime = DateConverter.parseDate(awardMap.optString("time", ""))
                                    ?: Date()
                            // The formatters take seconds, so milliseconds are divided by 1000 and
                            // truncated. For example, 90,500 ms gives 90. The item also keeps the
                            // raw milliseconds.
                            val finalisedDate = if (awardNotifier.shortDates)
                                app.util.FormatUtils.formatRelativeTime(awardNotifier.context, postTime.time / 1000)
                            else
                                app.util.FormatUtils.formatDateTime(awardNotifier.context, postTime.time / 1000)
                            // The type sets share no value, so at most one flag is true and the
                            // order of the branches cannot change the icon. Only the other set
                            // reaches the else branch.
                            val icon = when {
                                isSilver -> R.drawable.tk_notification_silver_award_icon
                                isGold -> R.drawable.tk_notification_gold_award_icon
                                isDiamond -> R.drawable.tk_notification_diamond_award_icon
                                else -> /* mod points */ R.drawable.tk_notification_gold_point_icon
                            }
                            val award = AwardItem(sender, receiver, messageHtml, icon,
                                    finalisedDate, postTime.time)
                            anyArray.add(award)
                        }
                    }
                }
            }
        }
        // This runs once per response, after the loop, so subscribers get a single list and never
        // an error.
        emitter.onNext(anyArray)
        emitter.onCompleted()
    }
}
