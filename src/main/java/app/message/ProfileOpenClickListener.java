/*
 * Opens the forum profile of the user stored in the clicked view's tag, using a VIEW intent
 * addressed by the app's package name and carrying the forum id and profile parameters.
 */
package app.message;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import intents.IntentHelper;
import app.ui.ForumActivity;

import com.melvodex.base.model.UserBean;
import com.melvodex.base.util.OpenForumProfileBuilder;

public final class ProfileOpenClickListener implements View.OnClickListener {
    public final PrivateMessageFragment fragment;

    public ProfileOpenClickListener(PrivateMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // The clicked view's tag must hold a UserBean.
        UserBean user = (UserBean) v.getTag();
        PrivateMessageFragment frag = fragment;
        ForumActivity activity = frag.activity;
        int forumId = frag.forumStatus.getId();

        OpenForumProfileBuilder.ProfileParams params = new OpenForumProfileBuilder.ProfileParams();
        Intent intent = IntentHelper.createIntent("android.intent.action.VIEW");
        intent.setData(Uri.parse(activity.getApplicationContext().getPackageName() + "://profile/view_forum_profile"));
        params.forumId = forumId;
        intent.putExtra("melvodex_forum_id", forumId);
        params.userId = String.valueOf(user.getFuid());
        params.userName = user.getForumUsername();
        params.isTablet = false;
        intent.putExtra("forum_profile", params);
        // requestCode is not assigned here, so the value ProfileParams starts with decides whether
        // a result is expected.
        int requestCode = params.requestCode;
        if (requestCode != 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }
}
