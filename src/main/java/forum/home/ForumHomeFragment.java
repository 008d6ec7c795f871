package forum.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.util.LinkedHashMap;

import app.util.ErrorLogger;
import forum.actions.ForumEngineCallback;
import forum.actions.ResponseMapperFunc;
import forum.actions.SubscribedTopicsAction;
import forum.actions.SubscribedTopicsAction.SubscribedTopicsResult;
import forum.actions.SubscribedTopicsLoader;
import forum.messages.PrivateMessagesAction;
import forum.model.ForumListResult;
import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The forum's home page (in SlidingMenuActivity): its sections, one after another: the sub-forums,
 * the unread and the subscribed topics (one merged list in lite mode) and the most recent topics.
 * Scrolling down loads the next page of subscribed topics (of the latest in lite mode) below them.
 */
public class ForumHomeFragment extends Fragment {
    /** The host, whose lifecycle ends the loads. */
    public SlidingMenuActivity lifecycle;
    public ForumStatus forum;
    public ForumHomeAdapter adapter;
    public LinearLayoutManager layoutManager;
    public boolean isLoading;
    /** Set once a page came back empty: scrolling to the bottom then shows the last-page row. */
    public boolean hasMore;
    public boolean isBlocked;
    public boolean vipCardShown;
    public boolean isBottomVisible;
    public int page = 1;
    private SubscribedTopicsAction action;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        lifecycle = (SlidingMenuActivity) requireActivity();
        forum = lifecycle.forumStatus;
        action = new SubscribedTopicsAction(lifecycle, forum);
        adapter = new ForumHomeAdapter();
        layoutManager = new LinearLayoutManager(lifecycle);
        RecyclerView list = new RecyclerView(lifecycle);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        list.addOnScrollListener(new ForumHomeScrollListener(this));
        loadSections();
        return list;
    }

    @SuppressWarnings("unchecked")
    private void loadSections() {
        Observable<SubscribedTopicsResult> unread = topics("get_unread_topic", 1);
        Observable<SubscribedTopicsResult> subscribed = topics("get_subscribed_topic", 1)
                .flatMap(result -> (Observable<SubscribedTopicsResult>) new ThreadFetchMapper(this).call(result));
        Observable<ForumListResult<Object>> topicSections = forum.isLiteMode()
                ? Observable.zip(subscribed, unread, new TopicMergeFunc(this))
                : Observable.concat(unread.map(new UnreadSectionMapper(this)), subscribed.map(new SubscribedSectionMapper(this)));
        Observable.concat(Observable.create(new SytariaLoader(this), Emitter.BackpressureMode.BUFFER), topicSections,
                        topics("get_latest_topic", 1).map(new MostRecentSectionMapper(this)), recentMessages())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.<ForumListResult<Object>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(adapter::addSection, ErrorLogger::log);
    }

    /** The member's recent messages under the inbox's title; none for a guest. */
    private Observable<ForumListResult<Object>> recentMessages() {
        if (!forum.isLogin()) return Observable.empty();
        return new PrivateMessagesAction(lifecycle, forum).loadInbox().map(new RecentMessagesMapper(this)).map(result -> {
            result.title = lifecycle.getString(R.string.inbox);
            return result;
        });
    }

    /** One page of the forum's topics by method (get_subscribed_topic, get_unread_topic, get_latest_topic). */
    @SuppressWarnings("unchecked")
    private Observable<SubscribedTopicsResult> topics(String method, int page) {
        Observable<Object> response;
        if ("get_subscribed_topic".equals(method)) {
            response = Observable.create(new SubscribedTopicsLoader(action, page), Emitter.BackpressureMode.BUFFER);
        } else {
            response = Observable.create(emitter -> {
                LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                params.put("page", page);
                params.put("perPage", 10);
                new MelvodexEngine(new ForumEngineCallback(emitter), forum, action.context, null)
                        .call(method, params, MelvodexEngine.PluginType.JSON);
            }, Emitter.BackpressureMode.BUFFER);
        }
        return response.flatMap(new ResponseMapperFunc(action));
    }

    /** The next page of the latest topics. */
    public Observable<SubscribedTopicsResult> loadLatest() {
        return topics("get_latest_topic", page);
    }

    /** The next page of the subscribed topics. */
    public Observable<SubscribedTopicsResult> loadPage() {
        return topics("get_subscribed_topic", page);
    }

    public void startLoading() {
        lifecycle.loadingView.setVisibility(View.VISIBLE);
    }

    public void showLastPage() {
        adapter.showLastPage();
    }

    /** Whether the list's last row is on screen. */
    public static boolean checkBottomVisible(ForumHomeFragment fragment) {
        return fragment.layoutManager.findLastVisibleItemPosition() >= fragment.adapter.getItemCount() - 1;
    }
}
