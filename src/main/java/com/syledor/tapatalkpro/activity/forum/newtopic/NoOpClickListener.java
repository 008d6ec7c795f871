/*
 * A dialog click listener whose onClick ignores both the dialog and the clicked position.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {

    public NoOpClickListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
