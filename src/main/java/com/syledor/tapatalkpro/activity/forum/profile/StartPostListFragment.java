/*
 * Shows the topics a user started as a paged list that opens a topic on tap. onActivityCreated
 * resolves the user and forum and attaches an adapter, then waits for the host ForumActivity to
 * register to its forum before the first loadTopics. onScroll and pull-to-refresh call loadTopics
 * again. Results are collected in topics, and applyTopics hands that same list to the adapter, so
 * pages pile up in one list the adapter reads directly. The loading and hasMore flags keep
 * requests from overlapping or going past the last page.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.forum.home.TopicListAdapter;
import app.api.TopicSearcher;
import app.api.UserTopicLoader;
import app.base.BaseFragment;
import app.model.SearchResult;
import app.ui.ForumActivity;
import app.util.AppSession;
import app.util.ThemeUtils2;

import com.syledor.tapatalkpro.bean.NoTopicView;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.view.MelvoDexLoading;
import com.melvodex.postlib.model.Topic;
import com.melvodex.postlib.util.OpenThreadBuilder$ThreadParams;
import com.melvodex.trinitunercomv3forums.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StartPostListFragment extends BaseFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener{

    /**
     * Holds every loaded row. After the first applyTopics it is also the adapter's item list, so
     * changes here show on the next notifyDataSetChanged.
     */
    public final ArrayList<Object> topics = new ArrayList<>();
    public TopicListAdapter adapter;
    public ListView listView;
    public SwipeRefreshLayout refreshLayout;
    public View progressView;
    public MelvoDexLoading footerLoading;
    public String userId;
    public String username;
    public ForumStatus forumStatus;
    public boolean advancedSearch = true;
    /**
     * A page shorter than this ends paging; for example, pages of 10 and then 4 rows leave 14 rows
     * in the list and hasMore false.
     */
    public final int pageSize = 10;
    public int page = 1;
    public boolean loading = false;
    /**
     * Cleared by a short or empty page and on every result of the non-search path. A refresh sets
     * it again.
     */
    public boolean hasMore = true;
    public ForumActivity hostActivity;

    public StartPostListFragment() {

    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host to be a ForumActivity, whose forumId, forum and
        // registerToForum are used below.
        hostActivity = (ForumActivity) getActivity();
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        refreshLayout.setColorSchemeResources(ThemeUtils2.getRefreshColors());
        footerLoading = new MelvoDexLoading(hostActivity, null);

        // Arguments win over the state saved by onSaveInstanceState.
        final Bundle data = getArguments() != null ? getArguments() : savedInstanceState;
        if (data != null) {
            userId = data.getString("userId", "");
            username = data.getString("username", "");
            forumStatus = AppSession.AppSessionHolder.instance.getForumStatus(data.getInt("melvodex_forum_id", 0));
        }

        if (forumStatus == null && hostActivity != null) {
            forumStatus = AppSession.AppSessionHolder.instance.getForumStatus(hostActivity.forumId);
        }
        // The adapter is made before any data arrives, and applyTopics relies on it being
        // non-null.
        adapter = new TopicListAdapter(hostActivity, forumStatus);
        adapter.getItems().addAll(topics);
        // Adding a footer before setAdapter makes the ListView wrap the adapter, so the loading
        // footer can still be added and removed later.
        if (listView.getFooterViewsCount() == 0) {
            listView.addFooterView(footerLoading);
        }
        if (listView.getFooterViewsCount() > 0) {
            listView.removeFooterView(footerLoading);
        }
        listView.setAdapter(adapter);
        // The first load waits for forum registration. A null flag or an error leaves the progress
        // view showing and loads nothing, and bindToLifecycle stops delivery once the fragment's
        // lifecycle ends.
        hostActivity.registerToForum(hostActivity.forum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(successFlag -> {
                            if (successFlag != null){
                                loadTopics(true);
                            }else{
                                progressView.setVisibility(View.VISIBLE);
                            }
                        }
                        , error -> {
                            progressView.setVisibility(View.VISIBLE);
                        });

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.startpost_layout, null);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        // loadTopics(true) resets page and hasMore itself.
        refreshLayout.setOnRefreshListener(() -> loadTopics(true));

        listView = view.findViewById(R.id.startpost_listView);
        listView.setDivider(null);
        listView.setSelector(R.color.transparent);
        progressView = view.findViewById(R.id.progress);


        return view;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            TopicListAdapter adapter = this.adapter;
            // Only real topics open. The no-topic placeholder, or a missing forum, makes the tap
            // do nothing.
            if (adapter != null && adapter.getItems().get(position) instanceof Topic && forumStatus != null) {
                ((Topic) adapter.getItems().get(position)).setNewPost(false);
                adapter.notifyDataSetChanged();
                Activity activity = hostActivity;
                int forumId = forumStatus.getId();
                OpenThreadBuilder$ThreadParams params = new OpenThreadBuilder$ThreadParams();
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                // The thread screen is reached by a VIEW intent whose URI scheme is the app's
                // package name.
                intent.setData(Uri.parse(activity.getApplication().getPackageName() + "://thread/view_topic"));
                params.forumId = forumId;
                params.loadMode = 1;
                intent.putExtra("melvodex_forum_id", forumId);
                params.topic = (Topic) adapter.getItems().get(position);
                intent.putExtra("forum_thread_params", params);
                int requestCode = params.requestCode;
                // startActivityForResult is used only for a non-zero request code.
                if (requestCode != 0) {
                    activity.startActivityForResult(intent, requestCode);
                } else {
                    activity.startActivity(intent);
                }
            }
        } catch (Exception e) {
            // Any failure while opening is logged and the tap is dropped.
            e.printStackTrace();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These are the keys onActivityCreated reads when no arguments are set.
        outState.putString("userId", userId);
        outState.putString("username", username);
        if (forumStatus != null) {
            outState.putInt("melvodex_forum_id", forumStatus.melvodexForum.getId());
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Approximate scroll offset; pull-to-refresh is only allowed at the very top.
        View v = view.getChildAt(0);
        // With the first visible row at position 0 and its top at 0 this is 0 and refresh is
        // enabled. A row at position 1 that is 80 px high with its top at -10 gives 90, which
        // disables it.
        int scrollY = (v == null) ? 0 : (v.getHeight() * view.getFirstVisiblePosition() - v.getTop());
        if (scrollY == 0 && !loading) {
            refreshLayout.setEnabled(true);
        } else {
            refreshLayout.setEnabled(false);
        }

        // With rows 12 to 19 visible out of 20, 12 + 8 == 20, so page goes to the next number and
        // rows are appended, unless a load is running or the last page was already seen.
        if (totalItemCount != 0 && (firstVisibleItem + visibleItemCount) == totalItemCount && hasMore && !loading) {
            page++;
            loadTopics(false);
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public final void loadTopics(final boolean refresh) {
        // A refresh starts over from the first page.
        if (refresh) {
            page = 1;
            hasMore = true;
        }
        if (!refresh && listView.getFooterViewsCount() == 0) {
            listView.addFooterView(footerLoading);
        }
        loading = true;
        if (advancedSearch) {
            TopicSearcher searcher = new TopicSearcher(hostActivity, forumStatus);
            searcher.search(false, userId, username, page, refresh, true, new TopicSearcher.SearchListener() {
                @Override
                public void onResult(SearchResult result) {
                    loading = false;
                    if (!refresh) {
                        if (listView.getFooterViewsCount() > 0)
                            listView.removeFooterView(footerLoading);
                    } else {
                        // On refresh the shared list is emptied only when the answer arrives, so
                        // the old rows stay visible while waiting.
                        topics.clear();
                    }

                    // topicList is preferred, with allTopicsList as the fallback.
                    if (result.topicList != null && result.topicList.size() > 0) {
                        if (result.topicList.size() < pageSize)
                            hasMore = false;
                        topics.addAll(result.topicList);
                        applyTopics(StartPostListFragment.this);
                    } else if (result.allTopicsList != null && result.allTopicsList.size() > 0) {
                        if (result.allTopicsList.size() < pageSize)
                            hasMore = false;
                        topics.addAll(result.allTopicsList);
                        applyTopics(StartPostListFragment.this);
                    } else {
                        // An empty answer stops paging, and only an empty first page gets the
                        // placeholder. applyTopics still runs so the refresh spinner and progress
                        // view are cleared.
                        hasMore = false;
                        if (page == 1) {
                            topics.add(new NoTopicView());
                        }
                        applyTopics(StartPostListFragment.this);
                    }

                }
            });
        } else {
            UserTopicLoader loader = new UserTopicLoader(hostActivity, forumStatus);
            loader.setListener(new UserTopicLoader.UserTopicListener() {
                @Override
                public void onResult(SearchResult result) {
                    loading = false;
                    // This path returns everything in one call, so paging stops. With no rows,
                    // applyTopics is not called and the spinners stay as they are.
                    hasMore = false;
                    if (result.topicList != null && result.topicList.size() > 0) {
                        for (Topic t : result.topicList) {
                            topics.add(t);
                        }
                        applyTopics(StartPostListFragment.this);
                    }
                }
            });
            // Positional parameters: the name as UTF-8 bytes, then the id, each added only when
            // non-empty.
            ArrayList<Object> params = new ArrayList<>();
            if (username != null && !username.equals(""))
                try {
                    params.add(username.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            if (userId != null && !userId.equals("")) {
                params.add(userId);
            }
            loader.getEngine().call("get_user_topic", params);
        }
    }

    public static void applyTopics(StartPostListFragment fragment) {
        fragment.refreshLayout.setRefreshing(false);
        // Shares the list rather than copying it, so the adapter shows every page collected in
        // topics.
        fragment.adapter.items = fragment.topics;
        fragment.adapter.notifyDataSetChanged();
        fragment.progressView.setVisibility(View.GONE);
    }

}
