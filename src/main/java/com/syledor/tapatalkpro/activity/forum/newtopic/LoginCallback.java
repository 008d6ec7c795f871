/*
 * Handles the result of reloading a forum's status for the topic screen. On success the new status
 * is stored on the activity and in the app session, and the screen is then either built or a login
 * dialog is shown.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.widget.Toast;

import app.util.AppSession;
import app.util.ForumStatusLoader;
import com.melvodex.base.forum.ForumStatus;
import app.dialog.AlertDialogHelper;

public final class LoginCallback implements ForumStatusLoader.ForumLoadCallback {
    public final CreateTopicActivity activity;
    public LoginCallback(CreateTopicActivity createTopicActivity){
        activity = createTopicActivity;
    }
    @Override
    public void onLoadFailed(int result, String errorMsg) {
        // Errors hide progress and show a toast.
        activity.hideProgress();
        Toast.makeText(activity.thisActivity,errorMsg,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoaded(ForumStatus newForumStatus) {
        // Progress is hidden before the null check, so even a null status clears the spinner.
        activity.hideProgress();
        if (newForumStatus == null){
            return;
        }
        // The status is assigned first because both the session update and the login check below
        // read activity.forumStatus.
        activity.forumStatus = newForumStatus;
        AppSession.AppSessionHolder.instance.setForum(activity.forumStatus);
        // The screen is built only for a logged-in status or a forum whose isTtg is true. Those
        // three calls run in this order, and the last one loads the forum already held in
        // selectedForum.
        if(activity.forumStatus.isLogin()||activity.forumStatus.melvodexForum.isTtg()){
            activity.initViews();
            activity.initData();
            activity.loadForum(activity.selectedForum);
        }else{
            AlertDialogHelper helper = new AlertDialogHelper(activity.thisActivity);
            helper.showLoginDialog(activity.forumStatus, null);
        }
    }
}
