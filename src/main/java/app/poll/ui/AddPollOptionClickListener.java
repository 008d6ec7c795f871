/*
 * Click handler that appends an empty poll option unless the poll already has as many options as
 * the forum allows, in which case a toast reports the limit.
 */
package app.poll.ui;

import android.view.View;

import com.syledor.tapatalkpro.forum.poll.CreatePollActivity;
import com.melvodex.trinitunercomv3forums.R;

import app.util.ToastUtils;

public final class AddPollOptionClickListener implements View.OnClickListener {
    public final CreatePollActivity activity;

    public AddPollOptionClickListener(CreatePollActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int flag = CreatePollActivity.STATIC_FLAG;
        CreatePollActivity createPollActivity = this.activity;
        int maxPollOptions = createPollActivity.forumStatus.getMaxPollOptions();
        // The check uses >=, so with a maximum of 10 and 10 options present the toast appears and
        // no option is added.
        if (createPollActivity.pollOptions.size() >= maxPollOptions) {
            ToastUtils.showToast(createPollActivity.getString(R.string.poll_option_max));
        } else {
            createPollActivity.addPollOption("");
        }
    }
}
