/*
 * Exercises the main activity: the push token sent at start, the settings cached from the server,
 * which bottom navigation items appear, which fragment each tab shows, and which dialogs the
 * version and token responses lead to. Several tests edit the served settings JSON or queue a
 * failure before starting the activity, because the activity reads them during start-up. Tests
 * that start one activity per loop pass pause, stop and destroy each controller and dismiss its
 * dialogs, so the next pass begins with no leftover windows.
 */
package com.bravoto.betting.betsking

import com.bravoto.betting.betsking.activities.Activity_Main_BetsKing
import com.bravoto.betting.betsking.fragments.Fragment_Announcements
import com.bravoto.betting.betsking.fragments.Fragment_Games
import com.bravoto.betting.betsking.fragments.Fragment_Live_Bets
import com.bravoto.betting.betsking.fragments.Fragment_Profile
import com.bravoto.betting.betsking.fragments.Fragment_Won_Games
import com.bravoto.betting.core.AppSmarTips
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.simple.eventbus.Subscriber

class MainTest : AppTest() {

    /**
     * Lists item ids in menu order, so assertions check both which tabs exist and their order. An
     * empty list means the menu is not built yet, which the token-error test waits on.
     */
    private fun menuIds(main: Activity_Main_BetsKing) = main.findViewById<BottomNavigationView>(R.id.navigation).menu
        .let { menu -> (0 until menu.size()).map { menu.getItem(it).itemId } }

    /**
     * Counts events posted on the daily games scroll tag. Reselecting the daily games tab while it
     * is already shown is expected to post exactly one.
     */
    class ScrollListener {
        var scrolls = 0

        @Subscriber(tag = "FRAGMENT_SCROLL_TAG_${R.id.nav_daily_games}")
        fun onScrollToTop(scroll: Boolean) {
            scrolls++
        }
    }

    @Test
    fun mainSendsTheTokenCachesTheSettingsAndSwitchesTabs() {
        val main = openMain()
        assertEquals("push-token-1", server.devices().keys.single())
        assertEquals("30", AppSmarTips.instance.appDataCache.userSettings!!.versionInfo!!.versionCode)
        assertEquals(listOf(R.id.nav_daily_games, R.id.nav_won_cooupons, R.id.nav_announcements, R.id.nav_profile, R.id.nav_live_betting), menuIds(main))
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.container) is Fragment_Games)

        val tabs = mapOf(R.id.nav_won_cooupons to Fragment_Won_Games::class.java, R.id.nav_announcements to Fragment_Announcements::class.java,
            R.id.nav_profile to Fragment_Profile::class.java, R.id.nav_live_betting to Fragment_Live_Bets::class.java,
            R.id.nav_daily_games to Fragment_Games::class.java)
        // Each switch waits for the overlay to close, so one tab's load does not overlap the next.
        for ((item, fragment) in tabs) {
            assertEquals(fragment, selectTab(main, item).javaClass)
            waitUntil { !loadingOverlayShown() }
        }

        val listener = ScrollListener()
        AppSmarTips.instance.appEventBus.register(listener)
        // mapOf keeps insertion order, so the loop ends on nav_daily_games and this selection is a
        // reselect of the current tab.
        selectTab(main, R.id.nav_daily_games)
        assertEquals(1, listener.scrolls)
        AppSmarTips.instance.appEventBus.unregister(listener)
    }

    @Test
    fun liveTipsChoosesTheLiveBettingMenu() {
        // Setting LIVE_TIPS to 0 in the served settings removes the live betting item, leaving
        // four tabs instead of five.
        server.settings().getAsJsonArray("utils").map { it.asJsonObject }.single { it["utilityName"].asString == "LIVE_TIPS" }
            .addProperty("utilityValue", 0)
        assertEquals(listOf(R.id.nav_daily_games, R.id.nav_won_cooupons, R.id.nav_announcements, R.id.nav_profile), menuIds(openMain()))
    }

    @Test
    fun versionInfoChoosesTheUpdateDialog() {
        signIn()
        // Each Triple holds versionCode, minVersionCode and the expected dialog: null for none,
        // true for the cancellable should-update message, false for the forced one. With
        // versionCode 30 nothing shows. With 32 the dialog is cancellable for minimums 28 and 30
        // and forced for 31.
        val cases = listOf(
            Triple("30", "28", null),
            Triple("32", "28", true),
            Triple("32", "30", true),
            Triple("32", "31", false))
        for ((versionCode, minVersionCode, cancellable) in cases) {
            val versionInfo: JsonObject = server.settings().getAsJsonObject("versionInfo")
            versionInfo.addProperty("versionCode", versionCode)
            versionInfo.addProperty("minVersionCode", minVersionCode)
            val main = start(Activity_Main_BetsKing::class.java)
            // Waiting until the cached minVersionCode matches the value just served confirms that
            // this pass's settings were loaded, not the previous pass's.
            waitUntil { AppSmarTips.instance.appDataCache.userSettings?.versionInfo?.minVersionCode == minVersionCode }
            idle(50)

            val dialog = materialDialogs().singleOrNull()
            val expected = when (cancellable) {
                null -> null
                true -> main.get().getString(R.string.text_message_should_update)
                false -> main.get().getString(R.string.text_message_forces_update)
            }
            assertEquals("$versionCode/$minVersionCode", expected, dialog?.let { dialogTexts(it).single { text -> text == expected } })
            if (dialog != null) assertEquals(cancellable, shadowOf(dialog).isCancelable)
            materialDialogs().forEach { it.dismiss() }
            main.pause().stop().destroy()
        }
    }

    @Test
    fun aServerErrorOnTheTokenShowsTheUnauthorizedDialog() {
        signIn()
        server.failNext(500, "user/token")
        val main = start(Activity_Main_BetsKing::class.java).get()
        waitUntil { materialDialogs().isNotEmpty() }
        assertTrue(dialogTexts(materialDialogs().single()).contains(main.getString(R.string.dialog_unauthorized_title)))
    }

    @Test
    fun anyOtherTokenErrorStillGivesTheStandardMenu() {
        signIn()
        // A 404 on the token route, unlike a 500, is expected to show no dialog and to give the
        // four-item menu.
        server.failNext(404, "user/token")
        val main = start(Activity_Main_BetsKing::class.java).get()
        waitUntil { menuIds(main).isNotEmpty() }
        assertEquals(listOf(R.id.nav_daily_games, R.id.nav_won_cooupons, R.id.nav_announcements, R.id.nav_profile), menuIds(main))
        assertTrue(materialDialogs().isEmpty())
    }

    @Test
    fun aRequestFailingAfterItsScreenIsGoneShowsNothing() {
        signIn()
        for ((item, route) in listOf(R.id.nav_won_cooupons to "games/won", R.id.nav_announcements to "announcements", R.id.nav_daily_games to "games/future")) {
            val controller = start(Activity_Main_BetsKing::class.java)
            val main = controller.get()
            waitUntil { menuIds(main).isNotEmpty() && !loadingOverlayShown() }
            server.failNext(500, route)
            // Daily games is already shown, so its request is fired by a refresh. The other two
            // routes are reached by selecting their tab and running the pending fragment
            // transaction at once.
            if (item == R.id.nav_daily_games) {
                gamesTab(main).onRefresh()
            } else {
                main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = item
                main.supportFragmentManager.executePendingTransactions()
            }
            // The activity is destroyed while the failing request is still out, and no dialog may
            // appear once that request returns.
            controller.pause().stop().destroy()
            waitUntil { !loadingOverlayShown() }
            idle(50)
            assertTrue(route, materialDialogs().isEmpty())
        }
    }

    @Test
    fun backLeavesTheApp() {
        val main = openMain()
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
