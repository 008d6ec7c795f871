/*
 * Builds and starts the intent that opens a forum in SlidingMenuActivity. Callers set the public
 * fields first, then call createIntent or launch. Optional fields left at their -1 or null
 * defaults are not written into the intent, while intentFrom and intentBackTo are always added.
 * Each intent build also records a forum open and writes a tracking log line.
 */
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
     * -1 means unset for flags and defaultClick. Any other value, including 0, is applied.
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
        // A forum with an empty channel is given "account". This changes the forum object itself,
        // not only the intent.
        if (StringUtils.isEmpty(forum.getChannel())) {
            forum.setChannel("account");
        }
        Intent intent = new Intent();
        intent.setClass(context, SlidingMenuActivity.class);
        intent.putExtra("melvodex_forum_id", forum.getId());
        if (forumFlag) {
            intent.putExtra("tapatalkforum", forum);
        }
        if (this.defaultClick != -1) {
            intent.putExtra("defaultclick", this.defaultClick);
        }
        if (this.flags != -1) {
            intent.setFlags(this.flags);
        }
        // An empty bundle is skipped just like a null one.
        if (this.extras != null && this.extras.size() != 0) {
            intent.putExtras(this.extras);
        }
        if (this.pushNotification != null) {
            intent.putExtra("pushnotification", this.pushNotification);
        }
        intent.putExtra("intent_from", this.intentFrom);
        intent.putExtra("intent_backto", this.intentBackTo);
        TkForumDaoHelper.trackForumOpen(forum.getId());
        TrackLog.log("track_account", "Forum.open ---- BEGIN : " + forum.getId() + ", " + forum.getSsoStatus().value() + " ----");
        return intent;
    }
}
