/*
 * Walks the app screen by screen in a single JUnit test. start prepares the backend, the image
 * pipeline and a push token, then loops: it builds the activity named by the current intent, runs
 * the main looper with settle, and records the screen with show. The loop follows the activity
 * that each screen starts, and it ends when a screen starts none or starts one outside the app.
 * main runs the same test from a plain program and turns its outcome into the exit code.
 */
package com.bravoto.betting.betsking.start

import android.app.Activity
import android.app.Service
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bravoto.betting.betsking.R
import com.bravoto.betting.betsking.activities.Activity_Login_BetsKing
import com.bravoto.betting.betsking.network.ApiDelegate
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.MemoryChunkType
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.firebase.messaging.FirebaseMessagingService
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.BackendServer
import java.io.File
import java.time.Duration
import kotlin.system.exitProcess

/**
 * The app's start: runs it under Robolectric as a phone would. It starts the replacement backend
 * and points the app at it, does the push service's part (a push token for the app), starts the
 * manifest's launcher activity and then each activity the app starts, in turn; for each screen it
 * prints the visible texts and writes a screenshot to target/start/. Given "facebook" or "google"
 * (system property start.signIn), the user signs in that way on the login screen and this driver
 * answers the sign-in request as the sign-in service would.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    /**
     * Any value other than none, facebook or google makes signIn throw once the login screen is
     * reached.
     */
    private val signIn = System.getProperty("start.signIn", "none")

    @Test
    fun start() {
        // Port 0 lets the server take a free port. The property must be set before the app creates
        // its first service, because ApiDelegate.create reads it at that moment.
        val server = BackendServer.start(0)
        System.setProperty(ApiDelegate.BASE_URL_PROPERTY, server.baseUrl())
        val app = RuntimeEnvironment.getApplication()
        // Host's part: the JVM has no native image pipeline, so Fresco decodes in Java memory.
        Fresco.shutDown()
        Fresco.initialize(app, ImagePipelineConfig.newBuilder(app).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build())

        // The app's push service is found through the manifest's intent filter, not by class name.
        // The first match receives a new-token intent, and first() throws if the manifest declares
        // none.
        val pushService = app.packageManager.queryIntentServices(
            Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).setPackage(app.packageName), 0).first().serviceInfo.name
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildService(Class.forName(pushService) as Class<Service>,
            Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra(FirebaseMessagingService.EXTRA_TOKEN, "push-token-of-this-phone"))
            .create().startCommand(0, 1)

        // The walk begins at the launcher activity, and the !! fails the run if the app declares
        // none.
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var screen = 0
        while (true) {
            @Suppress("UNCHECKED_CAST")
            val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
            val activity = controller.get()
            // The first screen is given 1.6 s to settle, and each later one 3 s, for posted tasks
            // and network answers to finish.
            settle(if (screen == 0) 1600 else 3000)
            show(activity, ++screen)
            if (activity is Activity_Login_BetsKing && signIn != "none") {
                signIn(activity)
                settle(3000)
            }
            // Only the activity this screen started last is followed.
            val next = shadowOf(activity).nextStartedActivity ?: break
            if (next.component?.packageName != app.packageName) {
                println("== The app opens outside itself: $next")
                break
            }
            // The screen being left is paused and stopped but not destroyed before the next one is
            // built.
            controller.pause().stop()
            intent = next
        }
        server.stop()
    }

    /**
     * Clicks the chosen sign-in button and takes the activity that click started as the sign-in
     * request. It then answers that request with RESULT_OK and a made-up token and profile, as the
     * sign-in service would.
     */
    private fun signIn(login: Activity) {
        val answer = when (signIn) {
            "facebook" -> {
                login.findViewById<View>(R.id.login_button).performClick()
                Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "facebook-token-of-jane")
                    .putExtra(LoginManager.EXTRA_PROFILE, JSONObject().put("id", "1001").put("name", "Jane Doe")
                        .put("email", "jane.doe@example.com").toString())
            }
            "google" -> {
                login.findViewById<View>(R.id.login_button_google).performClick()
                Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "google-id-token-of-jane")
                    .putExtra(GoogleSignIn.EXTRA_EMAIL, "jane.doe@example.com")
            }
            else -> throw IllegalArgumentException("start.signIn is none, facebook or google, not $signIn")
        }
        // This assumes the click started the sign-in activity. Passing its own intent back makes
        // the result match the request.
        val request = shadowOf(login).nextStartedActivity
        println("== Signing in with $signIn as jane.doe@example.com")
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, answer)
    }

    /**
     * Advances the paused main looper in 20 ms steps while real time passes too, so posted tasks
     * and work on other threads, such as HTTP calls, can both progress. Example: settle(3000)
     * takes about 150 steps.
     */
    private fun settle(millis: Long) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    private fun show(activity: Activity, screen: Int) {
        println("== Screen $screen: ${activity.javaClass.simpleName}")
        val root = activity.window.decorView
        texts(root).forEach { println("  $it") }
        // getShownDialogs also keeps dialogs that were dismissed, so only those still showing are
        // printed.
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach { dialog ->
            texts(dialog.window!!.decorView).forEach { println("  [dialog] $it") }
        }
        // This is the latest toast of the whole run, so it may have been shown on an earlier
        // screen.
        ShadowToast.getTextOfLatestToast()?.let { println("  [toast] $it") }

        // The bitmap takes the decor view's laid-out size, and createBitmap throws if either side
        // is zero.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        // Images fade in from their first draw.
        root.draw(Canvas(bitmap))
        // The first draw starts the fade. After a second of settling, the second draw overwrites
        // the bitmap with the finished images.
        settle(1000)
        root.draw(Canvas(bitmap))
        // The screen number comes first, so the files sort in the order the screens were visited.
        val file = File("target/start/$screen-${activity.javaClass.simpleName}.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  screenshot: $file")
    }

    /**
     * Views that are not shown are skipped along with their children, and blank texts are dropped.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            // Each failure's stack trace is printed, and the process exits with 0 only when the
            // test passed.
            val result = JUnitCore.runClasses(AppStart::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
