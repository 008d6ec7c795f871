/*
 * Dialog button handler whose behaviour is fixed when it is built. An action of 0 leaves the
 * dialog open, and any other value closes it.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.content.DialogInterface;

public final class ButtonActionListener implements DialogInterface.OnClickListener {
    public final int action;


    public ButtonActionListener(int action){
        this.action = action;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only 0 keeps the dialog showing. Values such as 1, 2 or 7 all reach dismiss().
        switch (action){
            case 0:
                break;
            case 1:
                dialog.dismiss();
                break;
            case 2:
                dialog.dismiss();
                break;
            default:
                dialog.dismiss();
        }
    }
}
