/*
 * Scroll listener that drives the forum home list using paging state kept on the presenter
 * (isLoading, hasMore, isBlocked, page, vipCardShown, isBottomVisible), so the fragment and this
 * listener share one set of flags. When the list settles, it reports the adapter's tracking item.
 * On downward scrolls it logs a one-time VIP card view and then either shows the last page or
 * requests the next one. A request sets isLoading before subscribing, so later scroll events skip
 * loading while that flag stays set.
 */
package forum.home

import androidx.recyclerview.widget.RecyclerView
import app.util.ErrorLogger
import com.melvodex.base.analytics.MelvodexTracker
import com.trello.rxlifecycle.android.ActivityEvent
import app.settings.ForumSettingsUtils
import kotlin.jvm.internal.r_2
import rx.android.schedulers.AndroidSchedulers

class ForumHomeScrollListener(val presenter: ForumHomeFragment) : RecyclerView.OnScrollListener(){
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // Runs only when the list has come to rest, not on each intermediate scroll state.
        if (newState == RecyclerView.SCROLL_STATE_IDLE){
            presenter.adapter.trackingItem?.let {
                r_2.k(presenter.lifecycle, listOf(it))
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // Only downward scrolls (positive dy) are handled, and only while no load is running;
        // upward scrolls do nothing here.
        if (dy > 0 && !presenter.isLoading) {
            try {
                // The flag is set before the scan, so the visible range is checked once; a VIP
                // card that is off screen at that moment is not logged by this listener.
                if (!presenter.vipCardShown) {
                    presenter.vipCardShown = true
                    val firstVisibleItem = presenter.layoutManager.findFirstVisibleItemPosition()
                    val lastVisibleItem = presenter.layoutManager.findLastVisibleItemPosition()
                    // Scans every visible position, for example 3 through 7 inclusive, and logs
                    // the event once for each position whose key matches.
                    for (i in firstVisibleItem..lastVisibleItem) {
                        if ("item_vip_ads" == presenter.adapter.getItemKey(i)) {
                            MelvodexTracker.getInstance().logEvent("Forum Home: View VIP Card")
                        }
                    }
                }
            } catch (e: Exception) {
                // Layout or adapter errors in the VIP check are logged and swallowed, so the
                // paging logic below still runs.
                ErrorLogger.log(e)
            }
            // 判断底部是否展示
            presenter.isBottomVisible = ForumHomeFragment.checkBottomVisible(presenter)
            val isBottomVisible = presenter.isBottomVisible
            // 是否需要加载更多
            val shouldLoadMore = presenter.hasMore && isBottomVisible
            // If more pages are pending and the bottom is on screen, only showLastPage is called;
            // the load branch runs only otherwise.
            if (shouldLoadMore) {
                // 当前最后一页
                presenter.showLastPage()
            } else {
                // Loading a page requires a logged-in forum that is not blocked.
                val isLogin = presenter.forum.isLogin
                // 判断是否登录
                if (isLogin) {
                    val isBlocked = presenter.isBlocked
                    if (!isBlocked) {
                        val shouldAppendPage =
                            if (presenter.forum.isLogin
                                || presenter.forum.isGuestOkay
                                && presenter.forum.isLiteMode
                            ) {
                                true
                            } else {
                                false
                            }
                        // isLoading and isBlocked are read again here, and a request starts only
                        // when all four conditions hold.
                        if (!presenter.isLoading && !presenter.hasMore && shouldAppendPage && !presenter.isBlocked) {
                            ForumSettingsUtils.markShown(
                                presenter.forum,
                                "forum_home_pagination",
                                true
                            )
                            // Set before the request starts, so scroll events that arrive during
                            // the load fail the isLoading check above.
                            presenter.isLoading = true
                            presenter.startLoading()
                            // The page number is advanced before the load is built, for example
                            // from 2 to 3.
                            presenter.page = presenter.page + 1
                            presenter.adapter.showLoadMore()
                            // Lite mode loads through loadLatest; every other mode loads through
                            // loadPage.
                            val observable =
                                if (presenter.forum.isLiteMode) presenter.loadLatest() else presenter.loadPage()
                            // The subscription ends on activity DESTROY, and results reach
                            // AccountImportTask on the main thread.
                            observable.compose(presenter.lifecycle.bindUntilEvent(ActivityEvent.DESTROY))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(AccountImportTask(presenter))
                        }
                    }
                }
            }
        }
    }
}
