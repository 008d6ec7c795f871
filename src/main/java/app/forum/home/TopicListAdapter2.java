/*
 * Recycler adapter for one forum topic tab that mixes topic cards, title rows and ad loaders in a
 * single item list. Card taps return through onCardAction, which treats the listener as a
 * TopicListFragment and marks topics read, opens threads, shows a card menu or opens an author
 * profile. Pages enter through addItems, which keeps ads six positions apart across the growing
 * list, and clearItems resets that spacing. onResult removes a topic on the unread tab or on SMF
 * forums.
 */
package app.forum.home;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import ads.loader.AdController2;
import ads.loader.AdLoader;
import app.feed.CardActionListener;
import app.feed.FeedItemOpener;
import app.feed.LoadingListAdapter;
import app.feed.card.TopicCardViewHolder;
import app.forum.TopicActions;
import app.forumhome.MarkReadCallback;
import app.forumhome.TopicListFragment;
import app.common.callback.LoadCallback;
import app.links.ThreadOpener;
import app.settings.UnreadSettingsFragment;
import app.norranix.TitleItem;
import app.norranix.TitleViewHolder;
import app.ui.BaseActivity;

import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.Topic;
import com.melvodex.trinitunercomv3forums.R;

import java.util.ArrayList;
import java.util.Stack;

public final class TopicListAdapter2 extends LoadingListAdapter implements LoadCallback, CardActionListener {
    /**
     * Created on first use by getTopicLoader and reused after that.
     */
    public AdController2 topicLoader;
    /**
     * Ad loaders waiting for a slot; addItems pops from the top before asking the controller for a
     * new one.
     */
    public final Stack<AdLoader> pendingAds = new Stack<>();
    /**
     * Next list position for an ad; it grows by 6 per slot and carries across pages, and
     * clearItems sets it back to 0.
     */
    public int insertIndex = 0;
    /**
     * Topics tracked beside the adapter items; onResult removes from both, and clearItems empties
     * it.
     */
    public final ArrayList<Object> topics;
    public final ArrayList<Object> extraItems;
    public final BaseActivity activity;
    public final ForumStatus forumStatus;
    /**
     * When set, it must be a TopicListFragment, as onCardAction casts it; while null, card actions
     * do nothing.
     */
    public ActionListener listener;
    /**
     * Tab key; "unread" changes how cards are bound and lets onResult remove topics.
     */
    public String tabType = null;
    public TopicListAdapter2(BaseActivity baseActivity, ForumStatus forumStatus) {
        super(baseActivity, forumStatus);
        activity = baseActivity;
        this.forumStatus = forumStatus;
        topics = new ArrayList<>();
        extraItems = new ArrayList<>();

    }
    /**
     * Looks up the item at the tapped position and acts only when it is a Topic; action names
     * other than the four below are ignored.
     */
    @Override
    public final void onCardAction(CardActionName name, int i) {
        ActionListener actionListener = listener;
        if (actionListener != null) {
            Object o = getItem(i);
            TopicListFragment fragment = (TopicListFragment) actionListener;
            switch (name) {
                case DiscussionCard_MarkRead:
                    if (o instanceof Topic) {
                        BaseActivity activity=fragment.activity;
                        ForumStatus status=fragment.forumStatus;
                        Topic topic= (Topic) o;
                        MarkReadCallback callback=new MarkReadCallback(fragment);
                        // Runs TopicActions with code 3 for this topic and reports through a
                        // MarkReadCallback bound to the fragment.
                        TopicActions actions = new TopicActions(activity, callback, status, topic);
                        actions.performAction(3);
                    }
                    break;
                case DiscussionCard_ItemClickAction:
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(fragment.activity);
                    if (o instanceof Topic) {
                        fragment.topicAdapter.getClass();
                        fragment.topicAdapter.notifyDataSetChanged();
                        ThreadOpener.openThreadFromFragment(fragment.activity,  (Topic) o, fragment.forumStatus);
                        if ("unread".equals(fragment.tabKey) && fragment.topicAdapter != null) {
                            BaseActivity activity=fragment.activity;
                            int DEFAULT_VALUE = UnreadSettingsFragment.DEFAULT_VALUE;
                            // If the setting to drop read topics from the unread tab is on, the
                            // clicked topic is passed to the adapter's onResult.
                            if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("editdiscussioncard_removeread_inunreadtab", false)) {
                                fragment.topicAdapter.onResult(o);
                            }
                            fragment.sendUnreadCountEvent();
                        }
                        // Shows dialog 40 once: the flag defaults to true and is written false
                        // right after, and only on forums where isCanUnread holds.
                        if (sharedPreferences.getBoolean("not_landing_alert", true) && fragment.forumStatus.isCanUnread()) {
                            fragment.activity.showDialog(40);
                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(fragment.activity);
                            SharedPreferences.Editor edit = preferences.edit();
                            edit.putBoolean("not_landing_alert", false);
                            edit.apply();
                        }
                        String tab=fragment.tabKey;
                        String subtabName = null;
                        // tabKey must not be null here, as a String switch on null throws; tabs
                        // other than these three log no event.
                        switch (tab) {
                            case "unread":
                                subtabName = "Unread";
                                break;
                            case "participated":
                                subtabName = "Participated";
                                break;
                            case "latest":
                                subtabName = "Timeline";
                                break;
                        }
                        if (subtabName != null) {
                            MelvodexTracker.getInstance().logEventWithValue("Forum Home: Discussion Click", "Subtab", subtabName);
                        }
                    }
                    break;
                case DiscussionCard_MoreAction:
                    if (o instanceof Topic){
                        BaseActivity activity=fragment.activity;
                        Topic topic= (Topic) o;
                        ForumStatus status=fragment.forumStatus;
                        FeedItemOpener.showForumCardDialog(activity,fragment.topicAdapter,status,topic);
                    }
                    break;
                case DiscussionCard_UserHeaderIconClickAction:
                    if (o instanceof Topic){
                        Topic topic= (Topic) o;
                        String authorId=topic.getAuthorId();
                        String avatar=topic.getIconUrl();
                        // Returns without opening a profile when isTtgGuest holds for this author.
                        if (ForumStatus.isTtgGuest(fragment.forumStatus.melvodexForum, authorId)) {
                            return;
                        }
                        FeedItemOpener.openForumProfile(fragment.activity,topic.getDisplayUsername(), authorId,
                                avatar, fragment.forumStatus.melvodexForum);
                    }
                    break;
            }
        }
    }
    /**
     * Removal runs only on the unread tab or, on other tabs, when the forum status is non-null and
     * SMF; for example a non-SMF latest tab returns and keeps the topic.
     */
    @Override
    public final void onResult(Object obj) {
        if (!"unread".equals(tabType)) {
            ForumStatus status = forumStatus;
            if (status == null || !status.isSMF()) {
                return;
            }
        }
        if (obj instanceof Topic) {
            if (!(topics == null || !topics.contains(obj))) {
                topics.remove(obj);
            }
            if (getItems().contains(obj)) {
                getItems().remove(obj);
                // Once the last item is gone, the page_topic_tab empty message is shown before the
                // refresh.
                if (getItems().size() == 0) {
                    showEmptyMessage("page_topic_tab");
                }
                notifyDataSetChanged();
            }
        }
    }
    @Override
    public final void onComplete() {
        notifyDataSetChanged();
    }
    @Override
    public final int getItemCount() {
        return getItems().size();
    }
    /**
     * Topics report their own card type and title rows use 100001, the value the create and bind
     * methods match; other items, such as ads, get the superclass type.
     */
    @Override
    public final int getItemViewType(int i) {
        if (getItem(i) instanceof Topic) {
            return ((Topic) getItem(i)).getCardType();
        }
        if (getItem(i) instanceof TitleItem) {
            return 100001;
        }
        return super.getItemViewType(i);
    }
    @Override
    public final Object getItem(int i) {
        return getItems().get(i);
    }
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        int itemViewType = getItemViewType(i);
        // A type that passes isLoadingViewType is bound as a topic card, so the item at that
        // position must be a Topic.
        if (LoadingListAdapter.isLoadingViewType(itemViewType)) {
            Topic topic = (Topic) getItems().get(i);
            // Card flags are set again on every bind, so they follow the current tab and login
            // state rather than earlier values.
            topic.setHomeCard(true);
            if ("unread".equals(tabType)) {
                topic.setTrackEventName("Unread");
            }
            if ("unread".equals(tabType)) {
                topic.setHomeUnreadTab(true);
            } else {
                topic.setHomeUnreadTab(false);
            }
            ForumStatus status = forumStatus;
            if (status != null) {
                topic.setLiteMode(status.isLiteMode());
                ((TopicCardViewHolder) viewHolder).setHomeCardEnabled(status.isLogin());
                topic.setMelvodexForumId(status.getForumId());
            }
            ((TopicCardViewHolder) viewHolder).bind(topic, itemViewType, true, false, "unread".equals(tabType));
        } else if (100001 == itemViewType) {
            TitleItem item = (TitleItem) getItem(i);
            TitleViewHolder holder = (TitleViewHolder) viewHolder;
            // getClass throws if the title item is null; holder.bind itself takes no item.
            item.getClass();
            holder.bind();
        }
        // The superclass bind runs for every position after the branches above.
        super.onBindViewHolder(viewHolder, i);
    }
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Topic card holders get this adapter as their action listener, which routes taps back to
        // onCardAction.
        if (LoadingListAdapter.isLoadingViewType(i)) {
            CardActionListener actionListener = this;
            return new TopicCardViewHolder(LayoutInflater.from(activity).inflate(R.layout.card_layout, viewGroup, false), i, false, actionListener);
        }
        else if (100001 == i) {
            return new TitleViewHolder(LayoutInflater.from(activity).inflate(R.layout.forum_browser_title_lay, viewGroup, false));
        } else {
            return super.onCreateViewHolder(viewGroup, i);
        }
    }
    /**
     * Resets the ad spacing with all lists, so the next addItems puts its first ad at position 0.
     */
    public final void clearItems() {
        insertIndex = 0;
        getItems().clear();
        topics.clear();
        extraItems.clear();
    }
    /**
     * Builds the controller for the topic_list placement on first call.
     */
    public final AdController2 getTopicLoader() {
        if (topicLoader==null) {
            topicLoader = new AdController2(activity, forumStatus, "topic_list");
        }
        return topicLoader;
    }
    /**
     * Appends a page. Unless offline state is being restored, it also fills ad slots from
     * pendingAds, or with a new loader of the topic list's ad controller when none is pending.
     */
    public final void addItems(ArrayList<Object> arrayList, boolean isRecoveringOfflineState) {
        // Example: insertIndex 0 and a page of 10 topics place ads at 0 (size 11), 6 (size 12) and
        // 12 (size 13, at the end since the test uses <=); then 18 exceeds 13 and the loop stops,
        // so the next page starts at 18.
        getItems().addAll(arrayList);
        if (!isRecoveringOfflineState) {
            getTopicLoader().getClass();
            // Place a pending ad at every sixth position
            while (insertIndex <= getItems().size()) {
                // Pending loaders are reused first; if createLoader returns null, the slot stays
                // empty but the index still advances by six.
                AdLoader polledAd = !pendingAds.isEmpty() ? pendingAds.pop() : getTopicLoader().createLoader("inside");
                if (polledAd != null) {
                    // Each placed loader is marked attached and ready before it enters the list.
                    polledAd.setDetached(false);
                    polledAd.setReady(true);
                    getItems().add(insertIndex, polledAd);
                }
                insertIndex += 6;
            }
        }
    }
    /**
     * Marker type with no methods; onCardAction casts it to TopicListFragment.
     */
    public interface ActionListener {
    }
}
