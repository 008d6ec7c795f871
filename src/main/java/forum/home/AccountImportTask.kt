package forum.home

import android.view.View
import app.util.ErrorLogger
import forum.actions.SubscribedTopicsAction
import kotlin.jvm.internal.r_2
import rx.Subscriber

/**
 * Puts a next page of topics under the home's sections; an empty page is the last one. Either way
 * the next scroll may load again.
 */
class AccountImportTask(val presenter: ForumHomeFragment) : Subscriber<SubscribedTopicsAction.SubscribedTopicsResult>() {
    override fun onNext(result: SubscribedTopicsAction.SubscribedTopicsResult) {
        done()
        if (result.success && r_2.l0(result.topics)) {
            presenter.adapter.items.addAll(result.topics)
            presenter.adapter.notifyDataSetChanged()
        } else if (result.success) {
            presenter.hasMore = true
        }
    }

    override fun onError(e: Throwable) {
        done()
        ErrorLogger.log(e)
    }

    override fun onCompleted() {}

    private fun done() {
        presenter.isLoading = false
        presenter.lifecycle.loadingView.visibility = View.GONE
        presenter.adapter.hideLoadMore()
    }
}
