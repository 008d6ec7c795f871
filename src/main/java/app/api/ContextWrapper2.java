/*
 * Keeps the application context of a forum activity rather than the activity itself.
 */
package app.api;

import android.content.Context;

import app.ui.ForumActivity;

public final class ContextWrapper2 {
    public final Context context;

    public ContextWrapper2(ForumActivity activity) {
        this.context = activity.getApplicationContext();
    }

    public interface ContextListener {

    }
}
