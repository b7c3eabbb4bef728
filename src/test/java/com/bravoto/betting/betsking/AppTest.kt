package com.bravoto.betting.betsking

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.bravoto.betting.betsking.activities.Activity_Main_BetsKing
import com.bravoto.betting.betsking.fragments.Fragment_Games
import com.bravoto.betting.betsking.network.ApiDelegate
import com.bravoto.betting.core.AppSmarTips
import com.bravoto.betting.core.enums.AppEnum_UserSourceType
import com.bravoto.betting.core.models.requests.RequestModel_Login
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import server.BackendServer
import java.time.Duration

/**
 * Runs each test against its own replacement backend, with the app pointed at it.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    lateinit var server: BackendServer

    @Before
    fun startServer() {
        server = BackendServer.start(0)
        System.setProperty(ApiDelegate.BASE_URL_PROPERTY, server.baseUrl())
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /** Lets the main looper and the clock run until the condition holds. */
    fun waitUntil(timeoutMillis: Long = 5000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("Condition not met in $timeoutMillis ms")
            idle(10)
        }
    }

    fun idle(millis: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        Thread.sleep(millis)
    }

    /** Signs in through the app's own API and caches what the login screen caches. */
    fun signIn(email: String = "jane.doe@example.com", pushToken: String? = "push-token-1") {
        val cache = AppSmarTips.instance.appDataCache
        val login = ApiDelegate.create().userLogin(RequestModel_Login().apply {
            this.email = email
            loginType = AppEnum_UserSourceType.GOOGLE
            token = "google-id-token"
        }).execute().body()!!
        cache.saveUserAuthToken(login.data!!)
        cache.saveUserFullProfile(ApiDelegate.create().getUserDetail(0, false).execute().body()!!.data!!)
        pushToken?.let { cache.saveUserNotificationToken(it) }
    }

    fun <T : Activity> start(activity: Class<T>, intent: Intent = Intent(RuntimeEnvironment.getApplication(), activity)):
            ActivityController<T> = Robolectric.buildActivity(activity, intent).setup()

    /** Signs in, opens Main and waits until the token answer has given it its menu. */
    fun openMain(): Activity_Main_BetsKing {
        signIn()
        val main = start(Activity_Main_BetsKing::class.java).get()
        waitUntil { main.findViewById<BottomNavigationView>(R.id.navigation).menu.size() > 0 && !loadingOverlayShown() }
        return main
    }

    /** The daily games tab that Main shows. */
    fun gamesTab(main: Activity_Main_BetsKing) = main.supportFragmentManager.findFragmentById(R.id.container) as Fragment_Games

    fun selectTab(main: Activity_Main_BetsKing, item: Int): Fragment {
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = item
        idle(10)
        return main.supportFragmentManager.findFragmentById(R.id.container)!!
    }

    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The game codes of a games list's rows, as its adapter binds them. */
    fun codes(list: RecyclerView): List<String> {
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return (0 until adapter.itemCount).map {
            val holder = adapter.createViewHolder(list, adapter.getItemViewType(it))
            adapter.bindViewHolder(holder, it)
            holder.itemView.findViewById<TextView>(R.id.item_game_code).text.toString().substringAfter(": ")
        }
    }

    /** The row at this position, scrolled into view. */
    fun row(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        idle(10)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Scrolls the list to its end and lets the scrolling settle. */
    fun scrollToEnd(list: RecyclerView) {
        list.smoothScrollToPosition(list.adapter!!.itemCount - 1)
        waitUntil { list.scrollState == RecyclerView.SCROLL_STATE_IDLE }
        idle(50)
    }

    fun dialogTexts(dialog: Dialog) = texts(dialog.window!!.decorView)

    fun shownDialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing }.distinct()

    fun materialDialogs(): List<MaterialDialog> = shownDialogs().filterIsInstance<MaterialDialog>()

    /** Loading overlays ever shown: dialogs that are neither material nor bottom sheet dialogs. */
    fun loadingOverlays() = ShadowDialog.getShownDialogs().filter { it !is MaterialDialog && it !is BottomSheetDialog }

    fun loadingOverlayShown() = loadingOverlays().any { it.isShowing }
}
