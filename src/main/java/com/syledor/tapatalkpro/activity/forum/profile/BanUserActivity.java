/*
 * Builds the ban form for one user, restores the forum's cached cookies, and on the Ban menu item
 * sends an m_ban_user call through BanUserAction's engine. The three helper listeners edit this
 * activity's public fields directly. expirationIndex and isSpamClearChecked are the state they
 * share, and onOptionsItemSelected reads that state only when Ban is pressed. The chosen
 * expiration index becomes a day, month or year offset added to today's date, which is sent as
 * seconds since the epoch. Dialog id 0 is the progress dialog shown and hidden through the
 * ProgressListener methods.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.listener.ProgressListener;
import storage.CookieStore;
import app.ui.ForumActivity;
import app.util.ActivityUtils;
import app.util.AppSession;
import app.util.ThemeColors;
import com.melvodex.base.cache.file.ForumCookiesCache;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.trinitunercomv3forums.R;
import forum.actions.BanUserAction;
import forum.actions.EngineAction;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Screen for banning the user named by the "username" extra on the forum given by
 * "melvodex_forum_id". It also serves as the progress listener passed to BanUserAction.
 */
public class BanUserActivity extends ForumActivity implements ProgressListener {
    /**
     * Set to this instance in onCreate; dialogs and listeners use it as their context.
     */
    public BanUserActivity activity;
    public androidx.appcompat.app.ActionBar actionBar;
    public EditText reasonInput;
    public RelativeLayout spamClearLayout;
    public CheckBox spamClearCheckBox;
    public LinearLayout expirationLayout;
    public TextView expirationText;
    /**
     * Index into expirationOptions. Index 0 sends an expiry of 0, and 1 to 17 are mapped to
     * offsets in onOptionsItemSelected.
     */
    public int expirationIndex = 0;
    public boolean isSpamClearChecked = false;
    public String[] expirationOptions;
    public TextView spamDividerView;
    public TextView expirationDividerView;
    /**
     * 1 for a plain ban and 2 when spam clearing is checked; recomputed on every Ban press.
     */
    public int banType = 1;
    /**
     * Offsets added to today's date; the switch in onOptionsItemSelected sets at most one of them
     * per press.
     */
    public int dayOffset = 0;
    public int monthOffset = 0;
    public int yearOffset = 0;
    public ForumStatus forumStatus;
    public BanUserAction banHelper;

    @Override
    public final void onMessage(String message) {
    }

    @Override
    public final ForumStatus getForumStatus() {
        return forumStatus;
    }

    @Override
    public final void showProgressDialog() {
        try {
            // Uses the managed dialog API, so onCreateDialog builds dialog 0 the first time it is
            // shown; any exception is printed and ignored.
            activity.showDialog(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void dismissProgressDialog() {
        try {
            // dismissDialog throws when no dialog with this id was ever created, so that case is
            // swallowed.
            activity.dismissDialog(0);
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.banuser_layout);
        activity = this;
        initToolbar(findViewById(R.id.toolbar));

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.ban) + " " + getIntent().getStringExtra("username"));

        // Without the extra the id is 0, and it is passed to getForumStatus as is; the code below
        // needs a non-null status.
        int id = getIntent().getIntExtra("melvodex_forum_id", 0);
        forumStatus = AppSession.AppSessionHolder.instance.getForumStatus(id);
        getIntent().getBooleanExtra("isBan", false);

        // Copies cookies cached under this forum URL and user name into forumStatus and clears
        // loginExpire, but only when cached cookies exist; otherwise forumStatus is left
        // unchanged.
        ForumCookiesCache forumCookiesData = ForumCookiesCache.getForumCookiesData(CookieStore.getCookieKey(activity,
                forumStatus.melvodexForum.getUrl(), forumStatus.melvodexForum.getUserNameOrDisplayName()));
        if (forumCookiesData != null && forumCookiesData.cookies != null) {
            forumStatus.cookies = forumCookiesData.cookies;
            forumStatus.loginExpire = false;
        }

        // Created once and reused for every Ban press; onOptionsItemSelected uses its forum and
        // engine fields.
        banHelper = new BanUserAction(forumStatus, activity, new BanUserAction.Callback() {
        });

        reasonInput = (EditText) findViewById(R.id.banuser_reason);
        spamClearLayout = (RelativeLayout) findViewById(R.id.spam_clear);
        spamClearCheckBox = (CheckBox) findViewById(R.id.spam_clear_checkbox);
        spamDividerView = (TextView) findViewById(R.id.spam_divice);
        expirationOptions = getResources().getStringArray(R.array.expiration_time);
        expirationLayout = (LinearLayout) findViewById(R.id.expiration);
        expirationText = (TextView) findViewById(R.id.expiration_content);
        expirationDividerView = (TextView) findViewById(R.id.expiration_divice);

        // The expiration row appears only on forums that support ban expiry, while the spam-clear
        // row below is shown on every forum.
        if(forumStatus.isBanExpires()) {
            expirationLayout.setVisibility(View.VISIBLE);
            expirationDividerView.setVisibility(View.VISIBLE);
        } else {
            expirationLayout.setVisibility(View.GONE);
            expirationDividerView.setVisibility(View.GONE);
        }
        spamClearLayout.setVisibility(View.VISIBLE);
        spamDividerView.setVisibility(View.VISIBLE);
        // Listeners are attached after all views are found because each one reads these view
        // fields from the activity.
        expirationLayout.setOnClickListener(new BanExpirationClickListener(this));
        spamClearLayout.setOnClickListener(new SpamClearClickListener(this));
        spamClearCheckBox.setOnCheckedChangeListener(new BanSpamClearCheckedListener(this));
    }

    @Override
    public final Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:
                // Id 0 is the only dialog this activity builds; any other id returns null.
                ProgressDialog dialog = new ProgressDialog(activity);
                dialog.setMessage(activity.getString(R.string.connecting_to_server));
                dialog.setIndeterminate(true);
                dialog.setCancelable(true);
                return dialog;
            default:
                return null;
        }
    }


    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back finishes the activity on key up, and the super call still runs afterwards.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Item 0 is the Ban action added in onPrepareOptionsMenu.
        if (itemId == 0) {
            // Indexes 1 to 9 set days (1 to 7, then 14 and 21), 10 to 15 set months 1 to 6, and 16
            // and 17 set years 1 and 2; index 0 or any other value leaves every offset at 0. For
            // example, index 8 gives dayOffset 14.
            switch (expirationIndex) {
                case 1:
                    dayOffset = 1;
                    break;
                case 2:
                    dayOffset = 2;
                    break;
                case 3:
                    dayOffset = 3;
                    break;
                case 4:
                    dayOffset = 4;
                    break;
                case 5:
                    dayOffset = 5;
                    break;
                case 6:
                    dayOffset = 6;
                    break;
                case 7:
                    dayOffset = 7;
                    break;
                case 8:
                    dayOffset = 14;
                    break;
                case 9:
                    dayOffset = 21;
                    break;
                case 10:
                    monthOffset = 1;
                    break;
                case 11:
                    monthOffset = 2;
                    break;
                case 12:
                    monthOffset = 3;
                    break;
                case 13:
                    monthOffset = 4;
                    break;
                case 14:
                    monthOffset = 5;
                    break;
                case 15:
                    monthOffset = 6;
                    break;
                case 16:
                    yearOffset = 1;
                    break;
                case 17:
                    yearOffset = 2;
                    break;
            }
            // Spam clearing switches to ban type 2, and further down it also drops the expiry
            // parameter.
            if (isSpamClearChecked) {
                banType = 2;
            } else {
                banType = 1;
            }

            // The ban request is sent only inside this branch, but the keyboard is hidden either
            // way.
            if (reasonInput != null && !reasonInput.getText().equals("")) {
                String reason = reasonInput.getText().toString();
                String username = getIntent().getStringExtra("username");
                int expires = 0;
                try {
                    Calendar futureDate = Calendar.getInstance();
                    int day = futureDate.get(Calendar.DATE);
                    int month = futureDate.get(Calendar.MONTH);
                    int year = futureDate.get(Calendar.YEAR);
                    // Calendar is lenient by default, so overflow rolls into the next field: on 25
                    // January with dayOffset 14, day 39 becomes 8 February. Only the date changes,
                    // and the current time of day is kept.
                    futureDate.set(year + yearOffset, month + monthOffset, day + dayOffset);
                    long second = futureDate.getTimeInMillis();
                    // Milliseconds are cut to whole seconds before being read as an int.
                    expires = Integer.parseInt(Long.valueOf(second / 1000L).toString());
                    // The offsets are cleared here so the next press starts from zero.
                    dayOffset = 0;
                    monthOffset = 0;
                    yearOffset = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    expires = Integer.parseInt("" + System.currentTimeMillis());
                }
                EngineAction action = banHelper;
                // Parameters of m_ban_user: user name, ban type, reason and, if supported, the expiry time
                ArrayList<Object> params = new ArrayList<>();
                try {
                    byte[] usernameBytes;
                    try {
                        // Strings are sent as UTF-8 bytes, with the platform default charset as
                        // the fallback.
                        usernameBytes = username.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        usernameBytes = username.getBytes();
                    }
                    params.add(usernameBytes);
                    params.add(Integer.valueOf(banType));
                    if (reason != null && reason.length() > 0) {
                        byte[] reasonBytes;
                        try {
                            reasonBytes = reason.getBytes("UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            reasonBytes = reason.getBytes();
                        }
                        params.add(reasonBytes);
                    } else {
                        // An empty reason is still sent as a zero-length array so that the expiry,
                        // if added, stays in fourth position.
                        params.add(new byte[0]);
                    }
                    // The expiry is added only when the forum supports it and spam clearing is
                    // off; index 0 sends 0 in place of the computed time.
                    if (action.forum.isBanExpires() && !isSpamClearChecked) {
                        params.add(Integer.valueOf(expirationIndex != 0 ? expires : 0));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If building the list throws, the exception is only printed and the call goes out
                // with the parameters added so far.
                action.engine.call("m_ban_user", params);
            }
            ActivityUtils.hideKeyboard(activity, reasonInput);
        }
        // Home also finishes. For item 0 this test is false, so both paths fall through to the
        // super call.
        if (itemId == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        // Group 0 is removed before the item is re-added, so repeated menu preparation leaves a
        // single Ban item.
        menu.removeGroup(0);
        menu.add(0, 0, 0, getString(R.string.ban)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        ThemeColors.ThemeColorsHolder.INSTANCE.applyTextColorDelayed(self, 0);
        return true;
    }
}
