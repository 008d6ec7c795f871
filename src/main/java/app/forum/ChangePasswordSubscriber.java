package app.forum;

import rx.functions.Func1;

/** The answer of ForumFollowManager's unfollow confirmation, passed on as it came (true: unfollowed). */
public final class ChangePasswordSubscriber implements Func1<Object, Object> {
    public final Object owner;

    public ChangePasswordSubscriber(Object owner) {
        this.owner = owner;
    }

    @Override
    public Object call(Object answer) {
        return answer;
    }
}
