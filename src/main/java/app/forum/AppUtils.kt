/*
 * Gathers stateless helpers that a forum client's screens call directly: building comma-joined id
 * strings, launching topic creation with intent extras, sending developer tracking events,
 * decoding scaled-down bitmaps, normalising hosts and URLs, checking device size and country, and
 * setting up action bars, toasts, dialogs and card elevation. Most methods take everything they
 * need as arguments and keep nothing between calls. The one exception is lastActionTime, which
 * isRapidRepeat reads and overwrites on every call. showErrorDialog gets its text from
 * getLoginErrorMessage, so both share one mapping from forum login state to message. Failures are
 * mostly caught and turned into a default result.
 */
package app.forum

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.text.Html
import android.text.Spanned
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.session.UserSession
import app.feed.CardActionListener
import app.account2.FollowManager

import app.ui.BaseActivity
import app.ui.ForumActivity
import app.util.DeviceUtils
import app.util.StringUtils
import app.util.SytariaParser
import app.util.ThemeUtils
import com.syledor.tapatalkpro.MelvodexApp
import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity
import com.syledor.tapatalkpro.directory.feed.CardActionName
import com.melvodex.base.analytics.MelvodexTracker
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.model.MelvodexForum
import com.melvodex.base.model.UserBean
import com.melvodex.base.network.action.AccountTracker
import com.melvodex.postlib.model.Topic
import com.melvodex.trinitunercomv3forums.R
import java.net.MalformedURLException
import java.net.URL
import java.util.Locale
import java.util.regex.Pattern
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.sqrt

@SuppressLint("NewApi")
object AppUtils {

    /**
     * Time in milliseconds of the previous isRapidRepeat call. It starts at 0, so the first call
     * never counts as a repeat. It is public and mutable, so any caller can reset it.
     */
    @JvmField
    var lastActionTime: Long = 0

    /**
     * Join all forum ids with sytaria ids.
     */
    @JvmStatic
    fun joinForumKeys(list: ArrayList<MelvodexForum>): String {
        // Builds "id:sub-sub" for each forum and joins them with commas. For example, forum 5 with
        // subforum ids 10 and 11, followed by forum 7 with none, gives "5:10-11,7". An empty list
        // returns "".
        var s = ""
        var temp = true
        for (forum in list) {
            var ff = ""
            var temp3 = true
            // If no subforums are returned, ff stays empty and the forum contributes only its bare
            // id, with no colon.
            var result = SytariaParser.getSubforums(forum.id)

            for (item in result) {
                if (temp3) {
                    temp3 = false
                } else {
                    ff = ff + "-"
                }
                ff = ff + "${item.sytariaId}"
            }
            var ft = forum.id.toString()
            if (!StringUtils.isEmpty(ff)) {
                ft = "${ft}:${ff}"
            }
            if (temp) {
                temp = false
            } else {
                s = s + ","
            }
            s = s + ft
        }
        return s
    }

    /**
     * Returns the auids of users who are not followed, comma-separated. A null or empty list gives
     * "". If every user is followed, the result is also "".
     */
    @JvmStatic
    fun joinNonFollowingUserIds(list: ArrayList<UserBean>?): String {
        list?.let {
            if (it.isEmpty()) {
                return ""
            } else {
                val stringBuilder = StringBuilder()
                stringBuilder.append("")
                var isFirst = true
                it.forEach { user ->
                    if (user.isFollowing) {
                        // Skipping a followed user leaves isFirst unchanged, so no leading or
                        // doubled comma appears.
                        return@forEach
                    }
                    if (isFirst) {
                        isFirst = false
                    } else {
                        stringBuilder.append(",")
                    }
                    stringBuilder.append(user.getAuid())
                }
                return stringBuilder.toString()
            }
        }
        return ""
    }

    @JvmStatic
    fun startCreateTopic(activity: ForumActivity?, forumStatus: ForumStatus, topic: Topic, title: String?, quote: String?, firstQuotePosition : Int, isUpload: Boolean) {
        val intent = Intent(activity, CreateTopicActivity::class.java)
        // A null or empty title falls back to the topic's own title, so "posttitle" is always set.
        if (title != null && title.isNotEmpty()) {
            intent.putExtra("posttitle", title)
        } else {
            intent.putExtra("posttitle", topic.title)
        }
        // The same value, 38, is passed as the request code below, so the result comes back under
        // that code.
        intent.putExtra("modifytype", 38)
        intent.putExtra("topicid", topic.id)
        intent.putExtra("melvodex_forum_id", forumStatus.id)
        intent.putExtra("sytaria_id", topic.forumId)
        // A position of 0 is not sent, and neither is a null quote. The receiving screen then sees
        // those extras as absent.
        if (firstQuotePosition != 0) {
            intent.putExtra("firstQuotePosition", firstQuotePosition)
        }
        if (quote != null) {
            intent.putExtra("quotecontent", quote)
        }
        intent.putExtra("canUpload", isUpload)
        CreateTopicActivity.startForResult(activity, intent, forumStatus, 38)
    }

    @JvmStatic
    fun trackDevEvent(message: String?, vararg args: String?) {
        try {
            val context = MelvodexApp.instance
            val map: HashMap<String, Any> = HashMap()
            // An empty or null message is sent as a single space rather than left out.
            map["msg"] = if (!StringUtils.isEmpty(message)) message!! else " "
            map["auid"] = UserSession.getInstance().getUserId().toString()
            map["deviceID"] = app.forum.order.AppUtils.md5Hex(DeviceUtils.getDeviceId(context))
            if (!args.isNullOrEmpty()) {
                for (i in args.indices) {
                    if (i % 2 == 1) {
                        var key = args[i - 1]
                        var value = args[i]
                        if (StringUtils.isEmpty(key)) key = "NULL"
                        if (StringUtils.isEmpty(value)) value = "NULL"
                        map[key!!] = value!!
                    }
                }
            }
            MelvodexTracker.getInstance().sendEventWithParams("dev_track_tid", map)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun saveByoForum(activity: Activity, forum: MelvodexForum) {
        val followHelper = FollowManager.Holder.INSTANCE
        val f = followHelper.findForum(forum.id)
        // Storage and account registration happen only when the forum is unknown or is now tied to
        // a different userId. Calling again for the same user does nothing.
        if (f == null || f.userId != forum.userId) {
            followHelper.updateForum(forum)
            val accountTracker = AccountTracker(activity)
            // With both a username and a password the account is added as an SSO login. Otherwise
            // the forum is marked with the "byo" channel and added as a forum account.
            if (!StringUtils.isEmpty(forum.userName) && !StringUtils.isEmpty(forum.password)) {
                accountTracker.addAccountFromSso(forum.id.toString(), forum.userId, forum.userName,
                        forum.displayName, "byo")
            } else {
                forum.channel = "byo"
                accountTracker.addForumAccount(forum)
            }
        }
    }

    @JvmStatic
    fun animateActivityIn(activity: Activity) {
        try {
            // This must be called right after startActivity or finish to affect that transition.
            // Any failure is only printed.
            activity.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_not_move)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun getTrimmedText(editText: EditText): String {
        return editText.text.toString().trim()
    }

    @JvmStatic
    fun isTextFilled(text: EditText?): Boolean {
        // Gives false for a null field and for text that is only whitespace.
        return text?.text?.toString() != null && "" != text.text.toString().trim()
    }

    @JvmStatic
    fun isValidEmail(email: String): Boolean {
        val pattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-+.]\\w+)*\\.\\w+([-+.]\\w+)*")
        return pattern.matcher(email).matches()
    }

    @JvmStatic
    fun decodeSampledBitmap(context: Context, uri: Uri): Bitmap? {
        try {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            val inputStream = context.contentResolver.openInputStream(uri)
            inputStream?.use { BitmapFactory.decodeStream(it, null, options) }

            val width = options.outWidth
            val height = options.outHeight
            // Sample = 2^round(log base 0.5 of 1024/longest side). For 3000×2000: scale ≈ 0.341,
            // log ≈ 1.55, which rounds to 2, giving 4 (750×500). For 1500 wide: log ≈ 0.55, which
            // rounds to 1, giving 2.
            var sampleSize = if (width > 1024 || height > 1024) {
                val scale = 1024.0 / Math.max(width, height)
                2.0.pow(Math.round(ln(scale) / ln(0.5)).toInt())
            } else {
                1.0
            }.toInt()

            // Keeps the sample at least 1. If the bounds pass failed, outWidth and outHeight are
            // -1, which also leads to 1.
            if (sampleSize < 1)
                sampleSize = 1
            inputStream?.close()
            options.inJustDecodeBounds = false
            options.inSampleSize = sampleSize
            options.inPurgeable = true

            // A new stream is needed because the first one was consumed by the bounds pass. A null
            // stream or any exception yields null.
            return context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Record a visit of the forum and move it to the top of the forums order list.
     */
    @JvmStatic
    fun recordForumVisit(activity: BaseActivity, forum: MelvodexForum?, isFirstPage: Boolean) {
        forum ?: return
        // Stamping listOrder with the current time gives this forum the highest order value, so it
        // sorts ahead of the others.
        forum.lastVisitTimestamp = System.currentTimeMillis()
        forum.listOrder = System.currentTimeMillis()
        forum.visitCounts += 1
        FollowManager.Holder.INSTANCE.updateForum(forum)
        AccountTracker(activity).addForumAccount(forum)
        // Forum list and feed refresh events are posted only for the first page, so later pages
        // update stored data without triggering refreshes.
        if (isFirstPage) {
            app.forum.order.AppUtils.postUpdateForumListEvent()
            app.forum.order.AppUtils.postRefreshFeedlist()
        }
    }

    /**
     * Get the application label, or an empty string if it can't be read.
     */
    @JvmStatic
    fun getAppLabel(activity: BaseActivity?): String {
        var context: Context? = activity
        // Falls back to the application instance when no activity is given. Any lookup error
        // yields "".
        if (context == null) context = MelvodexApp.instance
        try {
            val packageManager = context.packageManager
            val applicationInfo = packageManager.getApplicationInfo(
                    context.applicationInfo.packageName, 0)
            return packageManager.getApplicationLabel(applicationInfo).toString()
        } catch (e: Exception) {
            return ""
        }

    }

    /**
     * Get the eula url. If the forum has set the eula url, use it.
     * Otherwise use the default eula url.
     * @return The eula url
     */
    @JvmStatic
    fun getEulaUrl2(forumStatus: ForumStatus?): String {
        // Falls back to the default URL when the status, its config, or its configured EULA URL is
        // missing or empty.
        if (forumStatus?.cytariaConfig != null
                && StringUtils.isNotEmpty(forumStatus.cytariaConfig.eulaUrl))
            return forumStatus.cytariaConfig.eulaUrl
        return "https://forum-app.example/end-user-license-agreement-byo.php"
    }


    /**
     * Get the host without a leading "www.". - input: www.domain.net output: domain.net
     * input: https://m.domain.net/forum output: m.domain.net
     * @param url input
     * @return host
     */
    @JvmStatic
    fun getHostWithoutWww(url: String?): String? {
        if (null == url) {
            return null
        }
        var fixedUrl = url.trim()
        var result: String = url
        if (!fixedUrl.startsWith("http://")
                && !fixedUrl.startsWith("https://")) {
            fixedUrl = "http://$fixedUrl"
        }
        try {
            val u = URL(fixedUrl)
            result = u.host
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        }

        if (result.startsWith("www."))
            result = result.replaceFirst("www.", "")
        return result
    }

    @JvmStatic
    fun colorUnderlinedText(color: Int, text: String): Spanned =
            Html.fromHtml("<u><font color='$color'>$text</font></u>")

    @JvmStatic
    fun getLoginErrorMessage(context: Context, status: ForumStatus?): String {
        // A null status, or a user who is not logged in, gets the generic no-permission-to-read
        // message. Only a logged-in user gets a message chosen by user type.
        var loginErrorString = context.getString(R.string.no_permission_to_read)
        if (status == null) return loginErrorString
        if (status.isLogin()) {
            when (status.getUserType()) {
                "unapproved", "validating" -> {
                    loginErrorString = context.getString(R.string.forum_account_unapproval)
                }
                "inactive" -> {
                    status.getRegisterEmail()
                    loginErrorString = context.getString(R.string.forum_account_inactive)
                }
                else -> loginErrorString = context.getString(R.string.no_permission_to_access)
            }
        }
        return loginErrorString
    }

    /**
     * Get the privacy policy url. If the forum has set the privacy policy url, use it.
     * Otherwise use the default privacy policy url.
     * @return The privacy policy url
     */
    @JvmStatic
    fun getPrivacyPolicyUrl2(forumStatus: ForumStatus?): String {
        if (forumStatus?.cytariaConfig != null && StringUtils.isNotEmpty(forumStatus.cytariaConfig.privacyPolicyUrl))
            return forumStatus.cytariaConfig.privacyPolicyUrl
        return "https://forum-app.example/byo-privacy-policy.php"
    }


    /**
     * Get the host. - input: https://m.domain.net/forum output: https://m.domain.net
     * input: m.domain.net output: http://m.domain.net
     * @param url input
     * @return host
     */
    @JvmStatic
    fun getHostWithScheme(url: String?): String? {
        if (null == url) {
            return null
        }
        var host: String? = null
        try {
            val u = URL(url)
            host = u.host
        } catch (e: MalformedURLException) {
            e.printStackTrace()
            host = url
        }

        // The scheme is chosen by whether "https" appears anywhere in the input, not only at its
        // start.
        if (url.contains("https")) {
            return "https://$host"
        } else {
            return "http://$host"
        }
    }

    @JvmStatic
    fun getScreenSize(context: Context): Point {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val size = Point()
        display.getSize(size)
        return size
    }

    /**
     * Build the forum's redirect.php url.
     */
    @JvmStatic
    fun getRedirectUrl(forumStatus: ForumStatus): String {
        val sb = StringBuilder(forumStatus.url)
        if (!forumStatus.url.endsWith("/")) {
            sb.append("/")
        }
        sb.append(forumStatus.melvodexForum.folder)
        if (!forumStatus.melvodexForum.folder.endsWith("/")) {
            sb.append("/")
        }
        sb.append("redirect.php")
        return sb.toString()
    }

    @JvmStatic
    fun isAnyEmpty(vararg sequences: CharSequence?): Boolean {
        // Calling with no arguments counts as empty. Otherwise it returns true as soon as any
        // argument is null or empty.
        if (sequences.isNullOrEmpty()) return true
        for (sequence in sequences) {
            if (StringUtils.isEmpty(sequence)) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun isUriEmpty(uri: Uri?): Boolean {
        return uri == null || uri.toString().length == 0
    }

    /**
     * Check whether the device's country is in the GDPR country list.
     * @param context app context
     */
    @JvmStatic
    fun isEuCountry(context: Context?): Boolean {
        // A missing context or country code returns false.
        if (context == null) {
            return false
        }
        var countryCode = DeviceUtils.getCountryCode(context)
        if (countryCode == null) {
            return false
        }
        val euCountry = listOf("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FR", "FI", "DE",
                "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI",
                "ES", "SE", "GB")
        // The code is upper-cased before lookup, so "de" and "DE" both match the fixed list above.
        if (euCountry.contains(countryCode.uppercase(Locale.getDefault()))) {
            return true
        } else {
            return false
        }
    }

    @JvmStatic
    fun isRapidRepeat(): Boolean {
        // Returns true when the previous call was 1 to 2999 ms ago. The timestamp is updated even
        // when true is returned, so steady taps every 2 s keep reporting repeats. Two calls in the
        // same millisecond give delta 0, which returns false.
        val currentTime = System.currentTimeMillis()
        val delta = currentTime - lastActionTime
        lastActionTime = currentTime
        return delta in 1..2999
    }

    @JvmStatic
    fun isTablet(activity: Activity): Boolean {
        // Only LARGE or XLARGE screen layouts are measured. Smaller layouts always return false.
        val layoutSize = activity.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        if (layoutSize >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            val metrics = DisplayMetrics()
            activity.windowManager.defaultDisplay?.getMetrics(metrics)
            // The diagonal is computed in inches from pixels and dpi, then rounded, and must
            // exceed 7. For example, 1200×1920 at 213 dpi gives about 10.6, which rounds to 11, so
            // the device is a tablet. A rounded 7 is not enough.
            val widthInches = metrics.widthPixels / metrics.xdpi
            val heightInches = metrics.heightPixels / metrics.ydpi
            val diagonalInches = sqrt(heightInches.toDouble().pow(2) + widthInches.toDouble().pow(2))
            if (Math.round(diagonalInches) > 7.0) return true
        }
        return false
    }

    @JvmStatic
    fun parseHexColor(hexColor: String?): Int {
        return try {
            Color.parseColor(when {
                // "##ff0000" loses one '#', and "ff0000" gains one. A null input throws on the !!,
                // and that exception, like an unparseable color, yields white.
                hexColor!!.startsWith("##") -> hexColor.substring(1)
                hexColor.startsWith("#") -> hexColor
                else -> "#$hexColor"
            })
        } catch (e: Exception) {
            Color.WHITE
        }
    }

    @JvmStatic
    fun notifyCardAction(listener: CardActionListener?, position: Int, type: CardActionName) {
        listener ?: return
        // A position of -1 is ignored, as is a missing listener.
        if (position == -1) return
        listener.onCardAction(type, position)
    }

    @JvmStatic
    fun setupActionBarTitle(activity: AppCompatActivity, title: String) {
        // Does nothing when there is no support action bar. The built-in title is hidden in favour
        // of a custom title view.
        activity.supportActionBar?.run {
            setHomeButtonEnabled(true)
            setDisplayShowHomeEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowCustomEnabled(true)
            setDisplayShowTitleEnabled(false)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            if (activity is BaseActivity) {
                activity.toolbar?.apply toolBar@{
                    // The title layout is inflated only once per toolbar. Later calls find it by
                    // id and just replace its text.
                    if (findViewById<View>(R.id.action_bar_title) == null) {
                        val titleLayout = LayoutInflater.from(activity)
                                .inflate(R.layout.action_bar_title_layout, this, false)
                        titleLayout.findViewById<TextView>(R.id.action_bar_title).text = title
                        addView(titleLayout)
                        // Posting with a delay of 0 runs the code after the toolbar lays out, so
                        // both widths are measured. The gap between the toolbar width and the
                        // title width is then added to the title's right padding.
                        this@toolBar.postDelayed({
                            titleLayout?.apply titleLayout@{
                                val padding = this@toolBar.width - width
                                if (padding > 0) {
                                    setPadding(paddingLeft, paddingTop, paddingRight + padding, paddingBottom)
                                }
                            }
                        }, 0)
                    } else {
                        findViewById<TextView>(R.id.action_bar_title).text = title
                    }
                }
            }
        }
    }

    @JvmStatic
    fun setCardElevation(context: Context, cardView: View, active: Boolean) {
        if (active) {
            val elevation = context.resources.getDimension(R.dimen.card_shadow_size)
            // The elevation is written only when it differs from the current value. Active cards
            // get the card_shadow_size dimension; inactive cards get 0.
            if (cardView.elevation != elevation) {
                cardView.elevation = elevation
            }
        } else {
            if (cardView.elevation != 0f) {
                cardView.elevation = 0f
            }
        }
    }

    @JvmStatic
    fun bindClearButton(clearView: ImageView, editText: EditText, fromPost: Boolean) {
        // The tag is set to false before the listener is attached. The listener receives this
        // view, the fromPost flag and the edit text.
        clearView.tag = false
        clearView.setOnClickListener(PasswordToggleListener(clearView, fromPost, editText))
    }

    @JvmStatic
    fun showErrorDialog(context: Context, status: ForumStatus?) {
        AlertDialog.Builder(context).apply {
            val loginErrorString = getLoginErrorMessage(context, status)
            // The message comes from getLoginErrorMessage, so it follows the same status rules.
            setMessage(loginErrorString as CharSequence?)
            setPositiveButton(R.string.ok, null)
            show()
        }
    }

    @JvmStatic
    fun showCustomToast(activity: AppCompatActivity, text: String) {
        val inflater = activity.layoutInflater
        val layout = inflater.inflate(R.layout.toast_view, null)
        val imgView = layout.findViewById<ImageView>(R.id.add_image)
        val textView = layout.findViewById<TextView>(R.id.add_text)
        textView.text = text
        // The light theme uses the light checkmark and background with white text. Every other
        // theme uses the dark variants.
        if (ThemeUtils.isLightTheme(activity)) {
            imgView.setImageResource(R.drawable.checkmark)
            layout.setBackgroundResource(R.drawable.toast_style)
            textView.setTextColor(activity.resources.getColor(R.color.all_white))
        } else {
            imgView.setImageResource(R.drawable.checkmark_black)
            layout.setBackgroundResource(R.drawable.toast_style_dark)
            textView.setTextColor(activity.resources.getColor(R.color.add_color))
        }
        val toast = Toast(activity)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.duration = Toast.LENGTH_SHORT
        toast.view = layout
        toast.show()
    }
    /** The background of a profile info row, by theme, whether or not it ends its group (lastItem). */
    @JvmStatic
    fun setItemBackground(context: Context, itemView: View, lastItem: Boolean) {
        // The theme alone picks between white and dark gray.
        itemView.setBackgroundColor(
            context.resources.getColor(if (ThemeUtils.isLightTheme(context)) R.color.all_white else R.color.background_gray_1c)
        )
    }

    /** Tells the user that this forum lets them send no messages. */
    @JvmStatic
    fun showMessagingUnavailable(activity: Activity, status: ForumStatus?) {
        // The dialog always shows the same no-permission message with an OK button that only
        // dismisses it.
        AlertDialog.Builder(activity).apply {
            setMessage(R.string.no_permission_pm)
            setPositiveButton(R.string.ok, null)
            show()
        }
    }
}
