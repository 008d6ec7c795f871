package app.thread;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.loader.AdController2;
import ads.loader.AdLoader;
import app.base.BaseFragment;
import app.dialog.AlertDialogHelper;
import app.dialogs.TopicMenuAdapter;
import app.forum.AppUtils;
import app.links.DeletePostsAction;
import app.links.LinkAnalyser;
import app.links.ThreadByPostIdFetcher;
import app.links.ThreadPageFetcher;
import app.links.TopicRepository;
import app.links.TopicResponseMapper;
import app.post.content.PostContentHost;
import app.post.content.UniversalCardInfo;
import app.topic.ThreadRequest;
import app.ui.ForumActivity;
import app.util.ErrorLogger;
import app.util.ResponseMap;
import app.util.ToastUtils;

import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.BaseEngineCallback;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.postlib.model.BBcodeLinkParser;
import com.melvodex.postlib.model.BBcodeUtil;
import com.melvodex.postlib.model.PostData;
import com.melvodex.postlib.model.Topic;
import com.melvodex.postlib.model.UrlCollector;
import com.melvodex.postlib.util.OpenThreadBuilder$ThreadParams;
import com.melvodex.postlib.view.FloatingPageNavigationView;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;
import com.syledor.tapatalkpro.link.TopicShareLoader;

import forum.actions.ForumEngineCallback;
import forum.actions.TopicModerationAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import listener.PositionListener;
import listener.PostClickListener;
import listener.ThreadHost;
import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The thread screen: a topic's posts, loaded from the forum ten at a time (get_thread) and listed
 * by ThreadAdapter. The first load waits for the screen's ads to answer as well.
 */
public class ThreadFragment extends BaseFragment implements ThreadHost, PostClickListener, PositionListener {
    /** Id of the thread's option dialog. */
    public static int dialogId;
    public ForumActivity activity;
    public Topic topic;
    public ForumStatus forumStatus;
    public OpenThreadBuilder$ThreadParams threadParams;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public ThreadAdapter postAdapter;
    /** The names of the forums above the topic, for the breadcrumb row. */
    public final ArrayList<String> loadedIds = new ArrayList<>();
    /** The loaded posts by post key. */
    public final HashMap<String, PostData> postMap = new HashMap<>();
    public final ArrayList<PostData> selectedPosts = new ArrayList<>();
    /** The link cards fetched for the loaded posts, by link. */
    public final HashMap<String, UniversalCardInfo> linkCache = new HashMap<>();
    /** The post offset that the load starts from. */
    public int pageEnd;
    /** The topic's pages of ten posts (its first post and the replies). */
    public int pageCount;
    public TopicLoadContext loadContext;
    /** The follow action under the posts: says whether the user follows the topic. */
    public TextView followView;
    /** The poll action under the posts, for a topic with a poll. */
    public TextView pollView;
    /** The page control: the number of the post at the top of the list, and moves between pages. */
    public FloatingPageNavigationView pageNavigation;
    /** The offsets of the first and the last post that the list holds. */
    public int firstLoadedPosition;
    public int lastLoadedPosition = -1;
    /** A page is loading above / under the posts that the list holds. */
    public boolean loadingTop;
    public boolean loadingBottom;
    /** The action mode of the posts selected with a long press, while it lasts. */
    public ActionMode actionMode;
    public ProgressDialog progressDialog;
    /** The topic's sub-forum and those above it, for the breadcrumb row. */
    public ArrayList<Sytaria> subforums;
    /** The screen's ads; they are told the topic's sub-forums. */
    public AdController2 threadHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (ForumActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.thread_layout, container, false);
        recyclerView = view.findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        postAdapter = new ThreadAdapter(activity, this, this);
        recyclerView.setAdapter(postAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView list, int dx, int dy) {
                updatePageNavigation();
            }
        });
        pageNavigation = view.findViewById(R.id.thread_page_navigation);
        pageNavigation.setOnFloatingPageNavigationListener(this);
        followView = view.findViewById(R.id.thread_follow);
        followView.setOnClickListener(new PostActionClickListener(this, 0));
        view.findViewById(R.id.thread_share).setOnClickListener(new PostActionClickListener(this, 1));
        view.findViewById(R.id.thread_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replyTopic();
            }
        });
        pollView = view.findViewById(R.id.thread_poll);
        pollView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPoll();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        threadParams = activity.getIntent().getParcelableExtra("forum_thread_params");
        if (threadParams == null) {
            // A link opens the topic by its id alone.
            threadParams = new OpenThreadBuilder$ThreadParams();
            threadParams.topicId = activity.getIntent().getStringExtra("topic_id");
        }
        topic = threadParams.topic;
        if (topic == null) {
            topic = new Topic();
            topic.setId(threadParams.topicId);
            topic.setTitle(threadParams.topicTitle);
        }
        activity.setTitle(topic.getTitle());
        ForumActivity.createForumObservable(activity, activity.forumStatus)
                .subscribe(new ForumStatusSubscriber(new TopicCallbackContext(this)));
    }

    /** With the forum's status known, the first block of posts loads, together with the ads. */
    public static void updateForumStatus(ThreadFragment f) {
        if (f.topic.getId() == null && f.topic.getPostId() != null) {
            f.loadTopicByPost();
            return;
        }
        f.threadHelper = new AdController2(f.activity, f.forumStatus, "topic_detail");
        AdLoader adLoader = f.threadHelper.createLoader("top");
        f.loadBreadcrumb();
        f.loadContext = new TopicLoadContext(f, adLoader);
        final TopicLoadContext loadContext = f.loadContext;
        Observable<Object> ads = Observable.create(new Action1<Emitter<Object>>() {
            @Override
            public void call(Emitter<Object> emitter) {
                loadContext.fragment.activity.runOnUiThread(new EmitCompletionRunnable(loadContext, emitter));
            }
        }, Emitter.BackpressureMode.BUFFER);
        int first = f.pageEnd / 10 * 10;
        Observable.zip(Arrays.asList(ads, f.loadPages(first, first + 9, true)), new CombinedTopicFunc(f))
                .flatMap(new TopicPageLoader(f))
                .flatMap(new TopicPostFilter(f))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(f.<Topic>bindToLifecycle())
                .subscribe(new Action1<Topic>() {
                    @Override
                    public void call(Topic loaded) {
                        loadContext.fragment.showPosts(loaded, loadContext.fragment.pageEnd / 10 * 10, false);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        loadContext.fragment.postAdapter.removeMelvodexLoading();
                        ErrorLogger.log(error);
                    }
                });
    }

    /** The breadcrumb: the topic's sub-forum and those above it, as the forum's tree (get_forum) has them. */
    public void loadBreadcrumb() {
        Observable.create((Emitter<EngineResponse> emitter) -> new MelvodexEngine(new ForumEngineCallback(emitter), forumStatus, activity, null)
                        .call("get_forum", new ArrayList()), Emitter.BackpressureMode.BUFFER)
                .map(response -> {
                    HashMap<String, Sytaria> all = new HashMap<>();
                    ArrayList<Sytaria> parsed = new ArrayList<>();
                    if (response.isSuccess()) {
                        for (Object node : (Object[]) response.getResponse()) app.forum.order.AppUtils.parseSytariaTree((Map) node, forumStatus, 0, "", parsed);
                    }
                    for (Sytaria sytaria : parsed) all.put(sytaria.getSytariaId(), sytaria);
                    ArrayList<Sytaria> path = new ArrayList<>();
                    for (Sytaria at = all.get(topic.getForumId()); at != null && !path.contains(at); at = all.get(at.getParentId())) path.add(at);
                    return path;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<ArrayList<Sytaria>>bindToLifecycle())
                .subscribe(new SytariaListSubscriber(this));
    }

    /** A topic opened by one of its posts (a link to the post): the topic comes first, then its posts. */
    public void loadTopicByPost() {
        TopicRepository repository = new TopicRepository(activity, forumStatus);
        Observable.create(new ThreadByPostIdFetcher(repository, topic.getPostId()), Emitter.BackpressureMode.BUFFER)
                .flatMap(new TopicResponseMapper(repository))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object loaded) {
                        topic = (Topic) loaded;
                        updateForumStatus(ThreadFragment.this);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        ErrorLogger.log(error);
                    }
                });
    }

    /**
     * The posts from offset first to last, a page of ten at a time; the topic that comes back is
     * the last page's. showLoading adds the list's loading row until they are shown.
     */
    public Observable<Topic> loadPages(int first, int last, boolean showLoading) {
        if (showLoading) {
            postAdapter.addMelvodexLoading();
        }
        TopicRepository repository = new TopicRepository(activity, forumStatus);
        ArrayList<Observable<Topic>> pages = new ArrayList<>();
        for (int offset = first; offset <= last; offset += 10) {
            pages.add(Observable.create(new ThreadPageFetcher(repository, topic.getId(), offset), Emitter.BackpressureMode.BUFFER)
                    .flatMap(new TopicResponseMapper(repository))
                    .doOnNext(new Action1<Object>() {
                        @Override
                        public void call(Object loaded) {
                            // the sub-forum's list offers the merge when it lists other topics
                            ((Topic) loaded).isShowMergeTopic = topic.isShowMergeTopic;
                            topic = (Topic) loaded;
                        }
                    }));
        }
        return Observable.zip(pages, new TopicListFunc(this));
    }

    /** The ads have answered the first load: later answers of the loader go nowhere. */
    public static void checkLoadComplete(ThreadFragment f) {
        f.loadContext.adLoader.setPreLoadListener(null);
    }

    /** The page count follows the loaded topic's replies. */
    public static void updateTopic(ThreadFragment f) {
        f.pageCount = f.topic.getReplyCount() / 10 + 1;
    }

    /**
     * Adds the loaded posts, from offset first, above (top) or under the ones the list holds, each
     * under its key.
     */
    public void showPosts(Topic loaded, int first, boolean top) {
        postAdapter.removeMelvodexLoading();
        postAdapter.removeThreadHeaderLoading();
        activity.setTitle(topic.getTitle());
        ArrayList<PostData> posts = loaded.getPostDatas();
        if (top || postMap.isEmpty()) {
            firstLoadedPosition = first;
        }
        if (!top) {
            lastLoadedPosition = first + posts.size() - 1;
        }
        int at = top ? 0 : postAdapter.getItems().size();
        for (int i = 0; i < posts.size(); i++) {
            PostData post = posts.get(i);
            post.setPostIndex(first + i);
            postMap.put(post.getPostKey(), post);
            postAdapter.getItems().add(at + i, post);
        }
        if (first == 0 && !postAdapter.getItems().contains("THREAD_BREADCRUMB_TAG")) {
            postAdapter.getItems().add(0, "THREAD_BREADCRUMB_TAG");
        }
        postAdapter.notifyDataSetChanged();
        updatePageNavigation();
        activity.invalidateOptionsMenu();
        showFollowState();
        pollView.setVisibility(topic.getPoll() != null ? View.VISIBLE : View.GONE);
        analyseLinks(posts);
    }

    /** Gathers each post's links to the forum's own pages and fetches their cards. */
    public void analyseLinks(ArrayList<PostData> posts) {
        for (PostData post : posts) {
            post.setLinks(new ArrayList<>(gatherLinks(post, post.getContent(), forumStatus)));
        }
        new LinkAnalyser(activity).analyseLinks(posts, new PostImagesLoadListener(this));
    }

    /** The content's links to the forum's own pages, which the host keeps as its links to parse. */
    public static HashSet<String> gatherLinks(PostContentHost host, String content, ForumStatus forumStatus) {
        BBcodeUtil util = new BBcodeUtil();
        String text = content == null ? "" : content;
        HashSet<String> urls = new HashSet<>();
        HashMap<String, String> linkTexts = new HashMap<>();
        String url = forumStatus.getUrl();
        String domain = Uri.parse(url.contains("://") ? url : "http://" + url).getHost();
        Observable.create(new BBcodeLinkParser(util, text, new ArrayList(), linkTexts))
                .subscribe(new UrlCollector(util, urls, host, new HashSet<>(), domain, false, linkTexts, forumStatus, text));
        host.setNeedParsingLinkList(urls);
        return urls;
    }

    /** The poll screen opens for a member; a guest is asked to log in first. */
    public void openPoll() {
        PollForumCallback callback = new PollForumCallback(this);
        if (forumStatus.isLogin()) {
            callback.onForumStatusResult(true, forumStatus, null, null, false);
        } else {
            new AlertDialogHelper(activity).show(forumStatus, callback);
        }
    }

    /** The composer opens for a reply; a guest is asked to log in first. */
    public void replyTopic() {
        ForumStatusCallback2 callback = new ForumStatusCallback2(this);
        if (forumStatus.isLogin()) {
            callback.onForumStatusResult(true, forumStatus, null, null, false);
        } else {
            new AlertDialogHelper(activity).show(forumStatus, callback);
        }
    }

    public void openReply() {
        AppUtils.startCreateTopic(activity, forumStatus, topic, null, "", 0, topic.isCanUpload());
    }

    public int getPageCount() {
        return pageCount;
    }

    public boolean isLastPageLoaded() {
        return lastLoadedPosition / 10 >= pageCount - 1;
    }

    /** Shows the page (a block of ten posts) in place of the posts the list holds. */
    public void jumpToPage(int page) {
        postAdapter.getItems().clear();
        postAdapter.notifyDataSetChanged();
        loadPage(page, true, false, false);
    }

    public void loadPage(int page, boolean showLoading, boolean top, boolean bottom) {
        loadPosts(page * 10, page * 10 + 9, showLoading, top, bottom);
    }

    /**
     * Loads the posts from offset first to last above (top) or under (bottom) the posts the list
     * holds, else in place of them.
     */
    public void loadPosts(final int first, int last, boolean showLoading, final boolean top, boolean bottom) {
        if (!top && !bottom) {
            postMap.clear();
        }
        loadingTop = top;
        loadingBottom = bottom;
        loadPages(first, last, showLoading)
                .flatMap(new TopicPostFilter(this))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Topic>bindToLifecycle())
                .subscribe(new Action1<Topic>() {
                    @Override
                    public void call(Topic loaded) {
                        loadingTop = false;
                        loadingBottom = false;
                        showPosts(loaded, first, top);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        loadingTop = false;
                        loadingBottom = false;
                        postAdapter.removeLoadingItems();
                        ErrorLogger.log(error);
                    }
                });
    }

    /** The page control shows the number of the first post in sight, of all the topic's posts. */
    public void updatePageNavigation() {
        ArrayList<Object> items = postAdapter.getItems();
        for (int i = Math.max(0, layoutManager.findFirstVisibleItemPosition()); i < items.size(); i++) {
            if (items.get(i) instanceof PostData) {
                pageNavigation.updatePageState(((PostData) items.get(i)).getPostIndex() + 1, topic.getReplyCount() + 1);
                return;
            }
        }
    }

    /** Unfollows a followed topic, else follows it (unsubscribe_topic / subscribe_topic on the forum). */
    public void updateFollowState() {
        ThreadRequest request = new ThreadRequest(activity, forumStatus);
        if (topic.isSubscribe()) {
            request.unsubscribeTopic(topic);
        } else {
            request.subscribeTopic(topic);
        }
        showFollowState();
    }

    public void showFollowState() {
        followView.setText(topic.isSubscribe() ? R.string.following : R.string.follow);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.thread_topic_menu, menu);
    }

    /** The topic menu is offered once the topic is loaded and the user may moderate it. */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem moderate = menu.findItem(R.id.topic_moderate);
        moderate.setVisible(forumStatus != null && topic != null
                && new TopicMenuAdapter(activity, forumStatus, topic).getCount() > 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.topic_moderate) {
            showTopicMenu();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The moderation menu of the topic: each entry the opposite of the topic's current state. */
    public void showTopicMenu() {
        TopicMenuAdapter adapter = new TopicMenuAdapter(activity, forumStatus, topic);
        new AlertDialog.Builder(activity).setTitle(topic.getTitle())
                .setAdapter(adapter, new ThreadMenuClickListener(this, adapter.items)).show();
    }

    /** The topic and a toast change first; the request goes out without waiting for its answer. */
    public void jsonStickTopic(boolean stick) {
        topic.setSticked(stick);
        TopicModerationAction action = new TopicModerationAction(activity, forumStatus);
        if (stick) {
            action.stickTopic(topic.getId());
            ToastUtils.showToast(activity, R.string.sticky_successful_msg);
        } else {
            action.unstickTopic(topic.getId());
            ToastUtils.showToast(activity, R.string.unsticky_successful_msg);
        }
    }

    public void jsonCloseTopic(boolean close) {
        topic.setClosed(close);
        ToastUtils.showToast(activity, close ? R.string.close_successful_msg : R.string.open_successful_msg);
        new TopicModerationAction(activity, forumStatus).setTopicLocked(topic.getId(), close);
    }

    public void jsonApproveTopic(boolean approve) {
        topic.setApproved(approve);
        ToastUtils.showToast(activity, approve ? R.string.approve_successful_msg : R.string.unapprove_successful_msg);
        new TopicModerationAction(activity, forumStatus).setTopicApproved(topic.getId(), approve);
    }

    /**
     * Deleting asks first: where the forum takes a reason and a soft or hard delete, in the dialog
     * that asks for them, else in a plain confirmation; DeleteTopicSubscriber shows the answer.
     * Undeleting goes out at once.
     */
    public void jsonDeleteTopic(boolean delete) {
        if (delete) {
            Observable.just(forumStatus.isAdvanceDelete())
                    .flatMap(new PollTopicFunc(this))
                    .flatMap(new DeleteTopicObservableFunc(this))
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(new DeleteTopicSubscriber(this));
        } else {
            topic.setDeleted(false);
            ToastUtils.showToast(activity, R.string.undelete_successful_msg);
            new TopicModerationAction(activity, forumStatus).undeleteTopic(topic.getId());
            updateDeletedBanner();
        }
    }

    /** A deleted topic says so under the screen's title. */
    public void updateDeletedBanner() {
        activity.getSupportActionBar().setSubtitle(topic.isDeleted() ? activity.getString(R.string.thread_topic_deleted) : null);
    }

    public void showLoading() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.loading));
        progressDialog.show();
    }

    public static void hideLoading(ThreadFragment f) {
        if (f.progressDialog != null) f.progressDialog.dismiss();
    }

    /** Deleted posts: those deleted for good (hard) leave the list, the others stay in it. */
    public void removePosts(boolean hard, PostData... posts) {
        for (PostData post : posts) {
            if (hard) {
                postAdapter.getItems().remove(post);
                postMap.remove(post.getPostKey());
            }
        }
        postAdapter.notifyDataSetChanged();
    }

    /**
     * Deleting a post asks first: where the forum takes a reason, a soft or hard delete or a ban of
     * the author, in the dialog that asks for them, else in a plain confirmation. Undeleting goes out
     * at once and shows the forum's answer.
     */
    public void deletePost(PostData post, boolean delete) {
        if (!delete) {
            ArrayList params = new ArrayList();
            params.add(post.getPostId());
            params.add("".getBytes());
            moderatePost("m_undelete_post", params, () -> {
                post.deleted = false;
                ToastUtils.showToast(activity, R.string.undelete_successful_msg);
                postAdapter.notifyDataSetChanged();
            });
        } else if (forumStatus.isDeleteReason() || forumStatus.isAdvanceDelete() || topic.isCanBan()) {
            LinearLayout view = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.deletetopic, null);
            EditText reason = view.findViewById(R.id.delete_reason);
            RadioButton hard = view.findViewById(R.id.hard_delete);
            ((RadioButton) view.findViewById(R.id.soft_delete)).setChecked(true);
            CheckBox ban = view.findViewById(R.id.delete_other_post);
            ban.setText(activity.getString(R.string.ban) + " " + post.author.getForumUserDisplayNameOrUserName());
            if (!forumStatus.isAdvanceDelete()) view.findViewById(R.id.delete_type).setVisibility(View.GONE);
            if (!forumStatus.isDeleteReason()) reason.setVisibility(View.GONE);
            if (!topic.isCanBan()) ban.setVisibility(View.GONE);
            AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(R.string.ThreadActivity_dlgitem_delete).setView(view)
                    .setPositiveButton(R.string.submit, new ModerateDialogListener(this, reason, hard, post, post.getPostId()))
                    .setNegativeButton(R.string.cancel, null).create();
            ban.setOnCheckedChangeListener(new BanCheckListener(this, dialog, post));
            dialog.show();
        } else {
            new AlertDialog.Builder(activity).setTitle(R.string.ThreadActivity_dlgitem_delete)
                    .setPositiveButton(R.string.submit, new ConfirmActionClickListener(this, post, post.getPostId()))
                    .setNegativeButton(R.string.cancel, null).show();
        }
    }

    public void approvePost(PostData post, boolean approve) {
        ArrayList params = new ArrayList();
        params.add(post.getPostId());
        params.add(Integer.valueOf(approve ? 1 : 2));
        moderatePost("m_approve_post", params, () -> {
            post.approved = approve;
            ToastUtils.showToast(activity, approve ? R.string.approve_successful_msg : R.string.unapprove_successful_msg);
        });
    }

    /**
     * A post's moderation call, sent again after the moderator login that the forum may ask for;
     * done runs once the forum has taken it, else the forum's refusal shows.
     */
    private void moderatePost(String method, ArrayList params, Runnable done) {
        TopicModerationAction action = new TopicModerationAction(activity, forumStatus);
        action.callback = response -> {
            if (!response.isSuccess()) {
                ToastUtils.showToast(activity, response.getErrorMessage());
                return;
            }
            ResponseMap reply = new ResponseMap((HashMap) response.getResponse());
            if (reply.getBoolean(Boolean.FALSE, "result")) {
                done.run();
            } else {
                ToastUtils.showToast(activity, reply.optString("result_text", ""));
            }
        };
        action.call(method, params);
    }

    /** Quoting a post opens the composer with the forum's quote of it (get_quote_post). */
    @Override
    public void onPostQuote(PostData post) {
        showLoading();
        ArrayList params = new ArrayList();
        params.add(post.getPostId());
        new MelvodexEngine(new PostCreateResponseHandler(this), forumStatus, activity, null).call("get_quote_post", params);
    }

    /** Editing a post opens the composer on the post as the forum keeps it (get_raw_post). */
    public void editPost(final PostData post) {
        ArrayList params = new ArrayList();
        params.add(post.getPostId());
        new MelvodexEngine(new BaseEngineCallback() {
            @Override
            public void onResponse(EngineResponse response) {
                hideLoading(ThreadFragment.this);
                if (!response.isSuccess()) {
                    ToastUtils.showToast(activity, response.getErrorMessage());
                    return;
                }
                ResponseMap map = new ResponseMap((HashMap) response.getResponse());
                Intent intent = new Intent(activity, CreateTopicActivity.class);
                intent.putExtra("modifytype", 38);
                intent.putExtra("topicid", topic.getId());
                intent.putExtra("melvodex_forum_id", forumStatus.getId());
                intent.putExtra("postid", post.getPostId());
                String title = map.getString("post_title");
                intent.putExtra("posttitle", title == null || title.isEmpty() ? topic.getTitle() : title);
                intent.putExtra("quotecontent", map.getString("post_content"));
                CreateTopicActivity.startForResult(activity, intent, forumStatus, 38);
            }
        }, forumStatus, activity, null).call("get_raw_post", params);
    }

    /** A post's menu: what the user may do to it, each as ThreadActionListener knows it by its label. */
    @Override
    public void onPostMenu(PostData post) {
        ArrayList<String> items = new ArrayList<>();
        if (post.canEdit) items.add(activity.getString(R.string.QuickAction_Edit));
        if (topic.isCanDelete()) {
            items.add(activity.getString(post.deleted ? R.string.ThreadActivity_dlgitem_undelete : R.string.ThreadActivity_dlgitem_delete));
        }
        if (topic.isCanApprove()) {
            items.add(activity.getString(post.approved ? R.string.ThreadActivity_dlgitem_unapprove : R.string.ThreadActivity_dlgitem_approve));
        }
        if (topic.isCanBan() && !post.isBan()) {
            items.add(activity.getString(R.string.ban) + " " + post.author.getForumUserDisplayNameOrUserName());
        }
        if (topic.isCanMove()) items.add(activity.getString(R.string.move));
        if (items.isEmpty()) return;
        new AlertDialog.Builder(activity).setItems(items.toArray(new String[0]), new ThreadActionListener(this, 0, items, post)).show();
    }

    /** Shares the post's address: the topic's with the post's id as p=. */
    @Override
    public void onPostShare(PostData post) {
        String link = new TopicShareLoader(activity, forumStatus).build(topic.getId(), topic.getTitle(), topic.getForumId(), topic.isAnn(), true);
        Observable.just(link + "&p=" + post.getPostId()).subscribe(new ShareLinkSubscriber(this, post));
    }

    /** Deletes the posts, softly (mode 1) or for good (2), giving the reason. */
    public void moderatePosts(final int mode, String reason, final ArrayList posts) {
        showLoading();
        Observable.create(new DeletePostsAction(new TopicRepository(activity, forumStatus), posts, mode, reason), Emitter.BackpressureMode.BUFFER)
                .compose(bindToLifecycle())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object deleted) {
                        hideLoading(ThreadFragment.this);
                        if (!(Boolean) deleted) return;
                        ToastUtils.showToast(activity, R.string.delete_post_successful_msg);
                        for (Object post : posts) ((PostData) post).deleted = true;
                        removePosts(mode == 2, (PostData[]) posts.toArray(new PostData[0]));
                    }
                });
    }

    /** A long press selects a post, or unselects it, in the action mode of the topic's moderators. */
    @Override
    public boolean onPostLongClick(PostData post) {
        if (!topic.isCanDelete()) return false;
        if (!selectedPosts.remove(post)) selectedPosts.add(post);
        if (actionMode == null) actionMode = activity.startSupportActionMode(new PostsActionMode());
        if (selectedPosts.isEmpty()) {
            actionMode.finish();
        } else {
            actionMode.setTitle(String.valueOf(selectedPosts.size()));
        }
        postAdapter.notifyDataSetChanged();
        return true;
    }

    /** Deleting the selected posts asks as deletePost does, without the ban. */
    public void deleteSelectedPosts() {
        ArrayList posts = new ArrayList<>(selectedPosts);
        if (forumStatus.isDeleteReason() || forumStatus.isAdvanceDelete()) {
            LinearLayout view = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.deletetopic, null);
            EditText reason = view.findViewById(R.id.delete_reason);
            RadioButton hard = view.findViewById(R.id.hard_delete);
            ((RadioButton) view.findViewById(R.id.soft_delete)).setChecked(true);
            view.findViewById(R.id.delete_other_post).setVisibility(View.GONE);
            if (!forumStatus.isAdvanceDelete()) view.findViewById(R.id.delete_type).setVisibility(View.GONE);
            if (!forumStatus.isDeleteReason()) reason.setVisibility(View.GONE);
            new AlertDialog.Builder(activity).setTitle(R.string.ThreadActivity_dlgitem_delete).setView(view)
                    .setPositiveButton(R.string.submit, new ThreadDialogListener(this, hard, reason, posts))
                    .setNegativeButton(R.string.cancel, null).show();
        } else {
            new AlertDialog.Builder(activity).setTitle(R.string.ThreadActivity_dlgitem_delete)
                    .setPositiveButton(R.string.submit, new DialogButtonListener(this, posts, 0))
                    .setNegativeButton(R.string.cancel, null).show();
        }
    }

    /** Moving the selected posts asks for the title of the new topic that they go to. */
    public void moveSelectedPosts() {
        LinearLayout view = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.moderation_dialog_title_view, null);
        EditText title = view.findViewById(R.id.edit_title);
        title.setText(topic.getTitle());
        new AlertDialog.Builder(activity).setView(view).setTitle(R.string.moderation_move_post_new_topic_title)
                .setPositiveButton(R.string.dlg_positive_button, new MovePostsListener(this, title, new ArrayList<>(selectedPosts)))
                .setNegativeButton(R.string.cancel, new DialogButtonListener(this, title, 1)).show();
    }

    /** The selected posts' actions; ending the mode unselects them. */
    public class PostsActionMode implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.thread_posts_menu, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.posts_delete) {
                deleteSelectedPosts();
            } else {
                moveSelectedPosts();
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            actionMode = null;
            selectedPosts.clear();
            postAdapter.notifyDataSetChanged();
        }
    }

    /** Posts of ignored users, shown as one row. */
    public static class PostGroup {
        public final ArrayList<PostData> items = new ArrayList<>();
    }

    /** What a load of the thread's posts runs with: the screen and its ads. */
    public static class TopicLoadContext {
        public final ThreadFragment fragment;
        public final AdLoader adLoader;

        public TopicLoadContext(ThreadFragment fragment, AdLoader adLoader) {
            this.fragment = fragment;
            this.adLoader = adLoader;
        }
    }

    /** The screen that a forum status answer goes to. */
    public static class TopicCallbackContext {
        public final ThreadFragment fragment;

        public TopicCallbackContext(ThreadFragment fragment) {
            this.fragment = fragment;
        }
    }
}
