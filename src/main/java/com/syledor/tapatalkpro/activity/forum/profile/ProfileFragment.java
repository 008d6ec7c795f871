package com.syledor.tapatalkpro.activity.forum.profile;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.ForumUser;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.network.action.ActionData;
import com.melvodex.base.network.action.GetUserInfoAction;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.activity.forum.profile.presenter.UploadForumAvatarPresenterImp;

import java.util.ArrayList;
import java.util.HashMap;

import app.base.BaseFragment;
import app.dialogs.PrivateMessageLauncher;
import app.forum.order.AppUtils;
import app.sytaria.MemberRepository;
import app.ui.ForumActivity;
import app.util.AppEvent2;
import app.util.StringUtils;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A forum member's profile: the header (name, avatar, role, post count) and the member's info
 * rows, from the forum's get_user_info. Its arguments are the forum id, the user's name and id,
 * the avatar URL and whether the user is approved.
 */
public class ProfileFragment extends BaseFragment {

    public ForumActivity activity;
    public ForumActivity hostActivity;
    public ForumStatus forumStatus;
    public int forumId;
    public String userId;
    public String displayName;
    public String avatarUrl;
    public boolean isApproved;
    public boolean isSelfProfile;
    public boolean showLoading;
    /** The user that get_user_info returned; profile and currentProfile are the same user. */
    public ForumUser user;
    public ForumUser profile;
    public ForumUser currentProfile;
    public UserBean userBean;
    public ProfileAdapter adapter;
    /** Picks and uploads a new avatar for the signed-in member's own profile. */
    public UploadForumAvatarPresenterImp avatarUploader;
    public RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_recyclerview, container, false);
        recyclerView = view.findViewById(R.id.recyclerview);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hostActivity = (ForumActivity) getActivity();
        activity = hostActivity;
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        forumId = args.getInt("melvodex_forum_id", 0);
        displayName = args.getString("username");
        userId = args.getString("userId");
        avatarUrl = args.getString("avatar_url");
        isApproved = args.getBoolean("is_approved", true);
        forumStatus = hostActivity.forumStatus;
        avatarUploader = new UploadForumAvatarPresenterImp(this);

        adapter = new ProfileAdapter(this, forumStatus);
        adapter.setActionListener(new ProfileActionCallback(this));
        adapter.setHolderCallback(new ProfileFragmentListener(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity));
        recyclerView.setAdapter(adapter);

        // The forum's status (its login) is needed for the request; the profile loads once it is there.
        hostActivity.registerToForum(hostActivity.forum)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(status -> {
                    forumStatus = status;
                    adapter.forumStatus = status;
                    isSelfProfile = status.isLogin() && userId != null && userId.equals(status.getUserId());
                    loadData(true, false);
                }, error -> { });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        avatarUploader.handleActivityResult(requestCode, resultCode, data);
    }

    /** Requests the user's info; a failure offers to try again. */
    public void loadData(boolean showLoading, boolean refresh) {
        this.showLoading = showLoading;
        Observable.create((Emitter<ActionData.UserInfoData> emitter) ->
                        new GetUserInfoAction(new ActionData(activity, forumStatus), displayName, userId).call(emitter),
                Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<ActionData.UserInfoData>bindToLifecycle())
                .subscribe(data -> {
                    if (data.success && data.user != null) {
                        showProfile(data.user, false);
                        if (refresh && isSelfProfile) {
                            // The member's own profile asked for again (as after an avatar upload): the side menu shows its avatar.
                            AppUtils.postEvent(new AppEvent2("update_forum_avatar")
                                    .put(String.valueOf(forumStatus.getId()), "melvodex_forumid")
                                    .put(data.user.getIconUrl(), "forum_profile_avatar"));
                        }
                    } else {
                        new AlertDialog.Builder(activity)
                                .setMessage(data.errorMessage)
                                .setPositiveButton(R.string.ok, new RefreshDialogListener(this))
                                .show();
                    }
                }, error -> { });
    }

    /** Shows the user's header and info rows; reload asks the forum for the user again afterwards. */
    public void showProfile(ForumUser user, boolean reload) {
        this.user = user;
        profile = user;
        currentProfile = user;
        if (StringUtils.isEmpty(displayName)) {
            displayName = user.getName();
        }
        if (StringUtils.isEmpty(userId)) {
            userId = user.getId();
        }
        ArrayList<Object> items = adapter.getItems();
        items.clear();
        items.add(user);
        HashMap<String, String> posts = new HashMap<>();
        posts.put("name", activity.getString(R.string.posts));
        posts.put("value", String.valueOf(user.getPostCount()));
        items.add(posts);
        for (HashMap field : user.customFields) {
            items.add(field);
        }
        if (user.customFields.isEmpty()) {
            items.add("profile_no_additional");
        }
        adapter.notifyDataSetChanged();
        loadFollowInfo();
        if (reload) {
            loadData(showLoading, true);
        }
    }

    /** Asks the app's service for the user's follow record (the counts, whether it is followed); UserInfoSubscriber shows it. */
    @SuppressWarnings("unchecked")
    public void loadFollowInfo() {
        new MemberRepository(activity, forumStatus).followInfo(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<UserBean>bindToLifecycle())
                .subscribe(new UserInfoSubscriber(this));
    }

    /** Redraws the rows with the current user bean. */
    public void refreshViews() {
        adapter.userBean = userBean;
        adapter.notifyDataSetChanged();
    }

    /** Asks the forum for the user again. */
    public static void refreshProfile(ProfileFragment fragment) {
        fragment.loadData(fragment.showLoading, true);
    }

    /**
     * Opens the compose screen for a message to the user (kind 1 a conversation, 2 a private
     * message), as the forum takes them: PrivateMessageLauncher picks the conversation where the
     * forum has them.
     */
    public void startMessage(int kind) {
        UserBean to = userBean;
        if (to == null) {
            // The profile's member, by the name that messages are addressed to.
            to = new UserBean();
            to.setFuid(Integer.parseInt(profile.getId()));
            to.setForumUsername(profile.getName());
            to.setForumAvatarUrl(profile.getIconUrl());
        }
        PrivateMessageLauncher.startPrivateMessage(activity, forumStatus, to, null, null);
    }
}
