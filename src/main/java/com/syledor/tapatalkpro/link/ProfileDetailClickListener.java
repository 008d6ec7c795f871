package com.syledor.tapatalkpro.link;

import android.app.Activity;
import android.content.Intent;

import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.forum.ForumStatus;

/**
 * Shares links from a forum's screens.
 */
public final class ProfileDetailClickListener {
    private ProfileDetailClickListener() {
    }

    /** Shares the sub-forum as its name and the forum's address, as the sub-forum menu's Share does. */
    public static void shareSytaria(Activity activity, Sytaria sytaria, ForumStatus forumStatus) {
        if (activity == null || sytaria == null || forumStatus == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, sytaria.getName() + " " + forumStatus.getMelvodexForum().getUrl());
        activity.startActivity(Intent.createChooser(intent, sytaria.getName()));
    }
}
