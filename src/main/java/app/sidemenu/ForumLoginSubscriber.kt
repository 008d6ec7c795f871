package app.sidemenu

import android.view.View
import app.util.ToastUtils
import com.melvodex.base.forum.ForumStatus
import rx.Subscriber

/** Takes the forum status that a side-menu login or logout ends with to the forum's home. */
class ForumLoginSubscriber(val fragment: LeftMenuFragment) : Subscriber<ForumStatus>() {
    override fun onCompleted() {}

    override fun onError(e: Throwable) {
        fragment.menuActivity.loadingView.visibility = View.GONE
        ToastUtils.showToast(fragment.menuActivity, e.message)
    }

    override fun onNext(status: ForumStatus) {
        fragment.menuActivity.loadingView.visibility = View.GONE
        fragment.menuActivity.forumStatus = status
        fragment.menuActivity.onForumStatusChanged()
    }
}
