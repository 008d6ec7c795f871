package com.syledor.tapatalkpro.activity.vip;

import android.content.DialogInterface;

import alert.AlertDialogOwner;

import com.syledor.tools.SyledorGalleryActivity;

import prompt.PromptDialogOwner;

/**
 * Every code ends by dismissing the dialog and ignores the button index. Codes 1 and 3, and any
 * value outside 0 to 3, first read a static field of the named owner class.
 */
public final class MultiDismissClickListener implements DialogInterface.OnClickListener {
    public final int code;

    public MultiDismissClickListener(int code) {
        this.code = code;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        switch (code) {
            case 0:
                dialogInterface.dismiss();
                return;
            case 1: {
                // reads the owner's static field; the value is unused
                int dialogId = PromptDialogOwner.dialogId;
                dialogInterface.dismiss();
                return;
            }
            case 2:
                dialogInterface.dismiss();
                return;
            case 3: {
                // reads the owner's static field; the value is unused
                String tag = AlertDialogOwner.tag;
                dialogInterface.dismiss();
                return;
            }
            default: {
                // reads the owner's static field; the value is unused
                int dialogId = SyledorGalleryActivity.dialogId;
                dialogInterface.dismiss();
                return;
            }
        }
    }
}
