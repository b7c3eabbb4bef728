/*
 * Drives the login activity through Facebook and Google sign-in. Each test taps a button, takes
 * the sign-in Intent the activity started, and hands a result back with receiveResult as the
 * provider would. Success is judged by the token and profile cached in AppSmarTips' data cache and
 * by the main activity being started. The failure paths check that the loading overlay closes,
 * nothing is cached and no activity starts.
 */
package com.bravoto.betting.betsking

import android.app.Activity
import android.content.Intent
import android.view.View
import com.bravoto.betting.betsking.activities.Activity_Login_BetsKing
import com.bravoto.betting.betsking.activities.Activity_Main_BetsKing
import com.bravoto.betting.core.AppSmarTips
import com.bravoto.betting.core.enums.AppEnum_UserSourceType
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class LoginTest : AppTest() {

    /**
     * This is a getter, so it is read again on each use and every assertion sees the cache the app
     * holds at that moment, not one captured when the test object was built.
     */
    private val cache get() = AppSmarTips.instance.appDataCache

    /**
     * Builds the result a successful Facebook login returns: an access token plus a profile JSON
     * string. The email in that profile is what the first test later expects in the cached
     * profile.
     */
    private fun facebookAnswer(token: String = "facebook-token") = Intent()
        .putExtra(LoginManager.EXTRA_ACCESS_TOKEN, token)
        .putExtra(LoginManager.EXTRA_PROFILE, JSONObject().put("id", "77").put("name", "Jane Doe").put("email", "jane.doe@example.com").toString())

    /** Taps the button and returns the sign-in request the app started. */
    private fun tap(login: Activity, button: Int): Intent {
        login.findViewById<View>(button).performClick()
        // nextStartedActivity removes the Intent from the shadow queue, so on each pass of a loop
        // a tap reads its own request and not the previous one.
        return shadowOf(login).nextStartedActivity
    }

    /**
     * peekNextStartedActivity leaves the Intent queued, so polling this inside waitUntil consumes
     * nothing. An empty queue or a different target gives false.
     */
    private fun mainStarted(login: Activity) = shadowOf(login).peekNextStartedActivity()?.component?.className == Activity_Main_BetsKing::class.java.name

    @Test
    fun facebookSignInCachesTheUserAndOpensMain() {
        val login = start(Activity_Login_BetsKing::class.java).get()
        val request = tap(login, R.id.login_button)
        assertEquals(LoginManager.ACTION_LOGIN, request.action)
        assertEquals(listOf("public_profile", "email"), request.getStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS))
        assertTrue(loadingOverlayShown())

        shadowOf(login).receiveResult(request, Activity.RESULT_OK, facebookAnswer())
        waitUntil { mainStarted(login) }

        assertFalse(loadingOverlayShown())
        assertTrue(cache.userAuthData!!.token!!.isNotEmpty())
        assertEquals("jane.doe@example.com", cache.userFullProfile!!.email)
        assertEquals(AppEnum_UserSourceType.FACEBOOK, cache.userFullProfile!!.registeredVia)
    }

    @Test
    fun googleSignInCachesTheUserAndOpensMain() {
        val login = start(Activity_Login_BetsKing::class.java).get()
        val request = tap(login, R.id.login_button_google)
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, request.action)
        assertEquals(login.getString(R.string.default_web_client_id), request.getStringExtra(GoogleSignIn.EXTRA_SERVER_CLIENT_ID))

        shadowOf(login).receiveResult(request, Activity.RESULT_OK,
            Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "google-id-token").putExtra(GoogleSignIn.EXTRA_EMAIL, "sam.lee@example.com"))
        waitUntil { mainStarted(login) }

        assertEquals("Sam Lee", cache.userFullProfile!!.nameSurname)
        assertEquals(AppEnum_UserSourceType.GOOGLE, cache.userFullProfile!!.registeredVia)
    }

    @Test
    fun termsAndPrivacyOpenTheBrowser() {
        val login = start(Activity_Login_BetsKing::class.java).get()
        for ((button, url) in listOf(R.id.login_terms to R.string.terms, R.id.login_privacy to R.string.privacy)) {
            val opened = tap(login, button)
            assertEquals(Intent.ACTION_VIEW, opened.action)
            assertEquals(login.getString(url), opened.dataString)
        }
    }

    @Test
    fun facebookCancelOrErrorClosesTheOverlayAndSignsNobodyIn() {
        val login = start(Activity_Login_BetsKing::class.java).get()
        // Two failing answers are tried in turn: a cancel with no data, and an OK result whose
        // Intent carries an error extra. Both must close the overlay.
        for (answer in listOf(Activity.RESULT_CANCELED to null, Activity.RESULT_OK to Intent().putExtra(LoginManager.EXTRA_ERROR, "denied"))) {
            val request = tap(login, R.id.login_button)
            assertTrue(loadingOverlayShown())
            shadowOf(login).receiveResult(request, answer.first, answer.second)
            idle(300)
            assertFalse(loadingOverlayShown())
        }
        assertNull(cache.userAuthData)
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun backendErrorsShowTheServerErrorToastAndCloseTheOverlay() {
        val login = start(Activity_Login_BetsKing::class.java).get()
        // "user/login" fails before any token is cached, while "user/detail" fails after it, so
        // only the first pass can assert there is no auth data. Both passes must leave no profile
        // and must not start main.
        for (route in listOf("user/login", "user/detail")) {
            // Resetting the recorded toast stops the second pass from passing on the first pass's
            // toast.
            ShadowToast.reset()
            val request = tap(login, R.id.login_button)
            server.failNext(500, route)
            shadowOf(login).receiveResult(request, Activity.RESULT_OK, facebookAnswer())
            waitUntil { ShadowToast.getTextOfLatestToast() != null }

            assertEquals(login.getString(R.string.text_server_error_desc), ShadowToast.getTextOfLatestToast())
            assertFalse(route, loadingOverlayShown())
            if (route == "user/login") assertNull(cache.userAuthData)
            assertNull(cache.userFullProfile)
            assertFalse(mainStarted(login))
        }
    }

    @Test
    fun googleResultWithoutAnAccountDoesNothing() {
        val login = start(Activity_Login_BetsKing::class.java).get()
        val request = tap(login, R.id.login_button_google)
        // A cancelled result with an empty Intent carries no account, so the activity should start
        // nothing, show no toast and cache no token.
        shadowOf(login).receiveResult(request, Activity.RESULT_CANCELED, Intent())
        idle(300)

        assertNull(shadowOf(login).nextStartedActivity)
        assertNull(ShadowToast.getTextOfLatestToast())
        assertNull(cache.userAuthData)
    }
}
