/*
 * On click, follows the users of a recommendation card that joinNonFollowingUserIds returns, then
 * removes the card through FeedCardBinder.dismissRecommendCard.
 */
package app.feed;

import android.view.View;

import java.util.ArrayList;

import app.api.FollowUserHelper;
import app.feed.card.RecommendHandler;
import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;
import app.forum.AppUtils;
import app.util.StringUtils;

public final class RecommendDataClickListener implements View.OnClickListener {
    public final FeedCardBinder owner;
    public final FeedRecommendDataModel model;
    public final RecommendHandler handler;

    public RecommendDataClickListener(FeedCardBinder owner, FeedRecommendDataModel model, RecommendHandler handler) {
        this.owner = owner;
        this.model = model;
        this.handler = handler;
    }

    @Override
    public final void onClick(View view) {
        String userIds = AppUtils.joinNonFollowingUserIds((ArrayList) model.getDataList());

        // An empty id string means no one is left to follow, so no request is made.
        if (!StringUtils.isEmpty(userIds)) {
            FollowUserHelper followUserHelper = new FollowUserHelper(owner.activity);
            followUserHelper.followUsers(userIds, new RecommendDataCallback());
        }

        // Runs even when no follow request was sent, so the card always goes away.
        FeedCardBinder.dismissRecommendCard(owner, model, handler);
    }
}
