/*
 * Shows a user's reply posts as a paged list with pull-to-refresh. onCreateView wires the views.
 * onActivityCreated resolves the user and forum from arguments, saved state or the host
 * ForumActivity, then starts the first load, and onScroll asks for the next page when the last row
 * shows. loadTopics fetches either through TopicSearcher, which pages, or through one
 * get_user_reply_post call. Each result is staged in topics and handed to applyTopics, which moves
 * it into the adapter, while the shared loading and hasMore flags stop overlapping or useless
 * requests.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.forum.home.ThreadListAdapter;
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
import com.melvodex.trinitunercomv3forums.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class RepliesListFragment extends BaseFragment implements AbsListView.OnScrollListener {

    /**
     * Staging buffer for rows from the latest result. applyTopics copies them into the adapter and
     * then clears it, so it is empty between loads.
     */
    public final ArrayList<Object> topics = new ArrayList<>();
    /**
     * Built by the first applyTopics call and null until then, which is why the result handlers
     * check it before clearing its rows.
     */
    public ThreadListAdapter adapter;
    public ListView listView;
    public SwipeRefreshLayout refreshLayout;
    public MelvoDexLoading progressView;
    public MelvoDexLoading footerLoading;
    public String userId;
    public String username;
    public ForumStatus forumStatus;
    public boolean advancedSearch = true;
    /**
     * A page with fewer rows than this is taken as the last one; for example 7 results set hasMore
     * to false.
     */
    public final int pageSize = 10;
    /**
     * One-based page number passed to TopicSearcher. It is reset to 1 by pull-to-refresh and
     * raised by onScroll.
     */
    public int page = 1;
    /**
     * True while a request is out. It blocks further page loads and keeps pull-to-refresh
     * disabled.
     */
    public boolean loading = false;
    public boolean hasMore = true;
    public FragmentActivity hostActivity;

    public RepliesListFragment() { }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hostActivity = getActivity();
        footerLoading = new MelvoDexLoading(hostActivity, null);
        refreshLayout.setColorSchemeResources(ThemeUtils2.getRefreshColors());

        // Arguments win over saved state. onSaveInstanceState writes the same keys, so a restored
        // fragment without arguments still finds its user and forum.
        final Bundle data = getArguments() != null ? getArguments() : savedInstanceState;
        if (data != null) {
            userId = data.getString("userId", "");
            username = data.getString("username", "");
            forumStatus = AppSession.AppSessionHolder.instance.getForumStatus(data.getInt("melvodex_forum_id", 0));
        }

        // Falls back to the host activity's forum when neither bundle names a known forum.
        if (forumStatus == null && hostActivity instanceof ForumActivity) {
            forumStatus = AppSession.AppSessionHolder.instance.getForumStatus(((ForumActivity)hostActivity).forumId);
        }

        // Without a forum no request is made.
        if (forumStatus == null) return;

        advancedSearch = forumStatus.isAdvancedSearch();
        loadTopics(true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.replies_layout, container, false);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        // A refresh restarts paging from page 1 and allows more pages again before reloading.
        refreshLayout.setOnRefreshListener(() -> { page = 1; hasMore = true; loadTopics(true); });

        listView = (ListView) view.findViewById(R.id.replies_list);
        listView.setDivider(null);
        listView.setSelector(R.color.transparent);
        listView.setOnScrollListener(this);
        progressView = (MelvoDexLoading) view.findViewById(R.id.progress);

        return view;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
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
        // For a first visible row at position 2 that is 100 px high with its top at -30, this
        // gives 230, so refresh is disabled. Only position 0 with its top at 0 gives 0.
        int scrollY = (v == null) ? 0 : (v.getHeight() * view.getFirstVisiblePosition() - v.getTop());
        if (scrollY == 0 && !loading) {
            refreshLayout.setEnabled(true);
        }else{
            refreshLayout.setEnabled(false);
        }

        // For example, with rows 5 to 9 visible out of 10, 5 + 5 == 10, so the page goes up and
        // the next page is appended. The zero-count check keeps an empty list from triggering
        // this.
        if (totalItemCount != 0 && (firstVisibleItem + visibleItemCount) == totalItemCount && hasMore && !loading) {
            page++;
            loadTopics(false);
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState){}

    public final void loadTopics(final boolean refresh) {
        // Only an append shows the footer spinner. A refresh does not add it.
        if (!refresh && listView.getFooterViewsCount() == 0) {
            listView.addFooterView(footerLoading);
        }
        loading = true;

        if (advancedSearch) {
            TopicSearcher searcher = new TopicSearcher(hostActivity, forumStatus);
            searcher.search(true, userId, username, page, refresh, false, new TopicSearcher.SearchListener() {
                @Override
                public void onResult(SearchResult result) {
                    loading = false;
                    if (!refresh) {
                        if (listView.getFooterViewsCount() > 0)
                            listView.removeFooterView(footerLoading);
                    } else {
                        // A refresh replaces the list, so old staged rows are dropped before the
                        // new ones are added.
                        topics.clear();
                    }

                    // topicList is used when it has rows, otherwise allTopicsList. Both follow the
                    // same page-size rule.
                    if (result.topicList != null && result.topicList.size() > 0) {
                        if (result.topicList.size() < pageSize)
                            hasMore = false;
                        for (Topic t : result.topicList) {
                            topics.add(t);
                        }
                        // On refresh the adapter's rows are cleared only here, so the old list
                        // stays visible until the new rows are ready.
                        if (refresh && adapter != null)
                            ((ArrayList) adapter.getItems()).clear();
                        applyTopics(RepliesListFragment.this);
                    } else if (result.allTopicsList != null && result.allTopicsList.size() > 0) {
                        if (result.allTopicsList.size() < pageSize)
                            hasMore = false;
                        for (Topic t : result.allTopicsList) {
                            topics.add(t);
                        }
                        if (refresh && adapter != null)
                            ((ArrayList) adapter.getItems()).clear();
                        applyTopics(RepliesListFragment.this);
                    } else {
                        // An empty answer ends paging. The no-topic placeholder is added only when
                        // the first page is empty, so a later empty page leaves the list
                        // unchanged.
                        hasMore = false;
                        if (refresh && adapter != null)
                            ((ArrayList) adapter.getItems()).clear();
                        if (page == 1) {
                            topics.add(new NoTopicView());
                            applyTopics(RepliesListFragment.this);
                        }
                    }
                }
            });
        } else {
            UserTopicLoader loader = new UserTopicLoader(hostActivity, forumStatus);
            loader.setListener(new UserTopicLoader.UserTopicListener() {
                @Override
                public void onResult(SearchResult result) {
                    loading = false;
                    // This path has no paging because one call returns all rows, so hasMore is set
                    // to false on every result.
                    hasMore = false;
                    if (refresh && adapter != null)
                        ((ArrayList) adapter.getItems()).clear();
                    if (result.topicList != null && result.topicList.size() > 0) {
                        for (Topic t : result.topicList) {
                            topics.add(t);
                        }
                    }
                    applyTopics(RepliesListFragment.this);
                }
            });
            // Parameters are positional: the user name as UTF-8 bytes, then the user id, each
            // added only when non-empty.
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
            loader.getEngine().call("get_user_reply_post", params);
        }
    }

    public static void applyTopics(RepliesListFragment fragment) {
        fragment.refreshLayout.setRefreshing(false);
        // First result: build the adapter and fill it with the staged rows.
        if (fragment.adapter == null) {
            fragment.adapter = new ThreadListAdapter(fragment.hostActivity, fragment.forumStatus, fragment.listView);
            if (fragment.adapter.items != null) {
                fragment.adapter.items.clear();
                fragment.adapter.items.addAll(fragment.topics);
            }
            // The footer is attached before setAdapter so the list supports footers later on.
            if (fragment.listView.getFooterViewsCount() == 0) {
                fragment.listView.addFooterView(fragment.footerLoading);
            }
            fragment.listView.setAdapter(fragment.adapter);

            if (fragment.listView.getFooterViewsCount() > 0) {
                fragment.listView.removeFooterView(fragment.footerLoading);
            }
        }else{
            // Later results are appended to the rows already in the adapter.
            if (fragment.adapter.items != null) {
                for (Object item : fragment.topics) {
                    fragment.adapter.items.add(item);
                }
            }
            fragment.adapter.notifyDataSetChanged();
        }

        // The staged rows now live in the adapter, so the buffer is emptied for the next load.
        fragment.topics.clear();
        fragment.progressView.setVisibility(View.GONE);
    }
}
