/*
 * Checks the announcements tab against the replacement backend. The first page shows ten items,
 * and scrolling to the end adds four more. It then opens the detail screen for the newest item and
 * an older one, checks the collapsing toolbar's title, and confirms that a refresh goes back to
 * the first page.
 */
package com.bravoto.betting.betsking

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.bravoto.betting.betsking.activities.Activity_Announcement_Betsking
import com.bravoto.betting.betsking.fragments.Fragment_Announcements
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class AnnouncementsTest : AppTest() {

    @Test
    fun announcementsComeInPagesOpenTheirDetailAndARefreshStartsOver() {
        val main = openMain()
        val news = selectTab(main, R.id.nav_announcements) as Fragment_Announcements
        val list = news.gamesRecyclerView!!
        // The backend's data gives ten items on the first page and the remaining four on the
        // second. The second page is requested only when the scroll settles at the last row.
        waitUntil { !loadingOverlayShown() && list.adapter!!.itemCount == 10 }
        scrollToEnd(list)
        waitUntil { !loadingOverlayShown() && list.adapter!!.itemCount == 14 }

        // Robolectric only records the intent that the row click started, so the detail activity
        // is built from it here.
        fun open(position: Int): Activity_Announcement_Betsking {
            row(list, position).performClick()
            return start(Activity_Announcement_Betsking::class.java, shadowOf(main).nextStartedActivity).get()
        }
        fun text(detail: Activity_Announcement_Betsking, id: Int) = detail.findViewById<AppCompatTextView>(id)

        val newest = open(0)
        assertEquals("Weekend derby special", text(newest, R.id.announcement_title).text.toString())
        assertEquals("Editorial Team", text(newest, R.id.announcement_admin).text.toString())
        // The newest announcement is dated today, so its date reads as the today text in the
        // accent color. The older one shows a dd/MM/yyyy date instead.
        assertEquals(newest.getString(R.string.text_today), text(newest, R.id.announcement_date).text.toString())
        assertEquals(ContextCompat.getColor(newest, R.color.colorAccentDark), text(newest, R.id.announcement_date).currentTextColor)
        // Three images give three pager pages with the dots visible. An announcement with one
        // image hides the dots.
        assertEquals(3, newest.findViewById<ViewPager>(R.id.viewPager).adapter!!.count)
        assertEquals(View.VISIBLE, newest.findViewById<View>(R.id.dots).visibility)

        // The app bar collapses without animation, and a short idle lets the collapsed toolbar
        // show the screen title.
        newest.findViewById<AppBarLayout>(R.id.appbar).setExpanded(false, false)
        idle(50)
        assertEquals(newest.getString(R.string.announcement_screen_title), newest.findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).title)

        val older = open(1)
        assertEquals(1, older.findViewById<ViewPager>(R.id.viewPager).adapter!!.count)
        assertEquals(View.GONE, older.findViewById<View>(R.id.dots).visibility)
        val raw = text(older, R.id.announcement_date).text.toString()
        assertEquals(Regex("\\d\\d/\\d\\d/\\d{4}").matches(raw), true)

        // A refresh drops the loaded pages and shows only the first ten again.
        news.onRefresh()
        waitUntil { !loadingOverlayShown() && list.adapter!!.itemCount == 10 }
    }
}
