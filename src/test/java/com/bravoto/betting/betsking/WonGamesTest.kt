/*
 * Tests the won-games tab against the test backend: pages of ten fetched on scroll until a short
 * page, a refresh that starts over, one request per page however often the list is scrolled, the
 * comment dialog of a game, and the dialogs for server, authorization and connection failures.
 * Loading overlays are counted as the number of requests made.
 */
package com.bravoto.betting.betsking

import android.view.View
import com.bravoto.betting.betsking.fragments.Fragment_Won_Games
import com.bravoto.betting.betsking.network.ApiDelegate
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class WonGamesTest : AppTest() {

    /** Adds won games to the backend, copies of its first won game under new codes. */
    private fun addWonGames(count: Int) {
        // Copies of the first won game; deepCopy keeps them from sharing one JsonObject.
        val won = server.games().map { it.asJsonObject }.first { it["won"].asBoolean }
        // The code is "9" plus the current game count plus i, and the count grows with each add,
        // so with 30 games the copies get "9300", "9311" and so on.
        repeat(count) { i -> server.games().add(won.deepCopy().apply { addProperty("code", "9${server.games().size()}$i") }) }
    }

    /** Opens the won tab and waits for its first page of ten. */
    private fun firstWonPage(): Fragment_Won_Games {
        val won = selectTab(openMain(), R.id.nav_won_cooupons) as Fragment_Won_Games
        waitUntil { !loadingOverlayShown() && codes(won.gamesRecyclerView!!).size == 10 }
        return won
    }

    @Test
    fun wonGamesComeInPagesOfTenUntilAShortPage() {
        addWonGames(6)
        val won = firstWonPage()

        scrollToEnd(won.gamesRecyclerView!!)
        // With six extra games the list reaches 12, so the second page is short and paging must
        // stop.
        waitUntil { !loadingOverlayShown() && codes(won.gamesRecyclerView!!).size == 12 }
        val requests = loadingOverlays().size
        scrollToEnd(won.gamesRecyclerView!!)
        // A scroll after the short page must start no request, so the overlay count stays the
        // same.
        assertEquals(requests, loadingOverlays().size)

        addWonGames(9)
        // With 21 won games a refresh must start over at page one: ten rows, none repeated.
        won.onRefresh()
        waitUntil { !loadingOverlayShown() && codes(won.gamesRecyclerView!!).size == 10 }
        assertEquals(10, codes(won.gamesRecyclerView!!).toSet().size)
    }

    @Test
    fun scrollsWhileAPageLoadsAskForItOnceAndStopAfterTheLastPage() {
        // Twenty won games make two full pages and an empty third.
        addWonGames(14)
        val won = firstWonPage()

        won.onScrollCompleted(0, false)
        // Two scroll callbacks while page two loads must fetch it once; idle(100) lets a second
        // request surface, which would give more than 20 rows or duplicates.
        won.onScrollCompleted(0, false)
        waitUntil { !loadingOverlayShown() && codes(won.gamesRecyclerView!!).size >= 20 }
        idle(100)
        assertEquals(20, codes(won.gamesRecyclerView!!).toSet().size)
        assertEquals(20, codes(won.gamesRecyclerView!!).size)

        // The third page comes back empty, after which a further scroll starts no request.
        won.onScrollCompleted(0, false)
        waitUntil { !loadingOverlayShown() }
        val requests = loadingOverlays().size
        won.onScrollCompleted(0, false)
        assertEquals(requests, loadingOverlays().size)
    }

    @Test
    fun aWonGamesCommentOpensItsDialog() {
        val main = openMain()
        val won = selectTab(main, R.id.nav_won_cooupons) as Fragment_Won_Games
        waitUntil { !loadingOverlayShown() && codes(won.gamesRecyclerView!!).isNotEmpty() }
        // A won game with English notes that are not empty, so its comment dialog has text to
        // show.
        val game: JsonObject = server.games().map { it.asJsonObject }.first { it["won"].asBoolean && !it["notesEn"].isJsonNull && it["notesEn"].asString.isNotEmpty() }

        row(won.gamesRecyclerView!!, codes(won.gamesRecyclerView!!).indexOf(game["code"].asString))
            .findViewById<View>(R.id.item_game_comment_icon).performClick()
        assertTrue(dialogTexts(materialDialogs().single()).contains(game["notesEn"].asString))
    }

    @Test
    fun loadErrorsShowTheirDialogs() {
        val main = openMain()
        // Each failure paired with the dialog title it must raise: a single 500 on games/won,
        // every session revoked, and a base URL on an unreachable local port.
        val cases = listOf(
            R.string.text_server_error_title to { server.failNext(500, "games/won") },
            R.string.dialog_unauthorized_title to { server.revokeAll() },
            R.string.text_connection_error_title to { System.setProperty(ApiDelegate.BASE_URL_PROPERTY, "http://127.0.0.1:1/api/") })
        for ((title, failure) in cases) {
            failure()
            selectTab(main, R.id.nav_won_cooupons)
            waitUntil { materialDialogs().isNotEmpty() }
            assertTrue(dialogTexts(materialDialogs().single()).contains(main.getString(title)))
            materialDialogs().single().dismiss()
            // Switching away makes the next selectTab load again; dialogs that the daily tab
            // raises under the same failure are dismissed too.
            selectTab(main, R.id.nav_daily_games)
            waitUntil { !loadingOverlayShown() }
            materialDialogs().forEach { it.dismiss() }
        }
    }
}
