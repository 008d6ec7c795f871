package app.thread;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.melvodex.base.cache.dao.TkForumDaoHelper;
import com.melvodex.base.cache.dao.entity.PushNotification;
import com.melvodex.base.model.MelvodexForum;

import app.util.StringUtils;
import app.util.TrackLog;

public final class ForumIntentBuilder {
    public final Context context;
    public final MelvodexForum forum;
    public Bundle extras;
    /**
     * -1 means unset for both flags and defaultClick. Unset values are left out of the intent.
     */
    public int flags = -1;
    public int defaultClick = -1;
    public boolean forumFlag = false;
    public int intentFrom;
    public int intentBackTo;
    public PushNotification pushNotification;

    public ForumIntentBuilder(Context context, MelvodexForum forum) {
        this.context = context;
        this.forum = forum;
    }

    public void launch() {
        Intent intent = createIntent();
        context.startActivity(intent);
    }

    public Intent createIntent() {
        MelvodexForum tf = forum;
        // An empty channel is overwritten with "account" on the forum object itself, not only in
        // the intent.
        if (StringUtils.isEmpty(tf.getChannel())) {
            tf.setChannel("account");
        }
        Intent intent = new Intent();
        intent.setClass(context, SlidingMenuActivity.class);
        intent.putExtra("melvodex_forum_id", tf.getId());
        // The whole forum object is attached only when forumFlag is set. The id is always
        // attached.
        if (forumFlag) {
            intent.putExtra("tapatalkforum", tf);
        }
        int defaultClick0 = this.defaultClick;
        if (defaultClick0 != -1) {
            intent.putExtra("defaultclick", defaultClick0);
        }
        int flags0 = this.flags;
        if (flags0 != -1) {
            intent.setFlags(flags0);
        }
        Bundle bundle = this.extras;
        // Extras are merged after the forum id and defaultclick, so same-named keys override those
        // two. The values put below override the extras.
        if (bundle != null && bundle.size() != 0) {
            intent.putExtras(this.extras);
        }
        PushNotification pushNotification0 = this.pushNotification;
        if (pushNotification0 != null) {
            intent.putExtra("pushnotification", pushNotification0);
        }
        intent.putExtra("intent_from", this.intentFrom);
        intent.putExtra("intent_backto", this.intentBackTo);
        // Tracking and logging run every time an intent is built, even if it is never launched.
        TkForumDaoHelper.trackForumOpen(tf.getId());
        TrackLog.log("track_account", "Forum.open ---- BEGIN : " + tf.getId() + ", " + tf.getSsoStatus().value() + " ----");
        return intent;
    }
}
