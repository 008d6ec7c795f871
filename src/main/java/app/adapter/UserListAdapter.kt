/*
 * Shows a list of users, each row built from a map read for "username" and "userid": a name, plus
 * an avatar when avatars are enabled and an id exists. Rows are inflated once and reused through a
 * ViewHolder kept in the view's tag. onComplete from the load callback redraws the list.
 */
package app.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import app.common.callback.LoadCallback
import app.forum.DrawableUtils
import app.ui.BaseActivity
import app.util.ResponseMap
import app.util.ThemeUtils
import app.util.ThemeUtils2
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.view.TKAvatarImageView
import com.melvodex.trinitunercomv3forums.R
import kotlin.jvm.internal.j_2
import kotlin.jvm.internal.r_2

class UserListAdapter(activity: Activity, val forumStatus: ForumStatus, val users: ArrayList<HashMap<String, Any?>>) : BaseAdapter(), LoadCallback {
    /**
     * The cast fails at construction if the activity is not a BaseActivity. host supplies the
     * inflater context and the theme lookups for every row.
     */
    val host: BaseActivity = activity as BaseActivity

    override fun onResult(result: Any?) {

    }

    /**
     * Only the completion signal matters here. It redraws rows from the shared users list, so
     * entries added to that list show up after this call.
     */
    override fun onComplete() {
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return users.size
    }

    override fun getItem(position: Int): Any {
        return users[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    @SuppressLint("InflateParams")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var convertView = convertView
        val mViewHolder: ViewHolder
        // A recycled view is reused only if its tag is a ViewHolder. Otherwise a fresh row is
        // inflated, its divider and text colour are themed once, and its holder is stored in the
        // tag.
        if (convertView == null || convertView.tag == null || !(convertView.tag is ViewHolder)) {
            mViewHolder = ViewHolder()
            convertView = LayoutInflater.from(host).inflate(R.layout.likeandthank_layout, null)
            mViewHolder.avatar = convertView!!.findViewById<View>(R.id.user_icon) as TKAvatarImageView
            mViewHolder.userName = convertView.findViewById<View>(R.id.user_name) as TextView
            val divice = convertView.findViewById<View>(R.id.divice) as ImageView
            divice.setBackgroundResource(DrawableUtils.pickForTheme(host, R.drawable.forum_item_diver, R.drawable.forum_item_diver_dark))

            ThemeUtils2.setTextColorByTheme(host, mViewHolder.userName)
            convertView.tag = mViewHolder
        } else {
            mViewHolder = convertView.tag as ViewHolder
        }
        // Null and empty usernames both clear the text, so a reused row does not keep the previous
        // user's name.
        if (users[position]["username"] != null && users[position]["username"] != "") {
            val map = ResponseMap(users[position])
            mViewHolder.userName.text = map.getString("username")
        } else {
            mViewHolder.userName.text = ""
        }

        if (!ThemeUtils.isAvatarEnabled(host) || users[position]["userid"] == null) {
            mViewHolder.avatar.visibility = View.GONE
        } else {
            mViewHolder.avatar.visibility = View.VISIBLE
            // The id is cast to String, so a userid value of any other type throws here.
            val userId = "userid".let { users[position][it] as String }
            j_2.m(r_2.G(forumStatus, userId), mViewHolder.avatar, if (ThemeUtils.isLightTheme(host)) R.drawable.default_avatar else R.drawable.default_avatar_dark)
        }
        return convertView
    }

    inner class ViewHolder{
        lateinit var  avatar : TKAvatarImageView
        lateinit var userName : TextView

    }

}
