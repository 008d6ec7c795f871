package app.forum;

import android.app.AlertDialog;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.trinitunercomv3forums.R;

import rx.Emitter;
import rx.functions.Action1;

/**
 * Emitter body for toggleFollow's unfollow branch: shows a confirmation dialog whose buttons
 * answer true or false through the emitter and then complete it.
 */
public final class UnfollowConfirmAction implements Action1 {
    public final ForumFollowManager source;
    public final MelvodexForum forum;

    public UnfollowConfirmAction(ForumFollowManager source, MelvodexForum forum) {
        this.source = source;
        this.forum = forum;
    }

    @Override
    public final void call(Object o) {
        boolean requiresAccountDeleteWarning = false;
        // Observable.create with a backpressure mode hands this action an Emitter.
        Emitter emitter = (Emitter) o;
        app.util.AppSession session = app.util.AppSession.AppSessionHolder.instance;
        ForumStatus forumStatus = session.getForumStatus(this.forum.getId());
        if (forumStatus != null) {
            // With no status for the forum the plain unfollow wording is used; the leave wording
            // needs the account-deletion flag.
            requiresAccountDeleteWarning = forumStatus.isTtgUnfollowNeedDeleteAccount();
        }

        int warningMessage = requiresAccountDeleteWarning ? R.string.leave_forum_tip : R.string.unfollow_confirm_text;
        int confirmButtonText = requiresAccountDeleteWarning ? R.string.leave : R.string.sure;
        // A back press or outside tap only dismisses the dialog, so the emitter then gets no value
        // and never completes.
        new AlertDialog.Builder(this.source.activity).setMessage(warningMessage)
                .setPositiveButton(confirmButtonText, new EmitTrueOnClickListener(emitter))
                .setNegativeButton(R.string.cancel, new EmitFalseOnClickListener(emitter))
                .setOnCancelListener(new DismissOnCancelListener())
                .create()
                .show();
    }
}
