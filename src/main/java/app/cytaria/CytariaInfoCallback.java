package app.cytaria;

import android.app.Activity;
import android.content.Intent;

import com.melvodex.base.forum.CytariaConfig;
import com.melvodex.base.model.MelvodexForum;

/** Answers a licence check of the one-forum app with the dialog the forum's licence calls for. */
public final class CytariaInfoCallback {
    public final Activity activity;
    public final Intent intent;

    public CytariaInfoCallback(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    /** A missing forum or config counts as a failed check, which ByoHelper retries. */
    public void onCytariaInfo(MelvodexForum forum, CytariaConfig config) {
        ByoHelper.showCytariaDialog(activity, intent, config, forum);
    }
}
