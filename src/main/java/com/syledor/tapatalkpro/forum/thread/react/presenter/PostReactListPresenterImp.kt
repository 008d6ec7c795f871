/*
 * Drives a list screen of the users who reacted to one post, or of its awards, picking the source
 * from the view's reactType. fetchReactList builds an RxJava chain that runs on the io scheduler,
 * passes user lists through FollowStatusLoader, and delivers results on the main thread to one of
 * four on...Loaded callbacks. Those callbacks fill the view and update the shared page and hasMore
 * state. canLoadMore exposes hasMore, so load-more only goes on while paged results keep coming.
 * The two error actions in this package route failures back into the same callbacks, and the last
 * two methods act on single rows.
 */
package com.syledor.tapatalkpro.forum.thread.react.presenter

import android.content.Intent
import android.net.Uri
import app.api.ReactApi
import app.api.ReactListOnSubscribe
import app.links.FollowStatusLoader
import app.links.FollowUtils
import app.links.UserFollowHelper
import app.thread.AwardNotifier
import app.thread.GoldPointDataAction
import app.thread.VipAwardListAction
import app.ui.ForumActivity
import com.syledor.tapatalkpro.forum.thread.react.PostReactType
import com.melvodex.base.model.UserBean
import com.melvodex.base.util.OpenForumProfileBuilder
import app.award.PostAward
import app.util.ErrorLogger
import kotlin.jvm.internal.j_2
import mvp.BasePresenter
import thread.react.contract.PostReactListView
import rx.Emitter
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * The view is read as nullable throughout, so every view call is skipped once it is gone.
 */
class PostReactListPresenterImp(view: PostReactListView) : BasePresenter(view) {

    /**
     * Set back to 1 on every fetch that is not a load-more. Only onLikesPageLoaded (when hasMore
     * is true), onUsersLoaded and onAwardsLoaded advance it.
     */
    private var page = 1
    /**
     * True only after onLikesPageLoaded (with hasMore true), onUsersLoaded or onAwardsLoaded
     * received a non-empty list; any empty or failed result clears it.
     */
    private var hasMore = false

    /**
     * Refresh stays disabled until a callback runs; every on...Loaded callback, including those
     * reached through the error actions, turns it back on first.
     */
    override fun refresh() {
        view?.showLoading()
        view?.setRefreshEnabled(false)
        fetchReactList(false)
    }

    override fun fetchReactList(isLoadMore: Boolean) {
        // Cleared before the request so canLoadMore returns false until this request's callback
        // runs.
        hasMore = false
        if (isLoadMore) {
            view?.showLoadMoreProgress()
        } else {
            // A fresh fetch restarts at page 1; load-more keeps the page the last non-empty paged
            // result advanced to.
            page = 1
        }
        view?.apply {
            when (reactType) {
                PostReactType.LIKE -> {
                    hostContext?.apply {
                        val status = forumStatus
                        // Forums whose emotion types include "like" serve likes page by page from
                        // ReactApi; others only have the like users carried on postData, with no
                        // paging.
                        val isSupportLikeAndDislike = status.emotionTypes.contains("like")
                        if (isSupportLikeAndDislike) {
                            // Ten users per page: for page 2 the request covers offsets 10 to 20.
                            val pageSize = 10
                            val api = ReactApi(this, status)
                            // Each page goes through FollowStatusLoader, given the viewer's user
                            // id only when logged in. Passing hasMore true means any non-empty
                            // page allows another load-more, and only an empty or failed page
                            // stops paging.
                            Observable.create(
                                ReactListOnSubscribe(
                                    api,
                                    postData.postId,
                                    "like",
                                    (page - 1) * pageSize,
                                    page * pageSize
                                ),
                                Emitter.BackpressureMode.BUFFER
                            )
                                .flatMap { users ->
                                    FollowStatusLoader(this).load(users, status.forumId, if (status.isLogin) status.userId else null)
                                }
                                .compose(bindLifecycle())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(Action1 { users ->
                                    onLikesPageLoaded(users as List<UserBean>?, true, isLoadMore)
                                }, PostReactLoadErrorAction(this@PostReactListPresenterImp, isLoadMore))
                        } else {
                            // Like users that come with the post itself
                            val likeUsers: ArrayList<UserBean> = arrayListOf()
                            // Without local like users the thankers callback shows the empty
                            // state; hasMore stays false from the start of this fetch.
                            if (postData.likeUsers == null) {
                                onThankersLoaded(null)
                            } else {
                                // Each entry is turned into a UserBean with the forum status
                                // before follow states are loaded.
                                postData.likeUsers.forEach { item ->
                                    likeUsers.add(
                                        j_2.p(status, item)
                                    )
                                }
                                val userId = if (status.isLogin) status.userId else null
                                // hasMore is passed as false, so the whole list is shown at once
                                // and page stays at 1; a failure shows the empty state through
                                // PostReactEmptyErrorAction.
                                FollowStatusLoader(hostContext!!.applicationContext)
                                    .load(likeUsers, status.forumId, userId)
                                    .compose(bindLifecycle())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(Action1 { like -> onLikesPageLoaded(like as List<UserBean>?, false, false) },
                                        PostReactEmptyErrorAction(this@PostReactListPresenterImp))
                            }
                        }
                    }
                }
                // Dislikes are always paged through ReactApi with the same ten-user ranges as
                // likes but land in onUsersLoaded. Failures go to PostReactLoadErrorAction, which
                // for this type ends in onLikesPageLoaded with a null list, with the same effect
                // as an empty page.
                PostReactType.DISLIKE -> {
                    hostContext?.apply {
                        val status = forumStatus
                        val pageSize = 10
                        val api = ReactApi(this, status)
                        Observable.create(
                            ReactListOnSubscribe(
                                api,
                                postData.postId,
                                "dislike",
                                (page - 1) * pageSize,
                                page * pageSize
                            ),
                            Emitter.BackpressureMode.BUFFER
                        ).flatMap { users ->
                            FollowStatusLoader(this).load(users, status.forumId, if (status.isLogin) status.userId else null)
                        }
                            .compose(bindLifecycle())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(Action1 { users ->
                                onUsersLoaded(
                                    users as List<UserBean>?,
                                    isLoadMore
                                )
                            }, PostReactLoadErrorAction(this@PostReactListPresenterImp, isLoadMore, PostReactType.DISLIKE))
                    }
                }
                // Thanks come only from postData, so there is a single page that always replaces
                // the list.
                PostReactType.THANK -> {
                    hasMore = false
                    hostContext?.apply {
                        if (postData.thankUsers == null)
                            onThankersLoaded(null)
                        else {
                            val status = forumStatus
                            val thankUsers: ArrayList<UserBean> =
                                arrayListOf()
                            postData.thankUsers.forEach { item ->
                                thankUsers.add(
                                    j_2.p(status, item)
                                )
                            }
                            val userId = if (status?.isLogin == true) status.userId else null
                            // A failure shows the empty state through PostReactEmptyErrorAction.
                            FollowStatusLoader(hostContext!!.applicationContext)
                                .load(thankUsers, status.forumId, userId)
                                .compose(bindLifecycle())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(Action1 { thanks -> onThankersLoaded(thanks as List<UserBean>?) },
                                    PostReactEmptyErrorAction(this@PostReactListPresenterImp, PostReactType.THANK))
                        }
                    }
                }
                PostReactType.AWARD -> {
                    // Award ranges differ from the user lists. For page 2 the gold point request
                    // asks for 10 to 19, and the VIP request gets (10 / 10 + 1) = 2, so both
                    // sources follow the same page counter.
                    val pageSize = 10
                    hostContext?.apply {
                        val status = forumStatus
                        val source = AwardNotifier(this, status)
                        val award = Observable.create(
                            GoldPointDataAction(
                                source,
                                postData.postId,
                                (page - 1) * pageSize,
                                page * pageSize - 1
                            ),
                            Emitter.BackpressureMode.BUFFER
                        )
                        val vip = Observable.create(
                            VipAwardListAction(
                                source,
                                postData.postId,
                                (page - 1) * pageSize / pageSize + 1
                            ),
                            Emitter.BackpressureMode.BUFFER
                        )
                        // zip waits for the first emission of both sources before merging them
                        // into one sorted list. An error in either fails the whole page, and
                        // PostReactLoadErrorAction then logs it and shows the empty state or drops
                        // the load-more row.
                        Observable.zip(award, vip) { a, v ->
                            val list = ArrayList<PostAward>()
                            list.addAll(a)
                            list.addAll(v)
                            list.sortWith(AwardComparator())
                            list
                        }.compose(bindLifecycle())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(Action1 { list -> onAwardsLoaded(list as List<Any>?, isLoadMore) },
                                PostReactLoadErrorAction(this@PostReactListPresenterImp, isLoadMore, PostReactType.AWARD))
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Dislike results. A non-empty page always sets hasMore and advances the page counter.
     * With isLoadMore the load-more row goes and this page is appended; otherwise the page
     * replaces the list. An empty page on load-more only drops that row, with no empty view.
     */
    fun onUsersLoaded(users: List<UserBean>?, isLoadMore: Boolean) {
        view?.setRefreshEnabled(true)
        if (users.isNullOrEmpty()) {
            if (isLoadMore)
                view?.hideLoading()
            else
                view?.showEmptyState()
            hasMore = false
        } else {
            hasMore = true
            users?.apply {
                // page advances before the view update, so the next fetchReactList(true) asks for
                // the following range.
                page++
                if (isLoadMore) {
                    view?.hideLoading()
                    view?.appendItems(this)
                } else {
                    view?.replaceItems(this)
                }
            }
        }
    }

    /**
     * The hasMore argument decides whether a non-empty list allows paging and advances page. A
     * null or empty list clears hasMore whatever the argument, which is why the error action can
     * pass true. Example: local like users arrive with hasMore false, so page stays 1 and
     * canLoadMore stays false.
     */
    fun onLikesPageLoaded(list: List<UserBean>?, hasMore: Boolean, isLoadMore: Boolean) {
        view?.setRefreshEnabled(true)
        if (list.isNullOrEmpty()) {
            if (isLoadMore)
                view?.hideLoading()
            else
                view?.showEmptyState()
            this.hasMore = false
        } else {
            this.hasMore = hasMore
            list?.apply {
                if (hasMore)
                    page++
                if (isLoadMore) {
                    view?.hideLoading()
                    view?.appendItems(this)
                } else {
                    view?.replaceItems(this)
                }
            }
        }
    }

    /**
     * Has no load-more path, so it always replaces the list or shows the empty state, and it
     * leaves page and hasMore untouched.
     */
    fun onThankersLoaded(thanks: List<UserBean>?) {
        view?.setRefreshEnabled(true)
        if (thanks.isNullOrEmpty()) {
            view?.showEmptyState()
        } else {
            view?.replaceItems(thanks)
        }
    }

    /**
     * Follows the same rules as onUsersLoaded, so award paging only stops on an empty or failed
     * page.
     */
    fun onAwardsLoaded(awards: List<Any>?, isLoadMore: Boolean) {
        view?.setRefreshEnabled(true)
        if (awards.isNullOrEmpty()) {
            if (isLoadMore)
                view?.hideLoading()
            else
                view?.showEmptyState()
            hasMore = false
        } else {
            hasMore = true
            awards?.apply {
                page++
                if (isLoadMore) {
                    view?.hideLoading()
                    view?.appendItems(this)
                } else {
                    view?.replaceItems(this)
                }
            }
        }
    }


    /**
     * Only non-empty paged results make this true.
     */
    override fun canLoadMore(): Boolean {
        return hasMore
    }

    override fun onDestroy() {}

    /**
     * Opens the tapped user's forum profile through an implicit VIEW intent whose URI scheme is
     * the app's package name. The forum id is carried both as an extra and inside ProfileParams.
     */
    override fun openUserProfile(user: UserBean) {
        view?.apply {
            hostContext?.apply {
                val forumID = forumStatus.id.toInt()
                val params = OpenForumProfileBuilder.ProfileParams()
                val intent = Intent("android.intent.action.VIEW")
                intent.data = Uri.parse(applicationContext.packageName + "://profile/view_forum_profile")
                params.forumId = forumID
                intent.putExtra("melvodex_forum_id", forumID)
                params.userId = user.fuid.toString()
                params.userName = user.forumUserDisplayNameOrUserName
                intent.putExtra("forum_profile", params)
                // A non-zero request code starts the profile with startActivityForResult; zero
                // starts it without waiting for a result.
                val requestCode = params.requestCode
                if (requestCode != 0) {
                    startActivityForResult(intent, requestCode)
                } else {
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Toggles following for the tapped user: if FollowUtils reports the viewer already follows
     * them in this forum, unfollowUser runs, otherwise observeUserBean does. Only success redraws
     * the row at position; an error is only logged, and the row is not redrawn.
     */
    override fun handleFollowButtonClick(user: UserBean, position: Int) {
        view?.apply {
            hostContext?.apply {
                val status = forumStatus
                val forumId = status.id.toInt()
                val userId = status.userId.toInt()
                val followObservable = if (FollowUtils.isForumFollowing2(forumId, userId, user.fuid)) {
                    UserFollowHelper(this, status.melvodexForum).unfollowUser(user.fuid)
                } else {
                    UserFollowHelper(this, status.melvodexForum).observeUserBean(user)
                }
                followObservable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindLifecycle())
                    .subscribe(Action1 {
                        notifyItemChangedAt(position)
                    }, Action1<Throwable> { ErrorLogger.log(it) })
            }
        }
    }
}
