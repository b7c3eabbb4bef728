/*
 * Checks the splash's delayed hand-off by advancing the main looper with idleFor and reading the
 * intent it starts, which Robolectric records without launching. With no cached profile it must
 * open Login only after a delay of between 1400 and 1600 ms. With a cached profile it must open
 * Main and pass on the notification type and message from its own intent.
 */
package com.bravoto.betting.betsking

import android.content.Intent
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.bravoto.betting.betsking.activities.Activity_Login_BetsKing
import com.bravoto.betting.betsking.activities.Activity_Main_BetsKing
import com.bravoto.betting.betsking.activities.Activity_Splash_BetKing
import com.bravoto.betting.core.AppSmarTips
import com.bravoto.betting.core.enums.AppEnum_NotificationType
import com.bravoto.betting.core.models.responses.ResponseModel_UserDetail
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashTest {

    private fun launch(): Activity_Splash_BetKing {
        val app = RuntimeEnvironment.getApplication()
        // The package's launcher intent, as a tap on the app icon sends; setup() runs the activity
        // from create through resume.
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return Robolectric.buildActivity(Activity_Splash_BetKing::class.java, launcher).setup().get()
    }

    @Test
    fun opensLoginWhenNoProfileIsCached() {
        val splash = launch()
        // Nothing may be started at 1400 ms, while at 1600 ms Login must be, which pins the delay
        // between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400))
        assertNull(shadowOf(splash).nextStartedActivity)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(Activity_Login_BetsKing::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
    }

    @Test
    fun opensMainWithTheNotificationWhenAProfileIsCached() {
        // A cached profile with only id 7 set is enough for the splash to choose Main.
        AppSmarTips.instance.appDataCache.saveUserFullProfile(ResponseModel_UserDetail().UserModel().apply { id = 7 })
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            .putExtra("NOTIFICATION_TYPE", AppEnum_NotificationType.WON).putExtra("NOTIFICATION_MESSAGE", "You won")
        val splash = Robolectric.buildActivity(Activity_Splash_BetKing::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))

        val next: Intent = shadowOf(splash).nextStartedActivity
        assertEquals(Activity_Main_BetsKing::class.java.name, next.component?.className)
        // The type travels as a Serializable extra, under the same key it arrived with.
        assertEquals(AppEnum_NotificationType.WON, next.getSerializableExtra("NOTIFICATION_TYPE"))
        assertEquals("You won", next.getStringExtra("NOTIFICATION_MESSAGE"))
    }
}
