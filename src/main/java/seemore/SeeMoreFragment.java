/*
 * Shows one list of feed cards, fetched once when the view is created. onCreateView builds the
 * adapter and calls load, which picks the path and reply handler from the "type" argument. The
 * blog handler passes its parsed page to onFeedPage; the other two handlers get this fragment as
 * their listener. onFeedPage replaces the adapter's items, and tapping a discussion card opens the
 * item.
 */
package seemore;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;

import app.api.PostListCallback;
import app.api.ThreadListCallback;
import app.api.TrendingFeedParser;
import app.feed.FeedCardAdapter;
import app.feed.FeedItemOpener;
import app.feed.FeedPage;
import app.feed.card.CardClickListener;
import app.trending.TrendingLoader;
import app.ui.BaseActivity;

import com.melvodex.base.network.action.AjaxHandler;
import com.melvodex.base.network.action.OkTkAjaxAction;
import com.melvodex.base.network.engine.EngineUrls;
import com.melvodex.postlib.model.Topic;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.directory.feed.CardActionName;

/**
 * The page of SeeMorePopularActivity, given "type" (1 articles, 2 global trending, else the
 * forum's trending) and, for a forum's types, "melvodex_forum_id" and "cmsurl": the trending
 * topics (service path api/feed/trending, of the forum for its type) or the forum's articles (its
 * blog, api/blog/list) as feed cards; a card opens its thread or post.
 */
public class SeeMoreFragment extends Fragment implements TrendingLoader.FeedPageListener, CardClickListener {
    /**
     * Set in onCreateView; onFeedPage relies on it already existing.
     */
    FeedCardAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_fragment_refresh_recycler, container, false);
        adapter = new FeedCardAdapter(requireActivity(), null);
        adapter.setCardClickListener(this);
        RecyclerView list = view.findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);
        adapter.addFullScreenLoading();
        load();
        return view;
    }

    /**
     * Type 1 gives api/blog/list with the forum id, type 2 gives api/feed/trending without it, and
     * any other type gives trending with it. For example, type 3 for forum 42 appends "&fid=42".
     */
    void load() {
        // Bundle.getInt returns 0 for a missing key, so a missing type is treated as a forum's
        // trending list.
        int type = requireArguments().getInt("type");
        // Built for every type but appended only when the type is not 2; a missing forum id gives
        // "&fid=0".
        String fid = "&fid=" + requireArguments().getInt("melvodex_forum_id");
        TrendingFeedParser parser = new TrendingFeedParser(requireActivity());
        String path = type == 1 ? "api/blog/list" : "api/feed/trending";
        String url = EngineUrls.buildUrl(getContext(), "https://apis.forumapp.example/" + path, true, true, true)
                + (type == 2 ? "" : fid);
        AjaxHandler.ResponseHandler handler;
        // Global trending uses ThreadListCallback; every other non-article type uses
        // PostListCallback.
        if (type == 2) {
            handler = new ThreadListCallback(parser, this);
        } else if (type != 1) {
            handler = new PostListCallback(parser, this);
        } else {
            // the blog's reply holds its posts at the top, not under data
            handler = new AjaxHandler.ResponseHandler() {
                @Override
                public Object parseResponse(Object data) {
                    // A reply that is not a JSONObject parses to null.
                    return data instanceof JSONObject ? parser.parseTrendingAndBlogs((JSONObject) data) : null;
                }

                @Override
                public void onSuccess(Object data) {
                    onFeedPage((FeedPage) data);
                }
            };
        }
        new OkTkAjaxAction(requireContext()).get(url, handler);
    }

    @Override
    public void onFeedPage(FeedPage page) {
        // A reply arriving after the fragment has left its activity is dropped, since the
        // adapter's list is no longer shown.
        if (!isAdded()) return;
        // Clearing first makes each page replace the list rather than add to it. A null page
        // leaves the list empty.
        adapter.getItems().clear();
        if (page != null) {
            for (Object item : page.getItems()) {
                // text-only cards, as the feed shows them; an article's header is its author alone
                if (item instanceof Topic) ((Topic) item).setCardType(107);
                if (item instanceof BlogListItem) {
                    ((BlogListItem) item).setCardType(107);
                    ((BlogListItem) item).setFeedType("seemore_blog");
                }
                adapter.getItems().add(item);
            }
        }
        // A full refresh, because the whole item list was replaced.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCardItemAction(CardActionName cardActionName, Object object, int position) {
        // Card actions other than a discussion-card tap are ignored.
        if (cardActionName == CardActionName.DiscussionCard_ItemClickAction) {
            // The cast requires the hosting activity to be a BaseActivity; any other host throws
            // ClassCastException here.
            FeedItemOpener.openFeedItem((BaseActivity) requireActivity(), object, true);
        }
    }
}
