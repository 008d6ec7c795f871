/*
 * Shows users as rows with an avatar, a name, an email, badges and a follow button, colours each
 * match of the search keyword, and handles taps on the rows. Row taps and button taps both reach
 * onItemSelected with the row position. In invite mode, a tap on a button not yet marked invited
 * sends an invite through the listener's fragment. Otherwise each tap flips the button, updates
 * the local follow DAO and relation store at once, and sends a follow add or remove request, or
 * shows a toast instead when offline. A non-null listener must be a UserListActions, because it is
 * cast to one.
 */
package app.userlist

import android.annotation.SuppressLint
import android.content.Context
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.ui.BaseActivity
import app.base.BaseFragment
import app.forum.ViewIndexListener
import app.util.StringUtils
import app.util.ThemeUtils
import app.util.ForumIdUtil
import app.follow.FollowAddAction
import app.follow.FollowAddCallback
import app.follow.FollowRemoveAction
import app.follow.FollowRemoveCallback
import app.followstate.FollowStateStore
import app.account2.FollowManager
import compat.ColorResources
import com.melvodex.base.cache.dao.TkForumDaoCore
import com.melvodex.base.model.MelvodexForum
import com.melvodex.base.model.UserBean
import com.melvodex.base.network.action.OkTkAjaxAction
import com.melvodex.base.view.FollowButton
import com.melvodex.base.network.engine.EngineUrls
import com.melvodex.trinitunercomv3forums.R
import kotlin.jvm.internal.ImageLoaderUtils
import kotlin.jvm.internal.KotlinCollectionUtils
import java.net.URLEncoder
import java.util.regex.Pattern

/**
 * inviteMode is fixed for each adapter and decides the button texts, the state each button shows
 * and what a tap does.
 */
class UserListAdapter(baseActivity: BaseActivity, val inviteMode: Boolean) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), ViewIndexListener {

    val inflater: LayoutInflater = LayoutInflater.from(baseActivity)
    /**
     * Rows are read from here by position; nothing in this class adds to the list, so whoever
     * fills it must notify the adapter.
     */
    val users = ArrayList<UserBean>()
    /**
     * When true, every row shows as followed, overriding both the invite state and the DAO;
     * unfollowing any row clears it.
     */
    var allFollowed = false
    /**
     * An empty keyword turns highlighting off; otherwise the keyword is matched literally in the
     * name and in the email.
     */
    var keyword: String = ""
    /**
     * Without a listener, button taps only change the button; when set, the listener must be a
     * UserListActions.
     */
    var listener: UserActionListener? = null

    /**
     * All rows share one layout, so the view type is ignored; the adapter passes itself as the
     * click listener, which routes taps back to onItemSelected.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int) = UserViewHolder(
        inflater.inflate(R.layout.layout_person_item, viewGroup, false),
        inviteMode,
        this
    )

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        if (viewHolder is UserViewHolder) {
            val userBean = users[i]
            val keyword = keyword
            val allFollowed = allFollowed
            ImageLoaderUtils.loadAvatar(
                userBean.getTapaAvatarUrl(),
                viewHolder.avatar,
                viewHolder.avatarRes
            )
            // Prefers the Melvodex username and falls back to the forum username when that is
            // empty.
            val name =
                if (!StringUtils.isEmpty(userBean.getTapaUsername())) userBean.getTapaUsername()
                else userBean.getUserName()
            viewHolder.highlightText(viewHolder.username, name, keyword)
            // The second line shows the email, highlighted in the same way as the name.
            viewHolder.highlightText(viewHolder.forumName, userBean.getEmail(), keyword)
            KotlinCollectionUtils.bindBadges(
                userBean,
                viewHolder.tapaIcon,
                viewHolder.vipLh,
                viewHolder.vipIcon,
                viewHolder.vipPlus
            )

            val button = viewHolder.followButton
            // Precedence is allFollowed, then invite mode's isInvited, then the local follow DAO.
            // So with allFollowed true, an invite-mode row shows its done text even if that user
            // was never invited.
            when {
                allFollowed -> button.setFollow(true)
                viewHolder.inviteMode -> button.setFollow(userBean.isInvited)
                else -> button.setFollow(TkForumDaoCore.getFollowUserDao().isFollowing(userBean))
            }
        }
    }

    override fun getItemCount() = users.size

    /**
     * The view passed in tells a button tap, which acts, from a row tap, which does nothing more.
     */
    override fun onItemSelected(index: Int, view: View) {
        if (view is FollowButton) {
            if (inviteMode) {
                // A button already marked invited ignores taps. The button is marked before the
                // listener and email checks, so it shows invited even when nothing is sent.
                if (!view.followed) {
                    view.setFollow(true)
                    val listener = listener
                    if (listener != null) {
                        val email = users[index].getEmail()
                        val actions = listener as UserListActions
                        // An empty email is neither sent nor added to invitedEmails.
                        if (!StringUtils.isEmpty(email)) {
                            val fragment = actions.fragment
                            fragment.inviter.sendInvite(email, fragment.inviteForum, fragment.inviteSource)
                            fragment.invitedEmails.add(email)
                        }
                    }
                }
            } else {
                // The button flips before any request is made, and the local DAO changes below
                // wait neither for the server nor for connectivity.
                view.followed = !view.followed
                view.refreshState()
                val isFollow = view.followed
                // A single unfollow ends the all-followed display for every row, starting from
                // that row's next bind.
                if (!isFollow) allFollowed = false
                val listener = listener
                if (listener != null) {
                    val bean = users[index]
                    val fragment: BaseFragment = (listener as UserListActions).fragment
                    if (isFollow) {
                        val addAction = FollowAddAction(fragment.requireActivity())
                        // The ids become strings, so the checks below compare them with "0" as
                        // text.
                        val fid = "${bean.getFid()}"
                        val fuid = "${bean.getFuid()}"
                        val auid = "${bean.getAuid()}"
                        val tapaUsername = bean.getTapaUsername()
                        val context = addAction.context
                        var url: String = EngineUrls.buildUrl(
                            context, "https://apis.forumapp.example/api/user/follow/add", true, true, true
                        )
                        // auid is sent when it is present and not "0". For example, "57" appends
                        // target_au_id=57 and records the follow locally, while a value that fails
                        // toInt is still sent but not recorded.
                        if (!StringUtils.isEmpty(auid) && "0" != auid) {
                            url = url + "&target_au_id=" + auid
                            try {
                                if (auid.toInt() != 0) {
                                    TkForumDaoCore.getFollowUserDao().followUser(auid.toInt())
                                }
                            } catch (e: NumberFormatException) {
                            }
                        }
                        // Forum ids go into the URL when both are present and not both "0". For
                        // example, fid "0" with fuid "5" is sent but not recorded locally, because
                        // recording needs a nonzero fid.
                        if (!StringUtils.isEmpty(fid) && !StringUtils.isEmpty(fuid) && ("0" != fid || "0" != fuid)) {
                            url = url + "&fid=" + fid + "&uid=" + fuid
                            try {
                                if (fid.toInt() != 0) {
                                    val followBean = UserBean()
                                    followBean.setFid(fid.toInt())
                                    followBean.setFuid(fuid.toInt())
                                    TkForumDaoCore.getFollowUserDao().followUser(followBean)
                                }
                            } catch (e: NumberFormatException) {
                            }
                        }
                        // display_name is added only for a non-blank Melvodex username,
                        // URL-encoded as UTF-8, so "Jo Ann" becomes "Jo+Ann". channel=0 always
                        // ends the URL.
                        val fullUrl = (if (tapaUsername != null && tapaUsername.trim { it <= ' ' }.isNotEmpty())
                            url + "&display_name=" + URLEncoder.encode(tapaUsername, "UTF-8")
                        else url) + "&channel=0"
                        // When offline, a toast replaces the request, but the local records above
                        // and the relation save below still happen.
                        if (!KotlinCollectionUtils.isNetworkAvailable(context)) {
                            Toast.makeText(
                                context,
                                context.getString(R.string.not_connection_error_string),
                                Toast.LENGTH_LONG
                            ).show()
                        } else {
                            OkTkAjaxAction(context).get(fullUrl, FollowAddCallback(addAction))
                        }
                        // Saved whether or not the request was sent.
                        TkForumDaoCore.getFollowRelationDao().saveFollowingInMelvodex(bean)
                    } else {
                        val removeAction = FollowRemoveAction(fragment.requireActivity())
                        val fid = "${bean.getFid()}"
                        val fuid = "${bean.getFuid()}"
                        val auid = "${bean.getAuid()}"
                        // Removal needs auid, or else fid and fuid together; unlike the add path,
                        // "0" values are not left out of the URL.
                        if (!StringUtils.isEmpty(auid) || !StringUtils.isEmpty(fid) && !StringUtils.isEmpty(fuid)) {
                            val context = removeAction.context
                            var url: String = EngineUrls.buildUrl(
                                context, "https://apis.forumapp.example/api/user/follow/remove", true, true, true
                            )
                            // An auid of "0" is still sent as target_au_id=0 but skips the local
                            // unfollow.
                            if (!StringUtils.isEmpty(auid)) {
                                url = url + "&target_au_id=" + auid
                                try {
                                    if (auid.toInt() != 0) {
                                        TkForumDaoCore.getFollowUserDao().unFollowUser(auid.toInt())
                                    }
                                } catch (e: NumberFormatException) {
                                }
                            }
                            if (!StringUtils.isEmpty(fid) && !StringUtils.isEmpty(fuid)) {
                                url = url + "&fid=" + fid + "&uid=" + fuid
                                try {
                                    if (fid.toInt() != 0) {
                                        val followBean = UserBean()
                                        followBean.setFid(fid.toInt())
                                        followBean.setFuid(fuid.toInt())
                                        // The follow-state store is cleared before the DAO
                                        // unfollow, and both happen only when fid and fuid parse
                                        // as Ints and fid is nonzero.
                                        FollowStateStore.removeFollowing(
                                            context,
                                            "${followBean.getAuid()}",
                                            "${followBean.getFid()}",
                                            "${followBean.getFuid()}"
                                        )
                                        TkForumDaoCore.getFollowUserDao().unFollowUser(followBean)
                                    }
                                } catch (e: NumberFormatException) {
                                }
                            }
                            // When offline, only the toast is shown; the local unfollows above and
                            // the relation delete below still run.
                            if (!KotlinCollectionUtils.isNetworkAvailable(context)) {
                                Toast.makeText(
                                    context,
                                    context.getString(R.string.not_connection_error_string),
                                    Toast.LENGTH_LONG
                                ).show()
                            } else {
                                OkTkAjaxAction(context).get(url, FollowRemoveCallback(removeAction))
                            }
                            // The forum-scoped relation is removed when the forum is found
                            // locally. Otherwise the Melvodex-wide relation is removed by auid,
                            // skipped when auid converts to 0.
                            val forum: MelvodexForum? = FollowManager.Holder.INSTANCE.findForum(fid)
                            if (!StringUtils.isEmpty(fid) && !StringUtils.isEmpty(fuid) && forum != null) {
                                val forumId = ForumIdUtil.parseInt(fid, 0)
                                val userId = KotlinCollectionUtils.toSafeInt(forum.getUserId())
                                val followUid = KotlinCollectionUtils.toSafeInt(fuid)
                                // The owner id comes from the forum found locally, while the
                                // followed id is fuid.
                                TkForumDaoCore.getFollowRelationDao().deleteFollowingInForum(forumId, userId, followUid)
                            } else {
                                val auId = ForumIdUtil.parseInt(auid, 0)
                                if (auId != 0) {
                                    TkForumDaoCore.getFollowRelationDao().deleteFollowingInMelvodex(auId)
                                }
                            }
                        }
                    }
                }
            }
        } else if (!inviteMode) {
            // Row clicks need a listener but take no further action here
            users[index]
            listener!!
        }
    }

    /**
     * Finds each row's views once, when the holder is created; the placeholder avatar is also
     * chosen from the theme at that point, so a theme change needs new holders.
     */
    class UserViewHolder @SuppressLint("SetTextI18n") constructor(
        view: View,
        val inviteMode: Boolean,
        listener: ViewIndexListener?
    ) :
        RecyclerView.ViewHolder(view) {
        val context: Context = view.context
        val avatar: ImageView = view.findViewById(R.id.person_item_avatar)
        val followButton: FollowButton = view.findViewById(R.id.person_item_follow)
        val username: TextView = view.findViewById(R.id.person_item_username)
        val vipIcon: ImageView = view.findViewById(R.id.person_item_vip_img)
        val forumName: TextView = view.findViewById(R.id.person_item_forum_name)
        val tapaIcon: ImageView = view.findViewById(R.id.person_item_tapauser_img)

        val vipLh: View = view.findViewById(R.id.vip_lh)
        val vipPlus: View = view.findViewById(R.id.vip_plus)
        val avatarRes: Int = if (ThemeUtils.isLightTheme(view.context))
            R.drawable.default_avatar
        else
            R.drawable.default_avatar_dark

        init {
            // The follow button shows in both modes; invite mode gives it invite texts.
            followButton.visibility = View.VISIBLE
            if (inviteMode) {
                followButton.setInitText("INVITE")
                followButton.setDoneText("INVITED")
            }
            // Taps do nothing without a listener. The position is read at tap time and NO_POSITION
            // is ignored, so a row that is being removed never reaches users with -1.
            if (listener != null) {
                followButton.setOnClickListener { view -> if (adapterPosition != RecyclerView.NO_POSITION) listener.onItemSelected(adapterPosition, view) }
                view.setOnClickListener { view -> if (adapterPosition != RecyclerView.NO_POSITION) listener.onItemSelected(adapterPosition, view) }
            }
        }

        /**
         * Colours every literal match of the keyword in s. For example, "an" in "banana" colours
         * positions 1–3 and 3–5, because each search resumes where the last match ended.
         */
        fun highlightText(view: TextView, s: String?, keyword: String?) {
            // With no keyword, or with null text, s is set as given, with no spans.
            if (StringUtils.isEmpty(keyword) || s == null) {
                view.text = s
                return
            }
            val spannableString = SpannableString(s)
            // Pattern.quote keeps characters such as '.' literal, so the keyword "a.b" does not
            // match "axb".
            val matcher = Pattern.compile(Pattern.quote(keyword), 2).matcher(s)
            while (matcher.find()) {
                val startPos = matcher.start()
                val endPos = matcher.end()
                spannableString.setSpan(
                    ForegroundColorSpan(
                        ColorResources.getColor(
                            context,
                            R.color.orange_e064
                        )
                    ), startPos, endPos, 33
                )
            }
            view.text = spannableString
        }
    }

    /**
     * Declares no members; the adapter reaches the fragment by casting its listener to
     * UserListActions.
     */
    interface UserActionListener
}
