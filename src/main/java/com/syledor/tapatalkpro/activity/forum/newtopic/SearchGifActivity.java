/*
 * Gif search screen that acts as the view for a GifSearchPresenter. Text typed into the search
 * field is debounced and then handed to the presenter's search. The view methods the presenter
 * calls switch the RecyclerView between a single-column linear layout, used for the tip, loading
 * and error states, and a two-column staggered grid, used for result items. All of these methods
 * share one GifAdapter data list, so clearing it or appending to it changes what every state
 * shows.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import binding.RxTextInput;
import app.forum.ViewIndexListener;
import app.util.ActivityUtils;
import app.util.StringUtils;
import app.ui.ForumActivity;
import app.util.ThemeColors;
import app.util.ThemeUtils;
import weakref.WeakRefHandler;
import widget.SpacingItemDecoration;

import com.melvodex.trinitunercomv3forums.R;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class SearchGifActivity extends ForumActivity implements CreateTopicView, ViewIndexListener {
    public static final int INITIAL_STATE = 0;
    public GifAdapter adapter;
    public RecyclerView recyclerView;
    public BasePresenter presenter;
    public EditText searchEditText;
    public View clearButton;
    public LinearLayoutManager linearLayoutManager;
    public StaggeredGridLayoutManager staggeredLayoutManager;
    /**
     * Kept so that onDestroy can end the text-change stream, so that no debounced search reaches a
     * destroyed activity.
     */
    private Subscription searchSubscription;

    @Override
    public ForumActivity getHostContext() {
        return this;
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showContent() {
        // The tip view is shown in the linear layout rather than the grid.
        adapter.showTipView("forum_search_user");
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void finishView() {
        adapter.finishLoading();
    }

    @Override
    public void showError() {
        // Old results are cleared first so that only the error view is left in the list.
        adapter.getDataList().clear();
        adapter.showErrorView();
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void hideLoading() {
        adapter.hideLoadingView();
    }

    @Override
    public void showLoading() {
        adapter.showLoadingView();
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void onItemSelected(int position, View view) {
        // Only SelectableItem entries reach the presenter, and a tap on a row of any other type is
        // ignored.
        if (adapter.getDataList().get(position) instanceof SelectableItem) {
            SelectableItem item = (SelectableItem) adapter.getDataList().get(position);
            presenter.onGifSelected(item);
        }
    }

    @Override
    public void showPrefixes(List<SelectableItem> prefixes) {
        adapter.hideLoadingView();
        adapter.getDataList().addAll(prefixes);
        // Items are appended rather than replaced, and only the new range is notified. For
        // example, if getItemCount reports 30 after 10 items are added, the inserted range starts
        // at 20 and has length 10.
        adapter.notifyItemRangeInserted(adapter.getItemCount() - prefixes.size(), prefixes.size());
    }

    @Override
    public void showPollOptions(List<SelectableItem> options) {
        // This replaces the whole list and switches to the grid, unlike showPrefixes, which
        // appends.
        adapter.getDataList().clear();
        adapter.getDataList().addAll(options);
        adapter.notifyDataSetChanged();
        recyclerView.setLayoutManager(staggeredLayoutManager);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change can arrive while adapter is still null, and the guard handles
        // that case.
        if(adapter != null){
            // Configuration.ORIENTATION_PORTRAIT is 1, so only portrait sets isPortrait. Every row
            // is then rebound so that it picks up the new value.
            adapter.isPortrait = 1 == newConfig.orientation;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.presenter = new GifSearchPresenter(this);
        // The presenter is created and initialised before the layout is inflated and before the
        // adapter exists.
        presenter.init();
        setContentView(R.layout.common_actvitiy_layout_search_recycler);
        initToolbar(findViewById(R.id.toolbar));
        recyclerView = findViewById(R.id.recyclerview);
        adapter = new GifAdapter(this, this);
        // Two vertical columns. GAP_HANDLING_NONE stops the grid from moving items around to fill
        // gaps.
        staggeredLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        staggeredLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        linearLayoutManager = new LinearLayoutManager(this);
        // The screen starts in the linear layout, and only showPollOptions switches it to the
        // grid.
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setPadding(getResources().getDimensionPixelOffset(R.dimen.gallery_card_padding_start),
                getResources().getDimensionPixelOffset(R.dimen.gallery_card_padding_top),
                getResources().getDimensionPixelOffset(R.dimen.gallery_card_padding_end),
                getResources().getDimensionPixelOffset(R.dimen.gallery_card_padding_start));
        recyclerView.addItemDecoration(new SpacingItemDecoration(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new GifLoadMoreScrollListener(this));
        searchEditText = findViewById(R.id.search);
        // The gray hint colour is used only when both theme checks pass, and every other case uses
        // the forum search hint colour.
        if (ThemeColors.isDarkTheme(this) && ThemeUtils.isLightTheme(this)) {
            searchEditText.setHintTextColor(ContextCompat.getColor(this, R.color.text_gray_6e));
        } else {
            searchEditText.setHintTextColor(ContextCompat.getColor(this, R.color.forum_search_hint_text_color));
        }
        searchEditText.setTextColor(ThemeColors.getTextColor(this));
        searchEditText.setHint(R.string.search_gif);
        // Post the delayed task through a chain of weakly held runnables
        ReentrantLock lock = new ReentrantLock();
        WeakRefHandler.RunnableRef head = new WeakRefHandler.RunnableRef(lock, null);
        Handler handler = new WeakRefHandler.MainHandler();
        Runnable task = () -> {
            searchEditText.requestFocus();
            ActivityUtils.showKeyboard(this, searchEditText);
        };
        WeakRefHandler.RunnableRef taskRef = new WeakRefHandler.RunnableRef(lock, task);
        lock.lock();
        try {
            // Under the lock, taskRef is spliced in directly after head. If head already has a
            // successor, that successor is relinked to sit behind taskRef.
            WeakRefHandler.RunnableRef next = head.next;
            if (next != null) {
                next.prev = taskRef;
            }
            taskRef.next = next;
            head.next = taskRef;
            taskRef.prev = head;
        } finally {
            lock.unlock();
        }
        // The wrapper, not the lambda, is what gets posted. After 500 ms it focuses the search
        // field and opens the keyboard.
        handler.postDelayed(taskRef.wrapper, 500L);

        clearButton = findViewById(R.id.clear);
        // Clearing the text fires textChanges. After the debounce the clear button is hidden and
        // the presenter searches for an empty query.
        clearButton.setOnClickListener(v -> searchEditText.setText(""));
        clearButton.setBackground(ThemeColors.getIconDrawable(this, R.drawable.explore_search_deleteicon));
        // debounce drops intermediate values, so typing "cat" quickly produces one search for
        // "cat" about 500 ms after the last keystroke. debounce emits on RxJava's computation
        // scheduler by default, so observeOn moves the work back to the main thread before any
        // view is touched.
        searchSubscription = RxTextInput.textChanges(searchEditText)
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map(CharSequence::toString)
                .subscribe(query -> {
                    // The clear button is visible only while the query is not empty.
                    clearButton.setVisibility(StringUtils.isEmpty(query) ? View.GONE : View.VISIBLE);
                    presenter.search(query, false);
                });
    }


    @Override
    public void onDestroy() {
        // The text subscription is ended before the activity is torn down, and the presenter is
        // destroyed after super.onDestroy.
        if (searchSubscription != null) {
            searchSubscription.unsubscribe();
        }
        super.onDestroy();
        this.presenter.onDestroy();
    }
}
