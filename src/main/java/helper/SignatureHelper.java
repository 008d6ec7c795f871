package helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvodex.base.forum.ForumStatus;

/** The signature the member set for a forum (kept in sig_prefs), added under what they send. */
public final class SignatureHelper {
    private SignatureHelper() {
    }

    /** The forum's signature while it is on (it is unless turned off), or null when none is set. */
    public static String getSendSignature(Context context, ForumStatus forumStatus) {
        SharedPreferences sp = context.getSharedPreferences("sig_prefs", 0);
        String forumId = forumStatus.getForumId();
        if (!sp.getBoolean(forumId + "|signature_enabled", true)) return null;
        return sp.getString(forumId + "|signature", null);
    }
}
