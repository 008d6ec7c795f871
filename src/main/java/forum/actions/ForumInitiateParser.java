package forum.actions;

import android.app.Activity;

/** A forum request's host: the activity that it runs for and the target that hears its reply. */
public final class ForumInitiateParser {
    public final Activity activity;
    public final Object target;

    public ForumInitiateParser(Activity activity, Object target) {
        this.activity = activity;
        this.target = target;
    }
}
