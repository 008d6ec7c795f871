/*
 * Hosts search results in one expandable RecyclerView. onCreateView inflates the list, and
 * onActivityCreated then builds the layout manager, the expandable item manager, the SearchAdapter
 * wrapped by that manager, the scroll listener and the card spacing decoration, so recyclerView
 * must exist before that step runs. Subclasses supply search and onItemClicked and may override
 * the two scroll hooks that scrollListener forwards to. Clicks arrive as flat positions and are
 * unpacked into group and child indexes before onItemClicked sees them, while setSearchResults and
 * clearSearchResults fill or drop the adapter's query group.
 */
package app.cards

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.forum.ViewIndexListener
import app.ui.BaseActivity
import app.base.BaseFragment
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager
import com.syledor.tapatalkpro.directory.search.SearchAdapter
import com.melvodex.trinitunercomv3forums.R
import kotlin.jvm.internal.r_2

abstract class BaseSearchResultsFragment : BaseFragment() {
    /**
     * recyclerView is assigned in onCreateView and the other four in onActivityCreated, so reading
     * any of them earlier throws.
     */
    lateinit var searchHost: BaseActivity
    lateinit var recyclerView: RecyclerView
    lateinit var searchAdapter: SearchAdapter
    lateinit var expandableManager: RecyclerViewExpandableItemManager
    lateinit var layoutManager: LinearLayoutManager

    /**
     * Paging flags for subclasses: ExploreSearchFragment resets them in search and will not load
     * another page while resultsPending or loadingMore is set.
     */
    var resultsPending = false
    var loadingMore = false
    var exhausted = false

    abstract fun search(query: String?)

    /**
     * The group is removed from groups but stays on the adapter as queryGroup, so setSearchResults
     * can insert it again later.
     */
    fun clearSearchResults() {
        searchAdapter?.let {
            it.queryGroup.items.clear()
            it.groups.remove(it.queryGroup)
            it.notifyDataSetChanged()
            it.expandableManager.expandAll()
        }
    }

    abstract fun onItemClicked(view: View?, groupPosition: Int, childPosition: Int)

    open fun onListScrollState(state: Int) {}

    open fun onListScrolled(dy: Int) {}

    /**
     * When the r_2.l0 check on items passes, the query group is put back at index 0 and filled;
     * otherwise it stays wherever it is, but empty.
     */
    fun setSearchResults(items: List<Any>) {
        val adapter = searchAdapter ?: return
        adapter.queryGroup.items.clear()
        if (r_2.l0(items)) {
            // The contains check stops a second copy of the query group being inserted on repeated
            // calls.
            if(!adapter.groups.contains(adapter.queryGroup))
                adapter.groups.add(0, adapter.queryGroup)
            adapter.queryGroup.items.addAll(items)
        }
        adapter.notifyDataSetChanged()
        adapter.expandableManager.expandAll()
    }

    /**
     * The wrapped adapter reports flat positions, which are mapped to a packed expandable position
     * and then split into group and child; a position of -1 leaves groupPosition at -1.
     */
    val itemClickListener = ViewIndexListener { position, view ->
        var groupPosition = -1
        if (position != -1) groupPosition = RecyclerViewExpandableItemManager.getPackedPositionGroup(expandableManager.getExpandablePosition(position))
        var childPosition = RecyclerViewExpandableItemManager.getPackedPositionChild(expandableManager.getExpandablePosition(position))
        // Clicks whose group or child index falls outside the adapter's current ranges are dropped
        // instead of reaching onItemClicked.
        if (groupPosition < 0 || groupPosition > searchAdapter!!.groupCount - 1 ||
                childPosition < 0 || childPosition > searchAdapter!!.getChildCount(groupPosition) - 1) return@ViewIndexListener

        onItemClicked(view, groupPosition, childPosition)
    }

    val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            onListScrollState(newState)
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            onListScrolled(dy)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        searchHost = activity as BaseActivity
        // Clears any decoration already on the list so that running this again does not stack a
        // second CardSpacingDecoration; exceptions from removal are swallowed.
        while (recyclerView.getItemDecorationCount() > 0) {
            try {
                recyclerView.removeItemDecorationAt(0)
            } catch (ignored: Exception) {
            }
        }
        expandableManager = RecyclerViewExpandableItemManager(null)
        layoutManager = LinearLayoutManager(searchHost, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        searchAdapter = SearchAdapter(searchHost, itemClickListener, expandableManager)
        // The RecyclerView gets the manager's wrapper, not searchAdapter, which is why click and
        // scroll code maps positions through getExpandablePosition.
        val wrapped = expandableManager.createWrappedAdapter(searchAdapter!!)
        recyclerView.adapter = wrapped
        recyclerView.addOnScrollListener(scrollListener)
        recyclerView.addItemDecoration(CardSpacingDecoration(this))
    }

    final override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // On a configuration change only the horizontal padding is reset from the dimension
        // resource, and vertical padding is set to 0.
        val searchBarMargin = resources.getDimension(R.dimen.activity_lone_horizontal_margin).toInt()
        recyclerView.setPadding(searchBarMargin, 0, searchBarMargin, 0)
    }

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.layout_recyclerview, container, false)
        recyclerView = view.findViewById(R.id.recyclerview)
        return view
    }
}
