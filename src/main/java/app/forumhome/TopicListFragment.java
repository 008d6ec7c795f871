package app.forumhome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.postlib.model.Topic;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.base.BaseFragment;
import app.forum.home.TopicListAdapter2;
import app.forum.order.AppUtils;
import app.network.ResponseAdapter;
import app.topic.EmitterEngineListener;
import app.ui.BaseActivity;
import app.util.AppEvent2;
import app.util.AppSession;
import rx.Emitter;
import rx.Observable;
import search.ParsedResult;

/**
 * A forum home's topic tab: the forum's unread, participated or latest topics (argument "tab_key",
 * with "melvodex_forum_id"), a page of ten at a time, the next page asked for once the list is
 * scrolled to its end.
 */
public class TopicListFragment extends BaseFragment implements TopicListAdapter2.ActionListener {
    public BaseActivity activity;
    public ForumStatus forumStatus;
    public TopicListAdapter2 topicAdapter;
    public String tabKey;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    /** Index of the next page's first topic. */
    public int nextIndex;
    public boolean loading;
    public boolean reachedEnd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(inflater.getContext());
        layoutManager = new LinearLayoutManager(inflater.getContext());
        recyclerView.setLayoutManager(layoutManager);
        return recyclerView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (BaseActivity) getActivity();
        Bundle args = requireArguments();
        forumStatus = AppSession.AppSessionHolder.instance.getForumStatus(args.getInt("melvodex_forum_id"));
        tabKey = args.getString("tab_key");
        topicAdapter = new TopicListAdapter2(activity, forumStatus);
        topicAdapter.listener = this;
        topicAdapter.tabType = tabKey;
        recyclerView.setAdapter(topicAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                // The last topic shown: the last row may be an ad row with nothing in it.
                if (!loading && !reachedEnd && lastVisible >= layoutManager.getItemCount() - 2) {
                    loadPage();
                }
            }
        });
        loadPage();
    }

    /** The tab's next page of ten: get_unread_topic, get_participated_topic or get_latest_topic. */
    public void loadPage() {
        loading = true;
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("page", nextIndex / 10 + 1);
        params.put("perPage", 10);
        Observable<Object> pages = Observable.create(emitter -> new MelvodexEngine(new EmitterEngineListener(emitter),
                forumStatus, activity, new ResponseAdapter(forumStatus))
                .call("get_" + tabKey + "_topic", params, MelvodexEngine.PluginType.JSON), Emitter.BackpressureMode.BUFFER);
        pages.compose(bindToLifecycle())
                .subscribe(result -> onPageLoaded((ParsedResult) result), error -> loading = false);
    }

    /** The page's topics join the list; an empty page or the forum's last topic ends the paging. */
    public void onPageLoaded(ParsedResult result) {
        loading = false;
        ArrayList<Object> page = new ArrayList<>(result.topics);
        nextIndex += page.size();
        reachedEnd = page.isEmpty() || nextIndex >= result.totalTopicNum;
        topicAdapter.addItems(page, false);
        if (topicAdapter.getItems().isEmpty()) {
            topicAdapter.showEmptyMessage("page_topic_tab");
        }
        topicAdapter.notifyDataSetChanged();
    }

    /** Tells the home how many topics of the tab are still unread. */
    public void sendUnreadCountEvent() {
        int count = 0;
        for (Object item : topicAdapter.getItems()) {
            if (item instanceof Topic && ((Topic) item).getNewPost()) count++;
        }
        AppUtils.postEvent(new AppEvent2("com.syledor.tapatalkpro.activity|unread_topic_count").put(count, "count"));
    }
}
