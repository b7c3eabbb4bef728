/*
 * Turns incoming push messages into system notifications and stores refreshed push tokens.
 * onMessageReceived maps the data payload's "type" key to a notification type. It then passes the
 * notification body to sendNotification, which builds a tap intent into the splash screen, makes
 * sure the channel exists, posts event-bus signals for some types and shows the notification. Each
 * notification shown takes the next value of a per-instance counter as its id. onNewToken only
 * caches the token, while setNotificationSetting separately sends a token with device details to
 * the server and caches the returned settings.
 */
package com.bravoto.betting.betsking.utils.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.text.TextUtils

import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.bravoto.betting.betsking.R
import com.bravoto.betting.betsking.activities.Activity_Splash_BetKing
import com.bravoto.betting.betsking.network.ApiDelegate
import com.bravoto.betting.betsking.utils.DeviceInfoUtil
import com.bravoto.betting.core.AppSmarTips
import com.bravoto.betting.core.enums.AppEnum_NotificationType
import com.bravoto.betting.core.models.requests.RequestModel_SaveToken
import com.bravoto.betting.core.models.responses.ResponseModel_SaveToken

import org.jetbrains.anko.AnkoLogger

class MyFirebaseMessagingService : FirebaseMessagingService(), AnkoLogger {

    /**
     * Serves as both the notification id and the PendingIntent request code, so each notification
     * from this service instance keeps its own tap intent instead of replacing the previous one. A
     * new service instance starts again at 0.
     */
    private var notificationId = 0
    private val CHANNEL_ID: String = "fcm_default_channel"

    override fun onMessageReceived(message: RemoteMessage)
    {
        val data = message.data

        // The type comes from the data payload but the body comes from the notification payload,
        // so a data-only message reaches sendNotification with a null body and shows nothing.
        val notificationType = data["type"]
        val notificationMessage = message.notification?.body

        val title: String
        val type: AppEnum_NotificationType

        // The match is case-sensitive against the constant name: "GIFT" selects GIFT, but "gift",
        // an unknown value or a missing key falls to the final else and returns with nothing
        // shown. Every matched branch uses the app name as the title.
        if(notificationType == AppEnum_NotificationType.INFORMATION.name) {
            title = getString(R.string.app_name)
            type = AppEnum_NotificationType.INFORMATION
        }
        else if(notificationType == AppEnum_NotificationType.GIFT.name) {
            title = getString(R.string.app_name)
            type = AppEnum_NotificationType.GIFT
        }
        else if(notificationType == AppEnum_NotificationType.NEWS.name) {
            title = getString(R.string.app_name)
            type = AppEnum_NotificationType.NEWS
        }
        else if(notificationType == AppEnum_NotificationType.WON.name) {
            title = getString(R.string.app_name)
            type = AppEnum_NotificationType.WON
        }
        else if(notificationType == AppEnum_NotificationType.NEW_GAMES.name) {
            title = getString(R.string.app_name)
            type = AppEnum_NotificationType.NEW_GAMES
        }
        else if(notificationType == AppEnum_NotificationType.PAYMENT.name) {
            title = getString(R.string.app_name)
            type = AppEnum_NotificationType.PAYMENT
        }
        else
            return

        sendNotification(title, notificationMessage, type)
    }

    override fun onNewToken(token: String)
    {
        // Only caches the token locally; nothing on this path sends it to the server.
        AppSmarTips.instance.appDataCache.saveUserNotificationToken(token)
    }

    private fun sendNotification(title: String, messageBody: String?, type: AppEnum_NotificationType)
    {
        // A null or empty body is dropped, so a message with a valid type but no body posts
        // neither a notification nor an event.
        if (!TextUtils.isEmpty(messageBody))
        {
            val icon = R.drawable.ic_lioncrown

            // The extras carry the enum type and the body into the splash activity when the
            // notification is tapped.
            val resultIntent = Intent(this, Activity_Splash_BetKing::class.java)
                .putExtra("NOTIFICATION_TYPE", type)
                .putExtra("NOTIFICATION_MESSAGE", messageBody)

            val resultPendingIntent: PendingIntent?
            val stackBuilder = TaskStackBuilder.create(this)
            // Adds the splash activity's declared parent activities beneath it, so Back from the
            // opened screen follows that hierarchy.
            stackBuilder.addParentStack(Activity_Splash_BetKing::class.java)
            stackBuilder.addNextIntent(resultIntent)
            // FLAG_CANCEL_CURRENT cancels any earlier pending intent with the same request code,
            // so the extras always belong to this message.
            resultPendingIntent = stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_CANCEL_CURRENT)

            val notificationBuilder = NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setLights(Color.GREEN, 1000, 5000)
                .setStyle(NotificationCompat.BigTextStyle().bigText(messageBody))
                .setContentIntent(resultPendingIntent)

            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Notification channels are required from Android O on, and calling this again with
            // the same id does not create a second channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT)
                notificationManager.createNotificationChannel(channel)
            }

            // NEWS posts true under the "NOTIFICATION_EVENT" tag to subscribers in the running
            // app.
            if(type == AppEnum_NotificationType.NEWS)
                AppSmarTips.instance.appEventBus.post(true, "NOTIFICATION_EVENT")

            if(type == AppEnum_NotificationType.PREMIUM_EXPIRED)
                AppSmarTips.instance.appEventBus.post(false, "NOTIFICATION_EVENT")

            // The id is incremented only after notify, so the first notification uses 0, the next
            // 1, and so on.
            notificationManager.notify(notificationId, notificationBuilder.build())
            notificationId++
        }
    }

    /**
     * Builds a save-token request with the app version, brand and model and with night silence
     * enabled, then enqueues it asynchronously. On success the response's data is stored as the
     * app settings.
     */
    fun setNotificationSetting(gcmToken: String?)
    {
        val request = RequestModel_SaveToken()
        request.token = gcmToken
        request.version = DeviceInfoUtil.getVersionName()
        request.brand = DeviceInfoUtil.getBrand()
        request.model = DeviceInfoUtil.getModel()
        request.hasNightSilence = true

        ApiDelegate.create().saveToken(request).enqueue(object : ApiDelegate.BaseCallBack<ResponseModel_SaveToken>(){
            override fun onSuccess(t: ResponseModel_SaveToken?)
            {
                AppSmarTips.instance.appDataCache.saveSettings(t?.data!!)
            }

            override fun onError(statusCode: Int?, errorMessage: String?)
            {
            }
        })
    }
}
