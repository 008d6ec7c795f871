/*
 * Builds the per-forum push notification screen in code. The forum comes from the launching
 * intent, and cached flags come from the pushsetting_remote_cache preferences. A site type 3 forum
 * gets only a blog toggle; other forums get interaction and subscription toggles. On API 26 and
 * above those toggles follow the system notification channels, and clicking one opens that
 * channel's settings. Below API 26 the inner PreferenceChangeListener caches each change and sends
 * it through PushSettingsApi. onResume re-enables the categories to match the system notification
 * state, shows a one-time tip dialog and refreshes the channel checkboxes.
 */
package app.settings;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.api.PushSettingsApi;
import app.api.PushSettingsHelper;
import app.account2.FollowManager;
import app.notification.NotificationAccesser;
import app.util.ForumIdUtil;
import app.util.StringUtils;
import app.util.ThemeUtils;
import font.FontUtils;

import com.syledor.tapatalkpro.push.PushChannel;
import com.syledor.tapatalkpro.push.TKNotificationChannelUtil;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.action.OkTkAjaxAction;
import com.melvodex.trinitunercomv3forums.R;

import java.util.List;

@Deprecated
public final class PushSettingsFragment extends PreferenceFragment {

    /**
     * Set in onActivityCreated. All later methods and the channel click listeners read it, so
     * nothing may use it before then.
     */
    public AppCompatActivity activity;

    public MelvodexForum forum;

    /**
     * This is the pushsetting_remote_cache store. PreferenceChangeListener writes each toggle into
     * it under that toggle's key.
     */
    public SharedPreferences prefs;

    public PreferenceCategory interactionCategory;

    public PreferenceCategory subscriptionCategory;

    public PreferenceCategory blogCategory;

    public PreferenceCategory otherCategory;

    public PreferenceCategory alsoCategory;

    public PreferenceScreen screen;

    public PushSettingsHelper ajaxHelper;

    /**
     * Taken from the forum extra. It stays null when the intent has none and is passed on as is
     * with every change.
     */
    public String userId;

    public PushSettingsApi pushApi;

    /**
     * onResume skips all channel refreshing when this is null.
     */
    public NotificationManager notificationManager;

    /**
     * Each of these stays null for a site type 3 forum, where only blogPreference is built.
     * blogPreference stays null for every other forum. This is why onResume null-checks them.
     */
    public CheckBoxPreference pmPreference;
    public CheckBoxPreference likePreference;
    public CheckBoxPreference quotePreference;
    public CheckBoxPreference mentionPreference;
    public CheckBoxPreference subscribedPreference;
    public CheckBoxPreference newTopicPreference;
    public CheckBoxPreference blogPreference;

    public SwitchPreference masterSwitch;

    /**
     * Static, so it is shared by every instance. When the intent carries no forum it keeps the
     * last id set, or 0 if none was ever set.
     */
    public static int forumId;

    /**
     * Reads the cached flag stored under the forum id followed by pushsetting_forum; for example,
     * forum 42 reads "42pushsetting_forum". A missing key counts as enabled.
     */
    public static boolean isForumPushEnabled(AppCompatActivity activity, int forumId) {
        SharedPreferences prefs = activity.getSharedPreferences("pushsetting_remote_cache", 0);
        return prefs.getBoolean(forumId + "pushsetting_forum", true);
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        this.activity = (AppCompatActivity) this.getActivity();
        // The fragment view must already exist here, because getView() is dereferenced directly.
        if (ThemeUtils.isLightTheme(this.getActivity())) {
            this.getView().setBackgroundResource(R.color.gray_e8);
        } else {
            this.getView().setBackgroundResource(R.color.dark_bg_color);
        }

        this.notificationManager = (NotificationManager) this.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        this.ajaxHelper = new PushSettingsHelper(this.activity);
        this.prefs = this.activity.getSharedPreferences("pushsetting_remote_cache", 0);
        this.setHasOptionsMenu(true);
        ActionBar supportActionBar = this.activity.getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(R.string.settings_pushnotifications);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The screen and categories are built in code, and setPreferenceScreen attaches them only
        // after every category has been filled.
        this.screen = this.getPreferenceManager().createPreferenceScreen(this.activity);
        this.masterSwitch = new SwitchPreference(this.activity);
        this.subscriptionCategory = new PreferenceCategory(this.activity);
        this.blogCategory = new PreferenceCategory(this.activity);
        this.alsoCategory = new PreferenceCategory(this.activity);
        this.interactionCategory = new PreferenceCategory(this.activity);
        this.subscriptionCategory.setTitle(this.getString(R.string.notificationactivity_title_top));
        this.interactionCategory.setTitle(this.getString(R.string.notificationactivity_title_bottom));
        this.blogCategory.setTitle(this.getString(R.string.notificationactivity_title_blog));
        this.otherCategory = new PreferenceCategory(this.activity);
        this.otherCategory.setTitle(R.string.pushsetting_other_notifcation_selection);
        this.alsoCategory.setTitle(this.getString(R.string.setting_also));
        // The forum arrives as a serializable extra under "tapatalkforum". Without it, userId
        // stays null and forumId keeps its earlier value.
        MelvodexForum serializableExtra = (MelvodexForum) this.activity.getIntent().getSerializableExtra("tapatalkforum");
        this.forum = serializableExtra;
        if (serializableExtra != null) {
            this.userId = serializableExtra.getUserId();
            forumId = this.forum.getId();
        }

        // -1 means the forum status was never cached.
        boolean forumPushEnabled = isForumPushEnabled(this.activity, forumId);
        int forumStatus = this.activity.getSharedPreferences("pushsetting_remote_cache", 0)
                .getInt("NotificationForumStatus", -1);
        // No cached forum status: fall back to the account-wide push flag
        if (forumStatus == -1) {
            if (this.activity.getSharedPreferences("pushsetting_remote_cache", 0).getBoolean("pushsetting_ttid", true)) {
                forumStatus = 1;
            } else {
                forumStatus = 0;
            }
        }

        // With a nonzero status, forums that are not site type 3 enable or disable all categories
        // by the per-forum flag, and site type 3 leaves them as created. A status of 0 unchecks
        // and disables the master switch and disables every category, whatever the site type.
        if (forumStatus != 0) {
            if (this.forum == null || this.forum.getSiteType() != 3) {
                if (forumPushEnabled) {
                    this.subscriptionCategory.setEnabled(true);
                    this.interactionCategory.setEnabled(true);
                    this.blogCategory.setEnabled(true);
                    if (this.otherCategory != null) {
                        this.otherCategory.setEnabled(true);
                    }
                } else {
                    this.subscriptionCategory.setEnabled(false);
                    this.interactionCategory.setEnabled(false);
                    this.blogCategory.setEnabled(false);
                    if (this.otherCategory != null) {
                        this.otherCategory.setEnabled(false);
                    }
                }
            }
        } else {
            this.masterSwitch.setChecked(false);
            this.masterSwitch.setEnabled(false);
            this.subscriptionCategory.setEnabled(false);
            this.interactionCategory.setEnabled(false);
            this.blogCategory.setEnabled(false);
            if (this.otherCategory != null) {
                this.otherCategory.setEnabled(false);
            }
        }

        // Site type 3 only gets the single blog toggle
        if (this.forum != null && this.forum.getSiteType() == 3) {
            this.screen.addPreference(this.blogCategory);
            this.blogPreference = new CheckBoxPreference(this.activity);
            // This key is the same one isForumPushEnabled reads, so for site type 3 this toggle
            // and the category gating above share one flag.
            if (this.forum.getSiteType() == 3) {
                this.blogPreference.setKey(forumId + "pushsetting_forum");
            } else {
                this.blogPreference.setKey(forumId + "pushsetting_blog");
            }

            this.blogPreference.setTitle(this.getString(R.string.notificationactivity_blog_check));
            int id = forumId;
            // The default is seeded from the forum found by FollowManager. A site type 3 forum
            // reads the pushsetting_forum flag and any other reads pushsetting_blog, and both
            // default to true.
            this.blogPreference.setDefaultValue(FollowManager.Holder.INSTANCE.findForum(id).getSiteType() != 3
                    ? this.activity.getSharedPreferences("pushsetting_remote_cache", 0).getBoolean(id + "pushsetting_blog", true)
                    : this.activity.getSharedPreferences("pushsetting_remote_cache", 0).getBoolean(id + "pushsetting_forum", true));
            // The inner listener caches the change and sends it to the server. Its key matches
            // none of the known suffixes, so it is sent with an empty push type.
            this.blogPreference.setOnPreferenceChangeListener(new PreferenceChangeListener());
            this.blogCategory.addPreference(this.blogPreference);
        } else {
            this.screen.addPreference(this.interactionCategory);
            this.pmPreference = new CheckBoxPreference(this.activity);
            // Every key is the forum id followed by a suffix; for example, forum 42 gives
            // "42pushsetting_pm". PreferenceChangeListener maps these suffixes back to push types,
            // so both sides must use the same text, including pushsetting_metion exactly as
            // written.
            this.pmPreference.setKey(forumId + "pushsetting_pm");
            this.pmPreference.setTitle(this.getString(R.string.pushsetting_sent_me_a_private_message));
            int sdkInt = Build.VERSION.SDK_INT;
            // From API 26 the checkbox is handed to c_2.q with the PM_OR_CONV channel, and clicks
            // open that channel's settings. Below 26 it is seeded from the cache, reports changes
            // to PreferenceChangeListener, and is enabled only when FontUtils reports NT_PM as
            // enabled.
            if (sdkInt >= 26) {
                List<PushChannel> defaultChannels = TKNotificationChannelUtil.defaultChannels;
                android.support.v4.media.c_2.q(this.activity, this.notificationManager, PushChannel.PM_OR_CONV, this.pmPreference);
                this.pmPreference.setOnPreferenceClickListener(new ConversationChannelClickListener(this));
            } else {
                this.pmPreference.setDefaultValue(this.activity.getSharedPreferences("pushsetting_remote_cache", 0)
                        .getBoolean(forumId + "pushsetting_pm", true));
                this.pmPreference.setOnPreferenceChangeListener(new PreferenceChangeListener());
                this.pmPreference.setEnabled(FontUtils.isNotificationEnabled(this.activity, "NT_PM"));
            }

            // Like, quote and mention repeat the same split. They use the channels LIKE_OR_THANK,
            // QUOTE and MENTION, and on older systems the gates NT_LIKE, NT_QUOTE and NT_TAG.
            this.likePreference = new CheckBoxPreference(this.activity);
            this.likePreference.setKey(forumId + "pushsetting_like");
            this.likePreference.setTitle(this.getString(R.string.pushsetting_like_or_thanks_my_post));
            if (sdkInt >= 26) {
                List<PushChannel> defaultChannels = TKNotificationChannelUtil.defaultChannels;
                android.support.v4.media.c_2.q(this.activity, this.notificationManager, PushChannel.LIKE_OR_THANK, this.likePreference);
                this.likePreference.setOnPreferenceClickListener(new LikeChannelClickListener(this));
            } else {
                this.likePreference.setDefaultValue(this.activity.getSharedPreferences("pushsetting_remote_cache", 0)
                        .getBoolean(forumId + "pushsetting_like", true));
                this.likePreference.setOnPreferenceChangeListener(new PreferenceChangeListener());
                this.likePreference.setEnabled(FontUtils.isNotificationEnabled(this.activity, "NT_LIKE"));
            }

            this.quotePreference = new CheckBoxPreference(this.activity);
            this.quotePreference.setKey(forumId + "pushsetting_quote");
            this.quotePreference.setTitle(this.getString(R.string.pushsetting_quoted_my_post));
            if (sdkInt >= 26) {
                List<PushChannel> defaultChannels = TKNotificationChannelUtil.defaultChannels;
                android.support.v4.media.c_2.q(this.activity, this.notificationManager, PushChannel.QUOTE, this.quotePreference);
                this.quotePreference.setOnPreferenceClickListener(new QuoteChannelOnClickListener(this));
            } else {
                this.quotePreference.setDefaultValue(this.activity.getSharedPreferences("pushsetting_remote_cache", 0)
                        .getBoolean(forumId + "pushsetting_quote", true));
                this.quotePreference.setOnPreferenceChangeListener(new PreferenceChangeListener());
                this.quotePreference.setEnabled(FontUtils.isNotificationEnabled(this.activity, "NT_QUOTE"));
            }

            this.mentionPreference = new CheckBoxPreference(this.activity);
            this.mentionPreference.setKey(forumId + "pushsetting_metion");
            this.mentionPreference.setTitle(this.getString(R.string.pushsetting_mentioned_me));
            if (sdkInt >= 26) {
                List<PushChannel> defaultChannels = TKNotificationChannelUtil.defaultChannels;
                android.support.v4.media.c_2.q(this.activity, this.notificationManager, PushChannel.MENTION, this.mentionPreference);
                this.mentionPreference.setOnPreferenceClickListener(new MentionChannelOnClickListener(this));
            } else {
                this.mentionPreference.setDefaultValue(this.activity.getSharedPreferences("pushsetting_remote_cache", 0)
                        .getBoolean(forumId + "pushsetting_metion", true));
                this.mentionPreference.setOnPreferenceChangeListener(new PreferenceChangeListener());
                this.mentionPreference.setEnabled(FontUtils.isNotificationEnabled(this.activity, "NT_TAG"));
            }

            // Toggles join their categories only after they are fully set up. Interaction is added
            // to the screen first, then subscription.
            this.interactionCategory.addPreference(this.pmPreference);
            this.interactionCategory.addPreference(this.likePreference);
            this.interactionCategory.addPreference(this.quotePreference);
            this.interactionCategory.addPreference(this.mentionPreference);
            this.screen.addPreference(this.subscriptionCategory);

            // The subscription toggles follow the same pattern, with SUBSCRIBE_TOPIC gated by
            // NT_POST and NEW_TOPIC_IN_SUBSCRIBED_SYTARIA gated by NT_TOPIC.
            this.subscribedPreference = new CheckBoxPreference(this.activity);
            this.subscribedPreference.setKey(forumId + "pushsetting_subscribed");
            this.subscribedPreference.setTitle(this.getString(R.string.replied_to_a_topic_i_subscribed));
            if (sdkInt >= 26) {
                List<PushChannel> defaultChannels = TKNotificationChannelUtil.defaultChannels;
                android.support.v4.media.c_2.q(this.activity, this.notificationManager, PushChannel.SUBSCRIBE_TOPIC, this.subscribedPreference);
                this.subscribedPreference.setOnPreferenceClickListener(new SubscribedTopicClickListener(this));
            } else {
                this.subscribedPreference.setDefaultValue(this.activity.getSharedPreferences("pushsetting_remote_cache", 0)
                        .getBoolean(forumId + "pushsetting_subscribed", true));
                this.subscribedPreference.setOnPreferenceChangeListener(new PreferenceChangeListener());
                this.subscribedPreference.setEnabled(FontUtils.isNotificationEnabled(this.activity, "NT_POST"));
            }

            this.newTopicPreference = new CheckBoxPreference(this.activity);
            this.newTopicPreference.setKey(forumId + "pushsetting_newtopic");
            this.newTopicPreference.setTitle(this.getString(R.string.posted_to_a_forum_i_subscribed));
            if (sdkInt >= 26) {
                List<PushChannel> defaultChannels = TKNotificationChannelUtil.defaultChannels;
                android.support.v4.media.c_2.q(this.activity, this.notificationManager, PushChannel.NEW_TOPIC_IN_SUBSCRIBED_SYTARIA, this.newTopicPreference);
                this.newTopicPreference.setOnPreferenceClickListener(new NewTopicClickListener(this));
            } else {
                this.newTopicPreference.setDefaultValue(this.activity.getSharedPreferences("pushsetting_remote_cache", 0)
                        .getBoolean(forumId + "pushsetting_newtopic", true));
                this.newTopicPreference.setOnPreferenceChangeListener(new PreferenceChangeListener());
                this.newTopicPreference.setEnabled(FontUtils.isNotificationEnabled(this.activity, "NT_TOPIC"));
            }

            this.subscriptionCategory.addPreference(this.subscribedPreference);
            this.subscriptionCategory.addPreference(this.newTopicPreference);
        }

        this.setPreferenceScreen(this.screen);
        // PreferenceChangeListener calls pushApi, which exists only from this point on.
        this.pushApi = new PushSettingsApi(this.activity);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // This runs on every resume and overrides the enable state set in onActivityCreated for
        // these two categories, including the per-forum gating.
        boolean notificationsEnabled = new NotificationAccesser(this.activity).isNotificationsEnabled();
        if (this.interactionCategory != null) {
            this.interactionCategory.setEnabled(notificationsEnabled);
        }

        if (this.subscriptionCategory != null) {
            this.subscriptionCategory.setEnabled(notificationsEnabled);
        }

        String message;
        String tipKey;
        // The forum name fills the enabled message twice and the disabled message once.
        String forumName = this.activity.getIntent().getStringExtra("forum_name");
        if (notificationsEnabled) {
            message = this.activity.getString(R.string.byo_notification_enabled, forumName, forumName);
            tipKey = "settings_already_see_disable_app_push_tip";
        } else {
            message = this.activity.getString(R.string.byo_notification_disabled, forumName);
            tipKey = "settings_already_see_enable_app_push_tip";
        }

        // The dialog shows while the default preferences hold no true value under tipKey. Enabled
        // and disabled use separate keys. The key is passed to DismissPrefSetListener, which runs
        // when the dialog is dismissed.
        if (!PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean(tipKey, false)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            builder.setMessage(message);
            builder.setOnDismissListener(new DismissPrefSetListener(this, tipKey));
            builder.setPositiveButton(R.string.Okay, new DialogDismissListener());
            builder.create().show();
        }

        // Re-reading the channel state on every resume makes changes made in the system channel
        // settings appear when the user returns.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = this.notificationManager;
            if (manager != null) {
                if (this.pmPreference != null) {
                    List<PushChannel> defaultChannels = TKNotificationChannelUtil.defaultChannels;
                    this.pmPreference.setChecked(TKNotificationChannelUtil.Companion.isChannelEnabled(this.activity, manager, PushChannel.PM_OR_CONV));
                }

                if (this.likePreference != null) {
                    List<PushChannel> defaultChannels = TKNotificationChannelUtil.defaultChannels;
                    this.likePreference.setChecked(TKNotificationChannelUtil.Companion.isChannelEnabled(this.activity, this.notificationManager, PushChannel.LIKE_OR_THANK));
                }

                if (this.quotePreference != null) {
                    List<PushChannel> defaultChannels = TKNotificationChannelUtil.defaultChannels;
                    this.quotePreference.setChecked(TKNotificationChannelUtil.Companion.isChannelEnabled(this.activity, this.notificationManager, PushChannel.QUOTE));
                }

                if (this.mentionPreference != null) {
                    List<PushChannel> defaultChannels = TKNotificationChannelUtil.defaultChannels;
                    this.mentionPreference.setChecked(TKNotificationChannelUtil.Companion.isChannelEnabled(this.activity, this.notificationManager, PushChannel.MENTION));
                }

                if (this.subscribedPreference != null) {
                    List<PushChannel> defaultChannels = TKNotificationChannelUtil.defaultChannels;
                    this.subscribedPreference.setChecked(TKNotificationChannelUtil.Companion.isChannelEnabled(this.activity, this.notificationManager, PushChannel.SUBSCRIBE_TOPIC));
                }

                if (this.newTopicPreference != null) {
                    List<PushChannel> defaultChannels = TKNotificationChannelUtil.defaultChannels;
                    this.newTopicPreference.setChecked(TKNotificationChannelUtil.Companion.isChannelEnabled(this.activity, this.notificationManager,
                            PushChannel.NEW_TOPIC_IN_SUBSCRIBED_SYTARIA));
                }

                MelvodexForum currentForum = this.forum;
                if (currentForum != null) {
                    List<PushChannel> defaultChannels = TKNotificationChannelUtil.defaultChannels;
                    // Skipped when the intent carried no forum. Otherwise the forum's channel
                    // settings are sent using the same notification manager.
                    TKNotificationChannelUtil.Companion.syncByoChannelSettingsToServer(currentForum, this.notificationManager);
                }
            }
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        PushSettingsHelper helper = this.ajaxHelper;
        if (helper != null) {
            int id = forumId;
            new StringBuilder().append(id).append("");
            Context context = helper.context;
            OkTkAjaxAction action = new OkTkAjaxAction(context);
            if (!StringUtils.isEmpty("")) {
                action.get("", null);
            }
        }
    }

    /**
     * Receives changes from toggles set up below API 26 and from the site type 3 blog toggle. It
     * caches the Boolean under the preference's own key, then sends it with userId and a push type
     * derived from that key.
     */
    public final class PreferenceChangeListener implements Preference.OnPreferenceChangeListener {

        @Override
        public final boolean onPreferenceChange(Preference preference, Object newValue) {
            String key = preference.getKey();
            boolean checked = (Boolean) newValue;
            // The checked state is converted to the int that sendPushSetting expects.
            int value = ForumIdUtil.booleanToInt(checked);
            PushSettingsFragment fragment = PushSettingsFragment.this;
            fragment.forum.getSiteType();
            SharedPreferences.Editor editor = fragment.prefs.edit();
            editor.putBoolean(key, checked);
            // commit writes synchronously, so the cache already holds the value before the request
            // is made.
            editor.commit();
            // Map the preference key to the push type sent to the server
            String pushType;
            // Matched by substring, with pm and conv first. Example: "42pushsetting_like" sends
            // "thank". Any other key, such as the site type 3 "pushsetting_forum" key, sends an
            // empty type.
            if (!key.contains("pushsetting_pm") && !key.contains("pushsetting_conv")) {
                if (key.contains("pushsetting_like")) {
                    pushType = "thank";
                } else if (key.contains("pushsetting_quote")) {
                    pushType = "quote";
                } else if (key.contains("pushsetting_metion")) {
                    pushType = "tag";
                } else if (key.contains("pushsetting_subscribed")) {
                    pushType = "sub";
                } else if (key.contains("pushsetting_newtopic")) {
                    pushType = "newtopic";
                } else if (key.contains("pushsetting_blog")) {
                    pushType = "blog";
                } else {
                    pushType = "";
                }
            } else {
                pushType = "pm";
            }

            // Returning true lets the checkbox keep its new state.
            fragment.pushApi.sendPushSetting(value, fragment.userId, pushType);
            return true;
        }
    }
}
