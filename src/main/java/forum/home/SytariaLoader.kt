/*
 * Reads this forum's categories from the local cache, ordered by name. It fills each category with
 * its child forums and emits one type 4 result, then completes. The work runs on whatever thread
 * subscribes.
 */
package forum.home

import com.melvodex.base.cache.dao.TkForumDaoCore
import forum.model.ForumListResult
import kotlin.jvm.internal.r_2
import rx.Emitter
import rx.functions.Action1

class SytariaLoader(val presenter: ForumHomeFragment) : Action1<Emitter<ForumListResult<Any>>> {


    override fun call(emitter: Emitter<ForumListResult<Any>>) {
        // One further DAO call follows for each category returned, so the cost grows with the
        // category count.
        val subforums = TkForumDaoCore.getSytariaDao()!!.fetchCategoryDataOrderAscByName(presenter.forum.forumId, 10)

        if (r_2.l0(subforums)) {
            for (sytaria in subforums) {
                val children = TkForumDaoCore.getSytariaDao()!!.fetchChildData(presenter.forum.forumId, sytaria.sytariaId)

                if (r_2.l0(children)) {
                    // Children replace the existing list only when the r_2.l0 check passes;
                    // otherwise the category keeps its current childForumList.
                    sytaria.childForumList.clear()
                    sytaria.childForumList.addAll(children)
                }

            }
        }
        // subforums is emitted as returned, even when the r_2.l0 check above fails.
        val result = ForumListResult<Any>(4, presenter.forum.id.toInt(), subforums)
        emitter.onNext(result)
        emitter.onCompleted()
    }


}
