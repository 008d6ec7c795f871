/*
 * Fills a shared status-card layout for one card type and wires its buttons, and offers a static
 * helper that dismisses a recommended-user card. bind2 first hides the login row and the second
 * button, then picks the icon, texts and visible areas by type. Click handlers are attached
 * afterwards and read the same type when clicked. The overflow button opens a "show less" dialog
 * whose positive button is a CardDismissListener holding this binder, so dismissal uses the
 * activity and callback kept here. The callback may be null, so every removal path checks it
 * first.
 */
package app.feed

import android.app.Activity
import android.content.Intent
import android.preference.PreferenceManager
import android.support.v4.media.c_2
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.account.ActivityUtils
import app.cache.CacheManager
import app.forum.order.AppUtils as EventUtils
import app.feed.card.RecommendHandler
import app.session.UserSession
import app.ui.ForumActivity
import app.util.StringUtils
import app.util.ThemeColors
import app.util.ThemeUtils
import app.util.ThemeUtils2
import com.syledor.tapatalkpro.bean.FeedRecommendDataModel
import com.syledor.tapatalkpro.directory.onboarding.ObUploadAvatarActivity
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity
import com.syledor.tapatalkpro.settings.UpdateTTIDPwdEmailActivity
import com.melvodex.base.analytics.MelvodexTracker
import com.melvodex.trinitunercomv3forums.R
import kotlin.jvm.internal.r_2

/**
 * Binds status cards into CardViewHolder. The callback may be null; the dismiss paths check it.
 */
class FeedCardBinder(@JvmField val activity: Activity, list: List<Any?>?, val callback: CardListOwner?) {
    val list: List<Any?>? = list

    init {
        ArrayList<Any?>()
        ThemeUtils.isLightTheme(activity)
    }

    /**
     * Holders are reused across rows, so the login layout and second button are reset to GONE
     * before the branch; only "registration" and "confirm_email" turn them back on. A type that
     * matches no branch keeps whatever icon and texts the reused views already showed.
     */
    fun bind2(holder: CardViewHolder, type: String?) {
        holder.loginLayout.visibility = View.GONE
        holder.anotherButton.visibility = View.GONE
        val tvLogin = holder.loginText
        val anotherButton = holder.anotherButton
        val buttonLayout = holder.buttonLayout
        val title = holder.title
        val text = holder.text
        val iconBlosk = holder.icon
        val button = holder.button
        val buttonmore = holder.moreButton
        when (type) {
            "unapproved", "validating" -> {
                iconBlosk.setImageResource(R.drawable.feed_card_icon_pending)
                text.setText(R.string.feed_card_text_forum_pending)
                title.setText(R.string.feed_card_title_forum_pending)
                buttonmore.visibility = View.INVISIBLE
                buttonLayout.visibility = View.GONE
            }
            "banned" -> {
                iconBlosk.setImageResource(R.drawable.feed_card_icon_banned)
                text.setText(R.string.feed_card_text_forum_banned)
                title.setText(R.string.feed_card_title_forum_banned)
                buttonmore.visibility = View.INVISIBLE
                buttonLayout.visibility = View.GONE
            }
            "registration" -> {
                iconBlosk.setImageResource(R.drawable.sign_in_logo_mini)
                text.setText(R.string.sign_up_content)
                title.setText(R.string.sign_up_for_melvodex)
                button.setText(R.string.onboarding_signup)
                // The highlight colour is applied only when the button sits in a ForumActivity; in
                // any other host the layout's own background and text colour stay.
                if (button.context is ForumActivity) {
                    val forumActivity = button.context as ForumActivity
                    button.background = ThemeUtils2.createButtonBackground(
                        ThemeColors.getHighlightColor(forumActivity),
                        forumActivity
                    )
                    tvLogin.setTextColor(ThemeColors.getHighlightColor(forumActivity))
                }
                buttonmore.visibility = View.VISIBLE
                buttonLayout.visibility = View.VISIBLE
                holder.loginLayout.visibility = View.VISIBLE
            }
            "confirm_profile" -> {
                iconBlosk.setImageResource(R.drawable.feed_card_icon_register_tid)
                text.setText(R.string.feed_card_text_register)
                title.setText(R.string.feed_card_title_register_melvodex)
                button.setText(R.string.onboarding_signup)
                buttonmore.visibility = View.VISIBLE
                buttonLayout.visibility = View.VISIBLE
            }
            "inactive" -> {
                iconBlosk.setImageResource(R.drawable.feed_card_icon_tid_unconfirm)
                text.setText(R.string.feed_card_text_forum_confirm)
                title.setText(R.string.feed_card_title_confirm_email)
                buttonmore.visibility = View.INVISIBLE
                buttonLayout.visibility = View.GONE
            }
            "confirm_email" -> {
                iconBlosk.setImageResource(R.drawable.feed_card_icon_tid_unconfirm)
                text.setText(R.string.feed_card_text_confirm_email)
                title.setText(R.string.feed_card_title_confirm_email)
                button.setText(R.string.sso_status_action_confirm_melvodex_email)
                anotherButton.visibility = View.VISIBLE
                buttonmore.visibility = View.VISIBLE
                buttonLayout.visibility = View.VISIBLE
            }
        }
        buttonmore.visibility = View.INVISIBLE
        // One listener serves all types and checks the type at click time; types other than the
        // three below do nothing on click.
        button.setOnClickListener {
            when (type) {
                "registration" -> {
                    MelvodexTracker.getInstance().trackFeedCardView("SignUp", "Button")
                    ObJoinActivity.startJoinFlow(activity, "data_from_entry_profile", null)
                }
                "confirm_profile" -> {
                    MelvodexTracker.getInstance().trackFeedCardView("Confirm", "Button")
                    val intent = Intent(activity, ObUploadAvatarActivity::class.java)
                    intent.putExtra("is_confirm_userinfo", true)
                    activity.startActivity(intent)
                }
                "confirm_email" -> {
                    MelvodexTracker.getInstance().trackFeedCardView("Confirm", "Button")
                    // Resends the confirmation email, posts a named update event, then shows a
                    // toast built from the email held by UserSession.
                    ActivityUtils.resendConfirmEmail(activity)
                    EventUtils.postEventByName("com.syledor.tapatalkpro.activity|update_email")
                    Toast.makeText(
                        activity,
                        activity.getString(
                            R.string.send_confirmemail_message,
                            UserSession.getInstance().getEmail()
                        ),
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            }
        }
        // The second button is wired only for "confirm_email", the only branch that made it
        // visible; it opens the email update screen, passing 3.
        if ("confirm_email" == type) {
            anotherButton.setOnClickListener {
                MelvodexTracker.getInstance().trackFeedCardView("Confirm", "Button")
                UpdateTTIDPwdEmailActivity.start(activity, 3)
            }
        }
        // Tracks "SignUp" for registration and "Confirm" for every other type, then asks for
        // confirmation before dismissing.
        buttonmore.setOnClickListener {
            val typeForTracker: String
            typeForTracker = if ("registration" == type) {
                "SignUp"
            } else {
                "Confirm"
            }
            MelvodexTracker.getInstance().trackFeedCardView(typeForTracker, "More")
            val builder =
                AlertDialog.Builder(activity)
            builder.setTitle(R.string.showless)
            // The position is read when the dialog is built, not when yes is pressed, and forumId
            // is left at its default of null.
            builder.setPositiveButton(R.string.yes, CardDismissListener(this, type, holder.adapterPosition))
            builder.setNegativeButton(R.string.cancel, ShowLessCancelListener())
            builder.create().show()
        }
        // The login text starts the join flow with its own source tag, and only for the
        // registration card.
        tvLogin.setOnClickListener {
            if ("registration" == type) {
                ObJoinActivity.startJoinFlow(activity, "data_from_entry_profile_login", null)
            }
        }
    }

    /**
     * Looks up the card's views once per holder so that bind2 can reset and fill them on every
     * bind; each id must exist in the inflated layout, because the lookups are assigned to
     * non-null properties and a missing view fails at construction.
     */
    class CardViewHolder(v: View) :
        RecyclerView.ViewHolder(v) {
        val moreButton: View =
            v.findViewById(R.id.google_trending_group_moreaction_icon)
        val title: TextView = v.findViewById(R.id.google_trending_group_title)
        val icon: ImageView = v.findViewById(R.id.feed_confirm_card_icon)
        val text: TextView = v.findViewById(R.id.feed_confirm_card_text)
        val buttonLayout: View =
            v.findViewById(R.id.feed_confirm_card_btn_layout)
        val button: TextView = v.findViewById(R.id.feed_confirm_card_button)
        val anotherButton: TextView =
            v.findViewById(R.id.feed_confirm_card_another_button)
        val loginLayout: RelativeLayout = v.findViewById(R.id.login_layout)
        val loginText: TextView = v.findViewById(R.id.tv_login)
    }

    companion object {
        @JvmStatic
        fun dismissRecommendCard(fcb: FeedCardBinder, bean: FeedRecommendDataModel?, handler: RecommendHandler) {
            if (bean != null) {
                val forumId: String? = bean.getForumID()
                val activity = fcb.activity
                val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
                // Unlike dismissPeople in CardDismissListener, the preference key always goes
                // through c_2.e, even for an empty forum id, while the cache key below still
                // switches between r_2.C and r_2.D.
                prefs.edit().putLong(
                    c_2.e("show_feed_recommend_user_card", forumId),
                    System.currentTimeMillis()
                ).apply()
                var cacheKey: String
                cacheKey = if (StringUtils.isEmpty(forumId)) {
                    r_2.C("feedlist_recommend_user_data_cache_key660")
                } else {
                    r_2.D("feedlist_recommend_user_data_cache_key660", forumId)
                }
                // Cache errors are ignored so the row removal below still happens.
                try {
                    CacheManager.getInstance(activity)
                        .remove(cacheKey)
                } catch (e: Exception) {
                }
            }
            // The position is read at this moment rather than stored earlier; with no callback,
            // nothing is removed.
            fcb.callback?.removeItemAt(handler.adapterPosition)
        }
    }
}
