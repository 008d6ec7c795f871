/*
 * Maps a Boolean result. On true it calls the outer manager's unfollow, and it always passes the
 * value through unchanged. A null input fails when it is unboxed.
 */
package app.forum;

import rx.functions.Func1;

public final class FollowResultFunc implements Func1 {

    public final ForumFollowManager.FollowTask action;

    public FollowResultFunc(ForumFollowManager.FollowTask task) {
        action = task;
    }

    @Override
    public final Object call(Object t) {
        boolean success = (Boolean) t;
        if (success) {
            action.outer.unfollow();
        }
        return success;
    }
}
