/*
 * Reacts to a confirmed "show less" choice on a feed card. It records the dismissal in the default
 * shared preferences, clears the card's cached data through CacheManager for some card kinds, and
 * asks the binder's callback to remove or dismiss the card. FeedCardBinder builds one listener per
 * dialog, passing itself, the card type and an adapter position, and every branch reads the
 * binder's activity and callback. Preferences are written with apply(), so the write is queued and
 * onClick does not wait for it.
 */
package app.feed

import android.content.DialogInterface
import android.preference.PreferenceManager
import android.support.v4.media.c_2
import app.cache.CacheManager
import app.forum.order.AppUtils
import app.util.StringUtils
import kotlin.jvm.internal.r_2

/**
 * Handles "yes" in the "show less" dialog. The position is the adapter position taken when the
 * dialog was built; forumId is the forum of a per-forum card ("sytaria", "people").
 */
class CardDismissListener(
    val binder: FeedCardBinder,
    val cardType: String?,
    val position: Int,
    val forumId: String? = null
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Unknown card types do nothing. "recommend_sub_forums" shares the sytaria handling.
        when (cardType) {
            "registration", "confirm_profile", "confirm_email" -> dismissProfileCard()
            "trend_tags" -> dismissTrendTags()
            "recommend_forums" -> dismissRecommendForums()
            "item_welcome" -> dismissItemWelcome()
            "sytaria" -> dismissSytaria()
            "people" -> dismissPeople()
            "recommend_sub_forums" -> dismissSytaria()
        }
    }

    /**
     * Stamps the current time under a key built from forumId, removes that forum's cached card
     * data, then removes the row at the stored position; when the binder has no callback, nothing
     * at all happens.
     */
    private fun dismissSytaria() {
        if (binder.callback != null) {
            PreferenceManager.getDefaultSharedPreferences(binder.activity)
                .edit()
                .putLong(c_2.e("show_main_feed_sytaria_card", forumId), System.currentTimeMillis())
                .apply()
            val cacheKey = r_2.D(forumId, "feedlist_recommend_sytaria_data_cache_key660")
            // A failing cache removal is swallowed so that the row is still removed below.
            try {
                CacheManager.getInstance(binder.activity)
                    .remove(cacheKey)
            } catch (e: Exception) {
            }
            binder.callback.removeItemAt(position)
        }
    }

    /**
     * The callback is told to dismiss "confirm_profile_info" whichever of the three profile types
     * was chosen, while the preference flags differ per type; the preference write runs even when
     * there is no callback.
     */
    private fun dismissProfileCard() {
        if (binder.callback != null) {
            binder.callback.dismissCard("confirm_profile_info")
        }
        val edit = PreferenceManager.getDefaultSharedPreferences(binder.activity).edit()
        if ("registration" == cardType) {
            edit.putBoolean("show_feed_signup_card", false).putLong(
                "signup_card_close_time",
                System.currentTimeMillis()
            )
        } else if ("confirm_email" == cardType) {
            edit.putBoolean("show_feed_confirm_email_card", false).putLong(
                "confirm_email_card_close_time",
                System.currentTimeMillis()
            )
        } else {
            // From onClick only "confirm_profile" reaches this branch: it sets
            // show_feed_confirm_profile_card to false and stamps confirm_profile_card_close_time.
            edit.putBoolean("show_feed_confirm_profile_card", false).putLong(
                "confirm_profile_card_close_time",
                System.currentTimeMillis()
            )
        }
        edit.apply()
    }

    private fun dismissPeople() {
        if (binder.callback != null) {
            var file_name = "show_feed_recommend_user_card"
            // A null or empty forumId keeps the plain key, while a non-empty id goes through c_2.e
            // instead; the cache key below follows the same split between r_2.C and r_2.D.
            if (!StringUtils.isEmpty(forumId)) {
                file_name = c_2.e("show_feed_recommend_user_card", forumId)
            }
            PreferenceManager.getDefaultSharedPreferences(binder.activity)
                .edit()
                .putLong(file_name, System.currentTimeMillis())
                .apply()
            val cacheKey: String
            cacheKey = if (StringUtils.isEmpty(forumId)) {
                r_2.C("feedlist_recommend_user_data_cache_key660")
            } else {
                r_2.D("feedlist_recommend_user_data_cache_key660", forumId)
            }
            // As in dismissSytaria, cache errors are ignored so the row removal still runs.
            try {
                CacheManager.getInstance(binder.activity)
                    .remove(cacheKey)
            } catch (e: Exception) {
            }
            binder.callback.removeItemAt(position)
        }
    }

    /**
     * The close time is stored even when there is no callback to hide the card.
     */
    private fun dismissItemWelcome() {
        if (binder.callback != null) {
            binder.callback.dismissCard("item_welcome")
        }
        AppUtils.putCurrentTime(
            PreferenceManager.getDefaultSharedPreferences(binder.activity).edit(),
            "feed_welcomecard_close_time"
        )
    }

    /**
     * Trend tags and recommended forums only stamp a time and remove the row; they have no cache
     * entry to clear.
     */
    private fun dismissTrendTags() {
        if (binder.callback != null) {
            AppUtils.putCurrentTime(
                PreferenceManager.getDefaultSharedPreferences(binder.activity).edit(),
                "show_feed_google_trending_card"
            )
            binder.callback.removeItemAt(position)
        }
    }

    private fun dismissRecommendForums() {
        if (binder.callback != null) {
            AppUtils.putCurrentTime(
                PreferenceManager.getDefaultSharedPreferences(binder.activity).edit(),
                "show_feed_recommend_forums_card"
            )
            binder.callback.removeItemAt(position)
        }
    }
}
