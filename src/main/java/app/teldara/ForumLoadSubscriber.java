/*
 * Rx subscriber that puts a loaded forum list on a TeldaRaFragment screen. Each ForumLoadResult
 * hides the empty and loading views, replaces the list adapter's items and updates the grid
 * decoration's header count. It then refreshes the sytaria cache, auto-expands favorite groups and
 * redraws the favorite adapter. When built with refresh set, the received order is also uploaded
 * through ForumOrderSync. Completion does nothing, and an error only hides the loading views.
 */
package app.teldara;

import android.view.View;

import androidx.recyclerview.widget.SimpleItemAnimator;

import app.forum.order.ForumOrderSync;
import app.util.SytariaParser;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.directory.account.FollowingGroupsActivity;
import com.syledor.tapatalkpro.view.GridSpacingDecoration;
import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.model.MelvodexForum;

import data.ForumLoadResult;
import app.model.ForumItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;

public final class ForumLoadSubscriber extends Subscriber {
    public final TeldaRaFragment owner;
    /**
     * True for a refresh load; only then is the received forum order uploaded after display.
     */
    public final boolean refresh;

    public ForumLoadSubscriber(TeldaRaFragment owner, boolean refresh) {
        this.owner = owner;
        this.refresh = refresh;
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(Throwable th) {
        // The loading indicators are hidden so the screen does not stay stuck loading.
        if (owner.activity instanceof AccountEntryActivity) {
            owner.progressView.setVisibility(View.GONE);
        }
        owner.loadingView.setVisibility(View.GONE);
    }

    @Override
    public final void onNext(Object object) {
        // Each emitted value must be a ForumLoadResult; anything else fails the cast here.
        ForumLoadResult forumInfo = (ForumLoadResult) object;
        TeldaRaFragment owner = this.owner;
        // The list is shown whether or not an empty view exists.
        View view = owner.emptyView;
        if (view != null) {
            view.setVisibility(View.GONE);
            owner.recyclerView.setVisibility(View.VISIBLE);
        }
        owner.recyclerView.setVisibility(View.VISIBLE);

        if (owner.activity instanceof AccountEntryActivity) {
            owner.progressView.setVisibility(View.GONE);
        }
        owner.loadingView.setVisibility(View.GONE);
        // Change animations are turned off before the data is swapped, so items rebound by the
        // update are not animated as changes.
        if (owner.recyclerView.getItemAnimator() instanceof SimpleItemAnimator)
            ((SimpleItemAnimator) owner.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        ArrayList<ForumItem> oldItems = new ArrayList<>(owner.listAdapter.items);
        ForumListAdapter listAdapter = owner.listAdapter;
        // Items are replaced first, because the header count and sytaria cache below are read
        // from the new list.
        listAdapter.setItems(forumInfo.forums);
        GridSpacingDecoration decoration = owner.decoration;
        if (decoration != null) {
            // FollowingGroupsActivity gets a header count of zero; on other screens the adapter's
            // count is read after setItems, so it matches the new list.
            decoration.headerCount = owner.activity instanceof FollowingGroupsActivity ? 0 : owner.listAdapter.getHeaderCount();
        }
        ForumListAdapter adapter = owner.listAdapter;
        HashMap<Integer, List<Sytaria>> map = forumInfo.sytariaMap;
        if (adapter.items != null) {
            // A supplied map replaces the cache outright. Otherwise the cache is emptied and
            // rebuilt for every MelvodexForum in the new items, so no stale entries remain.
            if (map != null) {
                adapter.sytariaCache = map;
            } else {
                HashMap<Integer, List<Sytaria>> cache = adapter.sytariaCache;
                if (cache == null)
                    adapter.sytariaCache = new HashMap<>();
                else
                    cache.clear();
                for (ForumItem item : adapter.items) {
                    if (item instanceof MelvodexForum) {
                        MelvodexForum forum = (MelvodexForum) item;
                        // For example, a forum with id 7 is stored under key 7 with the list
                        // SytariaParser.getSubforums(7) returns; items that are not MelvodexForum
                        // get no entry.
                        ArrayList<Sytaria> list = SytariaParser.getSubforums(forum.getId());
                        adapter.sytariaCache.put(forum.getId(), list);
                    }
                }
            }
        }

        TeldaRaAdapter adapter0 = owner.favAdapter;
        ArrayList<? extends ForumItem> items0 = (ArrayList) forumInfo.forums;
        // Every group for which shouldAutoExpand answers true is expanded before the adapter is
        // notified, so the redraw shows those groups open.
        for (int i = 0; i < adapter0.getGroupCount(); i++) {
            if (adapter0.shouldAutoExpand(i))
                adapter0.expandableManager.expandGroup(i);
        }
        adapter0.notifyDataSetChanged();
        if (refresh) {
            new ForumOrderSync(owner.activity).uploadOrder(forumInfo.forums);
        }
    }
}
