/*
 * Turns a dialog click into a forum screen action chosen by an integer type that is fixed at
 * construction. The target and argument objects are read according to that type. For types 0 and
 * 1, the dialog's which index picks an entry from the argument list. Type 2 opens a second dialog
 * whose two buttons share one EditText, so the move and cancel handlers both see the typed title.
 */
package app.topic;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.syledor.tapatalkpro.forum.poll.CreatePollActivity;
import com.melvodex.trinitunercomv3forums.R;

import java.util.ArrayList;
import java.util.List;

import app.thread.DialogButtonListener;
import app.thread.MovePostsListener;
import app.thread.ThreadFragment;
import app.util.ActivityUtils;
import app.dialogs.NewItemMenuAdapter;
import com.syledor.tapatalkpro.activity.vip.VipManager;
import com.syledor.tapatalkpro.activity.vip.VipOption;

/**
 * One click listener serves several dialogs, selected by type. Type 0 is the new-item menu on a
 * SytariaFragment, 1 picks a VIP option, 2 prompts for a new topic title when moving posts, and
 * any other value hides the keyboard and dismisses. The target and argument must match the type,
 * or the casts throw.
 */
public final class DialogOptionClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final Object target;
    public final Object argument;

    public DialogOptionClickListener(int type, Object target, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (type) {
            case 0 :
            {
                SytariaFragment mSytariaFragment = (SytariaFragment) target;
                NewItemMenuAdapter mAdapter = (NewItemMenuAdapter) argument;
                // which is the clicked row of the menu and must be a valid index into the
                // adapter's items, or get throws.
                String value = mAdapter.items.get(which);
                // A switch on a String throws NullPointerException when the value is null. Any key
                // other than the two listed is ignored silently.
                switch (value) {
                    case "new_topic":
                        mSytariaFragment.onNewTopicClicked();
                        break;
                    case "new_poll":
                        //click new poll
                        if (!mSytariaFragment.forumStatus.isLogin()) {
                            // A guest is shown the login dialog instead of the poll screen, so the
                            // poll screen only opens for a logged-in forum status.
                            new app.dialog.AlertDialogHelper(mSytariaFragment.activity).showLoginDialog(mSytariaFragment.forumStatus, null);
                        } else {
                            CreatePollActivity.launch(mSytariaFragment.activity, mSytariaFragment.forumStatus.getId(), 2);
                        }
                        break;
                }
                break;
            } // SytariaFragment
            case 1 :
            {
                VipManager mVipManager = (VipManager) target;
                List<VipOption> mVipManagers = (List<VipOption>) argument;
                // The option is looked up by the clicked index, and only its value is passed to
                // the manager.
                mVipManager.selectOption(mVipManagers.get(which).value);
                break;
            } // VipManager
            case 2 :
            {
                ThreadFragment mThreadFragment = (ThreadFragment) target;
                // The raw list of posts is handed on unchanged to MovePostsListener, which runs
                // when the positive button is pressed.
                ArrayList mPosts = (ArrayList) argument;
                LayoutInflater inflater = LayoutInflater.from(mThreadFragment.activity);
                // Inflating with a null parent means the root's layout params in the XML are not
                // applied; the dialog supplies its own container through setView.
                LinearLayout layout1 = (LinearLayout) inflater.inflate(R.layout.moderation_dialog_title_view, null);
                final EditText editText = (EditText) layout1.findViewById(R.id.edit_title);
                editText.setSingleLine();
                // The field starts with the current topic title, so the user can edit that title
                // rather than type a new one from scratch.
                editText.setText(mThreadFragment.topic.getTitle());
                AlertDialog alertDialog = new AlertDialog.Builder(mThreadFragment.activity).setView(layout1).setTitle(R.string.moderation_move_post_new_topic_title).setPositiveButton(
                        R.string.dlg_positive_button, new MovePostsListener(mThreadFragment, editText, mPosts)).setNegativeButton(R.string.cancel,
                        new DialogButtonListener(mThreadFragment, editText, 1)).create();
                alertDialog.show();
                break;
            } // ThreadFragment
            default :
            {
                ThreadFragment mThreadFragment = (ThreadFragment) target;
                EditText mEditText = (EditText) argument;
                // The keyboard is hidden through the EditText before dismissing; otherwise it can
                // stay open after the dialog closes.
                ActivityUtils.hideKeyboard(mThreadFragment.activity, mEditText);
                dialog.dismiss();
                break;
            }
        }
    }
}
