/*
 * Shows one category's forums as a vertical, paged list. onCreate reads the category from the
 * intent, either a top-level InterestTagBean or an InnerTag, plus the starting page. It wires a
 * SearchResultAdapter and calls loadForums for the first page. PaginationScrollListener and
 * loadForums share the page, loading and reachedEnd fields. The listener bumps page and sets
 * loading when the last row comes into view; loadForums' subscriber clears loading, fills the list
 * and marks the end. Row taps come back through onItemSelected, which either follows a forum or
 * opens it.
 */
package com.syledor.tapatalkpro.directory.search

import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.BaseActivity
import category.FollowResultSubscriber
import com.syledor.tapatalkpro.bean.InterestTagBean
import com.melvodex.base.model.MelvodexForum
import com.melvodex.trinitunercomv3forums.R
import app.forum.ForumFollowManager
import common.StatusBarUtil
import app.forum.ViewIndexListener
import java.lang.ref.Reference
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.LinkedHashMap
import kotlin.jvm.internal.r_2
import app.thread.ForumIntentBuilder
import forum.parse.ForumParser
import parser.ForumsByIdEmitter
import rx.Emitter
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import app.util.DensityUtils
import app.util.ThemeUtils

class CategoryActivity : BaseActivity(), ViewIndexListener {
    var recyclerView: RecyclerView? = null
    var interestTag: InterestTagBean? = null
    var innerTag: InterestTagBean.InnerTag? = null
    var adapter: SearchResultAdapter? = null
    lateinit var layoutManager: LinearLayoutManager
    /**
     * Page to request next. It starts at the intent's "page" extra, is raised by the scroll
     * listener before each fetch and lowered again on error.
     */
    var page = 1
    /**
     * Set once a response map is empty; after that the scroll listener requests no more pages.
     */
    var reachedEnd = false
    /**
     * Keeps requests from overlapping. The scroll listener sets it true; the subscriber clears it
     * on success or error.
     */
    var loading = false
    /**
     * Kept so onDestroy can detach the same listener instance.
     */
    var scrollListener: PaginationScrollListener? = null


    /**
     * Sends exactly one id: the top-level tag's firstId when present, otherwise the inner tag's
     * secondId. With neither, nothing is fetched. Parsing runs on an io thread and results arrive
     * on the main thread, with the subscription tied to the activity through bindToLifecycle.
     */
    fun loadForums() {
        adapter?.showLoading()
        val forumIds: MutableList<String> = ArrayList()
        if (null != interestTag) {
            forumIds.add("" + interestTag?.firstId)
        } else if (null != innerTag) {
            forumIds.add(""+innerTag!!.secondId)
        } else {
            return
        }
        Observable.create(ForumsByIdEmitter(ForumParser(this), forumIds, page), Emitter.BackpressureMode.BUFFER)
            .subscribeOn(Schedulers.io())
            .compose(bindToLifecycle<Any>())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<Any>() {
                override fun onCompleted() {}
                override fun onError(e: Throwable) {
                    adapter?.hideLoading()
                    // Step back so the next scroll requests the same page again.
                    page -= 1
                    loading = false
                }
                override fun onNext(o: Any) {
                    // Each emission maps keys to forum lists; only the first key's list is shown.
                    val result = o as LinkedHashMap<String, List<MelvodexForum>>
                    if (isFinishing || null == this@CategoryActivity) return
                    // An empty map marks the end, so scrolling requests no further pages.
                    if (result == null || result.size == 0) {
                        reachedEnd = true
                    }
                    adapter?.hideLoading()
                    loading = false
                    val key = result.keys.iterator().next()
                    adapter?.also {
                        val list = result[key]
                        // Page 1 replaces the list; later pages append. Example: a start page of 3
                        // from the "page" extra appends onto the empty list, and the next scroll
                        // to the bottom asks for page 4.
                        if (page == 1) {
                            it.getDataList().clear()
                        }
                        if (list != null) {
                            it.getDataList().addAll(list)
                        }
                        it.notifyDataSetChanged()
                    }
                }
            })
    }

    /**
     * The tapped view's id picks the action: the follow icon toggles following, any other view
     * opens the forum. Rows that are not MelvodexForum are ignored.
     */
    override fun onItemSelected(index: Int, view: View) {
        val item = adapter?.getDataList()?.get(index) ?: return

        if (view.id == com.melvodex.trinitunercomv3forums.R.id.follow_icon) {
            if (item is MelvodexForum) {
                item.let {
                    it.channel = "search"
                    // The toggle runs on an io thread, and FollowResultSubscriber receives the
                    // outcome on the main thread.
                    ForumFollowManager(this).toggleFollow(it)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindToLifecycle<Any>())
                        .subscribe(FollowResultSubscriber(this))
                }
            }
        } else {
            if (item is MelvodexForum) {
                item.let {
                    // The list item is passed through r_2.H, and ForumIntentBuilder launches the
                    // returned value.
                    val forum = r_2.H(this, it)
                    ForumIntentBuilder(this, forum).launch()
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The padding is read again from the dimension resource, which can resolve to a
        // configuration-specific value, for example after rotation.
        val spaceLeftRight =  resources.getDimension(com.melvodex.trinitunercomv3forums.R.dimen.activity_lone_horizontal_margin).toInt()
        recyclerView?.setPadding(spaceLeftRight,0,spaceLeftRight,0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the status bar is already transparent when the content
        // is set.
        StatusBarUtil.makeStatusBarTransparent(this)
        super.onCreate(savedInstanceState)
        setContentView(com.melvodex.trinitunercomv3forums.R.layout.layout_category_activity)
        // Either extra may be present. If both are, the title becomes the inner tag's name because
        // it is set last, while loadForums prefers the top-level tag.
        interestTag = intent.getSerializableExtra("category") as InterestTagBean?
        innerTag = intent.getSerializableExtra("category_inner") as InterestTagBean.InnerTag?
        page = intent.getIntExtra("page",1)
        initToolbar(findViewById(R.id.toolbar))
        supportActionBar?.run {
            setDisplayShowHomeEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            interestTag?.run { setTitle(this.firstTag) }
            innerTag?.run { setTitle(this.secondTagName) }
        }
        recyclerView = findViewById<RecyclerView>(com.melvodex.trinitunercomv3forums.R.id.search_list_rv)
        adapter = SearchResultAdapter(this, this)
        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView?.layoutManager = layoutManager
        recyclerView?.adapter = adapter
        if (ThemeUtils.isLightTheme(this)) {
            recyclerView?.setBackgroundColor(
                ContextCompat.getColor(this,
                    com.melvodex.trinitunercomv3forums.R.color.gray_e8))
        } else {
            recyclerView?.setBackgroundColor(
                ContextCompat.getColor(this,
                    com.melvodex.trinitunercomv3forums.R.color.dark_bg_color))
        }
        recyclerView?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State,
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Spacing rule: the first row gets 12dp on top, every row but the last gets 12dp
                // below, and the last row gets none.
                val itemPosition = parent.getChildAdapterPosition(view)
                if (itemPosition == 0) {
                    //是第一个 则设置顶部空出一部分
                    outRect.top = DensityUtils.dpToPx(this@CategoryActivity,12f).toInt()
                }
                if (itemPosition == parent.adapter!!.itemCount-1) {
                    outRect.bottom = DensityUtils.dpToPx(this@CategoryActivity,0f).toInt()
                }else{
                    outRect.bottom = DensityUtils.dpToPx(this@CategoryActivity,12f).toInt()
                }
            }
        })
        applicationContext
        // The first page is requested before the scroll listener is attached.
        loadForums()
        scrollListener = PaginationScrollListener(this)
        recyclerView?.addOnScrollListener(scrollListener!!)
    }

    override fun onDestroy() {
        scrollListener?.let { recyclerView?.removeOnScrollListener(it) }
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Holds the activity weakly, so a listener still registered on the RecyclerView does not keep
     * a destroyed activity reachable.
     */
    class PaginationScrollListener(activity: CategoryActivity) : RecyclerView.OnScrollListener() {
        val activityRef = WeakReference(activity)
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val weakReference: Reference<CategoryActivity>? = activityRef
            // Loads more only when all hold: the activity is alive and not finishing, the end is
            // not reached, the scroll is downward, no request is in flight, and the last row is
            // visible. Example: with 20 rows, reaching position 19 sets loading, moves page from 1
            // to 2 and calls loadForums.
            if (null != weakReference && null != weakReference.get()) {
                if (!(weakReference.get()?.isFinishing ?: true)) {
                    val cat_activity = weakReference.get()
                    if (!(cat_activity?.reachedEnd ?: false)) {
                        if (dy > 0) {
                            if (cat_activity?.loading == false) {
                                if (cat_activity.layoutManager.findLastVisibleItemPosition() == weakReference.get()?.layoutManager?.itemCount?.minus(1)) {
                                    weakReference.get()?.loading = true
                                    weakReference.get()?.page = weakReference.get()?.page?.plus(1) ?: 1
                                    weakReference.get()?.loadForums()
                                }
                            }
                        }
                    }
                }
            }
        }

    }
}
