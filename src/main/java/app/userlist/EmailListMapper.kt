/*
 * Works as both an Rx mapping function and an action for EmailContactActivity. The mapping call
 * joins the users' non-empty emails into one comma-separated string. The action call casts its
 * argument to a user list and shows it through the activity's second sync controller.
 */
package app.userlist

import app.util.StringUtils
import com.syledor.tapatalkpro.directory.email_invate.EmailContactActivity
import com.melvodex.base.model.UserBean
import kotlin.jvm.internal.r_2
import rx.functions.Action1
import rx.functions.Func1

class EmailListMapper(val activity: EmailContactActivity) : Func1<List<UserBean?>?, Any?>,
    Action1<Any?> {

    override fun call(filterusers: List<UserBean?>?): Any {
        val defaultIndex = EmailContactActivity.DEFAULT_INDEX
        var emails = ""
        if (!r_2.U(filterusers)) {
            val sb = StringBuilder("")
            var first = true
            for (bean in filterusers!!) {
                if (!StringUtils.isEmpty(bean!!.email)) {
                    // The first flag keeps a leading comma out, so the emails "a@x", "" and "b@y"
                    // give "a@x,b@y". When r_2.U reports true, the result stays empty.
                    if (first) first = false else sb.append(",")
                    sb.append(bean.email)
                }
            }
            emails = sb.toString()
        }
        return emails
    }

    override fun call(o: Any?) {
        val filterusers = o as List<UserBean?>?
        activity.updateList(activity.syncControllers[1], filterusers)
    }
}
