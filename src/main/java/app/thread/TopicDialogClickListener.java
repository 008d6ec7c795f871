package app.thread;

import android.content.DialogInterface;

public final class TopicDialogClickListener implements DialogInterface.OnClickListener {
    public final ThreadFragment fragment;

    public TopicDialogClickListener(ThreadFragment f) {
        this.fragment = f;
    }

    @Override
    public void onClick(DialogInterface dialog, int position) {
        ThreadFragment f = fragment;
        // The dialog is dismissed only while the activity is alive. The jump always runs, using
        // the clicked position as the page.
        if (!(dialog == null || f.getActivity() == null || f.getActivity().isFinishing())) {
            dialog.dismiss();
        }
        f.jumpToPage(position);
    }
}
