/*
 * ProfileAdapter fills the RecyclerView of the account entry profile screen with its rows, one row
 * per EntryProfileItem in items. getItemViewType turns each item's type into an integer view type.
 * onCreateViewHolder uses that integer to choose a layout and holder class, and onBindViewHolder
 * fills the holder from UserSession, the shared follow counter and the current theme. Clicks are
 * handled inside the holders: most rows read their item from the shared list by adapter position
 * and pass it to the listener, while the follow, resend-email, login and VIP-close controls act on
 * their own. Holders keep the list they were given when created, so the list should be changed in
 * place and followed by a notify call.
 */
package com.syledor.tapatalkpro.directory.profile

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.drawable.StateListDrawable
import android.preference.PreferenceManager
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextSwitcher
import android.widget.TextView
import android.widget.Toast
import android.widget.ViewSwitcher

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.facebook.login.R as FacebookR
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity
import com.syledor.tapatalkpro.directory.follow.ForumFollowListActivity as FollowListActivity
import com.syledor.tapatalkpro.directory.follow.FollowListType
import com.syledor.tapatalkpro.directory.profile.view.EntryProfileActionHandler
import com.syledor.tapatalkpro.directory.profile.view.EntryProfileFragment
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity
import com.melvodex.base.analytics.MelvodexTracker
import com.melvodex.base.view.TkDividerView
import com.melvodex.postlib.view.TtfTypeTextView
import com.melvodex.trinitunercomv3forums.R

import profilecache.AvatarProvider
import app.account.ActivityUtils
import app.forum.DrawableUtils
import app.forum.AppUtils
import app.util.ThemeUtils
import app.util.DensityUtils
import app.util.ThemeUtils2
import app.util.FormatUtils
import app.util.ThemeColors
import app.util.ForumHost
import app.res.ColorRes
import app.session.UserSession

/**
 * Takes the concrete AccountEntryActivity and EntryProfileActionHandler but stores them under
 * wider types. The holders below cast the listener back to EntryProfileActionHandler, so the
 * object passed in must stay that type.
 */
class ProfileAdapter(
    activity: AccountEntryActivity,
    listener: EntryProfileActionHandler
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Stored as ProfileItemListener. Every click path casts it back to EntryProfileActionHandler
     * to reach onEntryItemSelected or its fragment.
     */
    val listener: ProfileItemListener = listener
    val activity: Activity = activity
    /**
     * The adapter's row data. onCreateViewHolder passes this same list object to the holders,
     * which index it by adapterPosition on click. Assigning a new list here does not reach holders
     * that already exist.
     */
    var items: ArrayList<EntryProfileItem> = arrayListOf()
    /**
     * Fetched once from the activity, so every row is inflated with the activity's themed context
     * rather than an application context.
     */
    val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getItemCount(): Int = items.size

    /**
     * Maps each item type to the integer key used by both onCreateViewHolder and onBindViewHolder.
     * For example, Vip_Top gives 27, which creates a VipViewHolder, and NarrowSpace gives 5, which
     * becomes a 14dp spacer. Any type not listed falls to 16 and is shown as a plain TkDividerView
     * with nothing bound.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return when(item.type) {
            ProfileItemType.Profile -> 0
            ProfileItemType.UnConfirmEmail -> 1
            ProfileItemType.SilentTid -> 2
            ProfileItemType.FollowList -> 3
            ProfileItemType.Space -> 4
            ProfileItemType.NarrowSpace -> 5
            ProfileItemType.MiddleSpace -> 23
            ProfileItemType.Setting -> 6
            ProfileItemType.PushSetting -> 9
            ProfileItemType.FeedSetting -> 10
            ProfileItemType.MyPosts -> 18
            ProfileItemType.MyResourse -> 20
            ProfileItemType.AppVer -> 12
            ProfileItemType.SignOut -> 13
            ProfileItemType.Vip -> 8
            ProfileItemType.Vip_Top -> 27
            ProfileItemType.ConnectUs -> 7
            ProfileItemType.EditProfile -> 11
            ProfileItemType.DividerOuter -> 15
            ProfileItemType.SectionCPF -> 17
            ProfileItemType.AppVersion -> 21
            ProfileItemType.SilentTidCard -> 22
            ProfileItemType.TellFriends -> 24
            ProfileItemType.Groups -> 25
            ProfileItemType.MyAccount -> 26
            else -> 16
        }
    }

    /**
     * Recomputes the view type from the position and casts the holder to the class that
     * onCreateViewHolder built for that type. The two methods must use the same sets of numbers,
     * or the cast throws ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        // A single shared counter instance. It supplies the avatar URL for the profile header and
        // the follower and following counts for the follow row.
        val counter = AvatarProvider.FollowCounterHolder.instance
        when(viewType) {
            // Types 0, 1 and 2 share one header layout. Each bind sets every optional part to
            // visible or gone, because a recycled holder may still show the state of the last item
            // it displayed.
            0,1,2 -> {
                holder as UserInfoViewHolder
                // Type 2 shows the orange name and the confirm area with an explanation, but no
                // resend link.
                if (2 == viewType) {
                    holder.username.setTextColor(activity.resources.getColor(R.color.orange_f0642c))
                    holder.confirmEmailLayout.visibility = View.VISIBLE
                    holder.resendEmailLayout.visibility = View.GONE
                    holder.confirmDescription.visibility = View.VISIBLE
                    holder.confirmDescription.setText(R.string.profile_notid_detail_text)
                } else if (1 == viewType) {
                    // Type 1 also shows the resend link. The description is filled with the
                    // session's email through the format string.
                    holder.username.setTextColor(activity.resources.getColor(R.color.orange_f0642c))
                    holder.confirmDescription.visibility = View.VISIBLE
                    holder.confirmEmailLayout.visibility = View.VISIBLE
                    holder.resendEmailLayout.visibility = View.VISIBLE
                    // String.format replaces the placeholder in the localized template with the
                    // current session email at bind time.
                    holder.confirmDescription.text = String.format(
                        activity.resources.getString(R.string.me_profile_confrim_email),
                        UserSession.getInstance().email
                    )
                } else {
                    // For the normal profile, the name color follows the theme: dark text on the
                    // light theme, white on the dark theme. The confirm and resend parts are
                    // hidden.
                    if (ThemeUtils.isLightTheme(activity)) {
                        holder.username.setTextColor(activity.resources.getColor(R.color.dark_222222))
                    } else {
                        holder.username.setTextColor(activity.resources.getColor(R.color.all_white))
                    }
                    holder.confirmDescription.visibility = View.GONE
                    holder.resendEmailLayout.visibility = View.GONE
                    holder.confirmEmailLayout.visibility = View.GONE
                }
                activity.getString(R.string.fav_guest_label).uppercase()
                if (2 == viewType) {
                    // Type 2 always shows the themed default avatar and never requests a remote
                    // image.
                    holder.avatar.setImageResource(DrawableUtils.pickForTheme(
                        activity, R.drawable.default_profile_avatar,
                        R.drawable.default_profile_avatar_dark
                    ))
                } else {
                    // The application context is assigned to the shared counter before avatarUrl()
                    // is read. This avoids holding on to the activity itself.
                    counter.context = activity.applicationContext
                    val url= counter.avatarUrl()
                    // The themed default drawable is worked out here and passed, together with the
                    // URL and the avatar view, to the call below.
                    val defaultDrawable = DrawableUtils.pickForTheme(
                        activity, R.drawable.default_profile_avatar,
                        R.drawable.default_profile_avatar_dark
                    )
                    kotlin.jvm.internal.j_2.m(url,holder.avatar,defaultDrawable)
                }
                // The name starts empty. A logged-in session shows its username, and a session
                // that is neither logged in nor a guest shows the guest label.
                var name = ""
                if (UserSession.getInstance().isLoggedIn) {
                    name = UserSession.getInstance().username
                } else if (!UserSession.getInstance().isGuest) {
                    name = activity.getString(R.string.fav_guest_label)
                }
                holder.username.text = name
                val plusIcon = holder.vipPlusIcon
                val lightHouseIcon = holder.vipLhIcon
                val vipIcon = holder.vipIcon
                // Type 2 hides all three VIP badges. Otherwise each badge follows its own session
                // flag, so more than one badge can be visible at once.
                if (2 == viewType) {
                    vipIcon.visibility = View.GONE
                    lightHouseIcon.visibility = View.GONE
                    plusIcon.visibility = View.GONE
                } else {
                    if (UserSession.getInstance().isVipLighthouse) {
                        lightHouseIcon.visibility = View.VISIBLE
                    } else {
                        lightHouseIcon.visibility = View.GONE
                    }
                    if (UserSession.getInstance().isVip) {
                        vipIcon.visibility = View.VISIBLE
                    } else {
                        vipIcon.visibility = View.GONE
                    }
                    if (UserSession.getInstance().isVipPlus) {
                        plusIcon.visibility = View.VISIBLE
                    } else {
                        plusIcon.visibility = View.GONE
                    }
                }
            }
            // Follow row. The counter is refreshed before any count is read, so the colors,
            // numbers and enabled state all come from the same refreshed values.
            3 -> {
                holder as FollowViewHolder
                AvatarProvider.refresh(activity)
                // A count of zero greys out both its number and its label. A non-zero count uses
                // normal text colors. The light theme and the dark theme each use their own
                // palette.
                if (ThemeUtils.isLightTheme(activity)) {
                    if (counter.followingCount() == 0) {
                        holder.followingText.setTextColor(activity.resources.getColor(R.color.grey_cccc))
                        holder.followingNumber.setTextColor(activity.resources.getColor(R.color.grey_cccc))
                    } else {
                        holder.followingNumber.setTextColor(activity.resources.getColor(R.color.text_black))
                        holder.followingText.setTextColor(activity.resources.getColor(R.color.text_gray_a8))
                    }
                    if (counter.followerCount() == 0) {
                        holder.followerNumber.setTextColor(activity.resources.getColor(R.color.grey_cccc))
                        holder.followerText.setTextColor(activity.resources.getColor(R.color.grey_cccc))
                    } else {
                        holder.followerNumber.setTextColor(activity.resources.getColor(R.color.text_black))
                        holder.followerText.setTextColor(activity.resources.getColor(R.color.text_gray_a8))
                    }
                } else {
                    if (counter.followingCount() == 0) {
                        holder.followingNumber.setTextColor(activity.resources.getColor(R.color.follow_disable_dark))
                        holder.followingText.setTextColor(activity.resources.getColor(R.color.follow_disable_dark))
                    } else {
                        holder.followingNumber.setTextColor(activity.resources.getColor(R.color.text_white))
                        holder.followingText.setTextColor(activity.resources.getColor(R.color.text_gray_a8))
                    }
                    if (counter.followerCount() == 0) {
                        holder.followerNumber.setTextColor(activity.resources.getColor(R.color.follow_disable_dark))
                        holder.followerText.setTextColor(activity.resources.getColor(R.color.follow_disable_dark))
                    } else {
                        holder.followerNumber.setTextColor(activity.resources.getColor(R.color.text_white))
                        holder.followerText.setTextColor(activity.resources.getColor(R.color.text_gray_a8))
                    }
                }
                // The counts are formatted by FormatUtils.formatInt before display.
                holder.followerNumber.text = FormatUtils.formatInt(counter.followerCount())
                holder.followingNumber.text = FormatUtils.formatInt(counter.followingCount())
                // An area with a count of zero is disabled. A disabled View does not perform its
                // click, so the follow list is never opened for an empty list.
                holder.followerArea.isEnabled = counter.followerCount() > 0
                holder.followingArea.isEnabled = counter.followingCount() > 0
            }
            // Spacer rows differ only in height. Type 4 is 10dp, type 5 is 14dp and type 23 is
            // 12dp, each converted to pixels for the screen density.
            4,5,23 -> {
                holder as DividerViewHolder2
                var height = 0
                if (viewType == 4) {
                    height = DensityUtils.dpToPx(activity, 10f)
                } else if (viewType == 5) {
                    height = DensityUtils.dpToPx(activity, 14f)
                }else if (viewType == 23) {
                    height = DensityUtils.dpToPx(activity, 12f)
                }
                // LinearLayout.LayoutParams are used because the divider sits inside the
                // LinearLayout root that DividerViewHolder2 casts to. The new params replace the
                // old ones on every bind.
                val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
                holder.divider.layoutParams = params
            }
            // Icon-and-label rows. The extra text and the text switcher are hidden and the label
            // is shown again on every bind, so a recycled holder does not keep another row's
            // state.
            6,7,8,9,10,13,18,19,20,24,25,26 -> {
                holder as ImageTextViewHolder
                holder.additionalText.visibility = View.GONE
                holder.imageText.visibility = View.VISIBLE
                holder.textSwitcher.visibility = View.GONE
                var text = ""
                var iconRes = 0
                // Picks the label string and the light or dark icon for the type. A type with no
                // case here leaves the label empty and passes 0 to setImageResource.
                when(viewType) {
                    6 -> {
                        text = activity.getString(R.string.Settings)
                        iconRes = DrawableUtils.pickForTheme(
                            activity, R.drawable.ic_profile_setting,
                            R.drawable.ic_profile_setting_dark
                        )
                    }
                    7 -> {
                        text = activity.getString(R.string.connect_us)
                        iconRes = DrawableUtils.pickForTheme(
                            activity, R.drawable.contact_us_icon,
                            R.drawable.contact_us_dark_icon
                        )
                    }
                    8 -> {
                        text = activity.getString(R.string.settings_vip)
                        iconRes = DrawableUtils.pickForTheme(activity, R.drawable.vip_icon, R.drawable.vip_dark_icon)
                    }
                    9 -> {
                        text = activity.getString(R.string.settings_pushnotifications)
                        iconRes = DrawableUtils.pickForTheme(
                            activity, R.drawable.ic_profile_notification,
                            R.drawable.ic_profile_notification_dark
                        )
                    }
                    10 -> {
                        text = activity.getString(R.string.settings_edit_feed)
                        iconRes = DrawableUtils.pickForTheme(
                            activity, R.drawable.ic_feedsetting,
                            R.drawable.ic_feedsetting_dark
                        )
                    }
                    11 -> {
                        text = activity.getString(R.string.edit_profile)
                        iconRes = DrawableUtils.pickForTheme(
                            activity, R.drawable.my_post_icon,
                            R.drawable.my_post_dark_icon
                        )
                    }
                    13 -> {
                        text = activity.getString(R.string.ics_slidingmenu_signout)
                        iconRes = DrawableUtils.pickForTheme(
                            activity, R.drawable.sign_out_icon,
                            R.drawable.sign_out_dark_icon
                        )
                    }
                    18 -> {
                        text = activity.getString(R.string.my_posts)
                        iconRes = DrawableUtils.pickForTheme(
                            activity, R.drawable.my_post_icon,
                            R.drawable.my_post_dark_icon
                        )
                    }
                    19 -> {
                        text = activity.getString(R.string.my_history)
                        iconRes = DrawableUtils.pickForTheme(
                            activity, R.drawable.my_history_icon,
                            R.drawable.my_history_dark_icon
                        )
                    }
                    20 -> {
                        text = activity.getString(R.string.my_resourse)
                        iconRes = DrawableUtils.pickForTheme(
                            activity, R.drawable.my_resources_icon,
                            R.drawable.my_resources_dark_icon
                        )
                    }
                    24 -> {
                        text = activity.getString(R.string.tell_a_friend)
                        iconRes = DrawableUtils.pickForTheme(
                            activity, R.drawable.tell_a_friend,
                            R.drawable.tell_a_friend_dark
                        )
                    }
                    25 -> {
                        text = activity.getString(R.string.my_groups)
                        iconRes = DrawableUtils.pickForTheme(
                            activity, R.drawable.profile_icon_groups,
                            R.drawable.profile_icon_groups_dark
                        )
                    }
                    26 -> {
                        text = activity.getString(R.string.my_account)
                        iconRes = DrawableUtils.pickForTheme(
                            activity, R.drawable.my_account,
                            R.drawable.my_account_dark
                        )
                    }
                }
                holder.imageText.text = text
                holder.icon.setImageResource(iconRes)
            }
            // Plain text rows. Type 12 shows the app version through ThemeUtils.getAppVersion.
            11,12 -> {
                holder as PlainTextViewHolder
                var text = ""
                when(viewType) {
                    6 -> text = activity.getString(R.string.Settings)
                    7 -> text = activity.getString(R.string.connect_us)
                    8 -> text = activity.getString(R.string.settings_upgrade_vip)
                    11 -> text = activity.getString(R.string.edit_profile)
                    12 -> text = activity.getString(R.string.app_version, ThemeUtils.getAppVersion(activity))
                    13 -> text = activity.getString(R.string.ics_slidingmenu_signout)
                }
                holder.plainText.text = text
                // A new PlainTextClickListener is attached on every bind, with the position as it
                // is at bind time.
                holder.contentLayout.setOnClickListener(PlainTextClickListener(this, position))
            }
            17 -> {
                holder as SectionViewHolder
                var text = ""
                when(viewType) {
                    17 -> text = activity.getString(R.string.settings_create_forum_group_title)
                }
                holder.sectionText.text = text
            }
            // The version is read from PackageManager as versionName followed by versionCode in
            // parentheses. For example, name 5.1 and code 73 give "5.1(73)".
            21 -> {
                holder as AppVersionViewHolder
                var version = ""
                // If the package lookup throws, version stays empty and the template is filled
                // with an empty string.
                try {
                    val packageInfo: PackageInfo = activity.packageManager.getPackageInfo(activity.packageName, 0)
                    version = packageInfo.versionName + "(" + packageInfo.versionCode + ")"
                } catch (e: Exception) {
                    // version stays empty
                }
                holder.versionText.text = activity.getString(R.string.app_version, version)
            }
            22 -> {
                holder as SilentTidCardViewHolder
                // The card's button gets a new listener bound to this adapter on each bind. The
                // login link is wired once in the holder's init.
                holder.button.setOnClickListener(SilentTidCardClickListener(this))
            }
        }
    }

    /**
     * Must list the same view type sets as onBindViewHolder. A type created here with one holder
     * class but bound there as another throws on the cast.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val activity = activity
        val listener = listener
        val inflater = inflater
        return when (viewType) {
            0,1,2 -> UserInfoViewHolder(inflater.inflate(R.layout.me_item_profile_info, parent, false),items, viewType, listener!!)
            3 -> FollowViewHolder(inflater.inflate(R.layout.me_item_follow_layout, parent, false), listener!!)
            6,7,8,9,10,13,18,19,20,24,25,26 -> ImageTextViewHolder(inflater.inflate(R.layout.me_item_image_text, parent, false),items, listener!!)
            4,5,23 ->  DividerViewHolder2(inflater.inflate(R.layout.me_linear, parent, false))
            // Types 15 and 16, and the else branch, get a bare TkDividerView built in code.
            // onBindViewHolder has no branch for them.
            15,16 -> DividerViewHolder(TkDividerView(activity))
            17 -> SectionViewHolder(inflater.inflate(R.layout.profile_item_section, parent, false))
            21 -> AppVersionViewHolder(inflater.inflate(R.layout.profile_item_version, parent, false))
            22 -> SilentTidCardViewHolder(activity, inflater.inflate(R.layout.silenttidcard_layout, parent, false))
            11,12 -> PlainTextViewHolder(inflater.inflate(R.layout.profile_item_plain_text, parent, false))
            // Only the VIP banner receives the adapter itself, because its close button changes
            // items and triggers the refresh.
            27 -> VipViewHolder(inflater.inflate(R.layout.me_item_vip, parent, false),this,items!!, listener = listener!!)
            else -> DividerViewHolder(TkDividerView(activity))
        }
    }

    /**
     * Top VIP banner. Its description, click handlers and button background are set once at
     * creation, not on each bind.
     */
    class VipViewHolder(
        itemView: View, adapter: ProfileAdapter, items: ArrayList<EntryProfileItem>,
        listener: ProfileItemListener
    ) : RecyclerView.ViewHolder(itemView) {
        init {
            val buyClick = itemView.findViewById<TextView>(R.id.buy_click)
            val vipClose = itemView.findViewById<ImageView>(R.id.vip_close)
            val vipDes = itemView.findViewById<TextView>(R.id.vip_des)
            // A lighthouse VIP sees a different banner message. This is checked only when the
            // holder is created, so a change in session state shows only after new holders are
            // made.
            if (UserSession.getInstance().isVipLighthouse) vipDes.setText(R.string.vip_banner_msg_for_lighthouse)

            buyClick.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val position = adapterPosition
                    // adapterPosition is NO_POSITION while the row is being removed or laid out.
                    // The guard stops a stale index from reaching items.
                    if (position == RecyclerView.NO_POSITION) return
                    val item: EntryProfileItem = items[position]
                    (listener as EntryProfileActionHandler).onEntryItemSelected(item)
                }
            })
            vipClose.setOnClickListener(VipCloseClickListener(adapter))

            // The buy button's pressed-state background uses the forum accent color when the
            // context is a ForumHost. Otherwise it falls back to a fixed light blue.
            val drawable: StateListDrawable = if (itemView.context is ForumHost) {
                ThemeUtils2.createButtonBackground(ThemeColors.getAccentColor(itemView.context as ForumHost), itemView.context)
            } else {
                ThemeUtils2.createButtonBackground(
                    ContextCompat.getColor(itemView.context, ColorRes.theme_light_blue_2092f2),
                    itemView.context
                )
            }
            buyClick.background = drawable
        }

        /**
         * Dismisses the VIP banner by removing the first two entries of items. It relies on the
         * banner and the row after it sitting at positions 0 and 1. With fewer than two entries,
         * removeAt throws IndexOutOfBoundsException.
         */
        class VipCloseClickListener(private val mAdapter: ProfileAdapter) : View.OnClickListener {
            override fun onClick(v: View) {
                if (null == mAdapter.items) {
                    mAdapter.items = arrayListOf()
                }
                mAdapter.items.removeAt(0)
                if (null == mAdapter.items) mAdapter.items = arrayListOf()
                mAdapter.items.removeAt(0)
                // Saves the dismissal time in milliseconds under vip_close_time in the default
                // shared preferences, using apply so the write happens in the background.
                PreferenceManager.getDefaultSharedPreferences(mAdapter.activity).edit()
                    .putLong("vip_close_time", System.currentTimeMillis()).apply()
                // A full refresh is used because two rows were removed. All rows are rebound, and
                // the VIP holder is dropped.
                mAdapter.notifyDataSetChanged()
                MelvodexTracker.getInstance().logEvent("Profile View Close VIP");
            }
        }
    }

    /**
     * Card shown to a user without an account identity. Its login link starts the join flow,
     * tagged with the entry-profile login source.
     */
    class SilentTidCardViewHolder(activity: Activity, view: View) : RecyclerView.ViewHolder(view) {
        val button: TextView = view.findViewById(R.id.silenttidcard_button)

        init {
            view.findViewById<TextView>(R.id.tv_login).setOnClickListener(LoginClickListener(activity))
        }

        class LoginClickListener(private val activity: Activity) : View.OnClickListener {
            override fun onClick(v: View) {
                ObJoinActivity.startJoinFlow(activity, "data_from_entry_profile_login", null)
            }
        }
    }

    /**
     * The content view is looked up with an id from the Facebook login library's R class, not the
     * app's own R.
     */
    class AppVersionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val versionText: TextView
        val content: View

        init {
            versionText = view.findViewById(R.id.profile_app_version)
            content = view.findViewById<View>(FacebookR.id.content)
        }
    }

    class SectionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val sectionText: TextView
        val content: View

        init {
            sectionText = view.findViewById<TextView>(R.id.profile_item_section_tv)
            content = view.findViewById<View>(FacebookR.id.content)
        }
    }

    /**
     * The root view must be a LinearLayout, or the cast throws ClassCastException. The inner view
     * found by id is the one whose height onBindViewHolder sets.
     */
    class DividerViewHolder2(view: View) : RecyclerView.ViewHolder(view) {
        val divider: View

        init {
            val layout = view as LinearLayout
            divider = view.findViewById<View>(R.id.view)
        }
    }

    class PlainTextViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val contentLayout: View
        val plainText: TextView

        init {
            plainText = view.findViewById<TextView>(R.id.profile_item_plain_text)
            contentLayout = view.findViewById<View>(R.id.fl_content)
        }
    }

    /**
     * Every icon-and-label row uses one click handler, which sends the row's item to the listener.
     * The row's meaning therefore comes from the item, not from the holder.
     */
    class ImageTextViewHolder(view: View, items: ArrayList<EntryProfileItem>, listener: ProfileItemListener) :
        RecyclerView.ViewHolder(view) {
        val contentLayout: View
        val imageText: TextView
        val textSwitcher: TextSwitcher
        val icon: ImageView
        val additionalText: TextView


        init {
            textSwitcher = itemView.findViewById(R.id.kin_text_switcher)
            // The factory builds the TextViews the switcher needs, sized by tk_textsize_16 in
            // pixels and colored black or white for the theme.
            textSwitcher.setFactory(object : ViewSwitcher.ViewFactory {
                override fun makeView(): View {
                    val textView = TextView(itemView.context)
                    textView.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        itemView.context.resources.getDimensionPixelSize(R.dimen.tk_textsize_16).toFloat()
                    )
                    textView.setTextColor(
                        ThemeUtils2.getThemedColor(
                            itemView.context,
                            R.color.text_black, R.color.text_white
                        )
                    )
                    return textView
                }
            })
            imageText = view.findViewById<TextView>(R.id.profile_item_image_text)
            contentLayout = view.findViewById<View>(R.id.fl_content)
            icon = view.findViewById<ImageView>(R.id.profile_item_image_text_icon)
            additionalText = view.findViewById(R.id.additional_text)
            // The position is read when the click happens, not at creation, so the item stays
            // correct after rows above it are removed or moved.
            contentLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val position = adapterPosition
                    if (position == RecyclerView.NO_POSITION) return
                    val item: EntryProfileItem = items[position]
                    (listener as EntryProfileActionHandler).onEntryItemSelected(item)
                }
            })
        }
    }

    /**
     * viewType is fixed when the holder is created. RecyclerView reuses a holder only for items of
     * the same view type, so the click wiring chosen here stays valid across binds.
     */
    class UserInfoViewHolder(view: View, items: ArrayList<EntryProfileItem>, viewType: Int, listener: ProfileItemListener) : RecyclerView.ViewHolder(view) {
        val contentLayout: View = view.findViewById<View>(R.id.fl_content)
        val avatar: ImageView = view.findViewById<ImageView>(R.id.rv_avatar)
        val username: TtfTypeTextView = view.findViewById<TtfTypeTextView>(R.id.ttv_username)
        val vipIcon: ImageView
        val confirmEmailLayout: LinearLayout
        val resendEmailLayout: RelativeLayout
        val confirmDescription: TtfTypeTextView
        val vipLhIcon: View
        val vipPlusIcon: View


        init {
            vipIcon = view.findViewById<ImageView>(R.id.profile_vip)
            val ivCamera = view.findViewById<ImageView>(R.id.iv_camera)
            confirmEmailLayout = view.findViewById(R.id.ll_confirm_email)
            resendEmailLayout = view.findViewById(R.id.ll_resend_confirm_email)
            confirmDescription = view.findViewById(R.id.ttv_confirm_description)
            vipLhIcon = view.findViewById<View>(R.id.profile_vip_lh)
            vipPlusIcon = view.findViewById(R.id.profile_vip_plus)
            // Card elevation is applied once when the holder is created.
            AppUtils.setCardElevation(view.context, view, true)
            // A type 2 header has no avatar action and no camera icon. Other headers send avatar
            // taps to onEntryItemSelected with the item at the current position.
            if (viewType == 2) {
                avatar.setOnClickListener(null)
                ivCamera.setVisibility(View.GONE)
            } else {
                avatar.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        val position = adapterPosition
                        if (position == RecyclerView.NO_POSITION) return
                        val item: EntryProfileItem = items[position]
                        (listener as EntryProfileActionHandler).onEntryItemSelected(item)
                    }
                })
                ivCamera.setVisibility(View.VISIBLE)
                ivCamera.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        val position = adapterPosition
                        if (position == RecyclerView.NO_POSITION) return
                        (listener as EntryProfileActionHandler).fragment
                    }
                })
                // Only the unconfirmed-email header wires the resend link. Type 0 keeps that link
                // hidden in onBindViewHolder, so it needs no listener.
                if (viewType == 1) {
                    resendEmailLayout.setOnClickListener(ResendEmailClickListener(listener))
                }
            }
        }
        /**
         * Asks for the confirmation email to be sent again through the fragment's host activity.
         * It then shows a short toast naming the session email and reloads the profile, so the
         * header reflects the new state.
         */
        class ResendEmailClickListener (private val listener: ProfileItemListener) : View.OnClickListener {
            override fun onClick(v: View) {
                val fragment: EntryProfileFragment = (listener as EntryProfileActionHandler).fragment
                ActivityUtils.resendConfirmEmail(fragment.hostActivity)
                val msg: String = fragment.hostActivity.getString(
                    R.string.send_confirmemail_message,
                    UserSession.getInstance().email
                )
                val t: Toast = Toast.makeText(fragment.hostActivity, msg, Toast.LENGTH_SHORT)
                t.show()
                fragment.reloadProfile()
            }
        }
    }

    /**
     * Follower and following counts row. Both areas open the follow list for the current account.
     */
    class FollowViewHolder(view: View, listener: ProfileItemListener) : RecyclerView.ViewHolder(view) {
        val followerArea: View = view.findViewById<View>(R.id.profile_item_follower_area)
        val followingArea: View = view.findViewById<View>(R.id.profile_item_following_area)
        val followerNumber: TextView = view.findViewById<TextView>(R.id.profile_item_follower_number)
        val followingNumber: TextView = view.findViewById<TextView>(R.id.profile_item_following_number)
        val followerText: TextView = view.findViewById<TextView>(R.id.profile_item_follower_text)
        val followingText: TextView = view.findViewById<TextView>(R.id.profile_item_following_text)


        init {
            followingArea.setOnClickListener(FollowingClickListener(listener))
            followerArea.setOnClickListener(FollowersClickListener(listener))
        }

        /**
         * Refreshes the shared counter, then passes the list type, the session auid and the
         * current following count to the follow list activity.
         */
        class FollowingClickListener(val listener: ProfileItemListener) : View.OnClickListener {
            override fun onClick(v: View) {
                val fragment: EntryProfileFragment = (listener as EntryProfileActionHandler).fragment
                val activity: Activity = fragment.hostActivity
                val auid: Int = UserSession.getInstance().getAuid()
                AvatarProvider.refresh(fragment.hostActivity)
                val count =AvatarProvider.FollowCounterHolder.instance.followingCount()
                val intent = Intent(activity, FollowListActivity::class.java)
                intent.putExtra("follow_list_type", FollowListType.AUID_PROFILE_FOLLOWING)
                intent.putExtra("follow_list_auid", auid)
                intent.putExtra("follow_list_item_count", count)
                // The list is started for a result with request code 100 from the fragment's host
                // activity, so the result goes to that activity's onActivityResult.
                activity.startActivityForResult(intent, 100)
            }
        }

        /**
         * Same flow as the following listener, but with the followers list type and the follower
         * count.
         */
        class FollowersClickListener(val listener: ProfileItemListener) : View.OnClickListener {
            override fun onClick(v: View) {
                val fragment: EntryProfileFragment = (listener as EntryProfileActionHandler).fragment
                val activity: Activity = fragment.hostActivity
                val auid: Int = UserSession.getInstance().getAuid()
                AvatarProvider.refresh(fragment.hostActivity)
                val count =AvatarProvider.FollowCounterHolder.instance.followerCount()
                val intent = Intent(activity, FollowListActivity::class.java)
                intent.putExtra("follow_list_type", FollowListType.AUID_PROFILE_FOLLOWERS)
                intent.putExtra("follow_list_auid", auid)
                intent.putExtra("follow_list_item_count", count)
                activity.startActivityForResult(intent, 100)
            }
        }
    }

    /**
     * Holder for divider rows, with no fields, because nothing is bound to them.
     */
    class DividerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Callback for row selection. The holders call it only after casting the listener to
     * EntryProfileActionHandler.
     */
    interface ProfileItemListener {
        fun onEntryItemSelected(item: EntryProfileItem)
    }
}
