/*
 * Drives push handling end to end: intents go to whichever service the manifest registers for the
 * Firebase messaging action, and the posted notifications are read back from Robolectric's shadow
 * NotificationManager. openMain then starts Main with a notification type and message, the way the
 * splash hands them over. Each test checks what the type leads to: the checked tab, the shown
 * fragment, the info dialog, the next activity and the News badge. The token test instead checks
 * the cache and the backend's device list, and the bus test checks which messages post a
 * notification or an event.
 */
package com.bravoto.betting.betsking

import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.bravoto.betting.betsking.activities.Activity_Main_BetsKing
import com.bravoto.betting.betsking.activities.Activity_Packages_BetsKing
import com.bravoto.betting.betsking.activities.Activity_Splash_BetKing
import com.bravoto.betting.betsking.fragments.Fragment_Announcements
import com.bravoto.betting.betsking.fragments.Fragment_Games
import com.bravoto.betting.betsking.fragments.Fragment_Profile
import com.bravoto.betting.betsking.fragments.Fragment_Won_Games
import com.bravoto.betting.core.AppSmarTips
import com.bravoto.betting.core.enums.AppEnum_NotificationType
import com.bravoto.betting.core.utils.AppConstants
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.simple.eventbus.Subscriber

class PushTest : AppTest() {

    /**
     * A getter rather than a stored value, so each use fetches the application Robolectric
     * currently provides.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** Delivers an intent to the manifest's push service, as the push service does. */
    private fun deliver(intent: Intent) {
        // The service is found by the messaging action rather than by class, so the test follows
        // the manifest; single() fails if no service, or more than one, in the package answers the
        // action.
        val name = app.packageManager.queryIntentServices(Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).setPackage(app.packageName), 0)
            .single().serviceInfo.name
        // The class name is only known at run time, hence the unchecked cast; startCommand(0, 1)
        // passes no flags and start id 1, handing the intent to the service's onStartCommand.
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildService(Class.forName(name) as Class<Service>, intent).create().startCommand(0, 1)
    }

    /**
     * A null argument leaves its extra out, so tests can send a message with no type or no body;
     * the body sits under the notification prefix, while the type stays a plain data entry.
     */
    private fun message(type: String?, body: String?) = Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).apply {
        type?.let { putExtra("type", it) }
        body?.let { putExtra(RemoteMessage.NOTIFICATION_PREFIX + "body", it) }
    }

    /**
     * A getter, so each read returns every notification posted so far.
     */
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    /** Opens Main as the splash hands it a notification and waits for the token answer's menu. */
    private fun openMain(type: AppEnum_NotificationType, message: String = "Hello") =
        start(Activity_Main_BetsKing::class.java, Intent(app, Activity_Main_BetsKing::class.java)
            .putExtra(AppConstants.Parameters.NOTIFICATION_TYPE, type).putExtra(AppConstants.Parameters.NOTIFICATION_MESSAGE, message))
            .get().also { main -> waitUntil { navigation(main).menu.size() > 0 } }

    private fun navigation(main: Activity_Main_BetsKing) = main.findViewById<BottomNavigationView>(R.id.navigation)

    /**
     * Index of the checked menu item, compared with tab positions 0 to 3; single fails unless
     * exactly one item is checked.
     */
    private fun checkedTab(main: Activity_Main_BetsKing) = navigation(main).menu.let { menu -> (0 until menu.size()).single { menu.getItem(it).isChecked } }

    /**
     * The fragment that tab selection put into the container view.
     */
    private fun shownFragment(main: Activity_Main_BetsKing) = main.supportFragmentManager.findFragmentById(R.id.container)

    @Test
    fun aMessageBecomesANotificationThatOpensMainOnItsTab() {
        signIn()
        // A known type with a body, which per the last test is what posts a notification.
        deliver(message("WON", "Your coupon won!"))

        // single() also asserts that exactly one notification was posted.
        val notification = notifications.single()
        // The title is the app name, not anything from the message; the text is the message body.
        assertEquals(app.getString(R.string.app_name), notification.extras.getString("android.title"))
        assertEquals("Your coupon won!", notification.extras.getString("android.text"))
        // The intent the content PendingIntent would launch; it must target the splash, not Main.
        val opens = shadowOf(notification.contentIntent).savedIntents.last()
        assertEquals(Activity_Splash_BetKing::class.java.name, opens.component?.className)

        // Robolectric only records the splash's next start, so after idling past its delay the
        // type is read from that intent and replayed into openMain.
        val splash = start(Activity_Splash_BetKing::class.java, opens).get()
        idle(1500)
        val main = openMain(shadowOf(splash).nextStartedActivity.getSerializableExtra("NOTIFICATION_TYPE") as AppEnum_NotificationType)
        waitUntil { shownFragment(main) is Fragment_Won_Games }
        // WON maps to tab index 1, as in the table of the next-but-one test.
        assertEquals(1, checkedTab(main))
    }

    @Test
    fun aNewTokenIsCachedAndReachesTheBackend() {
        // No push token is cached beforehand, so the assertion below can only pass through the
        // delivered token.
        signIn(pushToken = null)
        deliver(Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra(FirebaseMessagingService.EXTRA_TOKEN, "fresh-push-token"))
        // The token is already cached when deliver returns.
        assertEquals("fresh-push-token", AppSmarTips.instance.appDataCache.userNotifToken)

        start(Activity_Main_BetsKing::class.java)
        waitUntil { AppSmarTips.instance.appDataCache.userSettings != null }
        // Starting Main must register the token with the backend under the signed-in user's id;
        // the test waits until settings are cached before checking.
        assertEquals(AppSmarTips.instance.appDataCache.userFullProfile!!.id, server.devices()["fresh-push-token"]!!.get("userId").asInt)
        assertNotNull(AppSmarTips.instance.appDataCache.userSettings)
    }

    @Test
    fun eachNotificationTypePicksItsTabAndAction() {
        signIn()
        // Type to (tab index, fragment): INFORMATION and PAYMENT fall back to Games on tab 0,
        // while GIFT and PREMIUM_EXPIRED open Profile on tab 3.
        val tabs = mapOf(
            AppEnum_NotificationType.WON to (1 to Fragment_Won_Games::class.java),
            AppEnum_NotificationType.NEW_GAMES to (0 to Fragment_Games::class.java),
            AppEnum_NotificationType.NEWS to (2 to Fragment_Announcements::class.java),
            AppEnum_NotificationType.INFORMATION to (0 to Fragment_Games::class.java),
            AppEnum_NotificationType.PAYMENT to (0 to Fragment_Games::class.java),
            AppEnum_NotificationType.GIFT to (3 to Fragment_Profile::class.java),
            AppEnum_NotificationType.PREMIUM_EXPIRED to (3 to Fragment_Profile::class.java))
        for ((type, tab) in tabs) {
            // The name is reset each round, so PREMIUM_EXPIRED's wait for "Jane Doe" only passes
            // once that round has fetched the profile again.
            AppSmarTips.instance.appDataCache.saveUserFullProfile(AppSmarTips.instance.appDataCache.userFullProfile!!.apply { nameSurname = "Before" })
            val main = openMain(type, "Message of $type")
            waitUntil { tab.second.isInstance(shownFragment(main)) }
            assertEquals(type.name, tab.first, checkedTab(main))

            // Help-title text of the newest dialog; null when there is no dialog or it has no such
            // view.
            val infoDialog = materialDialogs().lastOrNull()?.findViewById<AppCompatTextView>(R.id.about_dialog_help_title)?.text?.toString()
            val expectsDialog = type in listOf(AppEnum_NotificationType.INFORMATION, AppEnum_NotificationType.GIFT, AppEnum_NotificationType.PREMIUM_EXPIRED)
            assertEquals(type.name, if (expectsDialog) "Message of $type" else null, infoDialog)

            val started = shadowOf(main).nextStartedActivity?.component?.className
            // Only PAYMENT goes on to another activity, Packages.
            assertEquals(type.name, if (type == AppEnum_NotificationType.PAYMENT) Activity_Packages_BetsKing::class.java.name else null, started)

            val items = navigation(main).getChildAt(0) as BottomNavigationMenuView
            // A badge adds a child view to its item, so the News item (index 2) having more
            // children than the Won item (index 1) counts as badged; only NEWS should badge.
            val badged = (items.getChildAt(2) as ViewGroup).childCount > (items.getChildAt(1) as ViewGroup).childCount
            assertEquals(type.name, type == AppEnum_NotificationType.NEWS, badged)

            if (type == AppEnum_NotificationType.PREMIUM_EXPIRED) waitUntil { AppSmarTips.instance.appDataCache.userFullProfile!!.nameSurname == "Jane Doe" }
            // Dismissed so the next round's lastOrNull sees only that round's own dialog.
            materialDialogs().forEach { it.dismiss() }
        }
    }

    /**
     * Collects the booleans posted on the app bus; the Subscriber tag must match the tag they are
     * posted under.
     */
    class NewsListener {
        val events = mutableListOf<Boolean>()

        @Subscriber(tag = "NOTIFICATION_EVENT")
        fun onNews(isNew: Boolean) {
            events += isNew
        }
    }

    @Test
    fun onlyKnownTypesWithABodyShowANotificationAndNewsIsPostedOnTheBus() {
        val listener = NewsListener()
        AppSmarTips.instance.appEventBus.register(listener)
        // None of these four may post a notification or bus event: PREMIUM_EXPIRED with a body, an
        // unknown type, no type and no body.
        deliver(message("PREMIUM_EXPIRED", "Expired"))
        deliver(message("CAMPAIGN", "Sale"))
        deliver(message(null, "No type"))
        deliver(message("GIFT", null))
        assertTrue(notifications.isEmpty())
        assertTrue(listener.events.isEmpty())

        // NEWS with a body posts one notification and sends true on the bus.
        deliver(message("NEWS", "Read our news"))
        assertEquals(1, notifications.size)
        assertEquals(listOf(true), listener.events)
        // Unregistered so the listener does not stay on the app-wide bus after the test.
        AppSmarTips.instance.appEventBus.unregister(listener)
    }
}
