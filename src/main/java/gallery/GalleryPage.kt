package gallery

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.melvodex.base.network.action.AjaxHandler
import com.melvodex.base.network.action.OkTkAjaxAction
import com.melvodex.base.network.engine.ApiResponse
import com.melvodex.base.network.engine.EngineUrls
import com.syledor.tapatalkpro.activity.forum.feed.FeedGalleryActivity
import com.syledor.tapatalkpro.directory.feed.view.vm.FeedGalleryVM
import rx.Emitter
import rx.functions.Action1
import rx.functions.Func1

/** Loads a forum's gallery from the app's service: the pictures of its posts, newest first. */
class TopicViewHolder(val context: Context) {
    val widths: IntArray = FeedGalleryVM.getGalleryItemViewPortraitAndLandscapeWidths(context)
}

/** Fetches one page of the gallery and emits the service's answer (null when it failed). */
class ProfileViewHolder(val loader: TopicViewHolder, val forumId: String, val page: Int) : Action1<Emitter<Any>> {
    override fun call(emitter: Emitter<Any>) {
        val url = EngineUrls.buildUrl(loader.context, "https://apis.forumapp.example/api/forum/gallery", true, true, true) +
            "&fid=" + forumId + "&page=" + page + "&perpage=20"
        OkTkAjaxAction(loader.context).get(url, object : AjaxHandler.ResponseHandler() {
            override fun onSuccess(data: Any?) {
                val response = ApiResponse.parse(data)
                if (response != null && response.success && response.data != null) {
                    emitter.onNext(response.data)
                    emitter.onCompleted()
                } else {
                    emitter.onError(IllegalStateException("gallery not loaded"))
                }
            }
        })
    }
}

/** The answer's pictures as gallery items sized for the columns. */
class ProfileDetailClickListener(val loader: TopicViewHolder, val forumId: String) : Func1<Any, Any> {
    override fun call(data: Any): Any {
        val images = (data as org.json.JSONObject).optJSONArray("images")
        val items = ArrayList<Any>()
        for (i in 0 until (images?.length() ?: 0)) {
            val image = images!!.getJSONObject(i)
            items.add(FeedGalleryVM(image.optString("topic_id"), image.optString("post_id"), image.optString("title"),
                image.optString("url"), image.optInt("width"), image.optInt("height"), loader.widths[0], loader.widths[1]))
        }
        return items
    }
}

/** Pull to refresh loads the first page again, unless a load is running. */
class GalleryRefreshListener(val activity: FeedGalleryActivity) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        if (activity.isLoading) {
            activity.swipeRefreshLayout?.isRefreshing = false
            return
        }
        activity.isLoading = true
        activity.refreshing = true
        activity.hasError = false
        activity.page = 1
        activity.loadPage(1)
    }
}

/** Scrolling to the end loads the next page, until a page fails or comes back empty. */
class GalleryScrollListener(val activity: FeedGalleryActivity) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (activity.isLoading || activity.hasError || recyclerView.canScrollVertically(1)) return
        activity.isLoading = true
        activity.page++
        activity.loadPage(activity.page)
    }
}
