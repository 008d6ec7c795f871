package app.norranix

import app.feed.CardActionListener
import com.syledor.tapatalkpro.directory.feed.CardActionName

/**
 * Row actions of a SytariaListFragment: a tap on a group expands or collapses it, a tap on a
 * sub-forum opens it, a long press opens the sytaria's menu.
 */
class SytariaItemListener(val fragment: SytariaListFragment) : CardActionListener {

    override fun onCardAction(actionName: CardActionName, position: Int) {
        val adapter = fragment.adapter
        val sytaria = adapter.getItem(position) ?: return
        if (actionName == CardActionName.DiscussionCard_MoreAction) {
            fragment.sytariaManager.showSytariaMenu(fragment.hostActivity, sytaria)
        } else if (adapter.expandable) {
            val group = adapter.dataSet.first.indexOf(sytaria)
            if (group >= 0) {
                if (adapter.expandableManager.isGroupExpanded(group)) {
                    adapter.expandableManager.collapseGroup(group)
                } else {
                    adapter.expandableManager.expandGroup(group)
                }
            } else {
                fragment.forumListHelper?.openSytaria(sytaria)
            }
        } else {
            fragment.forumListHelper?.openSytaria(sytaria)
        }
    }
}
