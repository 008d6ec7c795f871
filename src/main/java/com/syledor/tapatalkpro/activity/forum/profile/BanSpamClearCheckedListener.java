/*
 * Keeps BanUserActivity's spam-clear flag in step with its checkbox and hides the expiration row
 * while spam clearing is selected, because a spam-clear ban is sent without an expiry. When the
 * box is unchecked, the row returns only if the forum supports ban expiry, which is the same rule
 * onCreate applies.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.view.View;
import android.widget.CompoundButton;

public final class BanSpamClearCheckedListener implements CompoundButton.OnCheckedChangeListener{
    public final BanUserActivity activity;

    public BanSpamClearCheckedListener(BanUserActivity banUserActivity) {
        this.activity = banUserActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.isSpamClearChecked = true;
            // setChecked with the state the box already has does not fire the listener again, so
            // this call does not recurse.
            activity.spamClearCheckBox.setChecked(true);
            activity.expirationLayout.setVisibility(View.GONE);
            activity.expirationDividerView.setVisibility(View.GONE);
        } else {
            activity.isSpamClearChecked = false;
            activity.spamClearCheckBox.setChecked(false);
            if(activity.forumStatus.isBanExpires()) {
                activity.expirationLayout.setVisibility(View.VISIBLE);
                activity.expirationDividerView.setVisibility(View.VISIBLE);
            }
        }
    }
}
