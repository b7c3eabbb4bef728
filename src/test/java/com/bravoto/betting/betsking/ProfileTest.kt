/*
 * Tests the profile tab of the main screen: the user's name and number, links that start share,
 * mail, store and browser Intents, the about and rating dialogs, the notification switch, and
 * logout. Outgoing Intents are read from main's shadow with next, which removes each one, so every
 * check sees the Intent of the click just made. Server state is checked through the fake server's
 * recorded feedback and device entries, and app state through AppSmarTips' data cache.
 */
package com.bravoto.betting.betsking

import android.content.Intent
import android.view.View
import android.widget.RatingBar
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import com.bravoto.betting.betsking.activities.Activity_Login_BetsKing
import com.bravoto.betting.betsking.activities.Activity_Main_BetsKing
import com.bravoto.betting.betsking.activities.Activity_Packages_BetsKing
import com.bravoto.betting.betsking.network.ApiDelegate
import com.bravoto.betting.core.AppSmarTips
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class ProfileTest : AppTest() {

    /**
     * also returns the main activity rather than the fragment, because the tests look up views
     * through main.
     */
    private fun openProfile(): Activity_Main_BetsKing = openMain().also { selectTab(it, R.id.nav_profile) }

    private fun click(main: Activity_Main_BetsKing, id: Int) = main.findViewById<View>(id).performClick()

    private fun next(main: Activity_Main_BetsKing): Intent = shadowOf(main).nextStartedActivity

    @Test
    fun profileShowsTheUserAndItsLinksOpen() {
        val main = openProfile()
        val user = AppSmarTips.instance.appDataCache.userFullProfile!!
        fun text(id: Int) = main.findViewById<AppCompatTextView>(id)
        assertEquals("Jane Doe", text(R.id.profile_fullname).text.toString())
        // The number shown is the user id plus 5000, so an id of 12 appears as the label followed
        // by 5012.
        assertEquals(main.getString(R.string.profile_screen_user_no) + (user.id!! + 5000), text(R.id.profile_user_id).text.toString())
        // For the default signed-in user the expiry text is hidden and the become-premium text is
        // shown instead.
        assertEquals(View.GONE, text(R.id.profile_premium_expires_text).visibility)
        assertEquals(View.VISIBLE, text(R.id.profile_be_premium_text).visibility)

        click(main, R.id.profile_be_premium_text)
        assertEquals(Activity_Packages_BetsKing::class.java.name, shadowOf(main).nextStartedActivityForResult.intent.component?.className)
        click(main, R.id.profile_share)
        // The started Intent wraps the real one in EXTRA_INTENT, as a chooser does, so that inner
        // Intent is the one checked.
        val share = next(main).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://play.google.com/store/apps/details?id=${main.packageName}", share.getStringExtra(Intent.EXTRA_TEXT))
        click(main, R.id.profile_contact_us)
        assertEquals("mailto:", next(main).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.dataString)

        click(main, R.id.profile_about_us)
        val about = materialDialogs().single()
        assertTrue(dialogTexts(about).containsAll(listOf("1.2.0", main.getString(R.string.text_mail))))
        val links = listOf(R.id.about_dialog_fb to "https://www.facebook.com/exampleapp/", R.id.about_dialog_twitter to "twitter://user?screen_name=sampleaccount",
            R.id.about_dialog_inst to "http://instagram.com/_u/sampleprofile")
        // Each social button must start an Intent whose data is exactly its listed URI.
        for ((link, url) in links) {
            about.findViewById<View>(link).performClick()
            assertEquals(url, next(main).dataString)
        }
        about.findViewById<View>(R.id.about_dialog_mail).performClick()
        assertEquals("mailto:", next(main).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.dataString)
    }

    @Test
    fun rateUsSendsLowRatingsAsFeedbackAndHighOnesToTheStore() {
        val main = openProfile()
        click(main, R.id.profile_rate)
        val dialog = materialDialogs().single()
        // With no stars set, sending does nothing and the dialog stays open.
        dialog.findViewById<View>(R.id.rating_bar_send_button).performClick()
        assertTrue(dialog.isShowing)

        // A 3-star rating counts as low. The feedback text and rating go to the server, and the
        // dialog closes with a thank-you toast.
        dialog.findViewById<RatingBar>(R.id.ratingBar).rating = 3f
        dialog.findViewById<AppCompatEditText>(R.id.rating_bar_feedback).setText("More basketball please")
        dialog.findViewById<View>(R.id.rating_bar_send_button).performClick()
        assertFalse(dialog.isShowing)
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("More basketball please", server.feedback().single()["feedback"].asString)
        assertEquals(3, server.feedback().single()["rating"].asInt)
        assertEquals("Thank you for your feedback!", ShadowToast.getTextOfLatestToast())

        click(main, R.id.profile_rate)
        val again = materialDialogs().single()
        // A 5-star rating opens the app's store page instead, and the feedback count stays at one,
        // so nothing more was sent.
        again.findViewById<RatingBar>(R.id.ratingBar).rating = 5f
        again.findViewById<View>(R.id.rating_bar_send_button).performClick()
        assertEquals("market://details?id=com.bravoto.betting.betsking", next(main).dataString)
        assertEquals(1, server.feedback().size)
    }

    @Test
    fun theNotificationToggleSendsNightSilence() {
        val main = openProfile()
        val switch = main.findViewById<SwitchCompat>(R.id.settings_notification_switch)
        assertFalse(switch.isChecked)
        // Turning notifications on is sent as hasNightSilence false, and turning them off as true.
        // Both the toggle row and the switch itself flip the setting, and each change updates the
        // device on the server and the cached settings.
        click(main, R.id.settings_notification_toggle)
        assertTrue(switch.isChecked)
        waitUntil { !server.devices()["push-token-1"]!!["hasNightSilence"].asBoolean }
        waitUntil { AppSmarTips.instance.appDataCache.userSettings!!.appSettingsData!!.hasNightSilence == false }

        click(main, R.id.settings_notification_switch)
        assertFalse(switch.isChecked)
        waitUntil { server.devices()["push-token-1"]!!["hasNightSilence"].asBoolean }
        waitUntil { AppSmarTips.instance.appDataCache.userSettings!!.appSettingsData!!.hasNightSilence == true }
    }

    @Test
    fun logoutSignsOutOnTheBackendAndOpensLogin() {
        val main = openProfile()
        // The token is kept so it can be put back after logout.
        val token = AppSmarTips.instance.appDataCache.userAuthData!!
        click(main, R.id.profile_logout)
        waitUntil { main.isFinishing }
        assertEquals(Activity_Login_BetsKing::class.java.name, next(main).component?.className)
        assertNull(AppSmarTips.instance.appDataCache.userAuthData)
        assertNull(AppSmarTips.instance.appDataCache.userFullProfile)

        // Putting the old token back locally and calling the games API gets a 401, which shows the
        // backend stopped accepting it at logout.
        AppSmarTips.instance.appDataCache.saveUserAuthToken(token)
        assertEquals(401, ApiDelegate.create().getFutureGames().execute().code())
    }
}
