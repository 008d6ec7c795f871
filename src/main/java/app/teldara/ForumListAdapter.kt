/*
 * Maps the positions of a forum list onto forum items plus marker rows. Positions run through
 * headerCount header rows, then the items, then one footer row unless the context is a
 * FollowingGroupsActivity. getItem returns the strings "header_tip" or "less_tags" for rows that
 * are not items. Subforum lists are looked up per forum id on demand and kept in sytariaCache.
 */
package app.teldara

import android.content.Context
import app.model.ForumItem
import app.ui.BaseActivity
import app.util.SytariaParser
import com.syledor.tapatalkpro.directory.account.FollowingGroupsActivity
import com.melvodex.base.cache.dao.entity.Sytaria
import com.melvodex.base.model.MelvodexForum
import kotlin.jvm.internal.r_2
import java.util.ArrayList
import java.util.HashMap

class ForumListAdapter(context: BaseActivity) {
    @JvmField var items: ArrayList<ForumItem> = ArrayList()

    // for showing the 'less tags' item
    var lessTagsShown = false
    var headerTipShown = false
    val context: Context
    @JvmField var sytariaCache: HashMap<Int, List<Sytaria>?>? = null

    init {
        this.context = context
        // Starts with an empty item list.
        setItems(null)
    }

    /**
     * The item at position must be a non-null MelvodexForum. Sytaria lists are cached per forum
     * id, null results included, so each id is parsed only once.
     */
    fun getSytariaCount(position: Int): Int {
        if (isHeaderPosition(position)) return 0
        val tknForum = getItem(position) as MelvodexForum?
        if (sytariaCache == null) sytariaCache = HashMap<Int, List<Sytaria>?>()
        var sytariaList: List<Sytaria>?
        if (sytariaCache!!.containsKey(tknForum!!.id)) {
            sytariaList = sytariaCache!!.get(tknForum!!.id)
        } else {
            sytariaList = SytariaParser.getSubforums(tknForum!!.id)
            sytariaCache!!.put(tknForum.id, sytariaList)
        }
        // A forum whose cached list is null counts as having no subforums.
        return if (sytariaList != null) sytariaList.size else 0
    }

    fun getSytaria(position: Int, childIndex: Int): Sytaria? {
        if (isHeaderPosition(position)) return null
        val tknForum = getItem(position) as MelvodexForum?
        if (sytariaCache == null) sytariaCache = HashMap<Int, List<Sytaria>?>()
        var sytariaList: List<Sytaria>?
        if (sytariaCache!!.containsKey(tknForum!!.id)) {
            sytariaList = sytariaCache!!.get(tknForum!!.id)
        } else {
            sytariaList = SytariaParser.getSubforums(tknForum!!.id)
            sytariaCache!!.put(tknForum.id, sytariaList)
        }
        // A childIndex at or past the list size gives null rather than throwing.
        if (r_2.l0(sytariaList) && sytariaList!!.size > childIndex) return sytariaList.get(childIndex)
        return null
    }

    /**
     * Example: with two items, headerTipShown true, lessTagsShown false and an ordinary activity,
     * headerCount is 1 and the count is 2 + 1 + 1 = 4.
     */
    val itemCount: Int
        get() {
            // include the footer
            return items!!.size + headerCount + if (context !is FollowingGroupsActivity) 1 else 0
        }

    fun getItem(position: Int): Any? {
        if (isFooterPosition(position)) {
            // Continuing the example, position 3 equals 2 + 1 and returns "less_tags", position 0
            // returns "header_tip", and positions 1 and 2 return items 0 and 1.
            val isLessTagPosition =
                context !is FollowingGroupsActivity && position == items!!.size + headerCount
            if (isLessTagPosition) {
                return "less_tags"
            }
        }
        val isHeaderPosition = position < headerCount
        return if (isHeaderPosition) if (context is FollowingGroupsActivity) "less_tags" else "header_tip" else items!![position - headerCount]
    }

    /**
     * In a FollowingGroupsActivity there is always at least one header row, and every header
     * position there returns "less_tags".
     */
    val headerCount: Int
        // sometimes we want the "less tags" item as a header
        get() = (if (headerTipShown) 1 else 0) + (if (lessTagsShown) 1 else 0) + (if (context is FollowingGroupsActivity) 1 else 0)

    /**
     * The footer also counts as a header, so sytaria lookups give 0 or null for it.
     */
    fun isHeaderPosition(position: Int): Boolean {
        return isFooterPosition(position) || position < headerCount
    }

    fun isFooterPosition(position: Int): Boolean {
        return position >= items!!.size + headerCount
    }

    fun setItems(items: List<ForumItem>?) {
        if (this.items != null) this.items!!.clear()
        if (this.items == null) this.items = ArrayList<ForumItem>()
        // Items are copied into the adapter's own list after it is cleared, so later changes to
        // the passed list do not show here; sytariaCache is not cleared.
        if (items != null && items.size != 0) this.items!!.addAll(items)
    }
}
