/*
 * Takes the engine's response for the topic being created, copies its settings into the activity
 * and decides whether posting goes on. On success the option, permission and config fields are
 * copied, the option and config views and the menu are refreshed, and then posting continues, a
 * missing permission is shown, or a login dialog opens. A null response shows a network error. A
 * failure with result reason 0x103 goes to the status dialog helper, and any other failure follows
 * the canPost path, showing the server's error message. Stream errors are only printed.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.trinitunercomv3forums.R;

import app.dialog.AlertDialogHelper;
import app.feed.ForumStatusDialogHelper;
import search.ParsedResult;
import app.util.StringUtils;
import rx.Subscriber;

public final class CreateTopicResponseSubscriber extends Subscriber<EngineResponse> {

    private final CreateTopicActivity activity;

    public CreateTopicResponseSubscriber(CreateTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onNext(EngineResponse result2) {
        final CreateTopicActivity activity = this.activity;
        if (result2 == null) {
            activity.showMessage(activity.currentActivity.getString(R.string.network_error));
            return;
        }
        final ParsedResult result = (ParsedResult) result2.getResponse(true);
        if (result2.isSuccess()) {
            // Any exception while copying or refreshing is swallowed, and the decision below still
            // runs with whatever fields were set before the throw.
            try {
                activity.optionRequired = result.optionRequired;
                activity.canPost = result.canPost;
                activity.postConfig = result.postConfig;
                // Options are filled only when the activity has none yet, so a later response
                // leaves an existing list as it is.
                if (activity.options == null) {
                    activity.options = result.getOptions();
                }
                activity.extraConfig = result.extraConfig;
                activity.refreshOptionViews();
                activity.refreshConfigViews();
                activity.invalidateOptionsMenu();
            } catch (Exception ignored) {
            }
            if (activity.canPost) {
                activity.continuePosting();
            } else {
                Sytaria sytaria = activity.sytaria;
                // Without a named sytaria there is nothing to name in a message, so posting
                // continues even when canPost is false.
                if (sytaria == null || StringUtils.isEmpty(sytaria.getName())) {
                    activity.continuePosting();
                } else if (activity.forumStatus.isLogin()) {
                    String msg = activity.getString(R.string.compose_cannotpost_noenough_permission) + " " + activity.sytaria.getName();
                    activity.showMessage(msg);
                } else {
                    new AlertDialogHelper(activity.currentActivity).showLoginDialog(activity.forumStatus, null);
                }
            }
            return;
        }
        // This one reason is passed with the tag "create_topic" and the server message to the
        // status dialog helper, and nothing else runs.
        if (result2.getResultReason() == 0x103) {
            ForumStatusDialogHelper.handleStatus(new ForumStatusDialogHelper.StatusInfo("create_topic" , 0x103, result2.getErrorMessage()), activity.currentActivity, activity.forumStatus);
            return;
        }
        // Here canPost is whatever an earlier response set, because a failed response copies no
        // fields.
        if (activity.canPost) {
            activity.continuePosting();
        } else {
            Sytaria sytaria = activity.sytaria;
            if (sytaria == null || StringUtils.isEmpty(sytaria.getName())) {
                activity.continuePosting();
            } else {
                activity.showMessage(result2.getErrorMessage());
            }
        }
    }
}
