/*
 * Turns the server reply to an account import into saved forums, one for each key the task holds.
 * Each keyed JSON entry becomes a forum object. The user name, display name, decoded password and
 * user id at the same index in the task's arrays are copied in, and the forum is then saved and
 * added to the task's store. If the reply is not a JSON object, or processing throws, the
 * onboarding screen is started and the activity finished, but only while the store reports no
 * forums.
 */
package app.api

import android.content.Intent
import app.callbacks.CallbackDispatcher
import app.forum.AppUtils
import app.util.PasswordCodec
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity
import com.syledor.tapatalkpro.directory.onboarding.ObEntryActivity
import com.melvodex.base.network.action.AjaxHandler
import kotlin.jvm.internal.r_2
import java.net.URLDecoder
import java.nio.charset.Charset
import org.json.JSONObject

class AccountImportCallback(val task: AccountImportTask) :
    AjaxHandler.ResponseHandler() {
    override fun onSuccess(response: Any?) {
        if (response == null || response !is JSONObject) {
            if (task.store.getForums(task.activity).size <= 0) {
                val obIntent = Intent(task.activity, ObEntryActivity::class.java)
                task.activity.startActivity(obIntent)
                task.activity.finish()
            }
            return
        }
        try {
            for (i in task.keys.indices) {
                // Each key must map to a nested JSONObject. A missing key makes get throw, and a
                // non-object value fails the cast. Both land in the catch below, and forums saved
                // in earlier passes stay saved.
                val childResult = response.get(task.keys[i]) as JSONObject
                val melvodexForum = r_2.F(childResult)
                melvodexForum.setFromByoAccountChannel(task.channel)
                // The optional arrays are read at index i, the same as keys, so a non-empty array
                // shorter than keys throws into the catch. Null arrays, empty arrays and blank
                // entries leave the field unset. Names are URL-decoded, so a%20b is stored as a b.
                if (task.userNames != null && task.userNames.isNotEmpty() && task.userNames[i] != null && task.userNames[i] != "") {
                    melvodexForum.setUserName(URLDecoder.decode(task.userNames[i], "utf-8"))
                }
                if (task.displayNames != null && task.displayNames.isNotEmpty() && task.displayNames[i] != null && task.displayNames[i] != "") {
                    melvodexForum.setDisplayName(URLDecoder.decode(task.displayNames[i], "utf-8"))
                }
                if (task.passwords != null && task.passwords.isNotEmpty() && task.passwords[i] != null && task.passwords[i] != "") {
                    melvodexForum.setRawPassword(
                        String(
                            PasswordCodec.decode(
                                task.passwords[i]
                            ),
                            Charset.defaultCharset()
                        )
                    )
                }
                if (task.userIds != null && task.userIds.size > 0 && task.userIds[i] != null && task.userIds[i] != "") {
                    melvodexForum.setUserId(task.userIds[i])
                }
                // The forum is persisted and then added to the same store whose forum count
                // decides the fallback below.
                AppUtils.saveByoForum(task.activity, melvodexForum)
                task.store.addForum(melvodexForum)
            }
            if (task.store.getForums(task.activity).size <= 0) {
                val obIntent = Intent(task.activity, ObEntryActivity::class.java)
                task.activity.startActivity(obIntent)
                task.activity.finish()
            } else {
                (task.callback as CallbackDispatcher).target as AccountEntryActivity
            }
        } catch (e: Exception) {
            if (task.store.getForums(task.activity).size <= 0) {
                val obIntent = Intent(task.activity, ObEntryActivity::class.java)
                task.activity.startActivity(obIntent)
                task.activity.finish()
            }
        }
    }
}
