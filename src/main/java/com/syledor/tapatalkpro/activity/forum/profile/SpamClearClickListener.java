package com.syledor.tapatalkpro.activity.forum.profile;

import android.view.View;

/** A tap on the spam-clear row toggles its checkbox (BanSpamClearCheckedListener follows the change). */
public final class SpamClearClickListener implements View.OnClickListener {
    public final BanUserActivity activity;

    public SpamClearClickListener(BanUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.spamClearCheckBox.setChecked(!activity.spamClearCheckBox.isChecked());
    }
}
