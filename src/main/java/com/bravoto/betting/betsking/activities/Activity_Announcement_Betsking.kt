/*
 * Shows one announcement passed in the launching intent. It collects up to three picture URLs into
 * a swipeable pager with a dot indicator, and chooses Turkish or English title and content from
 * the device language. It also shows the admin's name. initData writes into the views that
 * initViews looks up, so it relies on those lookups having run first. A collapsing app bar shows
 * the screen title only when fully collapsed. The creation date string is shown as a "today" label
 * in an accent colour when it matches the current day, and otherwise as the raw string in white.
 */
package com.bravoto.betting.betsking.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.afollestad.viewpagerdots.DotsIndicator
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.bravoto.betting.betsking.R
import com.bravoto.betting.betsking.adapters.Adapter_Announcements_Image
import com.bravoto.betting.core.BaseActivity
import com.bravoto.betting.core.models.responses.ResponseModel_Admin_Announcements.AnnouncementModel
import com.bravoto.betting.core.widgets.AppNetworkImageView
import org.jetbrains.anko.find
import org.jetbrains.anko.textColor
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class Activity_Announcement_Betsking : BaseActivity() {

    private lateinit var viewPager: ViewPager
    private var announcementTitle: AppCompatTextView? = null
    private var announcementContent: AppCompatTextView? = null
    private var announcementDate: AppCompatTextView? = null
    private var announcementImage: AppNetworkImageView? = null
    private var announcementAdmin: AppCompatTextView? = null

    /**
     * Holds the non-null URLs in pic1, pic2, pic3 order, so it has 0 to 3 entries; the pager
     * adapter is built from this list.
     */
    val sliderImages = ArrayList<String>()

    var toolbar:Toolbar? = null
    var announcementModel: AnnouncementModel? = null
    var dots: DotsIndicator? = null
    var collapsingToolbarLayout: CollapsingToolbarLayout? = null
    var appBarLayout: AppBarLayout? = null

    override fun initViews() {

        viewPager = find(R.id.viewPager)
        announcementTitle = find(R.id.announcement_title)
        announcementContent = find(R.id.announcement_content)
        announcementDate = find(R.id.announcement_date)
        announcementImage = find(R.id.announcement_image)
        announcementAdmin = find(R.id.announcement_admin)
        dots = find(R.id.dots)
        toolbar = find(R.id.toolbar_settings)
        collapsingToolbarLayout = find(R.id.collapsing_toolbar)
        appBarLayout = find(R.id.appbar)
    }

    override fun getLayoutResId(): Int
        = R.layout.activity_announcement_betsking

    override fun getAnalyticsScreenName(): String?
        = Activity_Announcement_Betsking::class.java.simpleName

    override fun getTransitionViewId(): Int
        = 0

    override fun onPermissionsResult(requestCode: Int, grantedPermissions: Array<out String>, deniedPermissions: Array<out String>) {

    }

    override fun initData(savedInstanceState: Bundle?) {

        // A missing extra or one of another type gives null, so every later read yields null: no
        // images, and null texts.
        announcementModel = intent.getSerializableExtra("ACTIVITY_ANNOUNCEMENT_EXTRA") as? AnnouncementModel

        if(announcementModel?.pic1!=null) {
            sliderImages.add(announcementModel?.pic1!!)
        }

        if(announcementModel?.pic2!=null) {
            sliderImages.add(announcementModel?.pic2!!)
        }

        if(announcementModel?.pic3!=null) {
            sliderImages.add(announcementModel?.pic3!!)
        }

        // The single header image always uses pic1, apart from the pager contents.
        announcementImage?.setImageUrl(announcementModel?.pic1)

        // With zero or one image there is nothing to swipe between, so the indicator is hidden.
        if(sliderImages.size<=1)
            dots?.visibility = View.GONE

        val adapter = Adapter_Announcements_Image(this, sliderImages)
        viewPager.adapter = adapter

        // The indicator is attached whenever the count is not exactly one, zero included; in that
        // case it is already hidden.
        if(sliderImages.size != 1)
            dots?.attachViewPager(viewPager)

        val loc = Locale.getDefault()
        val lang = loc.language

        // Compares the language code, so "tr" selects the Turkish fields and any other code, such
        // as "en" or "de", falls back to English.
        if (lang.contains("tr")) {
            announcementTitle?.text = announcementModel?.titleTr
            announcementContent?.text = announcementModel?.contentTr
        } else {
            announcementTitle?.text = announcementModel?.titleEn
            announcementContent?.text = announcementModel?.contentEn
        }

        announcementAdmin?.text = announcementModel?.adminId?.name

        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        appBarLayout?.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            // scrollRange is cached on the first callback. isShow records whether the title is
            // currently shown, so the blank title is set only once per expansion.
            var scrollRange = -1
            var isShow = true
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.totalScrollRange
                }
                // verticalOffset runs from 0 when expanded to minus the scroll range when
                // collapsed. For example, with a range of 300 an offset of -300 sums to 0 and
                // shows the title.
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbarLayout?.title = getString(R.string.announcement_screen_title)
                    isShow = true
                } else if (isShow) {
                    collapsingToolbarLayout?.title = " "
                    isShow = false
                }
            }
        })

        val simpleDateFormat = SimpleDateFormat("dd/MM/yyyy")
        // Lenient parsing rolls out-of-range fields forward, so a day of 32 in a 31-day month
        // lands on the next month's first day.
        simpleDateFormat.isLenient = true

        val cal = Calendar.getInstance()
        val todaysDate = Calendar.getInstance()
        val currentYear = todaysDate.get(Calendar.YEAR)
        val currentMonth = todaysDate.get(Calendar.MONTH)
        val currentDay = todaysDate.get(Calendar.DAY_OF_MONTH)

        try {
            // Parsing uses the default time zone, the same one todaysDate uses, so the comparison
            // below is by local calendar day.
            cal.time = simpleDateFormat.parse(announcementModel?.createdAt)

            if(currentMonth==cal.get(Calendar.MONTH)
                    && currentDay==cal.get(Calendar.DAY_OF_MONTH)
                    && currentYear==cal.get(Calendar.YEAR)) {
                announcementDate?.text = announcementDate?.context!!.getString(R.string.text_today)
                announcementDate?.textColor = ContextCompat.getColor(announcementDate!!.context, R.color.colorAccentDark)
            } else {
                announcementDate?.text = announcementModel?.createdAt
                announcementDate?.textColor = ContextCompat.getColor(announcementDate!!.context, R.color.st_white)
            }

        } catch (e: ParseException) {
            // An unparseable date leaves the date view with whatever text the layout gave it.
            e.printStackTrace()
        }
    }

    override fun onActivityResultFetched(requestCode: Int, resultCode: Int, data: Intent?) {}
}
