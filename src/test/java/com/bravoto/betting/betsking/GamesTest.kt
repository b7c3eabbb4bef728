/*
 * Tests the daily and won games tabs against the replacement backend by comparing what the list
 * binds with the server's game JSON. Expected values are computed from server.games() through
 * small helpers, so the tests follow whatever data the server holds. Several tests rewrite that
 * array before openMain, because the first load reads it. The cases cover ordering, the type tabs,
 * the hour shift from settings, the empty and error views, sign-out on an unauthorized answer, the
 * filter sheet and its saved state, and the editor's comment dialog.
 */
package com.bravoto.betting.betsking

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.bravoto.betting.betsking.activities.Activity_Login_BetsKing
import com.bravoto.betting.betsking.activities.Activity_Main_BetsKing
import com.bravoto.betting.betsking.fragments.Fragment_Games
import com.bravoto.betting.betsking.fragments.Fragment_Won_Games
import com.bravoto.betting.betsking.network.ApiDelegate
import com.bravoto.betting.core.AppSmarTips
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

class GamesTest : AppTest() {

    /**
     * Returns the codes in the order the adapter binds them, which is the order the list shows.
     */
    private fun shown(games: Fragment_Games) = codes(games.gamesRecyclerView!!)

    /**
     * server.games() is the live array the backend answers from. The default predicate keeps every
     * game.
     */
    private fun games(where: (JsonObject) -> Boolean = { true }) = server.games().map { it.asJsonObject }.filter(where)

    private fun codesOf(games: List<JsonObject>) = games.map { it["code"].asString }

    private fun JsonObject.flag(name: String) = this[name].asBoolean

    /**
     * The game type sits on the nested league object, not on the game itself.
     */
    private fun JsonObject.type() = getAsJsonObject("league")["gameType"].asString

    @Test
    fun dailyGamesLoadUnderTheOverlayLiveFirstThenBasketball() {
        signIn()
        val main = start(Activity_Main_BetsKing::class.java).get()
        // Waiting until an overlay has appeared and none is still showing means the first answer
        // has been bound. Checking only that none is showing could pass before the request even
        // starts.
        waitUntil { loadingOverlays().isNotEmpty() && !loadingOverlayShown() }

        // Live games come first, and within each group basketball comes before other types.
        // sortedWith is stable, so ties keep the server's order. Example: a live football game
        // comes before a non-live basketball game.
        val expected = games().sortedWith(compareBy({ !it.flag("live") }, { it.type() != "BASKETBALL" }))
        assertEquals(codesOf(expected), shown(gamesTab(main)))

        // The refresh waits for the user settings, because the hour difference comes from them.
        // plusHours(3) expects the backend's difference to be three hours, so 18:30 is shown as
        // 21:30.
        waitUntil { AppSmarTips.instance.appDataCache.userSettings != null }
        gamesTab(main).onRefresh()
        waitUntil { !loadingOverlayShown() }
        // The first game that is not yet won is the one checked. Its row is found by its place in
        // the expected order.
        val toCome = expected.first { !it.flag("won") }
        val shifted = LocalDateTime.parse(toCome["gameAt"].asString).plusHours(3).format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm"))
        val time = row(gamesTab(main).gamesRecyclerView!!, expected.indexOf(toCome)).findViewById<TextView>(R.id.item_game_time)
        assertEquals(shifted, time.text.toString())
    }

    @Test
    fun tabsShowAllFootballOrBasketballGames() {
        val main = openMain()
        val all = shown(gamesTab(main)).toSet()
        // null stands for the all tab, which must show the same set as the first load. Sets are
        // compared, and the first assertEquals argument is only the failure message.
        for ((tab, type) in listOf(R.id.filter_football_games to "FOOTBALL", R.id.filter_basketball_games to "BASKETBALL", R.id.filter_all_games to null)) {
            main.findViewById<View>(tab).performClick()
            assertEquals(type ?: "ALL", if (type == null) all else codesOf(games { it.type() == type }).toSet(), shown(gamesTab(main)).toSet())
        }
    }

    @Test
    fun aTabLeftEmptyGivesTheListBackToTheNextTab() {
        // The server is left with basketball games only, so the football tab has nothing to show.
        val basketball = JsonArray().apply { games { it.type() == "BASKETBALL" }.forEach { add(it) } }
        while (server.games().size() > 0) server.games().remove(0)
        server.games().addAll(basketball)
        val main = openMain()
        val list = gamesTab(main).gamesRecyclerView!!
        fun tab(id: Int) = main.findViewById<View>(id).performClick()
        tab(R.id.filter_football_games)
        // An empty tab hides the list, and switching to a tab with games makes it visible again.
        assertEquals(View.GONE, list.visibility)
        tab(R.id.filter_all_games)
        assertEquals(View.VISIBLE, list.visibility)

        // With the finished-games box ticked as well, both the basketball tab and the all tab must
        // still restore the list after the empty football tab.
        main.findViewById<View>(R.id.filter_button).performClick()
        gamesTab(main).dialog!!.findViewById<AppCompatCheckBox>(R.id.radio_finished_games)!!.performClick()
        gamesTab(main).dialog!!.dismiss()
        for (next in listOf(R.id.filter_basketball_games, R.id.filter_all_games)) {
            tab(R.id.filter_football_games)
            assertEquals(View.GONE, list.visibility)
            tab(next)
            assertEquals(View.VISIBLE, list.visibility)
        }
    }

    @Test
    fun withoutAnHourDifferenceGameAndWonRowsShowTheTimeUnshifted() {
        val utils = server.settings().getAsJsonArray("utils")
        // Removing the HOUR_DIFF entry from the settings means no shift is applied, so both tabs
        // must show gameAt as the server sent it.
        utils.remove(utils.first { it.asJsonObject["utilityName"].asString == "HOUR_DIFF" })
        val main = openMain()
        waitUntil { AppSmarTips.instance.appDataCache.userSettings != null }
        // Each row is located by its code, because the list order differs from the server's order.
        fun time(list: RecyclerView, game: JsonObject) = row(list, codes(list).indexOf(game["code"].asString)).findViewById<TextView>(R.id.item_game_time).text.toString()
        fun unshifted(game: JsonObject) = LocalDateTime.parse(game["gameAt"].asString).format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm"))

        gamesTab(main).onRefresh()
        waitUntil { !loadingOverlayShown() }
        val game = games().first()
        assertEquals(unshifted(game), time(gamesTab(main).gamesRecyclerView!!, game))

        val won = selectTab(main, R.id.nav_won_cooupons) as Fragment_Won_Games
        // This waits for rows and not just for the overlay, because the won tab loads only after
        // it is selected.
        waitUntil { !loadingOverlayShown() && codes(won.gamesRecyclerView!!).isNotEmpty() }
        val wonGame = games { it.flag("won") }.first()
        assertEquals(unshifted(wonGame), time(won.gamesRecyclerView!!, wonGame))
    }

    @Test
    fun gamesArrivingAfterTheTabIsLeftKeepTheAppRunning() {
        val main = openMain()
        // A type filter and a refresh are started, and then the profile tab is opened before the
        // answer comes. executePendingTransactions swaps the fragment at once, so the answer
        // arrives after the games fragment is no longer shown.
        main.findViewById<View>(R.id.filter_football_games).performClick()
        gamesTab(main).onRefresh()
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.nav_profile
        main.supportFragmentManager.executePendingTransactions()
        waitUntil { !loadingOverlayShown() }
        idle(50)

        // Coming back to the daily tab must show every server game again.
        selectTab(main, R.id.nav_daily_games)
        waitUntil { !loadingOverlayShown() && shown(gamesTab(main)).isNotEmpty() }
        assertEquals(games().size, shown(gamesTab(main)).size)
    }

    @Test
    fun noGamesShowTheEmptyViewAndARefreshLoadsThem() {
        // deepCopy keeps the games so they can be added back after the array is emptied.
        val saved = server.games().deepCopy()
        while (server.games().size() > 0) server.games().remove(0)
        val main = openMain()
        val emptyView = main.findViewById<View>(R.id.games_empty_view)
        // With no games, the empty view is shown with its button. After the games are restored, a
        // refresh hides it.
        assertEquals(View.VISIBLE, emptyView.visibility)
        assertTrue(texts(emptyView).contains(main.getString(R.string.empty_view_button_text)))

        server.games().addAll(saved)
        gamesTab(main).onRefresh()
        waitUntil { !loadingOverlayShown() }
        assertEquals(View.GONE, emptyView.visibility)
        assertEquals(saved.size(), shown(gamesTab(main)).size)
    }

    @Test
    fun loadErrorsShowTheirDialogsAndUnauthorizedSignsOut() {
        // failNext makes the backend answer the next games request with that status. Both 500 and
        // 404 lead to the server error dialog.
        server.failNext(500, "games/future")
        val main = openMain()
        assertTrue(dialogTexts(materialDialogs().single()).contains(main.getString(R.string.text_server_error_title)))
        materialDialogs().single().dismiss()

        server.failNext(404, "games/future")
        gamesTab(main).onRefresh()
        waitUntil { materialDialogs().isNotEmpty() }
        assertTrue(dialogTexts(materialDialogs().single()).contains(main.getString(R.string.text_server_error_title)))
        materialDialogs().single().dismiss()

        // Nothing is expected to listen on port 1 of the loopback address, so the call fails
        // without an answer and the connection error dialog appears. The new property applies to
        // the refresh that follows.
        System.setProperty(ApiDelegate.BASE_URL_PROPERTY, "http://127.0.0.1:1/api/")
        gamesTab(main).onRefresh()
        waitUntil { materialDialogs().isNotEmpty() }
        assertTrue(dialogTexts(materialDialogs().single()).contains(main.getString(R.string.text_connection_error_title)))
        materialDialogs().single().dismiss()

        System.setProperty(ApiDelegate.BASE_URL_PROPERTY, server.baseUrl())
        // revokeAll makes the cached token invalid on the server. The dialog that follows cannot
        // be cancelled, and its positive button clears the cached auth and profile, finishes Main
        // and starts Login.
        server.revokeAll()
        gamesTab(main).onRefresh()
        waitUntil { materialDialogs().isNotEmpty() }
        val unauthorized = materialDialogs().single()
        assertFalse(shadowOf(unauthorized).isCancelable)
        unauthorized.getActionButton(WhichButton.POSITIVE).performClick()
        assertNull(AppSmarTips.instance.appDataCache.userAuthData)
        assertNull(AppSmarTips.instance.appDataCache.userFullProfile)
        assertTrue(main.isFinishing)
        assertEquals(Activity_Login_BetsKing::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
    }

    @Test
    fun filterSheetRulesAreAppliedSavedAndRestored() {
        val main = openMain()
        // The unfiltered order is the reference. Filtered lists keep that order, so the expected
        // codes are sorted by their place in it.
        val order = shown(gamesTab(main))
        fun inOrder(games: List<JsonObject>) = codesOf(games).sortedBy { order.indexOf(it) }

        main.findViewById<View>(R.id.filter_button).performClick()
        val sheet = gamesTab(main).dialog!!
        assertTrue(sheet.isShowing)
        idle(10)
        val prefs = sheet.findViewById<RecyclerView>(R.id.filter_recyclerview)!!
        // Sheet rows 1 to 3 each select one flag rule, so the list holds only games with that
        // flag, and row 0 brings every game back. Each click changes the list at once, before OK
        // is pressed.
        for ((position, flag) in listOf(1 to "single", 2 to "banko", 3 to "surprise")) {
            row(prefs, position).performClick()
            assertEquals(flag, inOrder(games { it.flag(flag) }), shown(gamesTab(main)))
        }
        row(prefs, 0).performClick()
        assertEquals(order, shown(gamesTab(main)))

        // Ticking finished games removes the won games. Premium-only narrows the list further and
        // is then unticked. Sort by time orders the remaining games by their ISO gameAt text,
        // which for this format is also time order.
        sheet.findViewById<AppCompatCheckBox>(R.id.radio_finished_games)!!.performClick()
        val toCome = games { !it.flag("won") }
        assertEquals(inOrder(toCome), shown(gamesTab(main)))
        val premiumOnly = sheet.findViewById<AppCompatCheckBox>(R.id.radio_premium_games)!!
        premiumOnly.performClick()
        assertEquals(inOrder(toCome.filter { it.flag("premium") }), shown(gamesTab(main)))
        premiumOnly.performClick()
        sheet.findViewById<AppCompatCheckBox>(R.id.radio_sorted_games)!!.performClick()
        val byTime = codesOf(toCome.sortedBy { it["gameAt"].asString })
        assertEquals(byTime, shown(gamesTab(main)))
        // OK closes the sheet and saves the filters to the cache. A second Main reads them back,
        // shows the same order and shows the filtered notice.
        sheet.findViewById<View>(R.id.sheet_dialog_ok_button)!!.performClick()
        assertFalse(sheet.isShowing)

        val saved = AppSmarTips.instance.appDataCache.userFilters!!
        assertTrue(saved.showSortByTime && !saved.showFinishedGames && !saved.showPremiumGames)
        val again = start(Activity_Main_BetsKing::class.java).get()
        waitUntil { !loadingOverlayShown() && shown(gamesTab(again)).isNotEmpty() }
        assertEquals(byTime, shown(gamesTab(again)))
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.games_filtered_info).visibility)

        // Tapping the notice clears the saved filters and brings back the unfiltered order.
        again.findViewById<View>(R.id.games_filtered_info).performClick()
        assertNull(AppSmarTips.instance.appDataCache.userFilters)
        assertEquals(View.GONE, again.findViewById<View>(R.id.games_filtered_info).visibility)
        assertEquals(order, shown(gamesTab(again)))
    }

    @Test
    fun anEmptyFilterResultOffersToClearIt() {
        // Only free games remain on the server, so the premium filter matches nothing and the
        // empty view offers to clear the filter.
        val free = JsonArray().apply { games { !it.flag("premium") }.forEach { add(it) } }
        while (server.games().size() > 0) server.games().remove(0)
        server.games().addAll(free)
        val main = openMain()
        main.findViewById<View>(R.id.filter_button).performClick()
        gamesTab(main).dialog!!.findViewById<AppCompatCheckBox>(R.id.radio_premium_games)!!.performClick()

        val emptyView = main.findViewById<View>(R.id.games_empty_view)
        assertEquals(View.VISIBLE, emptyView.visibility)
        assertTrue(texts(emptyView).containsAll(listOf(main.getString(R.string.text_filter_empty_title), main.getString(R.string.text_filter_clear))))

        // The notice clears the filter first. The premium filter is then set again so that the
        // empty view's own button can be checked, and that button also clears the filter and
        // reloads.
        main.findViewById<View>(R.id.games_filtered_info).performClick()
        assertEquals(View.GONE, emptyView.visibility)
        assertEquals(View.VISIBLE, gamesTab(main).gamesRecyclerView!!.visibility)
        main.findViewById<View>(R.id.filter_button).performClick()
        gamesTab(main).dialog!!.findViewById<AppCompatCheckBox>(R.id.radio_premium_games)!!.performClick()
        assertEquals(View.VISIBLE, emptyView.visibility)

        main.findViewById<View>(R.id.games_emptyview_payment_button).performClick()
        waitUntil { !loadingOverlayShown() }
        assertNull(AppSmarTips.instance.appDataCache.userFilters)
        assertEquals(View.GONE, emptyView.visibility)
        assertEquals(free.size(), shown(gamesTab(main)).size)
    }

    @Test
    fun theCommentIconShowsTheEditorsComment() {
        val main = openMain()
        // The test picks a free game with a non-empty English note, because the icon's dialog
        // shows notesEn. first() throws if the data has no such game.
        val game = games { !it.flag("premium") && it.has("notesEn") && !it["notesEn"].isJsonNull && it["notesEn"].asString.isNotEmpty() }.first()
        val list = gamesTab(main).gamesRecyclerView!!
        row(list, shown(gamesTab(main)).indexOf(game["code"].asString)).findViewById<View>(R.id.item_game_comment_icon).performClick()

        val dialog = materialDialogs().single()
        assertTrue(dialogTexts(dialog).contains(game["notesEn"].asString))
        dialog.findViewById<View>(R.id.dialog_editors_comment_close).performClick()
        assertFalse(dialog.isShowing)
    }
}
