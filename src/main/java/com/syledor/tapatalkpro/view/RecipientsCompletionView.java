/*
 * Shows a message's recipients as tokens in a completing text field. addRecipient adds a member as
 * a token, and each token's text is whatever UserBean's getForumUserDisplayNameOrUserName returns
 * for that member.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;

import com.autocompleteview.TokenCompleteTextView;
import com.melvodex.base.model.UserBean;

/** The message's recipients, each a token with the member's name. */
public class RecipientsCompletionView extends TokenCompleteTextView<UserBean> {
    public boolean showDeleteIcon;

    public RecipientsCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String tokenText(UserBean user) {
        return user.getForumUserDisplayNameOrUserName();
    }

    public void setShowDeleteIcon(boolean show) {
        showDeleteIcon = show;
    }

    public void addRecipient(UserBean user) {
        addObject(user);
    }
}
