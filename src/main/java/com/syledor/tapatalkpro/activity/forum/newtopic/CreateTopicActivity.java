package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.cache.GlobalComposeCache;

import app.forum.home.ActionMenuAdapter;
import app.forum.home.PrefixAdapter;
import app.forum.order.AppUtils;
import app.network.ResponseAdapter;
import app.ui.ForumActivity;
import app.media.UploadItem;
import app.upload.ImageUploadHelper;
import app.upload.UploadView;
import app.util.ActivityUtils;
import app.util.AppEvent2;
import app.util.ErrorLogger;
import app.util.FileUtils;
import app.util.ResponseMap;
import app.util.StringUtils;
import app.util.ThemeColors;
import app.util.ToastUtils;
import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.action.ForumFetchAction;
import com.melvodex.base.network.engine.BaseEngineCallback;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.trinitunercomv3forums.R;
import com.melvodex.postlib.model.MyAttachmentBean;
import com.syledor.tools.uploadservice.PmUploadTask;
import com.syledor.tools.uploadservice.UploadManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import model.UploadRequest;
import app.util.AppSession;
import com.melvodex.base.forum.ForumStatus;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;
import sharing.ShareDataHolder;

/**
 * Composes a new topic in a sub-forum (new_topic, with a prefix and a poll) or a reply to a topic
 * (new_post, modifytype 38); AppUtils.startCreateTopic fills its intent for a reply. With a postid
 * it edits that post (save_raw_post). Images picked from the attach menu go to the app's image
 * hosting (ImageUploadHelper) and into the message as BBCode; files picked there are attached
 * (upload_attach) and sent with the topic.
 */
public class CreateTopicActivity extends ForumActivity implements UploadView {

    public CreateTopicActivity currentActivity;
    public CreateTopicActivity thisActivity;
    public Sytaria sytaria;
    public String sytariaId;
    /** The topic replied to; null for a new topic. */
    public String topicId;
    /** The post edited (save_raw_post); null otherwise. */
    public String postId;
    public boolean canPost;
    public boolean optionRequired;
    public HashMap<String, Object> postConfig;
    public HashMap<String, Object> extraConfig;
    /** The prefixes offered (prefix_id, prefix_name), a "no prefix" entry first when optional. */
    public ArrayList<HashMap<String, Object>> options;
    public int selectedOptionIndex = -1;
    public EditText titleInput;
    public EditText contentInput;
    public Spinner prefixSpinner;
    public View loginTipView;
    public ProgressDialog progress;
    /** The poll that CreatePollActivity returned (request 9); sent with the topic. */
    public HashMap<String, Object> poll;
    /** Set once the forum took the post: no draft is kept then. */
    public boolean sent;
    public ImageUploadHelper imageUploadHelper;
    /** The photo the camera is taking (request 3). */
    public String cameraFilePath;
    /** The files attached (request 4), each sent to the forum (upload_attach) once picked. */
    public SimpleModeAttachAdapter attachAdapter;
    public UploadManager attachManager;
    /** The forum's ids of the attached files and the group (upload key) they went under; sent with the topic. */
    public ArrayList<String> attachmentIds = new ArrayList<>();
    public String groupId;
    public int removedAttachmentCount;
    /** The forum posted in; LoginCallback loads it again once logged in. */
    public MelvodexForum selectedForum;

    /** Keeps the forum where ForumActivity looks it up by the intent's forum id, then opens the screen. */
    public static void startForResult(Activity activity, Intent intent, ForumStatus forumStatus, int requestCode) {
        AppSession.AppSessionHolder.instance.setForum(forumStatus);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the screen for a new topic in the sub-forum: whether the user may post there, the
     * forum's prefixes (prefix_id, prefix_name) and the one picked (-1: none).
     */
    public static void start(Activity activity, ForumStatus forumStatus, Sytaria sytaria, boolean canPost,
                             ArrayList<HashMap<String, String>> prefixes, int prefixIndex, int requestCode) {
        startForResult(activity, intent(activity, forumStatus, sytaria, canPost, prefixes, prefixIndex), forumStatus, requestCode);
    }

    public static Intent intent(Activity activity, ForumStatus forumStatus, Sytaria sytaria, boolean canPost,
                                ArrayList<HashMap<String, String>> prefixes, int prefixIndex) {
        Intent intent = new Intent(activity, CreateTopicActivity.class);
        intent.putExtra("melvodex_forum_id", forumStatus.getId());
        intent.putExtra("sytaria_id", sytaria.getSytariaId());
        intent.putExtra("sytaria", sytaria);
        intent.putExtra("canPost", canPost);
        intent.putExtra("prefixes", prefixes);
        intent.putExtra("prefix_index", prefixIndex);
        return intent;
    }

    /** From the forum pickers (compose_channel 0: the followed forums, 1: one forum's search); no prefix picked yet. */
    public static void startWithChannel(Activity activity, ForumStatus forumStatus, Sytaria sytaria, boolean canPost,
                                        ArrayList<HashMap<String, String>> prefixes, int prefixIndex, int composeChannel) {
        start(activity, forumStatus, sytaria, canPost, prefixes, prefixIndex, -1);
    }

    /** From one forum's sub-forum search, which may be sharing into the new topic (what TkShareActivity keeps). */
    public static void startWithShare(Activity activity, ForumStatus forumStatus, boolean isShare, Sytaria sytaria,
                                      boolean canPost, ArrayList<HashMap<String, String>> prefixes, int prefixIndex) {
        Intent intent = intent(activity, forumStatus, sytaria, canPost, prefixes, prefixIndex).putExtra("isShare", isShare);
        startForResult(activity, intent, forumStatus, -1);
    }

    /** With the prefix picked in the pickers' prefix dialog; needPreSet: the picker's share. */
    public static void startWithPrefix(Activity activity, ForumStatus forumStatus, boolean needPreSet, Sytaria sytaria,
                                       boolean canPost, ArrayList<HashMap<String, String>> prefixes, int prefixIndex) {
        startWithShare(activity, forumStatus, needPreSet, sytaria, canPost, prefixes, prefixIndex);
    }

    public static void startWithPrefixForResult(Activity activity, ForumStatus forumStatus, Sytaria sytaria, boolean canPost,
                                                ArrayList<HashMap<String, String>> prefixes, int prefixIndex, int requestCode) {
        start(activity, forumStatus, sytaria, canPost, prefixes, prefixIndex, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cameraFilePath = savedInstanceState.getString("camera_file_path");
        }
        setContentView(R.layout.create_topic);
        initToolbar(findViewById(R.id.toolbar));
        currentActivity = this;
        thisActivity = this;
        if (forumStatus == null) {
            finish();
            return;
        }
        selectedForum = forumStatus.melvodexForum;
        initViews();
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("camera_file_path", cameraFilePath);
    }

    public void initViews() {
        titleInput = findViewById(R.id.topic_title);
        contentInput = findViewById(R.id.topic_content);
        prefixSpinner = findViewById(R.id.prefix_spinner);
        loginTipView = findViewById(R.id.login_tip);
        // The tip asks to log in to the forum, as the service knows it (ForumSelectCallback).
        loginTipView.setOnClickListener(v -> {
            showProgress();
            new ForumFetchAction(this).fetch(String.valueOf(forumStatus.getId()), new ForumSelectCallback(this));
        });
        findViewById(R.id.topic_scroll).setOnTouchListener(new EditTextTouchListener(this));
        findViewById(R.id.create_poll).setOnClickListener(new CreatePollClickListener(this));
        findViewById(R.id.attach_image).setOnClickListener(v -> showAttachMenu());
        imageUploadHelper = new ImageUploadHelper(this, new UploadManager(this, forumStatus));
        attachManager = new UploadManager(this, forumStatus);
        attachAdapter = new SimpleModeAttachAdapter(this, forumStatus);
        attachAdapter.actionListener = (position, item) -> {
            attachAdapter.selected = position;
            showAttachmentMenu(item);
        };
        RecyclerView attachList = findViewById(R.id.attach_list);
        attachList.setLayoutManager(new LinearLayoutManager(this));
        attachList.setAdapter(attachAdapter);
        imageUploadHelper.host = forumStatus;
    }

    /** Where to take an image from (the gallery, or the camera where the device has one), or a file to attach. */
    public void showAttachMenu() {
        ActionMenuAdapter adapter = new ActionMenuAdapter(this, "type_gallery_and_camera");
        adapter.items.add("action_attach");
        new AlertDialog.Builder(this).setTitle(R.string.upload_from)
                .setAdapter(adapter, new ItemPickListener(this, adapter)).show();
    }

    /** A row of the attach menu: the gallery answers under request 2, the camera under 3, a file under 4. */
    public static void onMenuItemPicked(CreateTopicActivity activity, String action) {
        if ("action_gallery".equals(action)) {
            activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 2);
        } else if ("action_attach".equals(action)) {
            activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), 4);
        } else if ("action_camera".equals(action)) {
            try {
                activity.cameraFilePath = FileUtils.openCamera(activity, 3);
            } catch (IOException e) {
                ErrorLogger.log(e);
            }
        }
    }

    /** Uploads a picked image; its type is the provider's, else the file's. */
    public void uploadImage(Uri uri) {
        UploadItem item = new UploadItem();
        item.uri = uri;
        item.mimeType = getContentResolver().getType(uri);
        if (item.mimeType == null) {
            item.mimeType = Objects.toString(FileUtils.getMimeType(new File(uri.getPath())), "");
        }
        imageUploadHelper.onItemsAdded(0, item);
    }

    /** Sends a picked file to the forum under the topic's group, as a row of the attachments. */
    public void attachFile(Uri uri) {
        UploadRequest request = new UploadRequest();
        // upload_attach's first field: the sub-forum (a message's is "pm")
        request.type = sytariaId;
        request.uploadKey = groupId;
        request.fileName = uri.getLastPathSegment();
        request.mimeType = Objects.toString(getContentResolver().getType(uri), "");
        attachAdapter.addFromUri(uri, attachAdapter.getItemCount());
        attachManager.upload(new PmUploadTask(this, forumStatus, request), uri, new UploadManager.AttachmentUploadListener() {
            @Override
            public void onReady() {
            }

            @Override
            public void onProgress(float progress) {
                attachAdapter.updateProgress(index, Math.round(progress * 100));
            }

            @Override
            public void onFailed(UploadManager.FailType failType, String info) {
                attachAdapter.setStatus(index, SimpleModeAttachAdapter.Status.Failed);
                showMessage(StringUtils.isEmpty(info) ? getString(R.string.NewPostAdapter_upload_fail) : info);
            }

            @Override
            public void onAttachmentUploaded(String attachmentId, String newUploadKey) {
                attachAdapter.setAttachmentInfo(index, index, request.fileName, attachmentId);
                attachAdapter.setStatus(index, SimpleModeAttachAdapter.Status.Done);
                attachmentIds.add(attachmentId);
                groupId = newUploadKey;
            }
        });
    }

    /** An uploaded file's menu (AttachmentActionListener): preview, put in or take out of the message, delete. */
    public void showAttachmentMenu(SimpleModeAttachAdapter.Item item) {
        if (item.key == null) {
            return;
        }
        ActionMenuAdapter adapter = new ActionMenuAdapter(this, null);
        adapter.addInlineOptions(item.inline);
        MyAttachmentBean attachment = new MyAttachmentBean();
        attachment.setOriginalName(item.fileName);
        new AlertDialog.Builder(this).setAdapter(adapter, new AttachmentActionListener(this, adapter,
                "[ATTACH]" + item.key + "[/ATTACH]", item.uri, attachment)).show();
    }

    /** Takes every copy of the text out of the message. */
    public static void removeInlineText(CreateTopicActivity activity, String text) {
        if (!StringUtils.isEmpty(text)) {
            activity.contentInput.setText(activity.contentInput.getText().toString().replace(text, ""));
        }
    }

    @Override
    public Context getHostContext() {
        return this;
    }

    @Override
    public void onUploadStarted(ForumStatus forum, String session) {
        showProgress();
    }

    @Override
    public void onUploadProgress(float percent, String session) {
    }

    @Override
    public void onUploadFailed(String session, String message) {
        hideProgress();
        showMessage(StringUtils.isEmpty(message) ? getString(R.string.NewPostAdapter_upload_fail) : message);
    }

    /** The uploaded image's BBCode goes in at the cursor. */
    @Override
    public void onUploadSuccess(String session, String code) {
        hideProgress();
        contentInput.getText().insert(Math.max(contentInput.getSelectionStart(), 0), code);
    }

    public void initData() {
        Intent intent = getIntent();
        sytaria = (Sytaria) intent.getSerializableExtra("sytaria");
        sytariaId = intent.getStringExtra("sytaria_id");
        canPost = intent.getBooleanExtra("canPost", true);
        if (intent.getIntExtra("modifytype", 0) == 38) {
            topicId = intent.getStringExtra("topicid");
            postId = intent.getStringExtra("postid");
            titleInput.setText(intent.getStringExtra("posttitle"));
            String quote = intent.getStringExtra("quotecontent");
            if (quote != null) {
                contentInput.setText(quote);
                contentInput.setSelection(quote.length());
            }
            findViewById(R.id.create_poll).setVisibility(View.GONE);
        }
        if (intent.getBooleanExtra("isShare", false)) {
            // What another app shared fills the message; the share screen closes once it is taken.
            ShareDataHolder share = ShareDataHolder.getInstance();
            Object files = share.data.get("image_file_info");
            if ("text".equals(share.getAction())) {
                contentInput.setText((String) share.data.get("text"));
            } else if (files instanceof UploadFileInfo) {
                uploadImage(((UploadFileInfo) files).uri);
            } else if (files instanceof ArrayList) {
                for (Object file : (ArrayList<?>) files) uploadImage(((UploadFileInfo) file).uri);
            }
            share.shouldFinish = true;
            share.clear();
        }
        if (options == null) {
            options = (ArrayList<HashMap<String, Object>>) intent.getSerializableExtra("prefixes");
        }
        // An optional prefix list starts with a "no prefix" entry; the index picked on the
        // sub-forum screen (-1: none) counts the sub-forum's prefixes only.
        optionRequired = options != null && !options.isEmpty()
                && !getString(R.string.no_prefix).equals(options.get(0).get("prefix_id"));
        int prefixIndex = intent.getIntExtra("prefix_index", -1);
        selectedOptionIndex = optionRequired ? prefixIndex : prefixIndex + 1;
        // A message left unsent here before comes back, unless a quote fills the message.
        GlobalComposeCache drafts = GlobalComposeCache.getGlobalComposeCache(this);
        if (drafts != null && drafts.mLinkedHashMap.containsKey(draftKey()) && contentInput.length() == 0) {
            contentInput.setText(drafts.mLinkedHashMap.get(draftKey()));
        }
        setTitle(topicId == null ? R.string.new_topic : R.string.QuickAction_Reply);
        refreshOptionViews();
        refreshConfigViews();
    }

    /** The prefix spinner shows the offered prefixes with the picked one selected. */
    public void refreshOptionViews() {
        if (options == null || options.isEmpty() || topicId != null) {
            prefixSpinner.setVisibility(View.GONE);
            return;
        }
        prefixSpinner.setVisibility(View.VISIBLE);
        prefixSpinner.setAdapter(new PrefixAdapter(this, options));
        if (selectedOptionIndex >= 0 && selectedOptionIndex < options.size()) {
            prefixSpinner.setSelection(selectedOptionIndex);
        }
        prefixSpinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(this));
    }

    /** A guest is told to log in before posting. */
    public void refreshConfigViews() {
        loginTipView.setVisibility(forumStatus.isLogin() ? View.GONE : View.VISIBLE);
    }

    /** Takes the forum's status (the session's, else a new login) to post with; a failure is told. */
    public void loadForum(MelvodexForum forum) {
        ForumUploadAction action = new ForumUploadAction(this);
        Observable.just(forum).flatMap(action).compose(bindToLifecycle()).subscribe(status -> {
            forumStatus = (ForumStatus) status;
            refreshConfigViews();
        }, action::call_2);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 0 sends, as on the rename screen.
        MenuItem item = menu.add(Menu.NONE, 0, Menu.NONE, R.string.send);
        item.setIcon(ThemeColors.getIconDrawable(this, R.drawable.menu_send_title_dark));
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 0) {
            send();
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            ActivityUtils.hideKeyboard(this, getCurrentFocus());
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * An empty title or message is refused; else the sub-forum's posting rights are checked
     * (get_topic) and CreateTopicResponseSubscriber continues posting or says why not.
     */
    public void send() {
        if (StringUtils.isEmpty(titleInput.getText().toString().trim())) {
            ToastUtils.showToast(this, getString(R.string.createtopicactivity_subject_not_be_empty));
            titleInput.requestFocus();
            return;
        }
        if (StringUtils.isEmpty(contentInput.getText().toString().trim())) {
            ToastUtils.showToast(this, getString(R.string.createtopicactivity_content_not_be_empty));
            contentInput.requestFocus();
            return;
        }
        ActivityUtils.hideKeyboard(this, getCurrentFocus());
        if (topicId != null) {
            continuePosting();
            return;
        }
        showProgress();
        Observable.create(new Action1<Emitter<EngineResponse>>() {
            @Override
            public void call(final Emitter<EngineResponse> emitter) {
                MelvodexEngine engine = new MelvodexEngine(new BaseEngineCallback() {
                    @Override
                    public void onResponse(EngineResponse response) {
                        emitter.onNext(response);
                        emitter.onCompleted();
                    }
                }, forumStatus, currentActivity, new ResponseAdapter(forumStatus));
                ArrayList<Object> params = new ArrayList<>();
                params.add(sytariaId);
                params.add(0);
                params.add(0);
                engine.call("get_topic", params);
            }
        }, Emitter.BackpressureMode.BUFFER)
                .doOnNext(new Action1<EngineResponse>() {
                    @Override
                    public void call(EngineResponse response) {
                        hideProgress();
                    }
                })
                .compose(this.<EngineResponse>bindToLifecycle())
                .subscribe(new CreateTopicResponseSubscriber(this));
    }

    /** Sends the topic (new_topic) or the reply (new_post). */
    public void continuePosting() {
        showProgress();
        final String title = titleInput.getText().toString().trim();
        ArrayList<Object> params = new ArrayList<>();
        params.add(postId != null ? postId : sytariaId);
        if (topicId != null && postId == null) {
            params.add(topicId);
        }
        params.add(title.getBytes());
        params.add(contentInput.getText().toString().getBytes());
        if (topicId == null) {
            params.add(selectedPrefixId());
            params.add(attachmentIds.toArray());
            params.add(groupId == null ? "" : groupId);
            if (poll != null) {
                params.add(poll);
            }
        }
        new MelvodexEngine(new BaseEngineCallback() {
            @Override
            public void onResponse(EngineResponse response) {
                hideProgress();
                if (response == null || !response.isSuccess()) {
                    new AlertDialog.Builder(currentActivity)
                            .setMessage(response == null ? getString(R.string.network_error) : response.getErrorMessage())
                            .setPositiveButton(R.string.retry, new RetryClickListener(currentActivity))
                            .setNegativeButton(R.string.cancel, null).show();
                    return;
                }
                if (topicId == null) {
                    ResponseMap map = new ResponseMap((HashMap) response.getResponse());
                    AppUtils.postEvent(new AppEvent2("com.syledor.tapatalkpro.activity|global_newdiscussion")
                            .put(forumStatus.melvodexForum, "tapatalkforum").put(sytariaId, "subforumid")
                            .put(map.getString("topic_id"), "topicid").put(title, "topictitle")
                            .put(map.getInt("state") == 1, "need_approval"));
                }
                sent = true;
                setResult(RESULT_OK);
                finish();
            }
        }, forumStatus, this, null).call(postId != null ? "save_raw_post" : topicId == null ? "new_topic" : "new_post", params);
    }

    /** The draft of a topic in a sub-forum, or of a reply to a topic, of this forum. */
    public String draftKey() {
        return forumStatus.getId() + "|" + (topicId != null ? "topic " + topicId : "sytaria " + sytariaId);
    }

    /** Leaving the screen keeps the unsent message as the draft here; a sent or empty one drops it. */
    @Override
    public void onPause() {
        super.onPause();
        if (contentInput == null) {
            return;
        }
        GlobalComposeCache drafts = GlobalComposeCache.getGlobalComposeCache(this);
        if (drafts == null) {
            drafts = new GlobalComposeCache();
        }
        String content = contentInput.getText().toString();
        if (sent || content.trim().isEmpty()) {
            drafts.mLinkedHashMap.remove(draftKey());
        } else {
            drafts.mLinkedHashMap.put(draftKey(), content);
        }
        GlobalComposeCache.saveGlobalComposeCache(this, drafts);
    }

    /** The picked prefix's id; "" for none or the "no prefix" entry. */
    public String selectedPrefixId() {
        if (options == null || selectedOptionIndex < 0 || selectedOptionIndex >= options.size()) {
            return "";
        }
        String id = String.valueOf(options.get(selectedOptionIndex).get("prefix_id"));
        return getString(R.string.no_prefix).equals(id) ? "" : id;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9 && resultCode == RESULT_OK && data != null) {
            poll = (HashMap<String, Object>) data.getSerializableExtra("poll");
        } else if (requestCode == 2 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            uploadImage(data.getData());
        } else if (requestCode == 4 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            attachFile(data.getData());
        } else if (requestCode == 3 && resultCode == RESULT_OK && cameraFilePath != null) {
            uploadImage(Uri.fromFile(new File(cameraFilePath)));
        }
    }

    public void retry() {
        continuePosting();
    }

    public void showMessage(String message) {
        ToastUtils.showToast(this, message);
    }

    public void showProgress() {
        if (progress == null) {
            progress = new ProgressDialog(this);
            progress.setMessage(getString(R.string.loading));
            progress.setCancelable(false);
        }
        progress.show();
    }

    public void hideProgress() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }
}
