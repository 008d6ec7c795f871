/*
 * RecyclerView adapter for the subscribed-topics tab, showing topics as cards plus title rows.
 * Card events arrive through onCardAction by position. These events open the thread, show a card
 * menu, open the author's profile or mark the topic read, using the SubscribeTabFragment held in
 * listener. onBindViewHolder tags each topic for the home subscribe tab before binding. onResult
 * removes a handled topic and counts down the fragment's pendingCount.
 */
package app.forum.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.Topic;
import com.melvodex.postlib.util.OpenThreadBuilder$ThreadParams;
import com.melvodex.trinitunercomv3forums.R;

import app.common.callback.LoadCallback;
import app.feed.CardActionListener;
import app.feed.FeedItemOpener;
import app.feed.LoadingListAdapter;
import app.feed.card.TopicCardViewHolder;
import app.forum.AppUtils;
import app.forum.TopicActions;
import app.prefs.Prefs;
import app.norranix.TitleItem;
import app.norranix.TitleViewHolder;
import app.util.AppEvent2;
import forum.notifications.SubscribeTabFragment;
import forum.notifications.ThreadMarkCallback;

public final class TopicCardAdapter extends
		LoadingListAdapter implements LoadCallback, CardActionListener {

	public final Activity activity;
	public final SubscribeTabFragment fragment;

	public TopicCardAdapter(SlidingMenuActivity activity, SubscribeTabFragment fragment,ForumStatus status) {
		super(activity, status);
		this.activity = activity;
		forumStatus = status;
		this.fragment = fragment;
	}

	@Override
	public void onCardAction(CardActionName actionName, final int position) {
		if(null == listener) return;
		Object item = getItems().get(position);
		SubscribeTabFragment tab = (SubscribeTabFragment) listener;
		switch (actionName) {
			case DiscussionCard_ItemClickAction:
				if (item instanceof Topic) {
					Topic topic = (Topic) item;
					// Only a topic still flagged as new posts the unread event. A second click on
					// the same topic, with the flag now cleared, posts nothing.
					if (topic.getNewPost()) {
						app.forum.order.AppUtils.postEvent(new AppEvent2("com.syledor.tapatalkpro.activity|reduce_unread_topic"));
					}
					tab.forumStatus.addReadTopicMark(topic.getId());
					topic.setNewPost(false);
					try {
						// A failed redraw is printed and ignored, so the thread still opens.
						tab.adapter.notifyItemChanged(position);
					} catch (Exception e) {
						e.printStackTrace();
					}
					SlidingMenuActivity hostActivity = tab.activity;
					int melvodexForumId = tab.forumStatus.getId();
					// The load mode depends only on whether the forum status is logged in, and it
					// is passed on unchanged in the thread params.
					int loadMode = tab.forumStatus.isLogin() ? 6 : 1;
					OpenThreadBuilder$ThreadParams tp = new OpenThreadBuilder$ThreadParams();
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					// The VIEW intent targets a URI whose scheme is this app's package name and
					// whose path is thread/view_topic.
					intent.setData(Uri.parse(hostActivity.getApplication().getPackageName() + "://thread/view_topic"));
					tp.forumId = melvodexForumId;
					tp.loadMode = loadMode;
					intent.putExtra("melvodex_forum_id", melvodexForumId);
					tp.topic = topic;
					tp.source = "account";
					tp.subscribeDialog = Prefs.getBoolean("HomeSubscribeTopic_dialog", false);
					intent.putExtra("forum_thread_params", tp);
					// A non-zero pageIndex in the params is used as the request code for
					// startActivityForResult. Zero starts the activity without asking for a
					// result.
					int startActivityIndex = tp.pageIndex;
					if (startActivityIndex != 0) {
						hostActivity.startActivityForResult(intent, startActivityIndex);
					} else {
						hostActivity.startActivity(intent);
					}
					AppUtils.animateActivityIn(tab.activity);
					MelvodexTracker.getInstance().logEventWithValue("Forum Home: Discussion Click", "Subtab", "Subscribe");
				}
				break;
			case DiscussionCard_MoreAction:
				if (item instanceof Topic) {
					FeedItemOpener.showForumCardDialog(tab.activity, tab.adapter, tab.forumStatus, (Topic) item);
				}
				break;
			case DiscussionCard_UserHeaderIconClickAction:
				if (item instanceof Topic) {
					Topic topic = (Topic) item;
					FeedItemOpener.openForumProfile(tab.activity, topic.getAuthorId(), topic.getAuthorName(),
							topic.getDisplayUsername(), tab.forumStatus.melvodexForum);
				}
				break;
			case DiscussionCard_MarkRead:
				if (item instanceof Topic) {
					// Marking the topic read is handed to TopicActions with action code 3, and
					// ThreadMarkCallback reports back to the tab.
					new TopicActions(tab.activity, new ThreadMarkCallback(tab), tab.forumStatus, (Topic) item).performAction(3);
				}
				break;
			default:
				break;
		}
	}

	public interface ActionListener {
	}

    public ActionListener listener;

    /**
     * Topics use their own card type and TitleItem rows use 100001. onCreateViewHolder and
     * onBindViewHolder match 100001 to the title layout. Any other item falls back to the base
     * class.
     */
    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        if (item instanceof Topic) {
            return ((Topic) item).getCardType();
        }
        else if(getItem(position) instanceof TitleItem){
			return 100001;
        }
        return super.getItemViewType(position);
    }

    @Override
    public Object getItem(int position) {
        return getItems().get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder mholder, int position) {
        int type = getItemViewType(position);
        // Types accepted by isLoadingViewType are bound as topic cards, so items of those types
        // must be Topic. The topic is tagged for the home subscribe tab and given its position
        // before binding, and only position 0 passes true as the first flag.
        if (isLoadingViewType(type)) {
            Topic topic = (Topic) getItem(position);
            TopicCardViewHolder holder = (TopicCardViewHolder) mholder;
            topic.setSubscribe(true);
            topic.setHomeCard(true);
            topic.setTrackEventName("Subscribed");
            topic.setHomeSubscribeTab(true);
            topic.setCardPosition(position);
            topic.setForumFeedTopic(true);
            if (null != forumStatus) {
                topic.setLiteMode(forumStatus.isLiteMode());
                holder.setHomeCardEnabled(forumStatus.isLogin());
            }

            if (position == 0)
                holder.bind(topic, type, true, true, true);
            else
                holder.bind(topic, type, false, true, true);

        } else if (100001 == type) {
			TitleItem item = (TitleItem) getItem(position);
			TitleViewHolder titleViewHolder = (TitleViewHolder) mholder;
			titleViewHolder.bind();
        }
        // The base binding runs for every row, after the type-specific binding.
        super.onBindViewHolder(mholder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isLoadingViewType(viewType)) {
            View view = LayoutInflater.from(activity).inflate(R.layout.card_layout, parent, false);
            return new TopicCardViewHolder(view, viewType, false, this);
        }
		else if(100001 == viewType){
			LayoutInflater inflater = LayoutInflater.from(activity);
			View v = inflater.inflate(R.layout.forum_browser_title_lay, parent, false);
			return new TitleViewHolder(v);
		}
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onResult(Object result) {
        if (result instanceof Topic) {
            getItems().remove(result);
        }
		if(fragment.pendingCount>0)
		{
			fragment.pendingCount--;
			fragment.refreshState();
		}
        notifyDataSetChanged();
    }

    @Override
    public void onComplete() {
        notifyDataSetChanged();
    }
}
