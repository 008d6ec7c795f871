/*
 * Opens a forum user's profile screen when a view is clicked, but does nothing inside an instant
 * app. It builds a VIEW intent whose data URI uses the app's own package name as its scheme. It
 * passes the forum id twice: as a plain extra and inside a profile-parameter object. That object
 * also carries the user name and display name and is marked as not the viewer's own profile.
 */
package app.post.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.android.gms.common.wrappers.InstantApps;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.util.OpenForumProfileBuilder;

import base.ActivityContext;
import intents.IntentHelper;

public final class ProfileClickListener implements View.OnClickListener {

    public final Activity activity;

    public final ForumStatus forumStatus;
    public final String userName;
    public final String displayName;

    public ProfileClickListener(ActivityContext context, ForumStatus forumStatus, String userName, String displayName){
        this.activity = context;
        this.forumStatus = forumStatus;
        this.userName = userName;
        this.displayName = displayName;
    }

    @Override
    public void onClick(View v) {
        // The check comes before any intent is built, so instant apps do no work at all on click.
        if (InstantApps.isInstantApp(activity)){
            return;
        }
        int forumId = forumStatus.melvodexForum.getId();
        OpenForumProfileBuilder.ProfileParams params = new OpenForumProfileBuilder.ProfileParams();
        Intent intent = IntentHelper.createIntent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(activity.getApplicationContext().getPackageName() + "://profile/view_forum_profile"));
        params.forumId = forumId;
        intent.putExtra("melvodex_forum_id", forumId);
        params.userName = userName;
        params.displayName = displayName;
        params.isOwnProfile = false;
        intent.putExtra("forum_profile", params);

        // requestCode is not set here, so it keeps the default from ProfileParams. Only a nonzero
        // value makes the activity wait for a result.
        if (params.requestCode != 0)
            activity.startActivityForResult(intent, params.requestCode);
        else
            activity.startActivity(intent);
    }
    
}
