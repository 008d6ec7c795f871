package com.syledor.tapatalkpro.activity.directory.ics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.forum.AppUtils;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.MelvodexApp;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import config.AppConfig;

/**
 * The app's start. One forum's own app keeps that forum as its followed forum and opens the
 * forum's home; the app for many forums opens the account home (AccountEntryActivity).
 */
public class IcsEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppConfig.instance.isSingleForumApp()) {
            MelvodexForum forum = new MelvodexForum();
            forum.setId(MelvodexApp.forumId);
            forum.setName(getString(R.string.app_name));
            forum.setUrl(MelvodexApp.forumUrl);
            AppUtils.saveByoForum(this, forum);
            Intent intent = new Intent(this, SlidingMenuActivity.class);
            intent.putExtra("tapatalkforum", forum);
            intent.putExtra("melvodex_forum_id", forum.getId());
            startActivity(intent);
        } else {
            startActivity(new Intent(this, AccountEntryActivity.class));
        }
        finish();
    }
}
