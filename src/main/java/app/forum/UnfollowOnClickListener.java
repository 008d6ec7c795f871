package app.forum;

import android.content.DialogInterface;
import android.view.MenuItem;

import com.melvodex.trinitunercomv3forums.R;

import rx.Subscriber;

/**
 * Positive button of UnfollowDialogSubscribe's dialog: does the unfollow through the manager, sets
 * the menu icon back to the follow icon, and emits true.
 */
public final class UnfollowOnClickListener implements DialogInterface.OnClickListener {
    public final UnfollowDialogSubscribe owner;
    public final Subscriber subscriber;


    public UnfollowOnClickListener(UnfollowDialogSubscribe paramUnfollowDialogSubscribe,
                            Subscriber paramSubscriber) {
        this.owner = paramUnfollowDialogSubscribe;
        this.subscriber = paramSubscriber;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        UnfollowDialogSubscribe paramUnfollowDialogSubscribe = this.owner;
        // The not-followed state is posted before unfollow() runs, in the same order as
        // ConfirmUnfollowListener.
        paramUnfollowDialogSubscribe.manager.saveFollowState(
                String.valueOf(paramUnfollowDialogSubscribe.forum.getId()), false);
        paramUnfollowDialogSubscribe.manager.unfollow();
        MenuItem menuItem = paramUnfollowDialogSubscribe.menuItem;
        // The icon change is skipped when no menu item was given.
        if (menuItem != null) {
            menuItem.setIcon(R.drawable.menu_follow);
        }
        // True is sent only after the work above finishes, then the stream completes.
        this.subscriber.onNext(Boolean.TRUE);
        this.subscriber.onCompleted();
    }
}
