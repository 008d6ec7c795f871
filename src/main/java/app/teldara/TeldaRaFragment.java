/*
 * Lists the forums the user follows, with their sub-forums, and handles each row's actions.
 * onCreateView builds a ForumListAdapter for the items and header count and a TeldaRaAdapter over
 * it for the rows, then nests that adapter in the expandable and drag wrappers. onResume loads the
 * list through ForumListLoader into ForumLoadSubscriber. Group positions count listAdapter's
 * headers, so firstForum and lastForum bound the rows a forum can move between. ForumMenuDialog
 * calls back into this fragment as its FavoriteForumAdapter, and the listener classes reach the
 * fragment through weak references.
 */
package app.teldara;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.view.GridSpacingDecoration;

import java.lang.ref.WeakReference;

import app.forum.ForumListLoader;
import app.model.ForumItem;
import app.thread.ForumIntentBuilder;
import app.ui.BaseActivity;
import com.syledor.tapatalkpro.directory.search.TKSearchContainerActivity;
import rx.Emitter;
import rx.Observable;

/**
 * The forums the user follows (FollowManager), as a list with their subscribed sub-forums: a tap
 * opens the forum, the more icon its menu (move to top or end, expand, share, unfollow), a long
 * press picks the row to drag to another place; each new order is saved.
 */
public class TeldaRaFragment extends Fragment implements FavoriteForumAdapter {
    public BaseActivity activity;
    public RecyclerView recyclerView;
    public View emptyView;
    public View progressView;
    public View loadingView;
    public GridSpacingDecoration decoration;
    /**
     * The item source that every group position is looked up in, and whose header count the move
     * bounds are built on.
     */
    public ForumListAdapter listAdapter;
    public TeldaRaAdapter favAdapter;
    public RecyclerViewExpandableItemManager expandableManager;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Only filled when still null, so an activity assigned before attach is kept.
        if (activity == null) activity = (BaseActivity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_teldara, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        progressView = view.findViewById(R.id.progress);
        // The loading view and the progress view are the same view.
        loadingView = progressView;
        listAdapter = new ForumListAdapter(activity);
        // Created with no saved state, so expansion is not restored from a Bundle here;
        // toggleGroup keeps collapses in preferences instead.
        expandableManager = new RecyclerViewExpandableItemManager(null);
        RecyclerViewDragDropManager dragManager = new RecyclerViewDragDropManager();
        favAdapter = new TeldaRaAdapter(activity, listAdapter, expandableManager);
        favAdapter.setTagsExpanded(true);
        favAdapter.setGroupClickListener(new FragmentGroupClickListener(this));
        favAdapter.setGroupLongClickListener(new FragmentGroupLongClickListener(this));
        favAdapter.setChildClickListener(new FragmentChildClickListener(this));
        favAdapter.setChildLongClickListener(new FragmentChildLongClickListener(this));
        favAdapter.setMoveListener(new FragmentMoveListener(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // favAdapter sits inside the expandable wrapper, which sits inside the drag wrapper.
        // Changes in this class are reported on favAdapter or expandableManager, never on the
        // outer adapter the RecyclerView holds.
        recyclerView.setAdapter(dragManager.createWrappedAdapter(expandableManager.createWrappedAdapter(favAdapter)));
        dragManager.attachRecyclerView(recyclerView);
        expandableManager.attachRecyclerView(recyclerView);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so forums followed from the search opened by addMore show up on
        // return.
        load(false);
    }

    /** Shows the followed forums in their order, with the forums created here first. */
    public void load(boolean refresh) {
        // Each call starts a new load; earlier ones are not cancelled, so overlapping loads each
        // deliver to their own ForumLoadSubscriber.
        Observable.create(new ForumListLoader(null), Emitter.BackpressureMode.NONE).subscribe(new ForumLoadSubscriber(this, refresh));
    }

    /** Opens the menu of the forum at the group position, anchored at the view; flags are not read. */
    public static void showMenu(TeldaRaFragment owner, View view, int position, int flags) {
        // The dialog is filled field by field before show; listener is the owner, so its move,
        // expand and unfollow choices come back to this fragment.
        ForumMenuDialog dialog = new ForumMenuDialog();
        dialog.target = owner.listAdapter.getItem(position);
        dialog.listener = owner;
        dialog.position = position;
        dialog.anchorView = view;
        dialog.context = owner.activity;
        dialog.show(owner.getChildFragmentManager(), "forum_menu");
    }

    /**
     * The first forum row comes right after the headers: with one header it is position 1.
     */
    private int firstForum() {
        return listAdapter.getHeaderCount();
    }

    /**
     * With one header and five forums: 1 + 5 - 1 = 5. With no forums the result is below
     * firstForum.
     */
    private int lastForum() {
        return listAdapter.getHeaderCount() + listAdapter.items.size() - 1;
    }

    @Override
    public boolean isAtTop(int position) {
        // Header positions count as at the top too, since they are below or equal to firstForum.
        return position <= firstForum();
    }

    @Override
    public boolean isAtEnd(int position) {
        return position >= lastForum();
    }

    @Override
    public boolean isExpandable(int position) {
        // A forum without sub-forums cannot be expanded.
        return favAdapter.getChildCount(position) > 0;
    }

    @Override
    public boolean isExpanded(int position) {
        return expandableManager.isGroupExpanded(position);
    }

    @Override
    public void moveToTop(MelvodexForum forum, int position) {
        // The forum argument is not read; the row moves by position, e.g. position 4 to 1 with one
        // header, then the whole list is redrawn.
        favAdapter.onMoveGroupItem(position, firstForum());
        favAdapter.notifyDataSetChanged();
    }

    @Override
    public void moveToEnd(MelvodexForum forum, int position) {
        favAdapter.onMoveGroupItem(position, lastForum());
        favAdapter.notifyDataSetChanged();
    }

    /** Collapses or expands the forum's sub-forums; a collapse is kept ("collapse_<id>"). */
    @Override
    public void toggleGroup(int position, Object target) {
        if (!(target instanceof MelvodexForum)) return;
        // One key per forum, e.g. forum id 12 gives "collapse_12"; a collapse stores true and an
        // expand removes the key, so a missing key means expanded.
        String key = "collapse_" + ((MelvodexForum) target).getId();
        if (isExpanded(position)) {
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(key, true).apply();
            expandableManager.collapseGroup(position);
        } else {
            PreferenceManager.getDefaultSharedPreferences(activity).edit().remove(key).apply();
            expandableManager.expandGroup(position);
        }
    }

    /** Unfollows the forum (ForumDeleteAction) and shows the list without it. */
    @Override
    public void onItemAction(ForumItem item, int position, View anchor) {
        // Only forum items are unfollowed; position and anchor are not read, and the list reloads
        // only when the delete reports true.
        if (!(item instanceof MelvodexForum)) return;
        Observable.create(new ForumDeleteAction(new DeleteRequest(activity, (MelvodexForum) item)), Emitter.BackpressureMode.NONE)
                .subscribe(removed -> {
                    if (removed) load(false);
                });
    }

    /** Opens the search to follow more forums. */
    @Override
    public void addMore() {
        // The extra tells the search screen that it was opened to add more forums.
        startActivity(new Intent(activity, TKSearchContainerActivity.class).putExtra("isfromaddmore", true));
    }

    public static final class FragmentGroupClickListener implements TeldaRaAdapter.GroupClickListener {
        /**
         * A cleared reference makes the click a no-op, so the adapter holding this listener does
         * not keep the fragment alive.
         */
        public final WeakReference<TeldaRaFragment> fragmentRef;

        public FragmentGroupClickListener(TeldaRaFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        /** The more icon opens the row's menu, the add-account entry addMore, a forum row the forum. */
        public void onGroupClick(View view, int groupPosition, int viewType) {
            TeldaRaFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            Object item = fragment.listAdapter.getItem(groupPosition);
            // The more icon is checked first, so it opens the menu even on a forum row; any
            // non-forum row leads to addMore.
            if (view.getId() == R.id.teldara_more_iv) {
                showMenu(fragment, view, groupPosition, 0);
            } else if (item instanceof MelvodexForum) {
                new ForumIntentBuilder(fragment.activity, (MelvodexForum) item).launch();
            } else {
                fragment.addMore();
            }
        }
    }

    public static final class FragmentGroupLongClickListener implements TeldaRaAdapter.GroupLongClickListener {
        public final WeakReference<TeldaRaFragment> fragmentRef;

        public FragmentGroupLongClickListener(TeldaRaFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        /** Picks the forum row as the one to drag. */
        public boolean onGroupLongClick(View view, int groupPosition, int viewType) {
            TeldaRaFragment fragment = fragmentRef.get();
            // Returning false leaves the long press unconsumed on non-forum rows.
            if (fragment == null || !(fragment.listAdapter.getItem(groupPosition) instanceof MelvodexForum)) return false;
            // The row is marked first, and then only its group is rebound, so that just this row
            // redraws as picked.
            fragment.favAdapter.setExpandedPosition(groupPosition);
            fragment.expandableManager.notifyGroupItemChanged(groupPosition);
            return true;
        }
    }

    public static final class FragmentChildClickListener implements TeldaRaAdapter.ChildClickListener {
        public final WeakReference<BaseActivity> activityRef;
        public final WeakReference<TeldaRaFragment> fragmentRef;

        public FragmentChildClickListener(TeldaRaFragment fragment) {
            // The activity is captured when the listener is built in onCreateView, i.e. the one
            // onAttach set.
            activityRef = new WeakReference<>(fragment.activity);
            fragmentRef = new WeakReference<>(fragment);
        }
    }

    public static final class FragmentChildLongClickListener implements TeldaRaAdapter.ChildLongClickListener {
        public final WeakReference<TeldaRaFragment> fragmentRef;

        public FragmentChildLongClickListener(TeldaRaFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }
    }

    public static final class FragmentMoveListener implements TeldaRaAdapter.ForumMoveListener {
        public final WeakReference<TeldaRaFragment> fragmentRef;

        public FragmentMoveListener(TeldaRaFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }
    }
}
