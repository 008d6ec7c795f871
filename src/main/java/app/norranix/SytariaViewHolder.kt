/*
 * Holds the views of one sytaria row, and at construction colours the name and gives the icon a
 * gray background. bind (with a ForumStatus and the unread marker) and bindForum (with a
 * MelvodexForum, marker always hidden) both fill the row through bindText, which sets name,
 * description or parent name, child count and the name's top margin. The secondary constructor
 * adds click and long-click listeners that keep the holder and a fixed position. showParentName,
 * showChildCount and showUnread only take effect on the next bind.
 */
package app.norranix

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import app.feed.CardActionListener
import compat.ColorResources
import app.ui.BaseActivity
import app.ui.ForumActivity
import app.util.DensityUtils
import app.util.StringUtils
import app.util.ThemeUtils
import app.util.ThemeUtils2

import com.melvodex.base.cache.dao.entity.Sytaria
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.model.MelvodexForum
import com.melvodex.trinitunercomv3forums.R

/**
 * Binds one sytaria row to its icon, name, description, child count and unread marker.
 */
class SytariaViewHolder(view: View)
    : RecyclerView.ViewHolder(view) {

    var showUnread     = true
    /**
     * The cast throws unless the row view's context is a BaseActivity.
     */
    val activity       = view.context as BaseActivity
    val unreadView     : View = view.findViewById(R.id.unreadview)
    val iconView       : ImageView = view.findViewById(R.id.sytaria_icon)
    val nameView       : TextView = view.findViewById(R.id.sytaria_name)
    val countView      : TextView = view.findViewById(R.id.sytaria_count)
    val descView       : TextView = view.findViewById(R.id.sytaria_des)
    var sytaria       : Sytaria? = null

    init {
        view.findViewById<RelativeLayout>(R.id.sytaria_item_layout)
        ThemeUtils.isLightTheme(activity)
        nameView.setTextColor(ThemeUtils2.getThemedColor(activity, R.color.black_1c1c1f, R.color.text_white))
        iconView.background = ColorDrawable(ColorResources.getColor(activity, R.color.text_gray_99))
        app.forum.DrawableUtils.applyActivityTheme(activity)

    }

    /**
     * The position is captured once in both listeners at creation.
     */
    constructor(view: View, feedback: CardActionListener, position: Int) : this(view) {
        view.setOnClickListener(SytariaClickListener(this, position, feedback))
        view.setOnLongClickListener(SytariaLongClickListener(this, position, feedback))
    }

     /**
      * Nothing changes when either argument is null, so the row keeps what it showed before. Link
      * entries are checked first, so a subscribed link still gets the link icon and no marker.
      */
     fun bind(input: Sytaria?, forum: ForumStatus?) {
         forum?.let { f ->
             input?.let {
                 sytaria = input
                 f.id
                 bindText(it)
                 when {
                     it.isLinkSytaria -> {
                         unreadView.visibility = View.GONE
                         iconView.setImageResource(R.drawable.web_sytaria_w)
                     }
                     it.isSubscribe -> {
                         iconView.setImageResource(R.drawable.sytaria_subscribed)
                         // The marker needs a logged-in, non-BB forum with new posts in this
                         // sytaria.
                         if (showUnread && f.isLogin &&
                             (!f.isBB && f.checkNewPost(it.sytariaId))
                         ) {
                             // The themed marker background is applied only inside a
                             // ForumActivity; the marker is shown either way.
                             if (activity is ForumActivity)
                                 ThemeUtils2.setThemedBackground(activity, unreadView)
                             unreadView.visibility = View.VISIBLE
                         }
                         else {
                             unreadView.visibility = View.GONE
                         }
                     }
                     else -> {
                         iconView.setImageResource(R.drawable.subforums_w)
                         // This uses the same marker rule as the subscribed branch; only the icon
                         // differs.
                         if (showUnread && f.isLogin &&
                             (!f.isBB && f.checkNewPost(it.sytariaId))
                         ) {
                             if (activity is ForumActivity)
                                 ThemeUtils2.setThemedBackground(activity, unreadView)
                             unreadView.visibility = View.VISIBLE
                         }
                         else {
                             unreadView.visibility = View.GONE
                         }
                   }
                }
            }
        }
    }

    /**
     * Unlike bind, this leaves the sytaria field unset and always hides the unread marker.
     */
    fun bindForum(input: Sytaria?, forum: MelvodexForum?) {
        forum?.let { f ->
            input?.let {
                f.id
                bindText(it)
                // The gray background is set again on every call.
                val drawable = ColorDrawable(ColorResources.getColor(activity, R.color.text_gray_99))
                iconView.background = drawable
                when {
                    it.isLinkSytaria -> iconView.setImageResource(R.drawable.web_sytaria_w)
                    it.isSubscribe -> iconView.setImageResource(R.drawable.sytaria_subscribed)
                    else -> iconView.setImageResource(R.drawable.subforums_w)
                }
                unreadView.visibility = View.GONE
            }
        }
    }

    //show parent name instead of description
    var showParentName = false

    //show the number of child forums
    var showChildCount = false

    fun bindText(sytariaBind: Sytaria) {
        val sub  = sytariaBind.name
        nameView.text = sub

        //Bind sytaria description or  parent name.
        val desc = (if (showParentName) sytariaBind.parentForumName else sytariaBind.description)
        // The description line is hidden when StringUtils.isEmpty reports the chosen text as
        // empty.
        if (!StringUtils.isEmpty(desc)) {
            descView.visibility = View.VISIBLE
            descView.text = desc
        }
        else {
            descView.visibility = View.GONE
        }

        //Bind  sytaria child forum count.
        if (showChildCount && kotlin.jvm.internal.r_2.l0(sytariaBind.childForumList)) {
            // The label is singular only for exactly one child, for example 1 gives "1 " plus
            // upper_forum and 3 gives "3 " plus upper_forums.
            val text = sytariaBind.childForumList.size.toString() + " " + if (sytariaBind.childForumList.size == 1)
                activity.getString(R.string.upper_forum)
            else
                activity.getString(R.string.upper_forums)
            countView.visibility = View.VISIBLE
            countView.text = text
        }
        else {
            countView.visibility = View.GONE
        }

        //Adjust name view layout.
        if (countView.visibility == View.GONE && descView.visibility == View.GONE) {
            // With both lower lines gone the name loses its top margin; otherwise it gets 12 dp
            // converted to pixels. It is set on every call, since recycled rows keep the old
            // value.
            val params = nameView.layoutParams as ConstraintLayout.LayoutParams
            params.topMargin = 0
            nameView.layoutParams = params
        }
        else {
            val params = nameView.layoutParams as ConstraintLayout.LayoutParams
            params.topMargin = DensityUtils.dpToPx(nameView.context, 12f)
            nameView.layoutParams = params
        }
    }
}
