/*
 * Applies a loaded subforum list to the thread fragment. It stores the list, rebuilds the loaded
 * names, updates the topic's forum name by id, and redraws the breadcrumb row when the adapter
 * holds one. Completion and errors are ignored.
 */
package app.thread

import com.melvodex.base.cache.dao.entity.Sytaria
import kotlin.jvm.internal.r_2
import rx.Subscriber

class SytariaListSubscriber(val thread: ThreadFragment) : Subscriber<ArrayList<Sytaria>>() {
    override fun onCompleted() {}
    override fun onError(e: Throwable) {}
    override fun onNext(folders: ArrayList<Sytaria>?) {
        if (!r_2.U(folders)) {
            // Clearing first keeps repeated emissions from piling up duplicate names.
            thread.loadedIds.clear()
            thread.subforums = folders
            thread.threadHelper.applySubforums(thread.subforums)
            folders?.forEach {
                thread.loadedIds.add(it.name)
                if (it.sytariaId == thread.topic.forumId) {
                    thread.topic.forumName = it.name
                }
            }
            thread.loadedIds.add(thread.forumStatus.melvodexForum.name)
            thread.postAdapter.getItems().indexOf("THREAD_BREADCRUMB_TAG").let {
                if(it != -1) {
                    thread.postAdapter.notifyItemChanged(it)
                }
            }
        }
    }
}
