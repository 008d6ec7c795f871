package app.forum.order

import android.content.Context
import androidx.appcompat.widget.m_2
import app.forum.ForumListLoader
import app.model.ForumItem
import app.session.UserSession
import com.melvodex.base.model.MelvodexForum
import com.melvodex.base.network.action.PostAction
import kotlin.jvm.internal.r_2
import rx.Emitter
import rx.Observable

/**
 * 同步 自己订阅的论坛的顺序到服务器
 * */
class ForumOrderSync(val context: Context) {
    /**
     * Keeps the list's order as the followed forums' own (ForumListLoader writes their listOrder)
     * and sends it.
     */
    fun saveOrder(list: List<Any?>) {
        Observable.create(ForumListLoader(list), Emitter.BackpressureMode.NONE).subscribe()
        uploadOrder(list)
    }

    /**
     * Sends the account's forum order as "id:position" pairs. Nothing is sent when the account is
     * inactive or when r_2.U(list) holds.
     */
    fun uploadOrder(list: List<Any?>) {
        if (UserSession.getInstance().isGuest()){
            return
        }

        if (r_2.U(list)) return

        var order = ""
        if (!r_2.U(list)) {
            val orderBuilder: StringBuilder = StringBuilder("")
            var isFirst = true
            for (i in list.indices) {
                // Every element must be a ForumItem or null, or this cast throws. Only
                // MelvodexForum entries are written, each at its 1-based index in the whole list,
                // so other entries leave gaps.
                val item = list[i] as ForumItem?
                if (item is MelvodexForum) {
                    if (isFirst) {
                        isFirst = false
                    } else {
                        orderBuilder.append(",")
                    }
                    orderBuilder.append(item.id)
                    orderBuilder.append(":")
                    orderBuilder.append(i + 1)
                }
            }
            order = orderBuilder.toString()
        }

        //Update order
        val helper = m_2.c(context)
        helper.g(true, true)
        val params = helper.a()
        // Example: forums with ids 12 and 7 at indices 0 and 2 give "12:1,7:3|". The trailing bar
        // is always added, even when no forum matched.
        params["order"] = "$order|"
        PostAction.post(context, "https://apis.forumapp.example/api/user/account/update_order", params)
    }
}
