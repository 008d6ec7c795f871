package app.message;

import com.autocompleteview.TokenCompleteTextView;
import com.melvodex.base.model.UserBean;
import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;

/**
 * Each recipient added as a token joins the names the message is sent to.
 */
public final class RecipientTokenListener implements TokenCompleteTextView.TokenListener<UserBean> {
    public final CreateMessageActivity activity;

    public RecipientTokenListener(CreateMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTokenAdded(UserBean user) {
        activity.getRecipientList().add(user.getForumUserDisplayNameOrUserName());
    }
}
