/*
 * Dialog button handler that reloads the profile on any press, passing loadData the fragment's
 * current showLoading flag and true.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.content.DialogInterface;

public final class RefreshDialogListener implements DialogInterface.OnClickListener {

    public final ProfileFragment fragment;

    public RefreshDialogListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.loadData(fragment.showLoading, true);
    }
}
