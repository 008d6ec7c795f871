/*
 * Shows a top-level category as a vertical list of cards built by InterestAdapter in category-only
 * mode. onCreate appends an InnerTag for the category itself to its secondTag list and gives the
 * adapter a one-element list holding that bean. It then requests forums for every original sub-tag
 * in a single call, whose results go to CategoryForumsSubscriber. Clicks return through an
 * InterestClickListener. See-more opens CategoryActivity for that sub-tag at page 3, a forum tap
 * opens the forum, and the follow button follows it. The companion open picks this screen or
 * CategoryActivity from the bean's sub-tags.
 */
package com.syledor.tapatalkpro.directory.search

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.MenuItem
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.BaseActivity
import category.CardActionListener
import category.CategoryForumsSubscriber
import category.FollowSubscriber
import com.syledor.tapatalkpro.bean.InterestTagBean
import com.syledor.tapatalkpro.directory.onboarding.OnboardingClickName
import com.syledor.tapatalkpro.util.CardPositionStatus
import com.melvodex.base.model.MelvodexForum
import com.melvodex.trinitunercomv3forums.R
import common.FollowForumOnSubscribe
import app.forum.ForumFollowManager
import common.StatusBarUtil
import app.feed.CardDividerDecoration
import app.decoration.InterestAdapter
import interest.InterestClickListener
import java.io.Serializable
import java.lang.ref.WeakReference
import java.util.ArrayList
import kotlin.jvm.internal.r_2
import app.thread.ForumIntentBuilder
import forum.parse.ForumParser
import parser.ForumsByIdEmitter
import rx.Emitter
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import app.util.ThemeUtils

class CategoryHorizontalActivity : BaseActivity() {
    var recyclerView: RecyclerView? = null
    var interestTag: InterestTagBean? = null
    var innerTag: InterestTagBean.InnerTag? = null
    var adapter: InterestAdapter? = null
    var scrollListener: HorizontalScrollListener? = null
    /**
     * Page used for the single fetch in onCreate; this class makes no further page requests.
     */
    val startPage = 1

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val spaceLeftRight =  resources.getDimension(com.melvodex.trinitunercomv3forums.R.dimen.activity_lone_horizontal_margin).toInt()
        recyclerView?.setPadding(spaceLeftRight,0,spaceLeftRight,0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        StatusBarUtil.makeStatusBarTransparent(this)
        super.onCreate(savedInstanceState)
        setContentView(com.melvodex.trinitunercomv3forums.R.layout.layout_category_activity)
        // The "category" extra is required, since the lines below dereference it with !!. open()
        // supplies it before starting this screen.
        interestTag = intent.getSerializableExtra("category") as InterestTagBean?
        innerTag = intent.getSerializableExtra("category_inner") as InterestTagBean.InnerTag?

        val tag = InterestTagBean.InnerTag()
        // The appended tag copies the category's own id and name. It is added to the same bean
        // that is later handed to the adapter, so the adapter sees it among the sub-tags.
        tag.secondId = interestTag!!.firstId
        tag.secondTagName  = interestTag!!.firstTag
        interestTag!!.secondTag.add(tag)

        initToolbar(findViewById(R.id.toolbar))
        supportActionBar?.run {
            setDisplayShowHomeEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            interestTag?.run { setTitle(this.firstTag) }
            innerTag?.run { setTitle(this.secondTagName) }
        }
        recyclerView = findViewById<RecyclerView>(com.melvodex.trinitunercomv3forums.R.id.search_list_rv)
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView?.layoutManager = layoutManager
        adapter = InterestAdapter(this,object : InterestClickListener {
            override fun onClick(name: OnboardingClickName?,serializable: Serializable?, position: Int) {
                // The payload depends on the click name: an InnerTag for see-more, a MelvodexForum
                // for the forum and follow clicks.
                if (name == OnboardingClickName.Category_see_more) {
                    val innerTag = serializable as InterestTagBean.InnerTag?
                    val intent = Intent(this@CategoryHorizontalActivity, CategoryActivity::class.java)
                    intent.putExtra("category_inner", innerTag)
                    // CategoryActivity reads this as its starting page. It loads page 3 first and,
                    // since that is not page 1, appends to its list instead of clearing it.
                    intent.putExtra("page", 3)
                    startActivity(intent)
                } else if (name == OnboardingClickName.Interest_Forum_Item_Click) {
                    if (serializable is MelvodexForum ) {
                        val forum =
                            r_2.H(this@CategoryHorizontalActivity, serializable)
                        forum.setFavorite(true)
                        ForumIntentBuilder(this@CategoryHorizontalActivity, forum).launch()
                    }
                } else if (name == OnboardingClickName.Interest_Follow_Btn_Click) {
                    if (serializable is MelvodexForum) {
                        serializable.channel = "search"
                        val followManager = ForumFollowManager(this@CategoryHorizontalActivity)
                        followManager.forum = serializable
                        val forumId = serializable.id
                        val observable: Observable<Boolean>
                        // The follow store is checked first. A forum already recorded as followed
                        // is re-saved, reported through notifyFollowState(false, true) and
                        // answered with Observable.just(true). Otherwise FollowForumOnSubscribe
                        // performs the follow.
                        followManager.followed = followManager.followStore.isFollowed(forumId)
                        if (followManager.followed) {
                            followManager.notifyFollowState(false, true)
                            followManager.saveFollowState(serializable.id.toString(), true)
                            observable = Observable.just(true)
                        } else {
                            observable = Observable.create(FollowForumOnSubscribe(followManager))
                        }
                        observable.compose(bindToLifecycle<Boolean>())
                            .subscribe(FollowSubscriber())
                    }
                }
            }
        })
        adapter!!.dataMode = "category_only_data"

        // The adapter gets exactly one InterestTagBean, this category, which now also holds its
        // own appended sub-tag.
        val data: ArrayList<InterestTagBean> = ArrayList<InterestTagBean>()
        data.add(interestTag!!)
        adapter!!.interestTags = data
        // Declares no members, so every CardActionListener member keeps its default
        // implementation.
        adapter!!.cardActionListener = object : CardActionListener {
        }
        recyclerView?.adapter = adapter
        if (ThemeUtils.isLightTheme(this)) {
            recyclerView?.setBackgroundColor(
                ContextCompat.getColor(this,
                    com.melvodex.trinitunercomv3forums.R.color.gray_e8))
        } else {
            recyclerView?.setBackgroundColor(
                ContextCompat.getColor(this,
                    com.melvodex.trinitunercomv3forums.R.color.dark_bg_color))
        }
        val decoration = CardDividerDecoration(this, CardPositionStatus.margin_bottom)
        // The divider drawable is the transparent color, so any divider the decoration draws is
        // invisible.
        decoration.divider = decoration.context.resources.getDrawable(com.melvodex.trinitunercomv3forums.R.color.transparent)
        recyclerView?.addItemDecoration(decoration)
        applicationContext

        adapter?.startLoading()
        val forumIds: MutableList<String> = ArrayList()
        // Ids are "firstId-secondId" pairs. Example: firstId 5 with sub-tags 7 and 9, plus the
        // appended tag 5, gives 5-7, 5-9 and 5-5; removing the last entry leaves 5-7 and 5-9.
        val tag1 = interestTag
        if (tag1?.secondTag != null) {
            for (innerTag in tag1.secondTag) {
                forumIds.add("" + tag1.firstId + "-" + innerTag.secondId)
            }
            // the last entry is the category's own tag appended above
            forumIds.removeAt(forumIds.size - 1)
            // All sub-tags go in one request at startPage. Parsing runs on an io thread and
            // CategoryForumsSubscriber receives the results on the main thread.
            Observable.create(ForumsByIdEmitter(ForumParser(this), forumIds, startPage), Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle<Any>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CategoryForumsSubscriber(this))
        }

        scrollListener = HorizontalScrollListener(this)
        recyclerView?.addOnScrollListener(scrollListener!!)
    }

    override fun onDestroy() {
        scrollListener?.let { recyclerView?.removeOnScrollListener(it) }
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    class HorizontalScrollListener(activity: CategoryHorizontalActivity) : RecyclerView.OnScrollListener() {
        init {
            WeakReference(activity)
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
        @JvmStatic
        fun open(context: Context, bean: InterestTagBean?) {
            if (null!=bean && !r_2.U(bean.secondTag)) {
                val intent = Intent(context, CategoryHorizontalActivity::class.java)
                intent.putExtra("category", bean)
                context.startActivity(intent)
            }else if (null!=bean && r_2.U(bean.secondTag)){
                val intent = Intent(context, CategoryActivity::class.java)
                intent.putExtra("category", bean)
                context.startActivity(intent)
            }
        }
    }
}
