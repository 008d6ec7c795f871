/*
 * Lets the user rename a topic and pick a single title prefix. start passes the thread id, sytaria
 * id, current title, current prefix and the prefix list, and the caller gets the result under
 * request code 2007. onCreate runs init at once when forumStatus is set, after forum registration
 * when only forum is set, and otherwise finishes. init fills prefixNames and prefixIds as parallel
 * lists, so index i in each and row i of PrefixAdapter are the same prefix. The send item checks
 * the title, maps the adapter's selected row to a prefix id and runs the rename on the io
 * scheduler.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ForumActivity;
import app.util.ActivityUtils;
import app.util.ForumIdUtil;
import app.util.StringUtils;
import app.util.ThemeColors;
import app.util.ToastUtils;

import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.util.TkRxException;
import com.melvodex.postlib.model.Topic;
import com.melvodex.trinitunercomv3forums.R;

import actions.SubforumRequestAction;
import forum.actions.TopicsRequestBuilder;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EditTitlePrefixActivity extends ForumActivity {
    /**
     * Created in init, so dismissProgress must only be called after init has run.
     */
    public ProgressDialog progressDialog;
    public RecyclerView prefixRecycler;
    public PrefixAdapter prefixAdapter;

    public ArrayList<HashMap<String, Object>> prefixData;
    /**
     * Display names in server order, matching prefixIds entry by entry; loadPrefixes refills both
     * together.
     */
    public ArrayList<String> prefixNames;
    public ArrayList<Object> prefixIds;

    /**
     * Assigned in onCreate before init runs, because init calls activity.getString and would fail
     * on null.
     */
    public EditTitlePrefixActivity activity;

    public String threadId;
    public String sytariaId;
    public String originTitle;
    public String prefix;
    public TextView prefixTip;
    public EditText titleEdit;
    /**
     * Copied into the adapter by selectPrefix; when true, unchecking the selected row keeps it
     * selected.
     */
    public boolean keepSelection;
    /**
     * -1 means no prefix is chosen; otherwise it is an index into prefixNames.
     */
    public int selectedIndex;
    public ViewGroup rootView;

    public ActionBar actionBar;

    public static void dismissProgress(EditTitlePrefixActivity activity) {
        // Skips the dismiss while the activity is finishing or when the dialog is not showing.
        if (!activity.isFinishing() && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }

    public static void start(Activity context, Integer forumId, Topic topic) {
        Intent intent = new Intent(context, EditTitlePrefixActivity.class);
        intent.putExtra("melvodex_forum_id", forumId);
        intent.putExtra("thread_id", topic.getId());
        intent.putExtra("sytaria_id", topic.getForumId());
        intent.putExtra("origin_title", topic.getTitle());
        intent.putExtra("prefix", topic.getPrefix());
        intent.putExtra("prefix_array", topic.getPrefixes());
        // The caller's onActivityResult must test for this request code to see the rename outcome.
        context.startActivityForResult(intent, 2007);
    }

    public void init() {
        titleEdit = findViewById(R.id.title_edit);
        prefixTip = findViewById(R.id.prefix_tip);
        rootView = findViewById(R.id.edit_title_prefix_root);
        prefixRecycler = findViewById(R.id.prefix_list);

        Intent it = getIntent();
        threadId = it.getStringExtra("thread_id");
        sytariaId = it.getStringExtra("sytaria_id");
        originTitle = it.getStringExtra("origin_title");
        prefix = it.getStringExtra("prefix");
        // Null when the intent has no list; loadPrefixes then leaves the lists empty.
        prefixData = (ArrayList<HashMap<String, Object>>) it.getSerializableExtra("prefix_array");

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.rename_topic));
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(activity.getString(R.string.connecting_to_server));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        selectedIndex = -1;
        prefixNames = new ArrayList<>();
        prefixIds = new ArrayList<>();
        new ArrayList<>();
        prefixAdapter = new PrefixAdapter(this);

        // Must run before selectPrefix and the size check below, since both read prefixNames.
        loadPrefixes(prefixData);
        if (!StringUtils.isEmpty(originTitle)) {
            titleEdit.setText(originTitle);
            // Puts the cursor at the end of the prefilled title.
            titleEdit.setSelection(titleEdit.getText().length());
        }
        prefixRecycler.setLayoutManager(new CustomizeLinearLayoutManager());
        prefixRecycler.setAdapter(prefixAdapter);
        // With no prefixes the tip is hidden and the title names renaming only; otherwise the
        // title names both renaming and prefixes.
        if (prefixNames.size() == 0) {
            prefixTip.setVisibility(View.GONE);
            String title = getString(R.string.rename_topic);
            if (actionBar != null) {
                actionBar.setTitle(title);
            }
        } else {
            prefixTip.setVisibility(View.VISIBLE);
            String title = getString(R.string.rename_topic) + "/" + getString(R.string.prefixs_word);
            if (actionBar != null) {
                actionBar.setTitle(title);
            }
        }
        // If the intent's prefix is not among the names, selectedIndex stays -1 and no row is
        // checked.
        selectPrefix(prefix);

        // Prefixes are only fetched from the server when both the thread id and the sytaria id
        // are known. Otherwise the list passed in the intent is kept.
        if (!StringUtils.isEmpty(threadId) && !StringUtils.isEmpty(sytariaId)) {
            TopicsRequestBuilder requestBuilder = new TopicsRequestBuilder(activity, forumStatus);
            // The requests run on the io scheduler and results arrive on the main thread.
            // bindToLifecycle ties the subscription to this activity, so it ends along with the
            // screen.
            Observable.create(new SubforumRequestAction(requestBuilder, sytariaId), Emitter.BackpressureMode.BUFFER)
                    .map(new ResponseToBooleanFunc(this))
                    .flatMap(new PrefixFetchFunc(this, threadId))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new PrefixLoadStartAction(this))
                    .compose(this.bindToLifecycle())
                    .subscribe(new PrefixSubscriber(this));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (rootView != null) {
            // Reapplies the horizontal margin for the new configuration; getDimension returns a
            // float, and the cast drops the fraction.
            rootView.setPadding(
                    (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin), 0,
                    (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin), 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_title_prefix);
        initToolbar(findViewById(R.id.toolbar));
        activity = this;
        // forumStatus is inherited. When it is already set, init runs straight away; otherwise
        // registration must succeed before init, and with no forum at all the screen closes.
        if (forumStatus != null) {
            forum = forumStatus.melvodexForum;
            init();
        } else if (forum != null) {
            Subscriber<ForumStatus> sub = new Subscriber<ForumStatus>() {
                @Override
                public void onCompleted() {
                    // Don't do anything when onCompleted comes.
                }

                @Override
                public void onError(Throwable throwable) {
                    try {
                        // Only a TkRxException carries a message for the user, and the screen
                        // closes after it is shown. Any other error closes the screen without a
                        // message.
                        if (throwable instanceof TkRxException) {
                            TkRxException exception = (TkRxException) throwable;
                            Toast.makeText(activity, exception.getMsg(), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            throwable.getMessage();
                            finish();
                        }
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onNext(ForumStatus forumStatus) {
                    // The emitted status is not used here; init reads the inherited fields.
                    init();
                }
            };
            registerToForum(forum)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(this.bindToLifecycle())
                    .subscribe(sub);
        } else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 0 is the send action handled in onOptionsItemSelected.
        MenuItem item = menu.add(Menu.NONE, 0, Menu.NONE, "");
        item.setIcon(ThemeColors.getIconDrawable(activity, R.drawable.menu_send_title_dark));
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String title;
        Object prefixId;
        switch (item.getItemId()) {
            case 0:
                ActivityUtils.hideKeyboard(activity, getCurrentFocus());

                title = titleEdit.getText().toString();
                // An empty title shows a toast, refocuses the field and sends nothing.
                if (StringUtils.isEmpty(title)) {
                    ToastUtils.showToast(activity, getString(R.string.createtopicactivity_subject_not_be_empty));
                    titleEdit.requestFocus();
                    break;
                }
                String tid = threadId;
                // The selection is read from the adapter, because checkbox taps update only
                // adapter.selectedPosition.
                selectedIndex = prefixAdapter.selectedPosition;
                // An index outside prefixIds, or a null id, sends "" as the prefix id; for
                // example, with no row checked, -1 gives "".
                if (selectedIndex >= 0 && selectedIndex < prefixIds.size()) {
                    prefixId = prefixIds.get(selectedIndex);
                    if (prefixId == null) {
                        prefixId = "";
                    }
                } else {
                    prefixId = "";
                }
                // RenameTopicAction runs on the io scheduler. RenameTopicSubscriber gets the
                // thread id and new title and handles the outcome on the main thread.
                Observable.create(new RenameTopicAction(this, tid, title, prefixId), Emitter.BackpressureMode.BUFFER)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(new RenameStartAction(this))
                        .compose(this.bindToLifecycle())
                        .subscribe(new RenameTopicSubscriber(this, tid, title));
                break;
            case android.R.id.home:
                ActivityUtils.hideKeyboard(this.activity, getCurrentFocus());
                finish();
                break;
            default:
                break;
        }
        // The item is passed to the superclass even after it has been handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Null input returns false and leaves both lists as they were. Otherwise both lists are
     * cleared and refilled from the non-null maps in order, with "" given as the name fallback.
     * For example, three maps with one null leave two names and two ids. Returns true only if at
     * least one name was added.
     */
    public boolean loadPrefixes(ArrayList<HashMap<String, Object>> prefixes) {
        boolean status = false;
        if (prefixes == null) {
            return status;
        }
        prefixNames.clear();
        prefixIds.clear();

        for (HashMap<String, Object> prefixHash : prefixes) {
            if (prefixHash != null) {
                String disname = ForumIdUtil.getString(prefixHash.get("prefix_display_name"), "");
                prefixNames.add(disname);
                prefixIds.add(prefixHash.get("prefix_id"));
            }
        }
        return prefixNames.size() > 0 ? true : status;
    }

    public void selectPrefix(String myPrefix) {
        // indexOf picks the first match among duplicate names. If there is no match, the previous
        // selectedIndex is kept rather than reset.
        if (prefixNames.contains(myPrefix)) {
            selectedIndex = prefixNames.indexOf(myPrefix);
        }
        PrefixAdapter adapter = prefixAdapter;
        if (prefixNames != null) {
            // The adapter's rows are replaced with the current names, and its selection is set to
            // match.
            adapter.items.clear();
            adapter.items.addAll(prefixNames);
            adapter.selectedPosition = selectedIndex;
            adapter.notifyDataSetChanged();
        }
        prefixAdapter.keepSelection = keepSelection;
    }

    public static final class PrefixViewHolder extends RecyclerView.ViewHolder {

        public final TextView titleView;
        public final CheckBox checkBox;

        public PrefixViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.prefix_content);
            checkBox = itemView.findViewById(R.id.prefix_checkbox);
            checkBox.setEnabled(true);
        }
    }

    /**
     * Shows one checkbox per prefix name and allows a single choice: selectedPosition is the
     * checked row, or -1 for none.
     */
    public static final class PrefixAdapter extends RecyclerView.Adapter {

        public int selectedPosition;
        public boolean keepSelection;
        public final LayoutInflater inflater;
        public final ArrayList items;

        public PrefixAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            this.items = new ArrayList();
            this.selectedPosition = -1;
        }

        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final PrefixViewHolder holder = new PrefixViewHolder(inflater.inflate(R.layout.layout_prefix_choose, parent, false));
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checking a row selects it; unchecking clears the selection unless
                    // keepSelection is set. Every row is then rebound, so the previously checked
                    // box clears, and with keepSelection an unchecked box is checked again.
                    if (holder.checkBox.isChecked()) {
                        selectedPosition = holder.getAdapterPosition();
                    } else if (!keepSelection) {
                        selectedPosition = -1;
                    }
                    notifyDataSetChanged();
                }
            });
            return holder;
        }

        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof PrefixViewHolder) {
                PrefixViewHolder prefixViewHolder = (PrefixViewHolder) holder;
                // Each item is a display name string placed by selectPrefix.
                String title = (String) this.items.get(position);
                boolean selected = position == selectedPosition;
                prefixViewHolder.titleView.setText(title);
                prefixViewHolder.checkBox.setChecked(selected);
            }
        }
    }
}
