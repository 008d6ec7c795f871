/*
 * Shows the cover card at the top of a forum's feed: name, short URL, logo, description, a header
 * image, and buttons whose visibility depends on login, ownership, follow state and guest access.
 * The constructor tags each button with a CardActionName and gives them one shared click listener,
 * so the tag carries the action. bindCard first decides which buttons are shown, then picks
 * background and text colors. The login and action-layout styling read the visibility set earlier,
 * so that order must stay.
 */
package app.feed.card

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.feed.CardActionListener
import app.ui.ForumActivity
import app.util.DensityUtils
import app.util.StringUtils
import app.util.ThemeColors
import app.util.ThemeUtils
import app.util.ThemeUtils2
import app.account2.FollowManager
import compat.ColorResources
import com.syledor.tapatalkpro.directory.feed.CardActionName
import com.melvodex.base.forum.ForumStatus
import com.melvodex.trinitunercomv3forums.R
import java.util.Locale
import kotlin.jvm.internal.j_2

class ForumFeedCoverHolder(view: View, val listener: CardActionListener) :
        RecyclerView.ViewHolder(view) {

    var bgImage: ImageView = view.findViewById(R.id.forumfeed_bg)
    var bgMask: View = view.findViewById(R.id.forumfeed_bg_mask)
    var logoImage: ImageView = view.findViewById(R.id.forumfeed_logo)
    var nameText: TextView = view.findViewById(R.id.forumfeed_name)
    var hostText: TextView = view.findViewById(R.id.forumfeed_host)
    var descriptionText: TextView = view.findViewById(R.id.forumfeed_description)
    var actionLayout: ViewGroup = view.findViewById(R.id.forumfeed_action_layout)
    var followButton: TextView = view.findViewById(R.id.forumfeed_follow_btn)
    var joinButton: TextView = view.findViewById(R.id.forumfeed_join_btn)
    var signLayout: ViewGroup = view.findViewById(R.id.forumfeed_sign_layout)
    var loginButton: TextView = view.findViewById(R.id.forumfeed_login_btn)
    var registerButton: TextView = view.findViewById(R.id.forumfeed_register_btn)
    /**
     * Captured in the initializer, after registerButton is assigned and before any bind can
     * replace the text with the uppercase join label, so the layout's original register text can
     * be restored later.
     */
    private val registerText: CharSequence = registerButton.text
    var manageSettingsButton: TextView? = view.findViewById(R.id.forumfeed_manage_settings)
    var memberOnlyLayout: LinearLayout = view.findViewById(R.id.member_only_layout)
    var trendingTitle : TextView = view.findViewById(R.id.google_trending_group_title)
    var welcomeLayout: ConstraintLayout = view.findViewById(R.id.welcomecard_layout)


    init {
        val infoLayout: LinearLayout = view.findViewById(R.id.forumfeed_info_layout)
        view.findViewById<ImageView>(R.id.google_trending_group_moreaction_icon).visibility = View.GONE
        // One listener instance serves all five buttons; each button's tag is what tells them
        // apart.
        val clickListener = NotificationViewHolder(this)
        /*
        Assign action name and listener to view
         */
        loginButton.tag = CardActionName.ForumFeedCoverCard_LoginAction
        loginButton.setOnClickListener(clickListener)
        registerButton.tag = CardActionName.ForumFeedCoverCard_RegisterAction
        registerButton.setOnClickListener(clickListener)
        followButton.tag = CardActionName.ForumFeedCoverCard_FollowAction
        followButton.setOnClickListener(clickListener)
        joinButton.tag = CardActionName.ForumFeedCoverCard_JoinAction
        joinButton.setOnClickListener(clickListener)
        manageSettingsButton?.tag = CardActionName.ForumFeedCoverCard_editGroup
        manageSettingsButton?.setOnClickListener(clickListener)
    }

    fun bindCard(activity: ForumActivity, status: ForumStatus) {
        // forum name and forum host
        nameText.text = status.melvodexForum.name
        hostText.text = status.melvodexForum.shortUrl

        // 2dp converted to pixels, used as the corner radius of the logo's light gray rounded
        // background.
        val toDp = DensityUtils.dpToPx(activity, 2f)
        logoImage.background = GradientDrawable().apply {
            cornerRadius = toDp.toFloat()
            setColor(ColorResources.getColor(activity, R.color.background_gray_f0))
        }
        j_2.l(
            status.melvodexForum.name,
            status.melvodexForum.iconUrl,
            logoImage, R.drawable.melvodex_icon_gray_grid, null,
            itemView.resources.getDimension(R.dimen.tk_textsize_26))

        // Detect the forum require login or register to view or not
        val needsLogin = !status.isGuestOkay && !status.isLogin
        // Forum header image url address
        val imgUrl = status.melvodexForum.headerImgUrl
        val hasHeaderImg = !StringUtils.isEmpty(imgUrl)
        // Follow state is consulted only in the logged-out branch below. There, needsLogin true
        // (guests not allowed and user not logged in) leads into the same branch as being
        // followed.
        val isFollowed = FollowManager.Holder.INSTANCE.isFollowed(status.id)

        // bind the description to UI view, or hide it
        if (StringUtils.isEmpty(status.melvodexForum.description))
            descriptionText.visibility = View.GONE
        else {
            descriptionText.visibility = View.VISIBLE
            descriptionText.text = status.melvodexForum.description
        }

        // Deal with action Layout and sign layout
        if (status.isLogin) {
            // when logged in, the action layout is shown only to the owner or an admin
            if (status.melvodexForum.isOwner || ("admin" == status.userType && status.isLogin)) {
                // The owner or an admin gets the action layout. Follow, join and sign are hidden in
                // this branch.
                actionLayout.visibility = View.VISIBLE
                manageSettingsButton?.visibility = View.VISIBLE
                followButton.visibility = View.GONE
                joinButton.visibility = View.GONE
                signLayout.visibility = View.GONE
            } else {
                // A logged-in user who is neither owner nor admin sees no action layout; its
                // children keep the visibility of the previous bind but are hidden with their
                // parent.
                actionLayout.visibility = View.GONE
            }
        } else {
            actionLayout.visibility = View.VISIBLE
            manageSettingsButton?.visibility = View.GONE
            // Logged out: followed forums and forums that refuse guests lead to join or sign-in
            // choices, otherwise only the follow button shows. Example: isGuestOkay false, not
            // followed and isTtgStageOver1 false gives the sign layout with the original register
            // text.
            if (isFollowed || needsLogin){
            if (status.isTtgStageOver1) {
                followButton.visibility = View.GONE
                signLayout.visibility = View.GONE
                joinButton.visibility = View.VISIBLE
                if (status.isTtgUserLeft)
                    joinButton.text = itemView.context.getString(R.string.rejoin)
                else if (status.isNewTtgType) {
                    joinButton.text = itemView.context.getString(R.string.join).uppercase(Locale.getDefault())
                } else {
                    // Neither isTtgUserLeft nor isNewTtgType holds, so join is offered through the
                    // sign layout's register button, which is relabeled and retagged, and the
                    // separate join button is hidden again.
                    signLayout.visibility = View.VISIBLE
                    joinButton.visibility = View.GONE
                    registerButton.text = itemView.context.getString(R.string.join).uppercase(Locale.getDefault())
                    // The plain sign-layout branch restores the register text and tag on later
                    // binds.
                    registerButton.tag = CardActionName.ForumFeedCoverCard_JoinAction
                }
            } else {
                followButton.visibility = View.GONE
                signLayout.visibility = View.VISIBLE
                joinButton.visibility = View.GONE
                registerButton.text = registerText
                registerButton.tag = CardActionName.ForumFeedCoverCard_RegisterAction
            }
        }else{
            joinButton.visibility = View.GONE
            followButton.visibility = View.VISIBLE
            signLayout.visibility = View.GONE
        }
        }

        // Light styling applies only in a light theme without a header image; with a header image
        // the text is always styled for a dark backdrop.
        val isLight = ThemeUtils.isLightTheme(activity) && !hasHeaderImg
        // set up background image
        if (hasHeaderImg) {
            // With a header image the mask view is shown over bgImage and the login button gets a
            // white background with accent-colored text.
            welcomeLayout.setBackgroundResource(R.color.grey_3d3f)
            j_2.i(imgUrl, bgImage, 0)
            bgMask.visibility = View.VISIBLE
            // Login button background color review
            if (loginButton.visibility == View.VISIBLE) {
                // These colors are applied only when the login button's own visibility is VISIBLE;
                // this method does not set that visibility itself.
                loginButton.background = ThemeUtils2.createButtonBackground(ColorResources.getColor(activity, R.color.all_white), activity)
                loginButton.setTextColor(ThemeColors.getAccentColor(activity))
            }
        } else {
            welcomeLayout.setBackgroundResource(if (isLight) R.color.all_white else R.color.background_gray_1c)
            // Clearing the drawable keeps a recycled holder from showing the previous forum's
            // header when this forum has none.
            bgImage.setImageDrawable(null)
            bgMask.visibility = View.GONE
            // Login button background color review
            if (loginButton.visibility == View.VISIBLE) {
                loginButton.background = ThemeUtils2.createButtonBackground(ColorResources.getColor(activity, R.color.text_gray_99), activity)
                loginButton.setTextColor(ColorResources.getColor(activity, R.color.all_white))
            }
        }


        // With a header image isLight is false, so host text ends up glay_e8e8e8; without one it
        // is text_gray_a8 in a light theme and text_gray_cc in a dark one.
        if (isLight) {
            nameText.setTextColor(ColorResources.getColor(activity, R.color.text_black_222222))
            descriptionText.setTextColor(ColorResources.getColor(activity, R.color.text_black_222222))
            if (hasHeaderImg) {
                hostText.setTextColor(itemView.resources.getColor(R.color.glay_e8e8e8))
            } else {
                hostText.setTextColor(ColorResources.getColor(activity, R.color.text_gray_a8))
            }
        } else {
            nameText.setTextColor(ColorResources.getColor(activity, R.color.all_white))
            descriptionText.setTextColor(ColorResources.getColor(activity, R.color.all_white))
            if (hasHeaderImg) {
                hostText.setTextColor(itemView.resources.getColor(R.color.glay_e8e8e8))
            } else {
                hostText.setTextColor(ColorResources.getColor(activity, R.color.text_gray_cc))
            }
        }

        // Action Layout review
        if (actionLayout.visibility == View.VISIBLE) {
            // The same drawable object is assigned to the follow, join and manage-settings
            // buttons, while register gets a plain accent fill. This styling runs only when the
            // action layout was made visible above, so logged-in non-admin users skip it.
            val drawable = ThemeUtils2.createButtonBackground(ThemeColors.getAccentColor(activity), activity)
            registerButton.setBackgroundColor(ThemeColors.getAccentColor(activity))
            registerButton.setTextColor(ColorResources.getColor(activity, R.color.all_white))
            followButton.setBackground(drawable)
            joinButton.setBackground(drawable)
            manageSettingsButton?.setBackground(drawable)
        }
        // Member only layout visibility detect
        if (needsLogin) {
            // Shown when guests may not view the forum and the user is not logged in; the card
            // title then becomes the uppercase information string in the default locale.
            memberOnlyLayout.visibility = View.VISIBLE
            trendingTitle.text = itemView.resources.getString(R.string.information).uppercase(Locale.getDefault())
        } else {
            memberOnlyLayout.visibility = View.GONE
        }
    }
}
