/*
 * Receives text or images shared from other apps, stores them in the ShareDataHolder singleton,
 * and shows People and Groups pages for choosing where to share. init clears the holder, fills it
 * from the incoming intent and sends logged-out users to onboarding. It builds the pager once
 * storage permission is available, either directly or later from onRequestPermissionsResult. The
 * holder's shouldFinish flag ties the lifecycle together: onStart finishes the screen when the
 * flag is set and onDestroy clears the holder only then, while back and up always clear it.
 */
package com.syledor.tapatalkpro.share;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.forum.PermissionPromptDialog;
import app.forum.DrawableUtils;
import app.ui.BaseActivity;
import app.util.PermissionUtils;
import app.util.StringUtils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.syledor.tapatalkpro.activity.forum.newtopic.UploadFileInfo;
import com.syledor.tapatalkpro.directory.onboarding.ObEntryActivity;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.trinitunercomv3forums.R;

import sharing.GroupsShareFragment;
import sharing.PeopleShareFragment;
import sharing.ShareDataHolder;

import media.ImagePathResolver;

import app.session.UserSession;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TkShareActivity extends BaseActivity {

    public ViewPager viewPager;
    public TabLayout tabLayout;
    public ArrayList fragments;
    public String trackEventValue;

    public final void setupViewPager() {
        // The offscreen limit equals the page count (two), so both pages stay alive when the user
        // swipes between them.
        SharePagerAdapter adapter = new SharePagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(fragments.size());
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        DrawableUtils.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_viewpager_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.initToolbar(toolbar);
        init();
    }

    public final void init() {
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tablayout);

        Toolbar toolbar = findViewById(R.id.toolbar);
        AppBarLayout.LayoutParams p = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        p.setScrollFlags(5);
        toolbar.setLayoutParams(p);

        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setTitle(getString(R.string.share_image_buttom));
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        // Clears earlier share data first so nothing from a previous share is mixed into this one.
        ShareDataHolder.getInstance().clear();

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        trackEventValue = intent.getStringExtra("trackevent_value");
        // Copied into the holder, and null when the extra is absent.
        ShareDataHolder.getInstance().trackEventValue = trackEventValue;

        // Only ACTION_SEND with text/plain or an image type, and ACTION_SEND_MULTIPLE with an
        // image type, put data into the holder; any other intent leaves it empty. Each stored
        // entry also sets shouldFinish to false so onStart will not close the screen.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                ShareDataHolder textHolder = ShareDataHolder.getInstance();
                String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
                textHolder.shouldFinish = false;
                textHolder.data.put("text", sharedText);
            } else if (type.startsWith("image/")) {
                Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
                UploadFileInfo fileInfo = ImagePathResolver.getFileInfo(this, imageUri);
                // When a local file path is resolved, the file info's URI is replaced by a file
                // URI for that path, while the original URI is still stored under img_url.
                if (StringUtils.isNotEmpty(fileInfo.getPath())) {
                    fileInfo.setUri(Uri.fromFile(new File(fileInfo.getPath())));
                }
                ShareDataHolder imageHolder = ShareDataHolder.getInstance();
                imageHolder.shouldFinish = false;
                imageHolder.data.put("img_url", imageUri);
                ShareDataHolder fileInfoHolder = ShareDataHolder.getInstance();
                fileInfoHolder.shouldFinish = false;
                fileInfoHolder.data.put("image_file_info", fileInfo);
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null && type.startsWith("image/")) {
            ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            // A missing stream list becomes empty, so img_urls and an empty image_file_info list
            // are still stored.
            if (imageUris == null) {
                imageUris = new ArrayList<>();
            }
            ArrayList<UploadFileInfo> fileInfos = new ArrayList<>();
            for (Uri uri : imageUris) {
                UploadFileInfo fileInfo = ImagePathResolver.getFileInfo(this, uri);
                if (StringUtils.isNotEmpty(fileInfo.getPath())) {
                    fileInfo.setUri(Uri.fromFile(new File(fileInfo.getPath())));
                }
                fileInfos.add(fileInfo);
            }
            ShareDataHolder imagesHolder = ShareDataHolder.getInstance();
            imagesHolder.shouldFinish = false;
            imagesHolder.data.put("img_urls", imageUris);
            ShareDataHolder fileInfoHolder = ShareDataHolder.getInstance();
            fileInfoHolder.shouldFinish = false;
            fileInfoHolder.data.put("image_file_info", fileInfos);
        }

        // Logged-out users go to onboarding and this screen closes without building pages; the
        // tracker event below is sent in both cases.
        if (!UserSession.getInstance().isLoggedIn()) {
            Intent loginIntent = new Intent(this, ObEntryActivity.class);
            startActivity(loginIntent);
            finish();
        } else {
            fragments = new ArrayList();
            Fragment peoplePage = new PeopleShareFragment();
            Fragment groupsPage = new GroupsShareFragment();
            fragments.add(peoplePage);
            fragments.add(groupsPage);
            // If requestStoragePermission returns false, setup waits for
            // onRequestPermissionsResult instead of running here.
            if (!PermissionUtils.requestStoragePermission(this, null)) return;
            setupViewPager();
        }
        MelvodexTracker.getInstance().sendEvent("Share To Melvodex");
    }

    /**
     * The adapter is an inner (non-static) class so getPageTitle can use the activity's getString,
     * and it is handed the activity's own fragments list.
     */
    public final class SharePagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        public final List<Fragment> fragments;

        public SharePagerAdapter(FragmentManager manager, ArrayList fragments) {
            super(manager);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the order used in init: position 0 is People, 1 is Groups, and any
            // other position falls back to the superclass.
            if (position == 0) {
                return getString(R.string.uppercase_people);
            } else if (position == 1) {
                return getString(R.string.uppercase_groups);
            } else {
                return super.getPageTitle(position);
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // Back and the up button both clear the holder, so leaving the screen either way drops the
        // shared content.
        super.onBackPressed();
        ShareDataHolder.getInstance().clear();
    }

    @Override
    public final void onDestroy() {
        // Clears only when shouldFinish is set; after init has stored a share the flag is false,
        // so the content outlives this destroy.
        if (ShareDataHolder.getInstance().shouldFinish) {
            ShareDataHolder.getInstance().clear();
        }
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            ShareDataHolder.getInstance().clear();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Closes the screen on each start while shouldFinish is set; init sets the flag to false
        // whenever it stores content.
        if (ShareDataHolder.getInstance().shouldFinish) {
            finish();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // For request code 2, a first result other than granted shows the prompt dialog and leaves
        // the pager unbuilt, while a grant or an empty result array builds it.
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                PermissionPromptDialog dialog = new PermissionPromptDialog(this, 2);
                dialog.show();
            } else {
                setupViewPager();
            }
        }
    }
}
