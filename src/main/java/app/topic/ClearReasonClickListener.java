/*
 * Dialog button that submits moderation type 1 with an empty reason and no reason prompt.
 */
package app.topic;

import android.content.DialogInterface;

public final class ClearReasonClickListener implements DialogInterface.OnClickListener {
    public final TopicModerationController moderator;

    public ClearReasonClickListener(TopicModerationController moderator) {
        this.moderator = moderator;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Goes through submitModeration, so the type and the empty reason are stored for a replay
        // after re-login.
        this.moderator.submitModeration(1, "");
    }
}
