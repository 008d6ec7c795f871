/*
 * Registers the app's Android notification channels from PushChannel and offers helpers around
 * them. The helpers check whether a channel is switched off, open the system settings for one
 * channel or for the whole app, and scan for disabled channels on a background thread. Every
 * helper builds channel ids through PushChannel.id(), so creation, lookup and settings intents all
 * agree on the same ids. The isByo flag from AppConfig limits creation to defaultChannels and
 * decides which of the two scan functions runs. Creation and both scans do nothing below Android
 * O, where channels do not exist.
 */
package com.syledor.tapatalkpro.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import com.melvodex.base.model.MelvodexForum
import config.AppConfig
import rx.Emitter
import rx.Observable
import rx.schedulers.Schedulers
import app.session.UserSession
import app.settings.TimeSettingsOwner

class TKNotificationChannelUtil {

    companion object {

        /**
         * Walks every PushChannel constant. With isByo false, all of them get a channel, NONE
         * included; with isByo true, only the seven in defaultChannels do.
         */
        fun createNotificationChannels(context: Context) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                    .also { notificationManager ->
                        com.syledor.tapatalkpro.push.PushChannel.entries
                            .filter { !AppConfig.instance.isByo || defaultChannels.contains(it) }
                            .forEach { channel ->
                                createNotificationChannel(context, notificationManager, channel)
                            }
                    }
            }
        }

        /**
         * Takes the id and label from PushChannel and picks an importance by kind. It then sets
         * sound or vibration, registers the channel with the manager and returns it.
         */
        fun createNotificationChannel(
            context: Context,
            manager: NotificationManager,
            pushChannel: com.syledor.tapatalkpro.push.PushChannel
        ) = NotificationChannel(
            pushChannel.id(),
            com.syledor.tapatalkpro.push.PushChannel.getLabel(context, pushChannel),
            when (pushChannel) {
                // Direct personal events and moderation queues get high importance.
                com.syledor.tapatalkpro.push.PushChannel.EMAIL_ACTIVATION,
                com.syledor.tapatalkpro.push.PushChannel.QUOTE,
                com.syledor.tapatalkpro.push.PushChannel.AWARD,
                com.syledor.tapatalkpro.push.PushChannel.MENTION,
                com.syledor.tapatalkpro.push.PushChannel.LIKE_OR_THANK,
                com.syledor.tapatalkpro.push.PushChannel.PM_OR_CONV,
                com.syledor.tapatalkpro.push.PushChannel.FOLLOW,
                com.syledor.tapatalkpro.push.PushChannel.NEW_USER,
                com.syledor.tapatalkpro.push.PushChannel.PENDING_POST_OR_TOPIC,
                com.syledor.tapatalkpro.push.PushChannel.PENDING_USER -> NotificationManager.IMPORTANCE_HIGH

                // Downloads, daily picks and subscription activity stay at default importance.
                com.syledor.tapatalkpro.push.PushChannel.DOWNLOAD,
                com.syledor.tapatalkpro.push.PushChannel.TOP_TOPIC,
                com.syledor.tapatalkpro.push.PushChannel.NEW_TOPIC_IN_SUBSCRIBED_SYTARIA,
                com.syledor.tapatalkpro.push.PushChannel.SUBSCRIBE_TOPIC,
                com.syledor.tapatalkpro.push.PushChannel.NONE -> NotificationManager.IMPORTANCE_DEFAULT
            }
        ).also {
            // A silent-hours state of exactly 1 removes the channel's sound. Any other value keeps
            // the default sound and turns on vibration with a pattern of 500 ms off, then 500 ms
            // on. The state is read once, when the channel is built.
            if (TimeSettingsOwner.getSilentHoursState(context) == 1) it.setSound(
                null,
                null
            )
            else {
                it.enableVibration(true)
                it.setVibrationPattern(longArrayOf(500, 500))
            }
            // Registration comes last, so the sound and vibration choices above are part of what
            // is handed to the system.
            manager.createNotificationChannel(it)
        }

        @JvmField
        val defaultChannels = listOf(
            com.syledor.tapatalkpro.push.PushChannel.MENTION,
            com.syledor.tapatalkpro.push.PushChannel.QUOTE,
            com.syledor.tapatalkpro.push.PushChannel.LIKE_OR_THANK,
            com.syledor.tapatalkpro.push.PushChannel.PM_OR_CONV,
            com.syledor.tapatalkpro.push.PushChannel.NEW_TOPIC_IN_SUBSCRIBED_SYTARIA,
            com.syledor.tapatalkpro.push.PushChannel.SUBSCRIBE_TOPIC,
            com.syledor.tapatalkpro.push.PushChannel.DOWNLOAD
        )

        /**
         * Returns false only when the channel exists and its importance is IMPORTANCE_NONE, which
         * is how a user-disabled channel shows up. A missing channel makes the importance read
         * throw, and that exception, like any other, yields true.
         */
        fun isChannelEnabled(
            context: AppCompatActivity,
            notificationManager: NotificationManager,
            pushChannel: com.syledor.tapatalkpro.push.PushChannel,
        ): Boolean {
            return try {
                notificationManager
                    .run { getNotificationChannel(pushChannel.id()) }
                    .run { importance != NotificationManager.IMPORTANCE_NONE }
            } catch (e: Exception) {
                true
            }
        }

        /**
         * Opens the system screen for a single channel, addressed by this app's package name plus
         * PushChannel.id().
         */
        fun openChannelSettings(
            context: Context,
            pushChannel: com.syledor.tapatalkpro.push.PushChannel,
        ) {
            Intent()
                .apply { action = Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS }
                .apply { putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName) }
                .apply { putExtra(Settings.EXTRA_CHANNEL_ID, pushChannel.id()) }
                .also { context.startActivity(it) }
        }

        /**
         * Opens the app-wide notification settings for this package rather than the settings of
         * one channel.
         */
        fun openAppNotificationSettings(
            context: Context
        ) {
            Intent()
                .apply { action = Settings.ACTION_APP_NOTIFICATION_SETTINGS }
                .apply { putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName) }
                .also { context.startActivity(it) }
        }

        /**
         * Proceeds only on Android O or later, only when isByo is true, and only when the forum's
         * user id is not exactly 0. A null user id still proceeds.
         */
        fun syncByoChannelSettingsToServer(
            melvodexForum: MelvodexForum,
            notificationManager: NotificationManager
        ) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
            if (!AppConfig.instance.isByo) return
            if (melvodexForum.userIdInt != null && melvodexForum.userIdInt == 0) return
            // The scan runs on an io-scheduler thread. It collects the ids of channels at
            // IMPORTANCE_NONE, keeps only ids that match some PushChannel, and emits whether none
            // are left.
            Observable.create<Boolean>(
                { emitter ->
                    val disabledChannelIds = notificationManager.notificationChannels
                        .filter { it.importance == NotificationManager.IMPORTANCE_NONE }
                        .map { it.id }
                        .filter { channelId ->
                            // 排除不会推送给服务器的 channel
                            com.syledor.tapatalkpro.push.PushChannel.entries.find { it.id() == channelId } != null
                        }
                    // For example, if MENTION and a channel whose id no PushChannel produces are
                    // both disabled, only "MENTION" passes the filter, so false is emitted.
                    emitter.onNext(disabledChannelIds.isEmpty())
                },
                Emitter.BackpressureMode.BUFFER
            )
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { },
                    { }
                )
        }


        /**
         * Counterpart for builds where isByo is false, and it runs only when UserSession reports a
         * login. It counts every disabled channel of the app, not just PushChannel ones, so any
         * switched-off channel makes it emit false.
         */
        fun syncTkChannelSettingsToServer(notificationManager: NotificationManager) {
            if (AppConfig.instance.isByo) return
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
            if (!UserSession.getInstance().isLoggedIn()) return
            Observable.create<Boolean>(
                { emitter ->
                    val disabledChannelIds = notificationManager.notificationChannels
                        .filter { it.importance == NotificationManager.IMPORTANCE_NONE }
                        .map { it.id }
                    emitter.onNext(disabledChannelIds.isEmpty())
                },
                Emitter.BackpressureMode.BUFFER
            )
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { },
                    { }
                )
        }
    }

}
