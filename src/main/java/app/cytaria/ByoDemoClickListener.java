/*
 * Holds the activity, intent, licence config and forum given at construction. A click hands all
 * four unchanged to ByoHelper.startPurchaseFlow.
 */
package app.cytaria;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.melvodex.base.forum.CytariaConfig;
import com.melvodex.base.model.MelvodexForum;

/** The demo-version tip's button: closes the tip and goes on with the purchase flow. */
public final class ByoDemoClickListener implements DialogInterface.OnClickListener {
    public final Activity context;
    public final Intent intent;
    public final CytariaConfig cytariaConfig;
    public final MelvodexForum forum;

    public ByoDemoClickListener(Activity context, Intent intent, CytariaConfig cytariaConfig, MelvodexForum forum) {
        this.context = context;
        this.intent = intent;
        this.cytariaConfig = cytariaConfig;
        this.forum = forum;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, so every button of the dialog dismisses it and starts the
        // same flow.
        dialog.dismiss();
        ByoHelper.startPurchaseFlow(context, intent, cytariaConfig, forum);
    }
}
