/*
 * Builds a RecyclerView in code, shows a loading row and asks PmSyncTask for the first inbox page;
 * a LoadMoreScrollListener given this fragment is attached for later scrolling. Each page starts
 * after the PrivateMessage rows already in the adapter, so the offset comes from the list itself
 * rather than from a counter. Answers are handled on the main thread through bindToLifecycle, and
 * the loading row goes whether the page arrives or fails.
 */
package app.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.base.forum.ForumStatus;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;

import java.util.ArrayList;
import java.util.List;

import app.base.BaseFragment;
import app.pm.PmSyncTask;
import app.ui.ForumActivity;
import app.util.ErrorLogger;
import rx.android.schedulers.AndroidSchedulers;

/** The forum account's inbox, a page of messages at a time; a tap opens the message. */
public class MessageListFragment extends BaseFragment {
    /**
     * Also the test for more pages: a page of exactly this many messages sets hasMore, and a
     * shorter one clears it.
     */
    static final int PAGE_SIZE = 20;
    public ForumActivity activity;
    public ForumStatus forumStatus;
    public PmSyncTask pmSyncTask;
    public PrivateMessageAdapter adapter;
    public LinearLayoutManager layoutManager;
    public boolean isLoadingMore;
    public boolean hasMore;
    public RecyclerView recyclerView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails unless the host is a ForumActivity; onCreateView then reads its
        // forumStatus.
        activity = (ForumActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        forumStatus = activity.forumStatus;
        pmSyncTask = new PmSyncTask(activity, forumStatus);
        recyclerView = new RecyclerView(activity);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PrivateMessageAdapter(activity, forumStatus, true, (position, view) -> openMessage(position), null);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new LoadMoreScrollListener(this));
        adapter.addMelvodexLoading();
        loadNextPage();
        return recyclerView;
    }

    /** The next page of the inbox, after the messages listed. */
    public void loadNextPage() {
        // Counts only message rows, skipping loading rows: with 20 messages listed, the next call
        // asks for 20 to 39, an inclusive range of PAGE_SIZE.
        int start = 0;
        for (Object item : adapter.getItems()) if (item instanceof PrivateMessage) start++;
        boolean first = start == 0;
        pmSyncTask.loadInbox(start, start + PAGE_SIZE - 1)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<PrivateMessage>>bindToLifecycle())
                .subscribe(messages -> {
                    adapter.removeMelvodexLoading();
                    hasMore = messages.size() == PAGE_SIZE;
                    isLoadingMore = false;
                    adapter.addItems(new ArrayList<>(messages));
                    // the inbox has been seen: the forum's new-message mark goes
                    if (first) new RefreshAction(this).call(messages);
                }, error -> {
                    // On failure hasMore keeps its last value and nothing is added.
                    adapter.removeMelvodexLoading();
                    isLoadingMore = false;
                    ErrorLogger.log(error);
                });
    }

    /** Opens the message; its row shows it read from now on. */
    public void openMessage(int position) {
        // Loading rows share the adapter, so only message positions open.
        if (!(adapter.getItem(position) instanceof PrivateMessage)) return;
        PrivateMessage message = (PrivateMessage) adapter.getItem(position);
        message.setMsgState(0);
        adapter.notifyItemChanged(position);
        Intent intent = new Intent(activity, PMContentActivity.class);
        // The message goes as a serializable extra under the key that PrivateMessageFragment reads
        // back from its activity's intent, with the forum's id beside it.
        intent.putExtra("PrivateMessage", message);
        intent.putExtra("melvodex_forum_id", forumStatus.getId());
        activity.startActivity(intent);
    }
}
