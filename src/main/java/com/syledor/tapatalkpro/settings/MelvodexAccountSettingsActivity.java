/*
 * Shows an account settings list whose rows are keyed by five strings, and routes avatar updates
 * and activity or permission results to an avatar-upload presenter. onCreate fills the adapter's
 * key list, attaches it to the RecyclerView and creates the presenter. The presenter then calls
 * back through ProfileAvatarView to redraw the picture row. Results for request code 10001 are
 * handled here, while all other activity results and every permission result go to the presenter,
 * which is released in onDestroy.
 */
package com.syledor.tapatalkpro.settings;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.settings.AccountSettingsDividerDecoration;
import app.ui.BaseActivity;
import app.forum.DrawableUtils;

import profile.BasePresenter;
import com.syledor.tapatalkpro.directory.profile.presenter.UploadTkProfileAvatarPresenterImp;
import com.melvodex.trinitunercomv3forums.R;

import java.util.ArrayList;

import profile.ProfileAvatarView;

public class MelvodexAccountSettingsActivity extends BaseActivity implements ForumResults.OnItemsChangedListener, ProfileAvatarView {

    public static final int DEFAULT_INDEX = 0;
    public MelvodexAccountSettingsActivity activity;
    public ForumResults adapter;

    public int pendingRequestCode;
    public int pendingResultCode;
    public int pendingFlags;
    public BasePresenter presenter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        DrawableUtils.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_base_recyclerview_and_toolbar);
        Toolbar toolbar = findViewById(R.id.toolbar);
        initToolbar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(R.string.Settings);
        }
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new AccountSettingsDividerDecoration(this));
        // The adapter gets both the activity and this listener, and its rows come from the set
        // list of string keys filled below.
        adapter = new ForumResults(activity, this);

        ArrayList<String> results = new ArrayList<>();
        results.add("profile_picture");
        results.add("username");
        results.add("birth");
        results.add("password");
        results.add("email");
        // A null set is created and a non-empty one is cleared, so the five keys appear exactly
        // once, in this order, with profile_picture at index 0.
        if (adapter.set == null) {
            adapter.set = new ArrayList<>();
        }
        if (adapter.set.size() > 0) {
            adapter.set.clear();
        }
        adapter.set.addAll(results);
        recyclerView.setAdapter(adapter);
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.tapatalkid_progressbar));
        // The presenter receives this activity as its ProfileAvatarView, so its refresh callbacks
        // come back to refreshAvatar and refreshProfilePicture.
        UploadTkProfileAvatarPresenterImp avatarPresenter = new UploadTkProfileAvatarPresenterImp(this);
        presenter = avatarPresenter;
        avatarPresenter.prepareProgress();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }


    @Override
    public final void refreshAvatar() {
        // The row is found by key rather than by position; with the list built in onCreate,
        // indexOf gives 0, and it would give -1 if the key were missing.
        adapter.notifyItemChanged(adapter.set.indexOf("profile_picture"));
    }

    @Override
    public final void refreshProfilePicture() {
        adapter.notifyItemChanged(adapter.set.indexOf("profile_picture"));
    }

    @Override
    public final BaseActivity getHostContext() {
        return this;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10001 is the request code UpdateTTIDPwdEmailActivity.start uses for view types 1 and 2.
        // Only RESULT_OK (-1) makes this screen pass result 62057 up and close, and in either case
        // the result is not forwarded to the presenter.
        if (requestCode == 10001) {
            if (resultCode != -1) {
                return;
            }
            setResult(62057);
            finish();
            return;
        }
        if (presenter != null) presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (presenter != null) presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
