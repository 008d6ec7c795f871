/*
 * Shows who reacted to a post, with one ViewPager2 page per reaction type and a row of tab
 * TextViews above it. After the forum resolves, onCreate fills tabViews and reactTypes in step, so
 * index i in either list and page i in the pager stand for the same type. The pager adapter reads
 * reactTypes at call time. Tab clicks move the pager through ReactTabClickListener, and page
 * changes recolor the tabs through pageChangeListener, which is registered after the pager is set
 * up and removed in onDestroy.
 */
package com.syledor.tapatalkpro.forum.thread.react

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.model.MelvodexForum
import com.melvodex.postlib.model.PostData
import com.melvodex.trinitunercomv3forums.R
import app.forum.DrawableUtils
import databinding.PostReactListContainerBinding
import compat.ColorResources
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import task.PagerRestoreTask
import app.ui.ForumActivity
import app.util.ThemeUtils2
import app.util.ToastUtils
import thread.react.ui.PostReactListFragment

class PostReactListContainerActivity : ForumActivity() {

    var selectedTextColor: Int = 0
    var unselectedTextColor: Int = 0
    lateinit var selectedReactType: PostReactType
    lateinit var topicId: String
    lateinit var post: PostData
    lateinit var binding: PostReactListContainerBinding
    /**
     * Parallel to reactTypes, with the same order and size, so a tab's index is its page position.
     */
    val tabViews = arrayListOf<TextView>()
    val reactTypes = arrayListOf<PostReactType>()


    /**
     * After a configuration change the current page index is handed to PagerRestoreTask, posted on
     * the pager 100 ms later.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val currentIndex = binding.viewPager.currentItem
        binding.viewPager.postDelayed(PagerRestoreTask(currentIndex, this), 100)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PostReactListContainerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        DrawableUtils.setViewBackground(this, binding.tabContainer)
        initToolbar(findViewById(R.id.toolbar))
        setTitle(R.string.peopleWhoReactThisPost)
        selectedTextColor = ThemeUtils2.getThemedColor(this, R.color.text_black_3b, R.color.all_white)
        unselectedTextColor = ColorResources.getColor(this, R.color.text_gray_99)
        val config = intent.extras
        if (config != null) {
            // A missing extras bundle leaves these unset and builds no tabs.
            selectedReactType = config.getSerializable("react_type") as PostReactType
            topicId = config.getString("melvodex_topic_id", "")
            post = config.getParcelable<Parcelable>("post_data") as PostData
            
            fetchForum(forumId)
                .flatMap { forum: MelvodexForum ->
                    registerToForum(forum)
                }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle<ForumStatus>())
                .subscribe({ forumStatus: ForumStatus ->
                this@PostReactListContainerActivity.forumStatus = forumStatus

                // Like is shown when the post has any like state or like users, or when the forum
                // offers a "like" reaction.
                if (post.isLiked || post.canLike || forumStatus.emotionTypes.contains("like") || !post.likeUsers.isNullOrEmpty()) {
                    tabViews.add(binding.likeTab)
                    reactTypes.add(PostReactType.LIKE)
                }

                // Dislike depends only on the forum's reaction types, not on the post.
                if (this@PostReactListContainerActivity.forumStatus.emotionTypes.contains("dislike")) {
                    tabViews.add(binding.dislikeTab)
                    reactTypes.add(PostReactType.DISLIKE)
                }

                // Thank depends only on the post: the user's own thank, the right to thank, or
                // existing thankers.
                if (post.isThanked || post.canThank || !post.thankUsers.isNullOrEmpty()) {
                    tabViews.add(binding.thankTab)
                    reactTypes.add(PostReactType.THANK)
                }

                // Award is always added, so the pager has at least one page and the
                // offscreenPageLimit below is at least 1.
                tabViews.add(binding.tkAwardTab)
                reactTypes.add(PostReactType.AWARD)

                tabViews.forEachIndexed { index, tab ->
                    tab.visibility = View.VISIBLE
                    tab.setOnClickListener(ReactTabClickListener(index, this))
                }

                binding.viewPager.apply {
                    adapter = PostReactPagerAdapter(this@PostReactListContainerActivity)
                    // A limit equal to the page count keeps every page around, so switching tabs
                    // does not rebuild its list.
                    offscreenPageLimit = reactTypes.size
                }

                // indexOf returns -1 when the requested type has no tab, and then the first page
                // and its tab are shown.
                val initialIndex = reactTypes.indexOf(selectedReactType).let { if (it < 0) DEFAULT_INDEX else it }
                // Example: types [LIKE, THANK, AWARD] with THANK requested give page 1, and tab 1
                // is colored as selected.
                binding.viewPager.currentItem = initialIndex
                updateTabColors(initialIndex)

                // Registered after the first page is set, so later swipes and tab clicks keep the
                // tab colors in step.
                binding.viewPager.registerOnPageChangeCallback(pageChangeListener)

            }, {
                // If the forum cannot be resolved, a network error is shown and the screen closes.
                ToastUtils.showToast(this, R.string.network_error)
                finish()
            })

        }
    }

    override fun onDestroy() {
        tabViews.clear()
        reactTypes.clear()
        binding.viewPager.unregisterOnPageChangeCallback(pageChangeListener)
        super.onDestroy()
    }

    /**
     * Colors the tab at position as selected and every other tab as unselected, relying on tabs
     * and pages sharing indexes.
     */
    fun updateTabColors(position: Int) {
        tabViews.forEachIndexed { index, tab ->
            tab.setTextColor(if (index == position) selectedTextColor else unselectedTextColor)
        }
    }

    /**
     * A property initializer, so it exists from construction and is the same object for both
     * registration and removal.
     */
    val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            updateTabColors(position)
        }
    }

    object PostReactLauncher {
        @JvmStatic
        fun launch(
            context: ForumActivity,
            selectedReactType: PostReactType,
            forumId: Int,
            topicId: String,
            post: PostData
        ) {
            // onCreate reads react_type, melvodex_topic_id and post_data back from these extras.
            context.startActivity(Intent(context, PostReactListContainerActivity::class.java)
                .apply {
                    putExtra("react_type", selectedReactType)
                    putExtra("melvodex_forum_id", forumId)
                    putExtra("melvodex_topic_id", topicId)
                    putExtra("post_data", post)
                })
        }
    }

    class PostReactPagerAdapter(private val activity: PostReactListContainerActivity) :
        FragmentStateAdapter(activity) {
        /**
         * Reads the list at call time, so it must be filled before the adapter is attached, as
         * onCreate does.
         */
        override fun getItemCount(): Int = activity.reactTypes.size

        /** The list of the page's reaction type to the activity's post. */
        override fun createFragment(position: Int): Fragment {
            val fragment = PostReactListFragment()
            fragment.arguments = Bundle().apply {
                // Each page gets its own reaction type plus the shared topic id and post.
                putSerializable("react_type", activity.reactTypes[position])
                putString("melvodex_topic_id", activity.topicId)
                putParcelable("post_data", activity.post)
            }
            return fragment
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
