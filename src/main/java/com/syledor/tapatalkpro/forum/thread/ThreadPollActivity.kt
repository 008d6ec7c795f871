/*
 * Shows a topic's poll in a list and submits the user's vote. onCreate reads the topic id,
 * creation time and poll from the launch intent and builds PollAdapter. It then resolves the forum
 * on an IO thread, and once a ForumStatus is known it reloads the topic so WeakTopicCallback can
 * swap in fresh poll data. Option clicks and poll reloads call invalidateOptionsMenu, which
 * rebuilds the Submit item from the adapter's state. Tapping Submit sends a "vote" call through
 * MelvodexEngine with the selected option ids, and both callbacks hold the activity weakly so late
 * replies do nothing once it is gone.
 */
package com.syledor.tapatalkpro.forum.thread

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.model.MelvodexForum
import com.melvodex.base.network.engine.MelvodexEngine
import com.melvodex.postlib.model.Poll
import com.melvodex.postlib.model.Topic
import com.melvodex.postlib.model.VoteOption
import com.melvodex.trinitunercomv3forums.R
import app.forum.AppUtils
import app.forum.DrawableUtils
import app.links.TopicRepository
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import app.ui.ForumActivity
import app.util.AppSession
import app.util.StringUtils
import app.util.ThemeColors
import app.util.ToastUtils
import vote.VoteRequest
import vote.VoteResponseCallback
import java.lang.ref.WeakReference

class ThreadPollActivity : ForumActivity() {

    var thisActivity: ThreadPollActivity? = null
    var supportBar: ActionBar? = null
    lateinit var recyclerView: RecyclerView
    lateinit var pollAdapter: PollAdapter
    var topicId: String? = null
    var poll: Poll? = null
    var createTimestamp: Long = 0
    var endTimestamp: Long = 0
    var canRevote = false

    override fun onCreate(savedInstanceState: Bundle?) {
        DrawableUtils.applyActivityTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_recyclerview_and_toolbar)
        thisActivity = this
        try {
            topicId = intent.getStringExtra("melvodex_topic_id")
            // launch stores the timestamp as a string; a missing or non-numeric extra throws here,
            // and the catch below closes the activity.
            createTimestamp = intent.getStringExtra("melvodex_topic_create_timestamp")!!.toLong()
            poll = intent.getSerializableExtra("melvodex_topic_poll") as Poll?
            if (StringUtils.isEmpty(topicId) || poll == null) {
                finish()
                return
            }
        } catch (e: Exception) {
            finish()
            return
        }
        // Example: a creation time of 1000 and a poll length of 600 give an end of 1600, which the
        // adapter receives.
        endTimestamp = createTimestamp + poll!!.length
        // The Submit handler reads this flag, while the menu reads the adapter's isRevotable.
        canRevote = poll!!.isCanRevoting
        //Toolbar
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        initToolbar(toolbar)
        supportBar = supportActionBar
        if (supportBar != null) {
            supportBar!!.setDisplayHomeAsUpEnabled(true)
            supportBar!!.setHomeButtonEnabled(true)
            supportBar!!.setTitle(R.string.poll)
        }
        recyclerView = findViewById(R.id.recyclerview)
        recyclerView.setLayoutManager(LinearLayoutManager(this))
        pollAdapter = PollAdapter(this, endTimestamp, poll!!)
        // Each option click only rebuilds the menu, so the Submit item appears or disappears as
        // the selection changes.
        pollAdapter.listener = object : PollAdapter.Listener {
            override fun onOptionClick(index: Int, opt: VoteOption?) {
                invalidateOptionsMenu()
            }
        }
        recyclerView.setAdapter(pollAdapter)
        // Builds the menu once before any click, from the adapter's initial state.
        invalidateOptionsMenu()
        pollAdapter.initItems()
        // The forum is resolved and registered off the main thread; results arrive on the main
        // thread and stop with the activity's lifecycle.
        fetchForum(forumId)
                .flatMap { forum: MelvodexForum -> registerToForum(forum) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(object : Subscriber<Any>() {
                    override fun onCompleted() {
                    }

                    // On failure the loading state still ends, and the poll is reloaded if the
                    // session already holds a status for this forum.
                    override fun onError(e: Throwable) {
                        pollAdapter.hideLoading()
                        forumStatus = AppSession.AppSessionHolder.instance.getForumStatus(forumId)
                        if (forumStatus != null) {
                            loadPollTopic()
                        }
                    }

                    // Success takes the same path as failure: the status is read back from the
                    // session rather than taken from the emitted value.
                    override fun onNext(o: Any) {
                        val status = o as ForumStatus
                        pollAdapter.hideLoading()
                        forumStatus = AppSession.AppSessionHolder.instance.getForumStatus(forumId)
                        if (forumStatus != null) {
                            loadPollTopic()
                        }
                    }
                })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Submit is added only when voting is enabled, the user may vote (not yet voted, or
        // revoting allowed) and there is something to send (a changed or non-empty selection).
        // Example: already voted with revoting off gives no item, even with a selection.
        if (pollAdapter.isSubmitEnabled && (pollAdapter.isRevotable || !pollAdapter.isVoted) && (pollAdapter.isChanged || pollAdapter.hasSelection)) {
            val item = menu.add(0, 0, 0, getString(R.string.submit))
            val textView = TextView(thisActivity)
            textView.text = getString(R.string.submit)
            textView.setTextColor(ThemeColors.getTextColor(self))
            textView.textSize = 18f
            textView.setPadding(0, 0, 50, 0)
            textView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            // The custom action view does not fire the menu callback by itself, so its click is
            // forwarded with the same item.
            textView.setOnClickListener { view: View? -> onOptionsItemSelected(item) }
            item.actionView = textView
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Id 0 is the Submit item added in onCreateOptionsMenu; isRapidRepeat drops quick repeated
        // taps.
        if (item.itemId == 0 && !AppUtils.isRapidRepeat()) {
            val optionIds: java.util.ArrayList<String?> = java.util.ArrayList()
            val indexes = pollAdapter.selectedIndexes
            if (indexes.isNullOrEmpty()) {
                ToastUtils.showToast(getString(R.string.poll_option_select_empty))
            } else {
                for (index in indexes) {
                    // Selected indexes are adapter positions; the cast throws if a selected
                    // position holds anything other than a VoteOption.
                    optionIds.add((pollAdapter.getItem(index) as VoteOption).id)
                }
                // A null list of the user's votes skips both checks below and goes straight to
                // voting.
                val votes: List<String?>? = poll!!.myVotesList
                if (votes != null) {
                    if (!canRevote) {
                        ToastUtils.showToast(getString(R.string.poll_cannot_revote))
                        return super.onOptionsItemSelected(item)
                    }
                    // Containment in both directions compares as sets and ignores order: stored
                    // [a, b] and selected [b, a] count as unchanged, so success is shown with no
                    // network call.
                    if (votes.containsAll(optionIds) && optionIds.containsAll(votes)) {
                        ToastUtils.showToast(getString(R.string.poll_success))
                        return super.onOptionsItemSelected(item)
                    }
                }
                val status = forumStatus
                val request = VoteRequest(this, status)
                val resultCallback = VoteResponseCallback(request, optionIds, WeakErrorCallback(this))
                // The callback gets the chosen option ids and an error handler that only shows the
                // server's message.
                val engine = MelvodexEngine(resultCallback, status, request.target, null)
                val param: java.util.ArrayList<Any?> = java.util.ArrayList()
                param.add(topicId)
                param.add(optionIds)
                // Parameters go in this order: the topic id, then the list of option ids.
                engine.call("vote", param)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Fetches the topic again with the current forum status; the result arrives in
     * WeakTopicCallback.
     */
    fun loadPollTopic() {
        val status = forumStatus
        val repo = TopicRepository(thisActivity, status)
        repo.getThread(topicId, WeakTopicCallback(this))
    }

    companion object {
        const val DEFAULT_INDEX = 0

        @JvmStatic
        fun launch(f: ForumActivity, forumId: Int?, topic: Topic) {
            // The timestamp travels as a string and the poll as a Serializable extra; onCreate
            // reads both back under the same keys.
            val intent = Intent(f, ThreadPollActivity::class.java)
            intent.putExtra("melvodex_forum_id", forumId)
            intent.putExtra("melvodex_topic_id", topic.id)
            intent.putExtra("melvodex_topic_create_timestamp", topic.createTimestamp.toString())
            intent.putExtra("melvodex_topic_poll", topic.poll)
            f.startActivity(intent)
            AppUtils.animateActivityIn(f)
        }
    }

    /**
     * Holds the activity weakly so a pending topic request does not keep it alive; if the activity
     * has been collected, the result is ignored.
     */
    class WeakTopicCallback(activity: ThreadPollActivity?) : TopicRepository.TopicCallback {
        private val activityRef: WeakReference<ThreadPollActivity>

        init {
            activityRef = WeakReference(activity)
        }

        override fun onTopicLoaded(topicData: Topic?) {
            val activity = activityRef.get() ?: return
            // A null topic throws here. A topic with no poll leaves activity.poll and the adapter
            // unchanged, so Submit still has the poll that the adapter shows.
            val poll = topicData!!.poll
            if (poll != null) {
                activity.poll = poll
                // Fresh poll data replaces both the field Submit uses and the adapter's copy, then
                // the list and the menu are redrawn.
                activity.pollAdapter.updatePoll(poll)
                activity.pollAdapter.notifyDataSetChanged()
                activity.invalidateOptionsMenu()
            }
        }

        override fun onTopicFailed() {
            activityRef.get()
        }
    }

    class WeakErrorCallback(activity: ThreadPollActivity?) : VoteRequest.ErrorCallback {
        private val activityRef: WeakReference<ThreadPollActivity>

        init {
            activityRef = WeakReference(activity)
        }

        /**
         * Shows a non-empty error text; a null or empty one is ignored.
         */
        override fun onVoteError(error: String?) {
            val activity = activityRef.get() ?: return
            if (StringUtils.isNotEmpty(error)) {
                ToastUtils.showToast(error)
            }
        }
    }
}
