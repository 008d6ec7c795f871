/*
 * Receives the follow-completed notice and does nothing with it.
 */
package app.feed;

import app.api.FollowUserHelper;

public final class RecommendDataCallback implements FollowUserHelper.FollowUsersListener {
    @Override
    public final void onFollowCompleted() {

    }
}
