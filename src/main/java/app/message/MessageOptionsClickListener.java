/*
 * Opens the options dialog for the message shown in the fragment, titled with its subject, with
 * reply, reply-all and forward rows each wired to its own click listener.
 */
package app.message;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.melvodex.trinitunercomv3forums.R;

public final class MessageOptionsClickListener implements View.OnClickListener {
    public final PrivateMessageFragment fragment;

    public MessageOptionsClickListener(PrivateMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        PrivateMessageFragment frag = fragment;
        AlertDialog.Builder builder = new AlertDialog.Builder(frag.activity);
        builder.setTitle(frag.message.getMsgSubject());
        LayoutInflater inflater = LayoutInflater.from(frag.activity);
        // Inflated with no parent, then handed to the builder as the dialog's content.
        View dialogView = inflater.inflate(R.layout.pm_message_dialog, null);
        View v1 = dialogView;
        LinearLayout replyLayout = (LinearLayout) v1.findViewById(R.id.pm_content_reply);
        LinearLayout replyAllLayout = (LinearLayout) v1.findViewById(R.id.pm_content_replyall);
        LinearLayout forwardLayout = (LinearLayout) v1.findViewById(R.id.pm_content_forward);
        // The reply-all row gets a listener only when it is shown.
        if (!frag.hideReplyAll) {
            replyAllLayout.setVisibility(View.VISIBLE);
            replyAllLayout.setOnClickListener(new ReplyAllClickListener(frag));
        } else {
            replyAllLayout.setVisibility(View.GONE);
        }
        replyLayout.setOnClickListener(new ReplyClickListener(frag));
        forwardLayout.setOnClickListener(new ForwardClickListener(frag));
        builder.setView(v1);
        // Kept on the fragment because the reply, reply-all and forward listeners read frag.dialog
        // to dismiss it after their action; each click that opens the menu replaces it.
        frag.dialog = builder.create();
        frag.dialog.show();
    }
}
