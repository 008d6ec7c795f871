package task

import com.syledor.tapatalkpro.forum.thread.react.PostReactListContainerActivity

/** Puts the reaction pager back on the page it showed before the configuration changed. */
class PagerRestoreTask(private val index: Int, private val activity: PostReactListContainerActivity) : Runnable {
    override fun run() {
        activity.binding.viewPager.currentItem = index
    }
}
