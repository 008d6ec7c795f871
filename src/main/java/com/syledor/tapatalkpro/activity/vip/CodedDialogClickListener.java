/*
 * Dialog click handler whose action is set by a code fixed at construction. Code 0 dismisses the
 * dialog. Any other code leaves the dialog open and only reads ThreadFragment.dialogId.
 */
package com.syledor.tapatalkpro.activity.vip;

import android.content.DialogInterface;

import app.thread.ThreadFragment;

public final class CodedDialogClickListener implements DialogInterface.OnClickListener {
    public final int code;

    public CodedDialogClickListener(int type) {
        code = type;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        switch (code){
            case 0:
                dialog.dismiss();
                break;
            default: {
                // reads the owner's static field; the value is unused
                int dialogId = ThreadFragment.dialogId;
                break;
            }
        }
    }
}
