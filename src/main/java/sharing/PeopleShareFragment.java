package sharing;

import android.app.Activity;

import com.melvodex.base.forum.ForumStatus;

import app.dialogs.PrivateMessageLauncher;

/**
 * The share screen's people tab: the share goes in a message to members of the followed forum
 * tapped, whom the message composer takes.
 */
public class PeopleShareFragment extends GroupsShareFragment {
    @Override
    public void share(Activity activity, ForumStatus forumStatus) {
        PrivateMessageLauncher.startPrivateMessage(activity, forumStatus, null, 0, 0);
    }
}
