/*
 * Runs as an Rx action that receives an Emitter and logs how many accounts it holds. When r_2.U on
 * the list returns false, it saves them through TkForumDaoHelper and passes them to the owner. It
 * emits true in either case.
 */
package app.account2

import com.melvodex.base.cache.dao.TkForumDaoHelper
import com.melvodex.base.model.MelvodexForum
import app.util.TrackLog
import kotlin.jvm.internal.r_2
import rx.Emitter
import rx.functions.Action1
import java.util.ArrayList

class AccountSaveAction(
    val owner: FollowManager,
    val accounts: ArrayList<MelvodexForum>,
) : Action1<Any?> {
    override fun call(unused: Any?) {
        val observer: Emitter<Boolean> = unused as Emitter<Boolean>
        val list = accounts

        TrackLog.log("track_order", "saveAllAccount : " + list.size)

        if (!r_2.U(list)) {
            TkForumDaoHelper.save(list)
            owner.onAccountsSaved(list)
        }

        observer.onNext(true)
    }
}
