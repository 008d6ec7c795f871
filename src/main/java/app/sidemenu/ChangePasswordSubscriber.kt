/*
 * Adapts a list of TabItem entries to rows of the platform's single-text layout. Each row shows
 * the item's title in the theme's menu text colour, and its id is the item's menuId.
 */
package app.sidemenu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import app.util.ThemeColors
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity
import com.syledor.tapatalkpro.ics.slidingMenu.TabItem

/** The side menu's entries, one title a row; a null list shows none. */
class ChangePasswordSubscriber(val activity: SlidingMenuActivity, list: ArrayList<TabItem>?) : BaseAdapter() {
    val items: ArrayList<TabItem> = list ?: ArrayList()

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): TabItem = items[position]

    override fun getItemId(position: Int): Long = items[position].menuId.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A given convertView is reused on the assumption that it is a TextView this adapter made;
        // otherwise one is inflated without attaching it to the parent.
        val view = convertView as TextView?
            ?: LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false) as TextView
        view.text = items[position].title
        view.setTextColor(ThemeColors.getMenuTextColor(activity))
        return view
    }
}
