/*
 * Shows one sytaria of a forum as a stack of SytariaFragment instances in a single frame, with
 * back navigation between them. onCreate reads the target from the intent as a serialized sytaria,
 * a sytaria_id or a sytaria_name. It then makes sure a forum status exists, fetching and logging
 * in to the forum when it is missing, and calls init. loadSubforums looks the target up in the
 * DAO, starts a one-time SytariaListLoader fetch or shows a login prompt, and hands any match to
 * openSytariaList, whose ForumListHelper listener calls showSytaria. sytariaIdStack holds fragment
 * tags in the order shown: showSytaria pushes, goBack pops, and instance state saves and restores
 * it together with hasFetchedData and hasOpenedSytaria. AppEvent2 events run loadSubforums again
 * after a login or a category load.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import com.melvodex.base.analytics.MelvodexTracker
import com.melvodex.base.cache.dao.TkForumDaoCore
import com.melvodex.base.cache.dao.entity.Sytaria
import com.melvodex.base.model.MelvodexForum
import com.melvodex.base.util.TkRxException
import com.melvodex.trinitunercomv3forums.R
import app.forum.AppUtils
import compat.ColorResources
import app.dialog.AlertDialogHelper
import java.util.Arrays
import java.util.Stack
import kotlin.jvm.internal.r_2
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import app.norranix.CategoryLoadTask
import app.norranix.SytariaListLoader
import app.task.LoadTask
import app.topic.SytariaFragment
import app.ui.ForumActivity
import app.util.AppEvent2
import app.util.AppSession
import app.util.StringUtils
import app.util.ThemeUtils2

open class SytaRiaActivity : ForumActivity() {
    var sytaria: Sytaria? = null
    var sytariaId: String? = null
    var sytariaName: String? = null
    /**
     * Created on the first showProgressDialog call and reused after that; openSytariaList,
     * showLoginPrompt and onDestroy dismiss it.
     */
    var progressDialog: ProgressDialog? = null
    lateinit var noDataView: View
    lateinit var messageText: TextView
    lateinit var contentFrame: FrameLayout
    /**
     * True once a sytaria list fetch has been requested in loadSubforums. After that, a lookup
     * that misses shows the login prompt instead of fetching again.
     */
    var hasFetchedData = false
    var hasOpenedSytaria = false
    /**
     * Tags of the fragments added to fl_content, bottom first; the top tag is the visible
     * fragment. showSytaria pushes an id only if it is absent, so tags do not repeat.
     */
    val sytariaIdStack: Stack<String?> = Stack<String?>()
    final override fun finish() {
        super.finish()
        try {
            // The transition is set after super.finish; an exception here is printed and the
            // activity still finishes.
            overridePendingTransition(R.anim.activity_not_move, R.anim.activity_right_out)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Both flags are cleared so that loadSubforums may start a new fetch and openSytariaList may
     * open once more.
     */
    fun init() {
        hasFetchedData = false
        hasOpenedSytaria = false
        loadSubforums(false)
    }

    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only request codes 1 and 2 are passed on, and only to the fragment registered under the
        // top tag; an empty stack or a missing fragment drops the result.
        if (requestCode == 1 || requestCode == 2) {
            val fm = supportFragmentManager
            if (!sytariaIdStack.empty()) {
                val key = sytariaIdStack.peek()
                val fragment = fm.findFragmentByTag(key)
                if (fragment != null && fragment is SytariaFragment) {
                    fragment.onActivityResult(requestCode, resultCode, data)
                }
            }
        }
    }


    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_framelayout)

        noDataView = findViewById(R.id.nodata_view)
        messageText = findViewById(R.id.message_text)
        contentFrame = findViewById(R.id.fl_content)
        contentFrame.setBackgroundColor(
            ThemeUtils2.getThemedColor(
                this,
                R.color.gray_e8,
                R.color.all_black
            )
        )
        if (savedInstanceState != null) {
            hasFetchedData = savedInstanceState.getBoolean("HAS_FETCH_DATA")
            hasOpenedSytaria = savedInstanceState.getBoolean("HAS_OPEN_SYTARIA")
            // Stack.toArray lists elements bottom first, so pushing them in order rebuilds the
            // stack saved in onSaveInstanceState.
            val keys = savedInstanceState.getSerializable("sub_forum_id_stack") as ArrayList<*>?
            if (r_2.l0(keys)) {
                for (key in keys!!) {
                    sytariaIdStack.push(key.toString())
                }
            }
        }
        sytaria = intent.getSerializableExtra("sytaria") as Sytaria?
        sytariaId = intent.getStringExtra("sytaria_id")
        // The sytaria_id extra wins; the serialized sytaria's id is used only when the extra is
        // empty.
        if (StringUtils.isEmpty(sytariaId) && sytaria != null) {
            sytariaId = sytaria?.sytariaId
        }
        sytariaName = intent.getStringExtra("sytaria_name")

        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        initToolbar(toolbar)
        // The dialog stays up until a sytaria opens, the login prompt appears or the activity is
        // destroyed. loadSubforums returns without dismissing it when there is no forum status.
        showProgressDialog()
        val status = forumStatus
        // Without a forum status the forum is fetched first and init runs on the main thread
        // afterwards. A TkRxException shows its message; any error closes the activity.
        if (status == null) {
            fetchForum(
                forumId
            )
                .flatMap { forum -> loginToForum(forum) }
                .subscribeOn(Schedulers.io())
                .observeOn(
                    AndroidSchedulers.mainThread()
                )
                .compose(
                    bindToLifecycle<Any>()
                )
                .subscribe(object : Subscriber<Any?>() {
                    override fun onCompleted() {
                    }

                    override fun onError(e: Throwable) {
                        try {
                            if (e is TkRxException) {
                                Toast.makeText(
                                    this@SytaRiaActivity,
                                    e.msg,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                            finish()
                        } catch (ignored: Exception) {
                        }
                    }

                    override fun onNext(o: Any?) {
                        // init runs on the main thread once for each forum the login step emits.
                        init()
                    }
                })
        } else {
            forum = status.melvodexForum
            init()
        }

        // Logged once for each onCreate, on either path.
        MelvodexTracker.getInstance().logEvent("Forum Sytaria: View")
    }

    final override fun onDestroy() {
        // Dismissed before super.onDestroy so the dialog's window does not outlive the activity.
        progressDialog?.dismiss()
        super.onDestroy()
    }

    override fun onEvent(event: AppEvent2) {
        if (event.eventName == "com.syledor.tapatalkpro.activity|login_request"
            || event.eventName == "com.syledor.tapatalkpro.activity|login_mode_request"
        ) {
            // The event's forumid is compared with the status id converted to Int.
            val incomingForumId = event.getInt("forumid")
            val fs = forumStatus
            // Login events only matter for this activity's forum. The status is re-read from the
            // cache, and hasFetchedData is reset so the sytaria list can be fetched again.
            if (fs != null && fs.id.toInt() == incomingForumId) {
                forumStatus = AppSession.AppSessionHolder.instance.getForumStatus(incomingForumId)
                if (r_2.U(sytariaIdStack)) {
                    // The no-data view is hidden before the reload, so a prompt from the earlier
                    // attempt does not stay on screen.
                    noDataView.visibility = View.GONE
                    hasFetchedData = false
                    showProgressDialog()
                    loadSubforums(false)
                }
            }
        } else if (event.eventName == "com.syledor.tapatalkpro.activity|get_category_sytaria") {
            val data = event.params
            val fs = forumStatus
            // The event must carry is_from_cache as a Boolean; when it is missing, the !! operator
            // throws.
            if (fs != null && fs.forumId == data["melvodex_forumid"]) {
                // A cache-sourced result never shows the login prompt when the sytaria is still
                // missing.
                loadSubforums((data["is_from_cache"] as Boolean?)!!)
            }
        }
    }

    /**
     * Every key returns false. The back key pops one fragment level through goBack, and other keys
     * do nothing here.
     */
    final override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack()
        }
        return false
    }

    final override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            goBack()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    final override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("HAS_FETCH_DATA", hasFetchedData)
        outState.putBoolean("HAS_OPEN_SYTARIA", hasOpenedSytaria)
        // The key is omitted for an empty stack, so on restore getSerializable returns null and
        // the stack stays empty.
        if (!sytariaIdStack.empty()) {
            outState.putSerializable(
                "sub_forum_id_stack",
                ArrayList<Any?>(Arrays.asList(*sytariaIdStack.toArray()))
            )
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * The activity finishes when the stack is empty or holds only one id. Example: with [A, B], B
     * is popped and its fragment removed, then A is shown with isGoBack true so nothing is hidden;
     * with [A], A is popped and the activity finishes.
     */
    fun goBack() {
        if (sytariaIdStack.empty()) {
            finish()
        } else {
            val key = sytariaIdStack.pop()
            val fm = supportFragmentManager
            val ft = fm.beginTransaction()
            val fragment = fm.findFragmentByTag(key)
            if (sytariaIdStack.size > 0) {
                if (fragment != null) {
                    ft.remove(fragment)
                    ft.commit()
                }
                // showSytaria runs even when no fragment was found under the popped tag.
                showSytaria(sytariaIdStack.peek(), true)
            } else {
                finish()
            }
        }
    }

    /**
     * Returns without change when there is no forum status. The fragment is looked up by id before
     * the stack is trimmed, so a fragment that is already added is reused.
     */
    fun showSytaria(id: String?, isGoBack: Boolean) {
        val forumStatus = forumStatus
        if (forumStatus == null) {
            return
        }
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        var sytariaFragment = fm.findFragmentByTag(id)

        // Returning to a sytaria already on the stack drops the fragments above it
        if (sytariaIdStack.contains(id)) {
            // Ids above the target are popped and their fragments removed. Example: with [A, B, C]
            // and id A, C and B are removed and A stays on top.
            while (!sytariaIdStack.empty() && sytariaIdStack.peek() != id) {
                val currentFragment = fm.findFragmentByTag(sytariaIdStack.pop())
                if (currentFragment != null) {
                    ft.remove(currentFragment)
                }
            }
        }

        // A fragment is built only if none is registered under id. If the sytaria is not in the
        // database, a stub with just the forum id and sytaria id is passed.
        if (sytariaFragment == null) {
            // The DAO is queried with the activity's forumId, while the fragment arguments carry
            // the status forum's id.
            var sytaria1 = TkForumDaoCore.getSytariaDao().fetchSytaria(forumId, id)
            if (sytaria1 == null) {
                sytaria1 = Sytaria()
                sytaria1.melvodexForumId = forumId.toString()
                sytaria1.sytariaId = id
            }
            val forum = forumStatus.melvodexForum
            sytariaFragment = SytariaFragment()
            val arg = Bundle()
            arg.putSerializable("sytaria", sytaria1)
            arg.putInt("melvodex_forum_id", forum.id)
            sytariaFragment.arguments = arg
        }

        // Moving forward hides the current top fragment, so only the new fragment is visible;
        // going back skips this because the top was already removed or trimmed.
        if (!isGoBack && !sytariaIdStack.empty()) {
            val tempFm = fm.findFragmentByTag(sytariaIdStack.peek())
            if (tempFm != null) {
                ft.hide(tempFm)
            }
        }
        // An id on the stack reshows its fragment with the exit animation; a new id is added under
        // tag id so later findFragmentByTag calls find it.
        if (sytariaIdStack.contains(id)) {
            ft.setCustomAnimations(R.anim.fragment_slide_not_move, R.anim.fragment_slide_right_exit, 0, 0)
            ft.show(sytariaFragment)
        } else {
            ft.setCustomAnimations(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_not_move, 0, 0)
            ft.add(R.id.fl_content, sytariaFragment, id)
        }

        ft.commit()

        // Pushed after commit, and only for new ids, which keeps the stack free of duplicates.
        if (!sytariaIdStack.contains(id)) {
            sytariaIdStack.push(id)
        }
    }

    fun openSytariaList(sytaria: Sytaria?) {
        if (progressDialog != null && progressDialog?.isShowing == true && !isFinishing) {
            progressDialog?.dismiss()
        }
        val forumStatus = forumStatus
        // hasOpenedSytaria allows one open per init, and init resets it. The progress dialog is
        // dismissed even on an early return.
        if (forumStatus == null || sytaria == null || hasOpenedSytaria) {
            return
        }

        hasOpenedSytaria = true
        // The helper opens the sytaria; its onSytariaFragmentOpen callback leads to showSytaria as
        // forward navigation.
        val sytariaOpener = ForumListHelper(this, forumStatus)
        sytariaOpener.openListener = object : ForumListHelper.OpenListener() {
            override fun onSytariaFragmentOpen(sytariaId: String?) {
                showSytaria(sytariaId, false)
            }
        }
        sytariaOpener.openSytaria(sytaria)
    }

    /**
     * Lookup order is the serialized sytaria, then sytariaId, then sytariaName. If nothing is
     * found and the list has not been fetched, one fetch starts. A later call, such as from the
     * get_category_sytaria event, checks the database again and shows the login prompt if the
     * sytaria is still missing and the result is not from cache.
     */
    fun loadSubforums(isFromCache: Boolean) {
        // With no forum status nothing happens and the progress dialog stays up.
        val forumStatus = forumStatus ?: return

        var sytariaInDB: Sytaria?
        val sytariaName = sytaria
        val sytariaId = sytariaId
        val sytariaTitle = this.sytariaName
        if (sytariaName != null) {
            sytariaInDB =
                TkForumDaoCore.getSytariaDao().fetchSytaria(forumStatus.melvodexForum.id, sytariaName.sytariaId)
            // The name lookup is a fallback used only when the sytaria is not forumData.
            if (sytariaInDB == null && !sytariaName.forumData) {
                sytariaInDB = TkForumDaoCore.getSytariaDao().fetchDataWithSytariaName(
                    forumStatus.id,
                    sytariaName.getName()
                )
            }
            if (sytariaInDB == null) {
                // When nothing is found in the database, the intent's own object is opened as it
                // is.
                openSytariaList(sytariaName)
            } else {
                // The database copy takes its subscription state from the sytaria passed in the
                // intent.
                sytariaInDB.isSubscribe = sytariaName.isSubscribe
                openSytariaList(sytariaInDB)
            }
        } else if (sytariaId != null) {
            sytariaInDB = TkForumDaoCore.getSytariaDao().fetchSytaria(forumStatus.melvodexForum.id, sytariaId)
            if (sytariaInDB == null) {
                // The first miss starts a fetch; a later miss shows the login prompt unless
                // isFromCache is true.
                if (!hasFetchedData) {
                    // Fetch the forum's sytaria list once
                    applicationContext
                    CategoryLoadTask(true)
                    val status = this.forumStatus
                    if (status != null) {
                        // The loader asks for categories only and keeps links, and receives this
                        // activity as its first argument.
                        val engine: LoadTask = CategoryLoadTask(false)
                        val loader = SytariaListLoader(
                            this,
                            status,
                            false,
                            false
                        )
                        loader.forumName = status.melvodexForum.name
                        loader.isCategoryOnly = true
                        loader.isExcludeLinks = false
                        engine.setRequest(loader)
                        engine.start()
                    }
                    // Set even when there is no status and no request was started, so no second
                    // attempt follows.
                    hasFetchedData = true
                } else {
                    if (!isFromCache) {
                        showLoginPrompt()
                    }
                }
            } else {
                openSytariaList(sytariaInDB)
            }
        } else if (sytariaTitle != null) {
            if (!hasFetchedData) {
                // Fetch the forum's sytaria list once
                applicationContext
                CategoryLoadTask(true)
                val status = this.forumStatus
                if (status != null) {
                    val engine: LoadTask = CategoryLoadTask(false)
                    val loader = SytariaListLoader(
                        this,
                        status,
                        false,
                        false
                    )
                    loader.forumName = status.melvodexForum.name
                    loader.isCategoryOnly = true
                    loader.isExcludeLinks = false
                    engine.setRequest(loader)
                    engine.start()
                }
                hasFetchedData = true
            } else {
                // The name lookup runs only after a fetch has been requested, so the first call
                // for a name always fetches.
                sytariaInDB =
                    TkForumDaoCore.getSytariaDao().fetchDataWithSytariaName(forumStatus.id, sytariaTitle)
                if (sytariaInDB == null) {
                    if (!isFromCache) {
                        showLoginPrompt()
                    }
                } else {
                    openSytariaList(sytariaInDB)
                }
            }
        }
    }

    /**
     * The dialog is dismissed unless the activity is finishing, and the no-data view is shown. A
     * guest can tap the view to open the login dialog, and the hint adds an underlined login label
     * on a new line; a logged-in user sees the plain message with no click action.
     */
    fun showLoginPrompt() {
        if (progressDialog != null && progressDialog?.isShowing == true && !isFinishing) {
            progressDialog?.dismiss()
        }

        noDataView.visibility = View.VISIBLE
        if (!forumStatus.isLogin) {
            noDataView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val alertDialogHelper: AlertDialogHelper =
                        AlertDialogHelper(this@SytaRiaActivity)
                    alertDialogHelper.showLoginDialog(
                        forumStatus,
                        null
                    )
                }
            })
            val mHintSpanText = TextUtils.concat(
                getString(R.string.no_permission_for_sytaria), "\n",
                AppUtils.colorUnderlinedText(
                    ColorResources.getColor(this@SytaRiaActivity, R.color.theme_light_blue_2092f2),
                    getString(
                        R.string.onboarding_login
                    )
                )
            )
            messageText.text = mHintSpanText
        } else {
            // The listener is cleared so that a tap handler set on an earlier call does not
            // survive a login.
            noDataView.setOnClickListener(null as View.OnClickListener?)
            messageText.setText(R.string.no_permission_for_sytaria)
        }
    }


    /**
     * The dialog is indeterminate and cancelable. It is shown only when not already showing, so
     * repeated calls open a single dialog.
     */
    fun showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this)
            progressDialog?.setMessage(
                resources.getString(net.pubnative.lite.sdk.R.string.loading)
            )
            progressDialog?.setIndeterminate(true)
            progressDialog?.setCancelable(true)
        }
        if (progressDialog != null && progressDialog?.isShowing == false) {
            progressDialog?.show()
        }
    }

    companion object {
        const val ZERO = 0

        @JvmStatic
        fun start(activity: Activity, forum: MelvodexForum, sytariaId: String?) {
            // Only melvodex_forum_id and sytaria_id are set here, so loadSubforums takes the
            // sytariaId path.
            val intent = Intent(activity, SytaRiaActivity::class.java)
            intent.putExtra("melvodex_forum_id", forum.id)
            intent.putExtra("sytaria_id", sytariaId)
            activity.startActivity(intent)
            AppUtils.animateActivityIn(activity)
        }
    }
}
