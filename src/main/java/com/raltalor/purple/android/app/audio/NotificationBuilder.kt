/*
 * Builds the media-style notification for background audio from a media session token and a status
 * title. Each build first makes sure the "AUDIO" channel exists on Android O and later. It then
 * reads the session's current playback state through a controller to choose a pause or play
 * action, and always adds stop after it. The three actions and the stop intent are created once
 * per builder instance and send their presses back to the session as media button intents.
 */
package com.raltalor.purple.android.app.audio

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.media.session.MediaButtonReceiver

import com.raltalor.purple.android.app.purple.R

class NotificationBuilder(private val context: Context) {

    private val platformNotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    private val playAction = NotificationCompat.Action(
        R.drawable.exo_notification_play,
        context.getString(R.string.resume),
        MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_PLAY)
    )

    private val pauseAction = NotificationCompat.Action(
        R.drawable.exo_notification_pause,
        context.getString(R.string.pause),
        MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_PAUSE)
    )

    private val stopAction = NotificationCompat.Action(
        R.drawable.exo_notification_stop,
        context.getString(R.string.stop),
        MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_STOP)
    )
    /**
     * The cancel button and the delete intent share this intent, so dismissing the notification
     * sends the same stop media button event as the stop action.
     */
    private val stopPendingIntent =
        MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_STOP)

    fun buildNotification(
        status: BackgroundAudioService.Status,
        sessionToken: MediaSessionCompat.Token
    ): Notification {
        // The channel is created before the builder targets "AUDIO", because on O and later a
        // notification posted to a missing channel is not shown.
        if (shouldCreateNowPlayingChannel()) {
            createNowPlayingChannel()
        }

        val controller = MediaControllerCompat(context, sessionToken)
        val playbackState = controller.playbackState
        val builder = NotificationCompat.Builder(context, "AUDIO")

        // Offer pause while playing or buffering, otherwise play if the session supports it
        when (playbackState.state) {
            PlaybackStateCompat.STATE_BUFFERING,
            PlaybackStateCompat.STATE_PLAYING -> {
                builder.addAction(pauseAction)
            }
            else -> {
                // Example: a paused session whose actions include only ACTION_PLAY_PAUSE still
                // gets play, while a stopped session with the same actions gets no play action, so
                // stop becomes the only action, at index 0.
                when {
                    (playbackState.actions and PlaybackStateCompat.ACTION_PLAY) != 0L -> {
                        builder.addAction(playAction)
                    }
                    (playbackState.actions and PlaybackStateCompat.ACTION_PLAY_PAUSE) != 0L && playbackState.state == PlaybackStateCompat.STATE_PAUSED -> {
                        builder.addAction(playAction)
                    }
                }
            }
        }

        builder.addAction(stopAction)
        // The compact view indices follow the order in which actions were added: pause or play
        // first, then stop.
        val style = androidx.media.app.NotificationCompat.MediaStyle()
            .setCancelButtonIntent(stopPendingIntent)
            .setMediaSession(sessionToken)
            .setShowActionsInCompactView(0, 1)
            .setShowCancelButton(true)

        return builder
            .setContentIntent(controller.sessionActivity)
            .setContentTitle(status.title)
            .setDeleteIntent(stopPendingIntent)
            .setOnlyAlertOnce(true)
            .setSmallIcon(R.drawable.ic_launcher)
            .setStyle(style)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .build()
    }

    /**
     * Returns false below O, where channels do not exist, and false once the channel is
     * registered, so repeated builds do not create it again.
     */
    private fun shouldCreateNowPlayingChannel(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !nowPlayingChannelExists()
    }

    private fun nowPlayingChannelExists(): Boolean {
        return platformNotificationManager.getNotificationChannel("AUDIO") != null
    }

    /**
     * IMPORTANCE_LOW keeps the ongoing playback notification silent. The id matches the one used
     * by the builder and by the existence check.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNowPlayingChannel() {
        val notificationChannel =
            NotificationChannel(
                "AUDIO",
                context.getString(R.string.notification_channels_audio_android),
                NotificationManager.IMPORTANCE_LOW
            )

        platformNotificationManager.createNotificationChannel(notificationChannel)
    }
}
