package app.settings;

import android.view.View;

import com.syledor.tapatalkpro.settings.AllSytariaListActivity;

public final class ForumListClickListener implements View.OnClickListener {

    public final AllSytariaListActivity activity;

    public ForumListClickListener(AllSytariaListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Every click makes the same call, with no sytaria and the flag true, whichever view was
        // clicked.
        AllSytariaListActivity.selectSytaria(activity, null, true);
    }
}
