package com.syledor.tapatalkpro.activity.forum.newtopic;

import app.util.AppSession;
import app.util.ToastUtils;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.trinitunercomv3forums.R;

import rx.functions.Func1;

/**
 * As a Func1 it maps a MelvodexForum to its cached ForumStatus. call_2 shows the upload failure
 * toast.
 */
public final class ForumUploadAction implements Func1 {
    public final CreateTopicActivity activity;

    public ForumUploadAction(CreateTopicActivity createTopicActivity){
        activity = createTopicActivity;
    }

    @Override
    public Object call(Object o) {
        // Any input other than a MelvodexForum throws ClassCastException.
        MelvodexForum forum = (MelvodexForum) o;
        return AppSession.AppSessionHolder.instance.loadForumStatus(activity.thisActivity, forum);
    }

    public void call_2(Object o) {
        // The argument is ignored, so every failure shows the same message.
        ToastUtils.showToast(activity.thisActivity, activity.getString(R.string.NewPostAdapter_upload_fail));
    }
}
