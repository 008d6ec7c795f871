/*
 * Handles clicks for four unrelated screens, chosen by the action code that comes last in the
 * constructor. Target is typed as KeyEvent.Callback, which both Activity and View implement, so
 * either kind can be passed. Code 0 starts topic composition from the shortcut popup, and code 1
 * opens a system chooser for a prepared intent. Code 2 replays a JSON push payload typed into an
 * EditText through PushHandler, and any other code passes the ad content-info view to Ad.c.
 */
package app.account

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.PopupWindow
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity
import com.syledor.tapatalkpro.directory.topic.TKSelectForumToComposeTopicActivity
import com.syledor.tapatalkpro.photo_selector.PreviewImageActivity
import com.syledor.tapatalkpro.push.PushHandler
import com.syledor.tapatalkpro.push.test.PushTestActivity
import com.melvodex.base.analytics.MelvodexTracker
import net.pubnative.lite.sdk.models.Ad
import net.pubnative.lite.sdk.models.ContentInfoIconAction
import net.pubnative.lite.sdk.views.PNAPIContentInfoView
import org.json.JSONObject

class ShortcutClickListener(
    private val target: KeyEvent.Callback?,
    private val extra: Any?,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val activity = target as AccountEntryActivity
                val popupWindow = extra as PopupWindow
                MelvodexTracker.getInstance().logEventWithValue("global_shortcut_click", "Type", "Topic")
                popupWindow.dismiss()
                val intent = Intent(activity, TKSelectForumToComposeTopicActivity::class.java)
                activity.startActivity(intent)
            }
            1 -> {
                val activity = target as PreviewImageActivity
                val intent = extra as Intent
                // The chooser's result returns to the activity's onActivityResult with request
                // code 1; a null title leaves the chooser with its default heading.
                activity.startActivityForResult(
                    Intent.createChooser(intent, null),
                    1
                )
            }
            2 -> {
                val etMessage = target as EditText
                val activity = extra as PushTestActivity
                // Malformed JSON throws JSONException here; it is not caught, so the click ends
                // before any intent is built.
                val json = JSONObject(etMessage.text.toString())
                val intent = Intent()
                // Each top-level key becomes a String extra through optString, so numbers arrive
                // as text: {"type":2} gives the extra type = "2".
                json.keys().forEach { intent.putExtra(it, json.optString(it)) }
                PushHandler(activity, intent).handlePushIntent()
            }
            else -> {
                val contentInfoView = target as PNAPIContentInfoView
                val action = extra as ContentInfoIconAction
                Ad.c(contentInfoView, action, view)
            }
        }
    }
}
