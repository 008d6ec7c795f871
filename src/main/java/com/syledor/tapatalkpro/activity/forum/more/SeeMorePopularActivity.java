/*
 * Hosts a single SeeMoreFragment in content_frame. It is set up from the extras that start writes:
 * the forum id, a type number and a CMS url. Type 1 gets the articles title and every other type
 * gets the trending title. The type decides which arguments the fragment receives.
 */
package com.syledor.tapatalkpro.activity.forum.more;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ui.ForumActivity;
import seemore.SeeMoreFragment;
import app.forum.DrawableUtils;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.trinitunercomv3forums.R;

public class SeeMorePopularActivity extends ForumActivity {

    /**
     * Stays 0 when the intent has no "type" extra, which then takes the trending title and the
     * forum-and-url branch below.
     */
    public int type = 0;
    public String cmsUrl;

    public static void start(int type, SlidingMenuActivity context, MelvodexForum melvodexForum, String cmsUrl) {
        Intent intent = new Intent(context, SeeMorePopularActivity.class);
        intent.putExtra("melvodex_forum_id", melvodexForum.getId());
        intent.putExtra("type", type);
        intent.putExtra("cmsurl", cmsUrl);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so the theme is in place when the layout
        // is inflated.
        DrawableUtils.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);

        initToolbar(findViewById(R.id.toolbar));

        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        cmsUrl = intent.getStringExtra("cmsurl");

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (type == 1)
                actionBar.setTitle(getString((R.string.see_more_articles)));
            else
                actionBar.setTitle(getString((R.string.see_more_trending)));
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        int type = this.type;
        Fragment fragment;
        // Types 0 and 1 also get the forum id and the CMS url
        if (type != 0 && type != 1) {
            fragment = new SeeMoreFragment();
            Bundle args = new Bundle();
            args.putInt("type", type);
            fragment.setArguments(args);
        } else {
            fragment = new SeeMoreFragment();
            Bundle args = new Bundle();
            // forum is the field inherited from ForumActivity.
            args.putInt("melvodex_forum_id", forum.getId());
            args.putInt("type", type);
            args.putString("cmsurl", cmsUrl);
            fragment.setArguments(args);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction ft = fragmentManager.beginTransaction();
        // The check and the transaction both use getSupportFragmentManager.
        if (fragmentManager.findFragmentById(R.id.content_frame) == null) {
            // The fragment's hash code serves as its tag. The replace branch covers a fragment
            // already sitting in content_frame, such as one restored after the activity is
            // recreated, so only one fragment stays in the container.
            ft.add(R.id.content_frame, fragment,
                    String.valueOf(fragment.hashCode()));
        } else {
            ft.replace(R.id.content_frame, fragment,
                    String.valueOf(fragment.hashCode()));
        }
        ft.commit();
    }
}
