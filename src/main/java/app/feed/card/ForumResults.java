package app.feed.card;

import android.view.View;

/** The followed forums' card without a forum: a tap finds forums to follow. */
public final class ForumResults implements View.OnClickListener {
    public final ForumPagerHolder host;

    public ForumResults(ForumPagerHolder host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        host.addMore();
    }
}
