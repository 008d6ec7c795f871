/*
 * Builds the account's notification settings screen in code each time onActivityCreated runs. It
 * first loads the silent-hours strings from the default preferences, then adds switches and rows.
 * Their changes and clicks go to separate listener classes, each given this fragment, which reach
 * the screen through its public fields and the static strings. The channel rows are added only
 * from API 26.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.push.PushChannel;

import java.util.Calendar;
import java.util.Locale;

import app.forum.DrawableUtils;

/**
 * The account's notification settings page (channel "melvodex_push_settings"): the sound, messages
 * and likes, auto-follow, and silent hours kept as silent_begin, silent_end and time_scope. Its
 * callers also name it SilentHoursSettingsFragment and PushSettingsFragment2. From API 26 it lists
 * the push channels, each row opening the system's settings of its channel.
 */
public class TimeSettingsOwner extends PreferenceFragment {
    /**
     * These are static, so one copy is shared by every instance and by the listeners, and each
     * onActivityCreated overwrites them from the stored preferences.
     */
    public static String silentBegin;
    public static String silentEnd;
    public static String timeScope;

    /**
     * These fields are public so the listener classes, which get only this fragment, can reach the
     * screen's state.
     */
    public Activity activity;
    public Context context;
    public AccountSettingUpdater notificationSettings;
    /**
     * Set to the same object as notificationSettings in onActivityCreated, so both names send
     * through one updater.
     */
    public AccountSettingUpdater pushSettings;
    /**
     * Starts at the current time, and hour and minute copy its hour of day and minute when the
     * screen is built.
     */
    public Calendar calendar;
    public int hour;
    public int minute;
    public Preference silentBeginPref;
    public Preference silentEndPref;
    public Preference timeScopePref;
    /**
     * The two auto-follow sub-switches, usable only while the auto-follow switch is on.
     */
    public Preference subPreference1;
    public Preference subPreference2;

    /** 1 when the user turned the notifications' sound off on this page (melvodex_sound), else 0. */
    public static int getSilentHoursState(Context context) {
        // An unset key reads as on, so a fresh install returns 0, and once the sound switch is
        // turned off it returns 1.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("melvodex_sound", true) ? 0 : 1;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        DrawableUtils.applyActivityTheme(getActivity());
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        context = activity;
        notificationSettings = new AccountSettingUpdater(context);
        pushSettings = notificationSettings;
        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.notifications);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        calendar = Calendar.getInstance();
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Unset values fall back to 00:00 and 08:00, and a missing time_scope is built from them.
        // For example, begin "22:00" and end "07:00" give "22:00 ~ 07:00".
        silentBegin = prefs.getString("silent_begin", "00:00");
        silentEnd = prefs.getString("silent_end", "08:00");
        timeScope = prefs.getString("time_scope", silentBegin + " ~ " + silentEnd);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(activity);
        // The screen is set first, so each row below joins a screen that already belongs to the
        // preference manager.
        setPreferenceScreen(screen);

        // The second argument picks what each listener instance handles: 0 and 1 for the two
        // notification switches, and 1, 0 and 4 for the auto-follow ones. That way one class
        // serves several rows.
        screen.addPreference(newSwitch("melvodex_sound", R.string.settings_sound,
                new SoundAndTagNotificationListener(this, 0)));
        screen.addPreference(newSwitch("melvodex_notify_pm", R.string.pushsetting_sent_me_a_private_message,
                new NotificationToggleListener(this, 0)));
        screen.addPreference(newSwitch("melvodex_notify_like", R.string.pushsetting_like_or_thanks_my_post,
                new NotificationToggleListener(this, 1)));
        SwitchPreference autoFollow = newSwitch("melvodex_auto_follow", R.string.setting_username_auto_subscribe,
                new AutoFollowNotificationListener(this, 1));
        screen.addPreference(autoFollow);
        subPreference1 = newSwitch("melvodex_auto_follow_post", R.string.settings_auto_follow_post,
                new AutoFollowNotificationListener(this, 0));
        subPreference2 = newSwitch("melvodex_auto_follow_topic", R.string.settings_auto_follow_topic,
                new AutoFollowNotificationListener(this, 4));
        screen.addPreference(subPreference1);
        screen.addPreference(subPreference2);
        // Read after autoFollow joined the screen, by which point it holds its stored value or the
        // default true.
        subPreference1.setEnabled(autoFollow.isChecked());
        subPreference2.setEnabled(autoFollow.isChecked());

        SwitchPreference silent = newSwitch("silent_hours", R.string.settings_silent_hours,
                new ToggleDependentPreferencesListener(this));
        // Overrides newSwitch's default of true before the switch joins the screen, so silent
        // hours start off.
        silent.setDefaultValue(false);
        screen.addPreference(silent);
        silentBeginPref = new Preference(activity);
        silentBeginPref.setTitle(R.string.settings_silent_begin);
        silentBeginPref.setSummary(silentBegin);
        // Both time rows hand their listener this fragment and the default preferences.
        silentBeginPref.setOnPreferenceClickListener(new SilentBeginClickListener(this, prefs));
        screen.addPreference(silentBeginPref);
        silentEndPref = new Preference(activity);
        silentEndPref.setTitle(R.string.settings_silent_end);
        silentEndPref.setSummary(silentEnd);
        silentEndPref.setOnPreferenceClickListener(new SilentEndClickListener(this, prefs));
        screen.addPreference(silentEndPref);
        timeScopePref = new Preference(activity);
        timeScopePref.setTitle(R.string.settings_silent_hours);
        timeScopePref.setSummary(timeScope);
        // This row has no click listener; it only shows the stored range.
        screen.addPreference(timeScopePref);
        // The begin and end rows are usable only while the silent-hours switch is on, read after
        // that switch joined the screen.
        silentBeginPref.setEnabled(silent.isChecked());
        silentEndPref.setEnabled(silent.isChecked());

        // From API 26 each kind of push is a system channel: its row opens the channel's settings.
        if (Build.VERSION.SDK_INT >= 26) {
            PreferenceCategory channels = new PreferenceCategory(activity);
            channels.setTitle(R.string.settings_pushnotifications);
            // The category joins the screen before its rows, because a group needs a preference
            // manager before it can take children.
            screen.addPreference(channels);
            // Each row is titled by the channel's label and has a listener class of its own.
            channels.addPreference(channelRow(PushChannel.PM_OR_CONV, new PmPushClickListener(this)));
            channels.addPreference(channelRow(PushChannel.QUOTE, new QuoteChannelClickListener(this)));
            channels.addPreference(channelRow(PushChannel.MENTION, new MentionChannelClickListener(this)));
            channels.addPreference(channelRow(PushChannel.LIKE_OR_THANK, new LikeThankChannelClickListener(this)));
            channels.addPreference(channelRow(PushChannel.AWARD, new AwardChannelClickListener(this)));
            channels.addPreference(channelRow(PushChannel.FOLLOW, new FollowPushClickListener(this)));
            channels.addPreference(channelRow(PushChannel.SUBSCRIBE_TOPIC, new SubscribeTopicClickListener(this)));
            channels.addPreference(channelRow(PushChannel.NEW_TOPIC_IN_SUBSCRIBED_SYTARIA, new PushChannelClickListener(this)));
            channels.addPreference(channelRow(PushChannel.PENDING_POST_OR_TOPIC, new PendingPostClickListener(this)));
            channels.addPreference(channelRow(PushChannel.NEW_USER, new NewUserClickListener(this)));
            channels.addPreference(channelRow(PushChannel.PENDING_USER, new PendingUserClickListener(this)));
            Preference all = new Preference(activity);
            all.setTitle(R.string.settings_app_notifications);
            all.setOnPreferenceClickListener(new PushChannelResetListener(this));
            channels.addPreference(all);
        }
    }

    /** A row titled with the channel's label. */
    private Preference channelRow(PushChannel channel, Preference.OnPreferenceClickListener listener) {
        Preference pref = new Preference(activity);
        pref.setTitle(PushChannel.Companion.getLabel(activity, channel));
        pref.setOnPreferenceClickListener(listener);
        return pref;
    }

    /** A switch stored under key (on by default, as the service's settings start). */
    private SwitchPreference newSwitch(String key, int title, Preference.OnPreferenceChangeListener listener) {
        SwitchPreference pref = new SwitchPreference(activity);
        pref.setKey(key);
        pref.setTitle(title);
        // The default is written only when the key has no stored value, once the switch joins a
        // screen.
        pref.setDefaultValue(true);
        // The listener's return value decides whether the new state is stored.
        pref.setOnPreferenceChangeListener(listener);
        return pref;
    }

    /** The calendar's time as the pickers set it, e.g. "22:05". */
    public String formatTime() {
        // Locale.US keeps the digits ASCII whatever the device locale, and %02d pads each value,
        // so 9 h 5 min gives "09:05".
        return String.format(Locale.US, "%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }
}
