package app.forum;

import android.app.Activity;
import android.content.Intent;

import com.syledor.tapatalkpro.directory.onboarding.ObEntryActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.melvodex.base.model.MelvodexForum;

import app.session.UserSession;
import app.thread.ForumIntentBuilder;

/**
 * Routes the user from a push to the screen chosen by a type and an action code. navigate()
 * returns false and does nothing when action is 0; otherwise it starts at most one screen,
 * finishes the given activity and returns true. The three open helpers start their screen only
 * when a forum is present, so a null forum just finishes the activity.
 */
public final class PushNavigator {
    public final Activity activity;
    public final MelvodexForum forum;
    public final int type;
    public final int action;

    public PushNavigator(Activity activity, MelvodexForum melvodexForum, int type, int action) {
        this.activity = activity;
        this.forum = melvodexForum;
        this.type = type;
        this.action = action;
    }

    public final boolean navigate() {
        // Action 0 means nothing to route, so the activity is left running and the caller gets
        // false.
        if (action == 0) {
            return false;
        }

        switch (type) {
            case 1:
                // Type 1 needs a signed-in user; without one the onboarding screen opens whatever
                // the action.
                if (!UserSession.getInstance().isLoggedIn()) {
                    activity.startActivity(new Intent(activity, ObEntryActivity.class));
                } else {
                    // Example: type 1, action 5, signed in, opens the PM list; actions 2, 6, 16
                    // and any unlisted code open the forum detail.
                    switch (action) {
                        case 2:
                        case 6:
                            openForumDetail();
                            break;
                        case 3:
                            openForumHome();
                            break;
                        case 4:
                            if (forum != null) {
                                openForumHome();
                            }
                            break;
                        case 5:
                            openPmList();
                            break;
                        case 7:
                            activity.startActivity(new Intent(activity, ObEntryActivity.class));
                            break;
                        case 16:
                            openForumDetail();
                            break;
                        default:
                            openForumDetail();
                            break;
                    }
                }
                activity.finish();
                return true;
            case 3:
                // Type 3 routes the same actions as type 1 but skips the sign-in check.
                switch (action) {
                    case 3:
                        openForumHome();
                        break;
                    case 4:
                        if (forum != null) {
                            openForumHome();
                        }
                        break;
                    case 5:
                        openPmList();
                        break;
                    case 7:
                        activity.startActivity(new Intent(activity, ObEntryActivity.class));
                        break;
                    case 16:
                        openForumDetail();
                        break;
                    default:
                        openForumDetail();
                        break;
                }
                activity.finish();
                return true;
            // Any other type only closes the activity.
            default:
                activity.finish();
                return true;
        }
    }

    /**
     * Opens the forum's main screen, flagged as coming from a notification push.
     */
    public final void openForumHome() {
        if (forum == null) return;
        Intent intent = new Intent(activity, SlidingMenuActivity.class);
        intent.putExtra("melvodex_forum_id", forum.getId());
        intent.putExtra("isFromPush", true);
        intent.putExtra("is_notification_push", true);
        activity.startActivity(intent);
    }

    /**
     * Same target and forum extras as openForumHome; only the is_pm_push flag takes the place of
     * is_notification_push.
     */
    public final void openPmList() {
        if (forum == null) return;
        Intent intent = new Intent(activity, SlidingMenuActivity.class);
        intent.putExtra("melvodex_forum_id", forum.getId());
        intent.putExtra("isFromPush", true);
        intent.putExtra("is_pm_push", true);
        activity.startActivity(intent);
    }

    /**
     * Leaves building and starting the forum detail intent to ForumIntentBuilder.
     */
    public final void openForumDetail() {
        if (forum != null) {
            new ForumIntentBuilder(activity, forum).launch();
        }
    }
}
