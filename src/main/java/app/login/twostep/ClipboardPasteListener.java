/*
 * Watches clipboard changes while the two-step dialog is up. When the primary clip's first item is
 * non-empty plain text, it puts that text into the grid password view and enables the dialog's
 * positive button. A missing clip, an empty clip or non-plain-text content changes nothing.
 */
package app.login.twostep;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.jungly.gridpasswordview.GridPasswordView;

import app.util.StringUtils;

public final class ClipboardPasteListener implements ClipboardManager.OnPrimaryClipChangedListener {
    public final LoginDialogHolder dialogHolder;
    public final ClipboardManager clipboardManager;
    public final GridPasswordView passwordView;
    public final AlertDialog dialog;

    public ClipboardPasteListener(LoginDialogHolder dialogHolder, ClipboardManager clipboardManager, GridPasswordView passwordView, AlertDialog dialog) {
        super();
        this.dialogHolder = dialogHolder;
        this.clipboardManager = clipboardManager;
        this.passwordView = passwordView;
        this.dialog = dialog;
    }

    @Override
    public final void onPrimaryClipChanged() {
        ClipData clipData = this.clipboardManager.getPrimaryClip();

        // Take the first plain-text item of the clipboard, or an empty string.
        CharSequence charSequence;
        String pastedText;
        // The MIME test reads the clip description, so a clip that does not declare text/plain is
        // skipped even if its first item carries text.
        if (clipData != null && clipData.getItemCount() != 0 && clipData.getDescription().hasMimeType("text/plain") && clipData.getItemCount() > 0
                && (charSequence = clipData.getItemAt(0).getText()) != null && charSequence.length() > 0) {
            pastedText = charSequence.toString();
        } else {
            pastedText = "";
        }

        // For example, a copied "123456" fills the grid and enables confirm, while empty text
        // leaves the view and a disabled button as they were.
        if (!StringUtils.isEmpty(pastedText)) {
            // The whole pasted text is passed as is, with no trimming and no length check.
            passwordView.setPassword(pastedText);

            AlertDialog alertDialog = this.dialog;
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        }
    }
}
