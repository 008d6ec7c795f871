package app.thread;

import android.content.Context;

import app.base.BaseFragment;
import app.ui.ForumActivity;

/**
 * The thread screen: a topic's posts. Only the members that the built files use are written so
 * far: the forum screen that hosts it.
 */
public class ThreadFragment extends BaseFragment {
    public ForumActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (ForumActivity) context;
    }
}
