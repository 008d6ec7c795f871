/*
 * Shows a forum's gallery feed as cards in a RecyclerView and loads it page by page through an Rx
 * pipeline. onCreate binds the views and toolbar, creates the adapter, and attaches a
 * GalleryRefreshListener and a GalleryScrollListener that both receive this activity. It then
 * shows a full-screen loading row and requests page 1. loadPage builds an Observable whose source
 * is a ProfileViewHolder and whose mapping step is a ProfileDetailClickListener, runs them on the
 * io scheduler and delivers results on the main thread. The isLoading, hasError, page and
 * refreshing fields carry load state between calls, and onLoadFinished resets them when a load
 * completes or fails.
 */
package com.syledor.tapatalkpro.activity.forum.feed

import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.ActionBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.syledor.tapatalkpro.ui.HideableToolbar.MultiSwipeRefreshLayout
import com.melvodex.trinitunercomv3forums.R
import app.forum.DrawableUtils
import gallery.GalleryRefreshListener
import gallery.GalleryScrollListener
import gallery.ProfileDetailClickListener
import gallery.ProfileViewHolder
import gallery.TopicViewHolder
import app.decoration.CardItemDecoration
import com.syledor.tapatalkpro.directory.feed.view.vm.FeedGalleryVM
import kotlin.jvm.internal.r_2
import rx.Emitter
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import app.ui.ForumActivity

open class FeedGalleryActivity : ForumActivity(),
    FeedGalleryAdapter.FeedGalleryListener {
    /**
     * Owns the item list; onNext edits getItems() directly and then sends the matching notify call
     * itself.
     */
    lateinit var adapter: FeedGalleryAdapter
    /**
     * Staggered grid with FeedGalleryVM.COLUMNS spans. It is not attached in onCreate and is
     * installed only when page 1 returns results, so the loading row and the empty message are
     * laid out by a LinearLayoutManager.
     */
    lateinit var layoutManager: StaggeredGridLayoutManager
    lateinit var recyclerView: RecyclerView
    private var actionBar: ActionBar? = null
    /**
     * Set to this in onCreate before loadPage runs, because loadPage and its callbacks read it.
     */
    lateinit var activity: FeedGalleryActivity
    var swipeRefreshLayout: MultiSwipeRefreshLayout? = null
    var isLoading = false
    var hasError = false
    /**
     * The callbacks in loadPage test this field rather than their pageNum argument, so a caller
     * must set page to the number it passes to loadPage.
     */
    var page = 1
    var refreshing = false
    final override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The block runs only when the layout was found. The margin is read again so the new
        // configuration's value applies, and every card is then rebound.
        swipeRefreshLayout?.run {
            val spacing = resources.getDimension(R.dimen.activity_lone_horizontal_margin).toInt()
            setPadding(spacing, 0, spacing, 0)
            adapter.notifyDataSetChanged()
        }
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feed_gallery)
        activity = this
        // The toolbar must be found before initToolbar, which receives it.
        toolbar = findViewById(R.id.toolbar)
        recyclerView = findViewById(R.id.recyclerview)
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout)

        initToolbar(toolbar)
        actionBar = supportActionBar

        actionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowTitleEnabled(true)
            setTitle(R.string.upper_gallery)
        }

        /**
         * Set refresh color
         */
        swipeRefreshLayout?.setColorSchemeResources(*DrawableUtils.getRefreshColors())
        swipeRefreshLayout?.setOnRefreshListener(
            GalleryRefreshListener(
                this
            )
        )

        adapter = FeedGalleryAdapter(activity, this)
        layoutManager = StaggeredGridLayoutManager(FeedGalleryVM.COLUMNS, StaggeredGridLayoutManager.VERTICAL)
        layoutManager.requestLayout()
        // A single-column layout at first, so the full-screen loading row fills the width; the
        // staggered grid replaces it once page 1 has items.
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.setPadding(
            resources.getDimensionPixelOffset(R.dimen.gallery_card_padding_start),
            resources.getDimensionPixelOffset(R.dimen.gallery_card_padding_top),
            resources.getDimensionPixelOffset(R.dimen.gallery_card_padding_end),
            resources.getDimensionPixelOffset(R.dimen.gallery_card_padding_start)
        )
        recyclerView.addItemDecoration(
            CardItemDecoration(this)
        )
        recyclerView.adapter = adapter
        // Removed again in onLoadFinished, whether the load completes or fails.
        adapter.addFullScreenLoading()
        recyclerView.addOnScrollListener(
            GalleryScrollListener(
                this
            )
        )

        // On a fresh create isLoading is false, so page 1 always starts here with the error flag
        // cleared.
        if (!isLoading) {
            isLoading = true
            hasError = false
            page = 1
            loadPage(page)
        }
    }

    /**
     * pageNum goes only to the ProfileViewHolder source. BUFFER mode queues emissions until the
     * main thread takes them, and bindToLifecycle ties the subscription to this activity's
     * lifecycle.
     */
    fun loadPage(pageNum: Int) {
        val loader = TopicViewHolder(this.activity)
        val forumIdText = forumId.toString()
        Observable.create(
            ProfileViewHolder(
                loader,
                forumIdText,
                pageNum
            ), Emitter.BackpressureMode.BUFFER
        )
            .subscribeOn(Schedulers.io())
            .map(
                ProfileDetailClickListener(
                    loader,
                    forumIdText
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(
                this.activity.bindToLifecycle<Any>()
            )
            .subscribe(object : Subscriber<Any?>() {
                override fun onCompleted() {
                    onLoadFinished()
                }

                // The error flag is set before the flags are cleared. Only a failed first page
                // replaces the content with the empty message; on later pages the cards already
                // loaded stay.
                override fun onError(e: Throwable) {
                    hasError = true
                    onLoadFinished()
                    if (page == 1) {
                        recyclerView.layoutManager = LinearLayoutManager(activity)
                        adapter.showEmptyMessage("forum_gallery")
                    }
                }

                @Suppress("UNCHECKED_CAST")
                override fun onNext(o: Any?) {
                    val results = o as List<Any>?
                    // The first page replaces the items, later pages are appended
                    if (r_2.l0(results)) {
                        if (page == 1) {
                            adapter.getItems().clear()
                            adapter.getItems().addAll(results!!)
                            recyclerView.layoutManager = layoutManager
                            adapter.notifyDataSetChanged()
                        } else {
                            adapter.getItems().addAll(results!!)
                            // The range starts where the new items begin: with 20 items shown and
                            // 10 appended, the size is 30 and the insert covers positions 20 to
                            // 29.
                            adapter.notifyItemRangeInserted(
                                adapter.getItems().size - results.size,
                                results.size
                            )
                        }
                    } else {
                        // A null or empty page 1 shows the empty message. On later pages the list
                        // stays as it is and only hasError is set.
                        if (page == 1) {
                            recyclerView.layoutManager = LinearLayoutManager(activity)
                            adapter.showEmptyMessage("forum_gallery")
                        }
                        hasError = true
                    }
                }
            })
    }

    /**
     * Runs from onCompleted and onError. It clears both flags, re-enables the swipe gesture, stops
     * its spinner and removes both loading rows.
     */
    fun onLoadFinished() {
        refreshing = false
        isLoading = false
        swipeRefreshLayout?.run {
            isEnabled = true
            isRefreshing = false
        }
        adapter.removeFullScreenLoading()
        adapter.removeMelvodexLoading()
    }

    companion object {
        const val ZERO = 0
    }
}
