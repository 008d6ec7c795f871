/*
 * Lists the users who reacted to a post, with pull-to-refresh and paging. onCreateView binds the
 * layout, onViewCreated attaches the refresh and scroll listeners, and onActivityCreated reads the
 * react type and post from the arguments, builds the presenter and adapter, and then tries the
 * first fetch. The presenter calls back through the PostReactListView methods: replaceItems for a
 * fresh result, appendItems for a further page, showEmptyState, and the loading toggles. Row taps
 * are resolved to a UserBean and then passed to the presenter to follow the user or open their
 * profile.
 */
package thread.react.ui

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.BaseFragment
import app.databinding.LayoutFragmentRefreshRecyclerBinding
import app.user.UserItem
import app.util.ThemeUtils2
import app.ui.ForumActivity
import com.syledor.tapatalkpro.forum.thread.react.PostReactType
import com.syledor.tapatalkpro.forum.thread.react.adapter.PostReactAdapter
import com.syledor.tapatalkpro.forum.thread.react.presenter.PostReactListPresenterImp
import com.melvodex.base.model.UserBean
import com.melvodex.postlib.model.PostData
import com.melvodex.trinitunercomv3forums.R
import thread.react.contract.PostReactListPresenter
import thread.react.contract.PostReactListView
import thread.react.listener.PostReactListener

class PostReactListFragment : BaseFragment(), PostReactListView, PostReactListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * This is lateinit, so reading it before onActivityCreated assigns it throws
     * UninitializedPropertyAccessException. The same holds for post, layoutManager and adapter.
     */
    private lateinit var type: PostReactType
    private lateinit var post: PostData
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var adapter: PostReactAdapter
    /**
     * Stays null until onActivityCreated. Callers therefore reach it through safe calls.
     */
    private var presenter: PostReactListPresenter? = null
    /**
     * Set just before the first refresh, so the initial load runs at most once per fragment
     * instance.
     */
    private var loaded = false
    /**
     * Assigned in onCreateView and then accessed with !!, which throws if it is used before the
     * view exists.
     */
    private var binding: LayoutFragmentRefreshRecyclerBinding? = null

    override fun getReactType(): PostReactType {
        return type
    }

    override fun showEmptyState() {
        if (binding!!.refreshLayout != null) {
            binding!!.refreshLayout.isRefreshing = false
        }
        // Stops the pull-to-refresh spinner first, so an empty result does not leave it spinning.
        adapter.showEmptyMessage("empty_default")
    }

    override fun onItemSelected(position: Int) {
        // An adapter row may hold a bare UserBean or a UserItem that wraps one. Both cases pass a
        // UserBean and the row position to the presenter.
        if (adapter.getItem(position) is UserBean) {
            presenter?.handleFollowButtonClick(adapter.getItem(position) as UserBean, position)
        } else if(adapter.getItem(position) is UserItem && presenter != null) {
            presenter?.handleFollowButtonClick((adapter.getItem(position) as UserItem).userBean, position)
        }
    }

    override fun onItemClicked(position: Int) {
        if (adapter.getItem(position) is UserBean){
            presenter?.openUserProfile(adapter.getItem(position) as UserBean)
        } else if(adapter.getItem(position) is UserItem && presenter != null) {
            presenter?.openUserProfile((adapter.getItem(position) as UserItem).userBean)
        }
    }

    override fun hideLoading() {
        adapter.removeMelvodexLoading()
    }

    override fun showLoading() {
        adapter.addFullScreenLoading()
    }

    override fun setRefreshEnabled(enabled: Boolean) {
        if (binding!!.refreshLayout != null) {
            binding!!.refreshLayout.isEnabled = enabled
        }
    }

    override fun showLoadMoreProgress() {
        adapter.addMelvodexLoading()
    }

    override fun getHostContext(): ForumActivity {
        // The cast throws ClassCastException unless the host activity is a ForumActivity.
        return activity as ForumActivity
    }

    override fun notifyItemChangedAt(position: Int) {
        adapter.notifyItemChanged(position)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Everything below runs only when arguments are present. Without them the adapter stays
        // uninitialized, and the later uses in onResume and in the view callbacks would throw.
        arguments?.run {
            type = getSerializable("react_type") as PostReactType
            val topicId: String = getString("melvodex_topic_id", "")
            post = getParcelable<Parcelable>("post_data") as PostData

            presenter = PostReactListPresenterImp(this@PostReactListFragment)

            // The fragment is passed as the PostReactListener, so row follow and click events come
            // back to onItemSelected and onItemClicked.
            adapter = PostReactAdapter((activity as ForumActivity).forumStatus, type, activity!!, this@PostReactListFragment)
            layoutManager = LinearLayoutManager(activity!!)

            binding!!.recyclerView.layoutManager = layoutManager
            binding!!.recyclerView.adapter = adapter

            // Fetches here only if the fragment is already visible. Otherwise setUserVisibleHint
            // starts the load later.
            fetchIfVisible() // active fetch data
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_fragment_refresh_recycler, container, false).apply {
            binding = LayoutFragmentRefreshRecyclerBinding.bind(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the scroll listener that was added in onViewCreated.
        binding!!.run {
            if (recyclerView != null) {
                recyclerView.removeOnScrollListener(scrollListener)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Rebinds every row on resume, so changes made while the fragment was in the background
        // are shown.
        adapter.notifyDataSetChanged()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.run {
            // copyOf(4) truncates or pads the colour array to exactly four entries before
            // spreading it into the varargs call.
            refreshLayout.setColorSchemeResources(*ThemeUtils2.getRefreshColors().copyOf(4))
            refreshLayout.setOnRefreshListener(this@PostReactListFragment)
            recyclerView.addOnScrollListener(scrollListener)
        }
    }

    fun fetchIfVisible() {
        // All three conditions must hold. A visibility hint that arrives before the fragment is
        // attached sees a null activity and does nothing, and the call from onActivityCreated then
        // performs the load. loaded is set before refresh, so a second trigger cannot start
        // another load.
        if (userVisibleHint && !loaded && activity != null) {
            loaded = true
            if (presenter != null) (presenter as PostReactListPresenterImp).refresh()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        fetchIfVisible()
    }

    override fun getPostData(): PostData {
        return post
    }

    /**
     * Clears the adapter's list and stops the refresh spinner, so a pull-to-refresh result
     * replaces the earlier pages instead of adding to them.
     */
    override fun replaceItems(items: List<Any>) {
        if (binding!!.refreshLayout != null) {
            binding!!.refreshLayout.isRefreshing = false
        }
        adapter.getItems().clear()
        adapter.getItems().addAll(items)
        adapter.notifyDataSetChanged()
    }

    override fun appendItems(items: List<Any>) {
        adapter.getItems().addAll(items)
        // The start index is computed after addAll. For example, with 10 existing rows and 5
        // appended, the size becomes 15, so insertion starts at index 10 with a count of 5.
        adapter.notifyItemRangeInserted(adapter.getItems().size - items.size, items.size)
    }

    override fun onRefresh() {
        // Pull-to-refresh passes false, while the scroll listener passes true when it asks for the
        // next page.
        presenter?.fetchReactList(false)
    }

    companion object {
        const val ZERO = 0
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Only scroll events with positive dy are considered, and only while the presenter
            // reports more pages.
            if (presenter != null && presenter?.canLoadMore() == true && dy > 0) {
                val visibleItemCount = layoutManager.childCount
                val totalItemCount = layoutManager.itemCount
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                // The last visible position is the first visible position plus the visible row
                // count. For example, with a first visible position of 15, 5 visible rows and 20
                // items, the sum is 20, which is at least 20, so the next page is fetched.
                val lastVisibleItemPosition = visibleItemCount + firstVisibleItemPosition
                if (lastVisibleItemPosition >= totalItemCount) {
                    presenter?.fetchReactList(true)
                }
            }
        }
    }
}
