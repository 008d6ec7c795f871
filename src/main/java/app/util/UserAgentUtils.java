package app.util;

import android.content.Context;
import android.webkit.WebSettings;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;

public final class UserAgentUtils {
    private UserAgentUtils() {
    }

    /** The device browser's User-Agent, as a forum that only talks to browsers expects. */
    public static String getUserAgent(Context context) {
        return WebSettings.getDefaultUserAgent(context);
    }

    /** The forum's own User-Agent when one is set for it, else the device browser's. */
    public static String getUserAgent(Context context, ForumStatus forumStatus) {
        MelvodexForum forum = forumStatus == null ? null : forumStatus.getMelvodexForum();
        if (forum != null && !StringUtils.isEmpty(forum.getUserAgent())) {
            return forum.getUserAgent();
        }
        return getUserAgent(context);
    }
}
