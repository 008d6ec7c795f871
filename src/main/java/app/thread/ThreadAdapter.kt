/*
 * Backs the thread screen's RecyclerView with posts, ignored-post groups, a breadcrumb row, a page
 * footer, ads and a VIP banner. getItemViewType maps each item to a number, onCreateViewHolder
 * builds the matching holder and onBindViewHolder fills it, so all three must agree on the
 * numbers. Several binding branches cast the host to ThreadFragment and read its selected posts,
 * loaded breadcrumb names, reply count and paging state. Author beans and link extras are kept in
 * two lazily created maps on the adapter.
 */
package app.thread

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ads.AdItem
import app.feed.LoadingListAdapter
import app.feed.card.VipBannerHolder
import app.post.content.CardExtraInfo
import app.ui.ForumActivity
import app.util.ErrorLogger
import app.util.ThemeUtils
import com.brandio.ads.Controller
import com.melvodex.base.model.UserBean
import com.melvodex.postlib.model.PostData
import com.melvodex.trinitunercomv3forums.R
import kotlin.jvm.internal.r_2
import listener.BreadcrumbListener
import listener.PostClickListener
import listener.ThreadHost
import placement.AdLoader
import viewholder.BreadcrumbClickListener
import viewholder.BreadcrumbHolder
import viewholder.PageViewHolder
import viewholder.PostViewHolder
import viewholder.ThreadIgnoredHolder

/**
 * The base LoadingListAdapter gets the activity and null. Items come from getItem, and any type
 * not matched here falls back to the base class for both creating and binding.
 */
class ThreadAdapter(
        activity: ForumActivity,
        val host: ThreadHost,
        val onClickListener: PostClickListener
) : LoadingListAdapter(activity, null) {

    /**
     * Obtained once from the activity and used for every holder inflated in onCreateViewHolder.
     */
    val inflater2 = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    val pageSize = 10

    /**
     * Its root is a RelativeLayout made in code, and onCreateViewHolder sets adContainer to the
     * RecyclerView parent.
     */
    class AdViewHolder(adlayout: RelativeLayout) : RecyclerView.ViewHolder(adlayout) {
        var adContainer: ViewGroup? = null
    }

    /**
     * Checks run in order, so a PostData is 0 and a PostGroup is 11. The two string tags give 2
     * for the footer and 4 for the breadcrumb. An AdItem is 12 and the "item_vip_ads" string is
     * 13. Anything else, such as an unknown string, goes to the base class.
     */
    override fun getItemViewType(position: Int): Int {
        return when(getItem(position)){
            is PostData -> 0
            is ThreadFragment.PostGroup -> 11
            "THREAD_PAGE_BOTTOM_TAG" -> 2
            "THREAD_BREADCRUMB_TAG" -> 4
            is AdItem -> {
                12
            }
            "item_vip_ads" -> {
                return 13
            }
            else -> super.getItemViewType(position)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The type is recomputed from the item, so each branch casts the holder and item to the
        // classes that type implies. Type 13 has no branch here and uses the base bind.
        val viewType = getItemViewType(position)
        when (viewType) {
            0 -> {
                try {
                    val data = getItem(position) as PostData
                    val holderReal = holder as PostViewHolder

                    // Authors are cached under fuid as a string. An unseen author gets a
                    // placeholder bean built from the post's author fields, marked not following,
                    // with auid 0 and no forum profile. The bean is stored, so later posts by that
                    // author reuse it.
                    var userBean: UserBean? = getUserBeanMap()[data.author.fuid.toString()]
                    if (userBean == null) {
                        userBean = UserBean()
                        userBean.setIsFollowing(false)
                        userBean.auid = 0
                        userBean.fuid = data.author.fuid
                        userBean.setForumProfileEnable(false)
                        userBean.forumUserDisplayName = data.author.forumUserDisplayNameOrUserName
                        userBean.forumUsername = data.author.forumUsername
                        userBean.forumAvatarUrl = data.author.forumAvatarUrl
                        getUserBeanMap()[data.author.fuid.toString()] = userBean
                    }
                    // A post counts as selected when any entry in selectedPosts has an equal
                    // postId. If the host is not a ThreadFragment, the cast throws and the catch
                    // below logs it without binding.
                    var isSelected = false
                    for (postData in (host as ThreadFragment).selectedPosts) {
                        if (postData.postId.equals(data.postId)) {
                            isSelected = true
                            break
                        }
                    }
                    // The map is created on first bind. A post with no stored extras gets null
                    // from the lookup, and bind receives that null.
                    if (extraInfoByLink == null) {
                        extraInfoByLink = hashMapOf()
                    }
                    holderReal.bind(data, position
                            , data.postIndex, host.topic, host.forumStatus, userBean, isSelected
                            , extraInfoByLink!![data.postId])
                }catch (e:Exception){
                   ErrorLogger.log(e)
                }

            }
            11 -> {
                holder as ThreadIgnoredHolder
                val postGroup = getItem(position) as ThreadFragment.PostGroup
                // A group of 0 or 1 uses the singular string with no argument. A group of 3 uses
                // the plural string formatted with 3.
                val stringId = if (postGroup.items.size <= 1) R.string.ignored_post else R.string.ignored_posts
                if (postGroup.items.size <= 1)
                    holder.textView.text = holder.itemView.context.getString(stringId)
                else
                    holder.textView.text = holder.itemView.context.getString(stringId, postGroup.items.size)
            }
            12 -> {
                try {
                    val adItem = getItem(position) as AdItem
                    val adLoader = Controller.b().d(null) as AdLoader
                    checkNotNull(adLoader.getAdElement(null))
                    // no ad element can be bound here, so the container always ends up cleared
                    throw NullPointerException()
                } catch (ex: Exception) {
                    (holder!!.itemView as ViewGroup).removeAllViews()
                    ErrorLogger.log(ex)
                }
            }
            4 -> {
                val holder_real = holder as BreadcrumbHolder
                val threadFragment = host as ThreadFragment
                // Lite mode hides the row. A null forumStatus does not count as lite.
                if (threadFragment.forumStatus?.isLiteMode == true) {
                    holder_real.container.visibility = View.GONE
                } else {
                    val breadcrumbsDatas = threadFragment.loadedIds
                    if (!r_2.U(breadcrumbsDatas)) {
                        holder_real.container.visibility = View.VISIBLE
                        // Views are rebuilt when the child count differs from the number of
                        // names or when any shown name differs from the current names.
                        if (holder_real.container.childCount == 0 || holder_real.container.childCount != breadcrumbsDatas.size
                                || (0 until breadcrumbsDatas.size).any { (holder_real.container.getChildAt(it).findViewById<View>(R.id.forum_describe) as TextView).text.toString() != breadcrumbsDatas[breadcrumbsDatas.size - it - 1].toString() }) {
                            holder_real.container.removeAllViews()
                            // With loadedIds [A, B, C], view 0 shows C with the home icon and
                            // normal text. View 1 shows B with an arrow. View 2 shows A with an
                            // arrow and the gray text kept for the last crumb.
                            for (i in 0 until breadcrumbsDatas.size) {
                                var view: View
                                val inflater = holder_real.inflater
                                // Both layouts must contain forum_describe and navigation_image,
                                // since those ids are looked up below without a null check.
                                view = if (i == 0)
                                    inflater.inflate(R.layout.thread_breadcrumb_forum_detail, holder_real.container, false)
                                else
                                    inflater.inflate(R.layout.thread_breadcrumb_detail, holder_real.container, false)
                                val data = view.findViewById<View>(R.id.forum_describe) as TextView
                                data.text = breadcrumbsDatas[breadcrumbsDatas.size - i - 1]
                                val context = holder_real.context
                                if (i != breadcrumbsDatas.size - 1) {
                                    data.setTextColor(if (ThemeUtils.isLightTheme(context)) context.resources.getColor(R.color.text_black) else context.resources.getColor(R.color.all_white))
                                } else {
                                    data.setTextColor(if (ThemeUtils.isLightTheme(context)) context.resources.getColor(R.color.text_gray_a8) else context.resources.getColor(R.color.text_gray_88))
                                }
                                val img = view.findViewById<View>(R.id.navigation_image) as ImageView
                                if (i == 0)
                                    img.setImageResource(if (ThemeUtils.isLightTheme(context)) R.drawable.bc_home else R.drawable.bc_home_dark)
                                else
                                    img.setImageResource(if (ThemeUtils.isLightTheme(context)) R.drawable.bc_arrow else R.drawable.bc_arrow_dark)
                                // The click position is an index into loadedIds, so in the example
                                // view 0 reports 2 and view 2 reports 0.
                                val position = breadcrumbsDatas.size - i - 1
                                // Names become clickable only when the holder's host implements
                                // BreadcrumbListener.
                                if (holder_real.host is BreadcrumbListener) {
                                    data.setOnClickListener(BreadcrumbClickListener(holder_real, position))
                                }
                                holder_real.container.addView(view)
                            }
                        }
                    } else {
                        holder_real.container.visibility = View.GONE
                    }
                }

            }

            2 -> {
                val holder_reply = holder as PageViewHolder
                val fragment = host as ThreadFragment
                val replyCount = fragment.topic.replyCount
                val context_reply = holder_reply.context
                if (replyCount == 1)//First to reply thread
                    holder_reply.textView.text = context_reply.resources.getString(R.string.thread_first_to_reply)
                else {
                    // With more than one page, the text is either the end message or the count of
                    // replies still to load.
                    val pageCount = fragment.pageCount
                    if (pageCount > 1) {
                        // The end text shows once the last page is loaded.
                        if (fragment.isLastPageLoaded())
                            holder_reply.textView.text = context_reply.resources.getString(R.string.thread_end)
                        else {
                            val post_more = context_reply.resources.getString(R.string.thread_more_post)
                            // The remaining count is the replies past the last loaded post (post
                            // n is reply n). For example, 25 replies with posts 0 to 9 shows 16.
                            holder_reply.textView.text = String.format(post_more, fragment.topic.replyCount - fragment.lastLoadedPosition)
                        }
                    } else {
                        // With one page, the end message is set only once the last page is loaded.
                        // Otherwise this bind does not assign the text.
                        if (fragment.isLastPageLoaded())
                            holder_reply.textView.text = context_reply.resources.getString(R.string.thread_end)
                    }
                }
            }
            else -> {
                super.onBindViewHolder(holder, position)
            }
        }
    }

    /**
     * This adapter adds no entries to the map. It only creates the map when it is null and reads
     * it by postId.
     */
    var extraInfoByLink: HashMap<String, CardExtraInfo>? = null
    var userBeans: HashMap<String, UserBean>? = null
    /**
     * Creates the map on first use, so callers can add to it without a null check.
     */
    fun getUserBeanMap(): HashMap<String, UserBean> {
        if (userBeans == null)
            userBeans = hashMapOf()
        return userBeans!!
    }

    /**
     * Type numbers must match those returned by getItemViewType. Unknown types are created by the
     * base class.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                PostViewHolder(inflater2.inflate(R.layout.new_postitem, parent, false), onClickListener)
            }
            2 -> {
                PageViewHolder(inflater2.inflate(R.layout.thread_pageview, parent, false))
            }
            4 -> {
                BreadcrumbHolder(inflater2.inflate(R.layout.thread_breadcrumb, parent, false), onClickListener)
            }
            11 -> ThreadIgnoredHolder(inflater2.inflate(R.layout.threadignored, parent, false), onClickListener)
            // The ad holder gets an empty RelativeLayout that fills the width and wraps its
            // height. Its adContainer points at the RecyclerView itself.
            12 -> {
                val rl: RelativeLayout = RelativeLayout(activity)
                rl.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                val holder = AdViewHolder(rl)
                holder.adContainer = parent
                return holder
            }
            13 -> VipBannerHolder(inflater2.inflate(R.layout.me_item_vip_with_space, parent, false), 3)

            else -> super.onCreateViewHolder(parent, viewType)
        }
    }
}
