/*
 * Checks the live betting tab of the main screen after openMain and selectTab. The first test
 * reads the title, empty view and list visibility, then calls the fragment's click callbacks
 * directly with a blank game and reads which activity was started. The second test queues a 500 on
 * games/future and expects the loading overlay shown during callFutureGames to be hidden once the
 * error toast appears.
 */
package com.bravoto.betting.betsking

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.bravoto.betting.betsking.activities.Activity_Packages_BetsKing
import com.bravoto.betting.betsking.fragments.Fragment_Live_Bets
import com.bravoto.betting.core.models.responses.ResponseModel_GamesFuture
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class LiveBetsTest : AppTest() {

    @Test
    fun liveBetsShowTheirTitleAndEmptyViewAndTapsOpenPackages() {
        val main = openMain()
        val live = selectTab(main, R.id.nav_live_betting) as Fragment_Live_Bets
        assertEquals("Canlı Bahis", main.findViewById<AppCompatTextView>(R.id.games_title).text.toString())
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.games_empty_view).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.games_recycler_view).visibility)

        // A default GameModel is enough here. The row tap starts packages with a plain start, and
        // the row button starts it for a result, so each Intent is read from its own shadow queue.
        val game = ResponseModel_GamesFuture().GameModel()
        live.onItemClicked(live.requireView(), 0, game)
        assertEquals(Activity_Packages_BetsKing::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        live.onItemButtonClicked(live.requireView(), game)
        assertEquals(Activity_Packages_BetsKing::class.java.name, shadowOf(main).nextStartedActivityForResult.intent.component?.className)
    }

    @Test
    fun aFailedGamesLoadClosesTheOverlay() {
        val main = openMain()
        val live = selectTab(main, R.id.nav_live_betting) as Fragment_Live_Bets
        server.failNext(500, "games/future")
        live.callFutureGames()
        assertTrue(loadingOverlayShown())
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertFalse(loadingOverlayShown())
    }
}
