package forum.notifications;

import com.melvodex.base.forum.ForumStatus;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import app.base.BaseFragment;
import app.forum.home.TopicCardAdapter;

/**
 * The forum home's tab of subscribed topics. Only the members its adapter uses are written: the
 * host activity, the forum's status, the list's adapter and the count of unsubscribes still
 * waiting for their reply.
 */
public class SubscribeTabFragment extends BaseFragment implements TopicCardAdapter.ActionListener {
    public SlidingMenuActivity activity;
    public ForumStatus forumStatus;
    public TopicCardAdapter adapter;
    public int pendingCount;

    /** Redraws the list once the pending unsubscribes have changed it. */
    public void refreshState() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
