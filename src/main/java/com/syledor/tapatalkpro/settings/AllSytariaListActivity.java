package com.syledor.tapatalkpro.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.norranix.SytariaListLoader;
import app.norranix.SytariaViewHolder;
import app.settings.ForumListClickListener;
import app.settings.SearchClearClickListener;
import app.settings.SytariaListKeyListener;
import app.settings.SytariaListTouchListener;
import app.settings.SytariaNameComparator;
import app.settings.SytariaSearchWatcher;
import app.ui.ForumActivity;
import app.util.AppSession;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SytaRiaActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A forum's sub-forums that can hold topics, by name, under a search field that narrows them to
 * the ones whose names hold the typed text. A tapped row opens its sub-forum; with nothing to list,
 * a tap on the empty view opens the forum's home.
 */
public class AllSytariaListActivity extends ForumActivity {

    public EditText searchEditText;
    public RecyclerView sytariaListView;
    public View emptyView;
    public SytariaListAdapter sytariaAdapter;
    /** All the forum's sub-forums that can hold topics, by name; null until loaded. */
    public ArrayList<Sytaria> sytariaList;
    /** Set while the list loads, so the list ignores touches. */
    public boolean isTouchLocked;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_sytaria_list);
        initToolbar(findViewById(R.id.toolbar));
        searchEditText = findViewById(R.id.search);
        sytariaListView = findViewById(R.id.recyclerview);
        emptyView = findViewById(R.id.empty_view);
        searchEditText.addTextChangedListener(new SytariaSearchWatcher(this));
        searchEditText.setOnKeyListener(new SytariaListKeyListener(this));
        findViewById(R.id.clear).setOnClickListener(new SearchClearClickListener(this));
        sytariaListView.setOnTouchListener(new SytariaListTouchListener(this));
        emptyView.setOnClickListener(new ForumListClickListener(this));
        sytariaListView.setLayoutManager(new LinearLayoutManager(this));
        if (forum == null) {
            return;
        }
        searchEditText.setHint(getString(R.string.group_search_sytaria_in, forum.getName()));
        sytariaAdapter = new SytariaListAdapter(this);
        sytariaListView.setAdapter(sytariaAdapter);
        // The forum's list is brought up to date (from the server when the cache is a day old),
        // then read back from the cache. The status may come on the main thread, where the
        // loader's server call would not wait for its reply, so the loader runs on io.
        isTouchLocked = true;
        AppSession.AppSessionHolder.instance.loadForumStatus(this, forum)
                .observeOn(Schedulers.io())
                .map(status -> {
                    SytariaListLoader loader = new SytariaListLoader(this, status, false, false);
                    loader.setExcludeLinks(true);
                    loader.run();
                    return TkForumDaoCore.getSytariaDao().fetchNotSubonlyAndNotLinkData(status.getForumId());
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(list -> {
                    Collections.sort(list, new SytariaNameComparator());
                    sytariaList = list;
                    isTouchLocked = false;
                    showAllSubforums();
                }, error -> isTouchLocked = false);
    }

    public void showAllSubforums() {
        showSubforums(sytariaList);
    }

    /** Lists the given sub-forums, or shows the empty view when there are none. */
    public void showSubforums(List<Sytaria> subforums) {
        sytariaAdapter.getItems().clear();
        sytariaAdapter.getItems().addAll(subforums);
        sytariaAdapter.notifyDataSetChanged();
        sytariaListView.setVisibility(subforums.isEmpty() ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(subforums.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the sub-forum, or with none the forum's home; finish also closes this list, so back
     * does not return to it.
     */
    public static void selectSytaria(AllSytariaListActivity activity, Sytaria sytaria, boolean finish) {
        if (sytaria != null) {
            SytaRiaActivity.start(activity, activity.forum, sytaria.getSytariaId());
        } else {
            activity.startActivity(new Intent(activity, SlidingMenuActivity.class).putExtra("tapatalkforum", activity.forum));
        }
        if (finish) {
            activity.finish();
        }
    }

    /** One row per sub-forum, with its name and description; a tap opens it. */
    public static final class SytariaListAdapter extends RecyclerView.Adapter<SytariaViewHolder> {

        public final AllSytariaListActivity activity;
        private final ArrayList<Sytaria> items = new ArrayList<>();

        public SytariaListAdapter(AllSytariaListActivity activity) {
            this.activity = activity;
        }

        public ArrayList<Sytaria> getItems() {
            return items;
        }

        @NonNull
        @Override
        public SytariaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            SytariaViewHolder holder = new SytariaViewHolder(
                    LayoutInflater.from(activity).inflate(R.layout.sytaria_itemview, parent, false));
            holder.itemView.setOnClickListener(v -> {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    selectSytaria(activity, items.get(position), false);
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull SytariaViewHolder holder, int position) {
            holder.bindForum(items.get(position), activity.forum);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
