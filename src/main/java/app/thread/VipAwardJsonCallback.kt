/*
 * Parses a JSON list of VIP awards into award items and emits them once, followed by completion.
 * Each entry whose giver_details yield a sender becomes one item. That item carries a fixed VIP
 * message naming the sender in the forum colour, a formatted creation time and the VIP icon.
 */
package app.thread

import android.text.Html
import com.melvodex.base.model.UserBean
import com.melvodex.base.network.action.HttpRequestAction
import com.melvodex.base.network.engine.ApiResponse
import com.melvodex.trinitunercomv3forums.R
import app.award.AwardItem
import app.award.PostAward
import app.util.DateConverter
import app.util.StringUtils
import kotlin.jvm.internal.j_2
import rx.Emitter
import java.util.Date

/**
 * Call-back to parse a list of VIP awards.
 */
class VipAwardJsonCallback(private val emitter: Emitter<List<PostAward>>,
                           private val awardNotifier: AwardNotifier) : HttpRequestAction.ResponseHandler<Any>() {
    override fun parseJsonAwards(response: Any?) {
        val jsonResponse = ApiResponse.parse(response)
        val awards = ArrayList<AwardItem>()
        // A null parse result or a missing data array yields an empty list rather than an error.
        if (jsonResponse != null) {
            val result = jsonResponse.dataArray
            if (result != null) {
                // One receiver object is created before the loop and given to every award item
                // unchanged.
                val receiver = UserBean()
                for (i in 0 until result.length()) {
                    val awardJsonResponse = result.optJSONObject(i)
                    if (awardJsonResponse != null) {
                        // Entries that are not JSON objects are skipped, and entries for which
                        // j_2.o returns null are dropped.
                        val sender = j_2.o(awardJsonResponse.optJSONObject("giver_details"))
                        if (sender != null) {
                            val postTime = DateConverter.parseDate(awardJsonResponse.optString("created", ""))
                                    ?: Date()
                            val finalisedDate = if (awardNotifier.shortDates)
                                app.util.FormatUtils.formatRelativeTime(awardNotifier.context, postTime.time / 1000)
                            else
                                app.util.FormatUtils.formatDateTime(awardNotifier.context, postTime.time / 1000)
                            val senderName = sender.forumUsernameOrTapaUserName
                            val forumStatus = awardNotifier.forumStatus
                            // This follows the same colour rule as highlightName: the forum
                            // colour, or a fixed fallback when that is empty. The sender's name is
                            // wrapped in a font tag before Html.fromHtml renders the message.
                            val colour = forumStatus.melvodexForum.color.takeIf{!StringUtils.isEmpty(it)} ?: "#f0642c"
                            val messageRaw = awardNotifier.context.getString(R.string.someoneAward1MonthVipToAuthor, "<font color='$colour'>$senderName</font>")
                            val messageHtml = Html.fromHtml(messageRaw)
                            // Add the award to the list of awards.
                            awards.add(AwardItem(sender, receiver, messageHtml,
                                    R.drawable.tk_notification_vip_award_icon,
                                    finalisedDate, postTime.time))
                        }
                    }
                }
            }
        }
        emitter.onNext(awards)
        emitter.onCompleted()
    }
}
