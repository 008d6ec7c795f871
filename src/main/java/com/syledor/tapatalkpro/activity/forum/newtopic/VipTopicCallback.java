/*
 * Callback for the topic screen with two roles. A VIP success refreshes the VIP views, and as an
 * Action1 it loads a list of forums into the forum list holder.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import com.syledor.tapatalkpro.activity.vip.OnSuccessCallback;

import java.util.List;

import rx.functions.Action1;

public final class VipTopicCallback implements OnSuccessCallback, Action1 {
    public final CreateTopicActivity activity;

    public VipTopicCallback(CreateTopicActivity createTopicActivity){
        activity = createTopicActivity;
    }
    @Override
    public void onSuccess() {
        activity.updateVipViews();
    }

    @Override
    public void call(Object o) {
        // The input must be a List, and any other type throws ClassCastException.
        List forums = (List) o;
        activity.forumListHolder.setForums(forums);
    }
}
