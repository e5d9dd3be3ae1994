/*
 * Turns incoming push messages into system notifications. The constructor registers the
 * notification channel on Android O and later, so the channel exists before any notification is
 * posted. onPushReceived takes the text from the notification payload or, failing that, from the
 * data extras. It passes that text and an optional deep link to showNotification. Tapping the
 * notification opens RoutingActivity with the deep link as its data.
 */
package com.raltalor.purple.android.app.purple.push

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.raltalor.purple.android.app.purple.R
import com.raltalor.purple.android.app.purple.RoutingActivity
import com.raltalor.purple.android.app.push.PushManager
import com.raltalor.purple.android.app.push.PushMessage
import mu.KLogging

class PurplePushListener(private val application: Application) :
    PushManager.PushListener {

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId =
                application.getString(R.string.app_push_notification_channel)
            val manager: NotificationManager =
                application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The channel is created only when missing, so an existing channel and any settings
            // the user changed on it are left as they are.
            if (manager.getNotificationChannel(channelId) == null) {
                manager.createNotificationChannel(
                    NotificationChannel(
                        channelId,
                        application.getString(R.string.notification_channels_push_android),
                        NotificationManager.IMPORTANCE_DEFAULT
                    )
                )
            }
        }
    }

    override fun onPushReceived(pushMessage: PushMessage) {
        val extras = pushMessage.data
        val notification = pushMessage.notification
        val notificationTitle = notification?.title
        // Without a notification payload, only messages of type "1" carry a message in their extras
        val notificationMessage = if (notification != null) {
            notification.body
        } else if (extras["type"] == "1") {
            extras["msg"]
        } else {
            null
        }

        // A push without text is dropped with only a debug log, so no notification appears.
        if (notificationMessage == null) {
            logger.debug {
                "Invalid push message, no message provided"
            }
            return
        }

        val deepLink = pushMessage.data["deep_link"]
        // A missing deep_link key leaves the uri null, and the notification then opens
        // RoutingActivity without data.
        val deepLinkUri = if (deepLink != null) {
            Uri.parse(deepLink)
        } else {
            null
        }

        showNotification(notificationTitle, notificationMessage, deepLinkUri)
    }

    override fun onPushTokenChanged(token: String) {
    }

    private fun showNotification(title: String?, message: String, deepLink: Uri?) {
        val channelId = application.getString(R.string.app_push_notification_channel)

        val soundUri: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        // The title falls back to the app name, which always happens for data-only pushes.
        // Auto-cancel removes the notification once it is tapped, and BigTextStyle lets the
        // expanded view show the whole message.
        val builder = NotificationCompat.Builder(application, channelId)
            .setContentTitle(title ?: application.getString(R.string.app_name))
            .setContentText(message)
            .setSmallIcon(R.drawable.ic_stat_push_notification)
            .setSound(soundUri)
            .setAutoCancel(true)
            .setColor(
                ContextCompat.getColor(
                    application,
                    R.color.app_push_notification_accent_color_android
                )
            )
            .setShowWhen(true)
            .setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText(message)
            )

        val intent = Intent(application, RoutingActivity::class.java)
        if (deepLink != null) {
            intent.data = deepLink
        }
        // The message hash serves as both the notification id and the request code. Two pushes
        // that both read "Sale ends" therefore share one notification, and the later push replaces
        // the earlier one.
        val identifier = message.hashCode()
        // With FLAG_UPDATE_CURRENT, a matching existing PendingIntent is reused and its extras are
        // replaced.
        val pendingIntent =
            PendingIntent.getActivity(
                application, identifier, intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        builder.setContentIntent(pendingIntent)

        val notificationManager =
            NotificationManagerCompat.from(application)
        notificationManager.notify(identifier, builder.build())
    }

    companion object : KLogging()
}
