/*
 * Binds admin announcements into RecyclerView rows and forwards row clicks to the supplied
 * callback. Each row shows a picture, a title and content in Turkish or English chosen by device
 * locale, the admin's name and a creation date. The date reads as the localized "today" text in
 * the accent colour when it falls on the current day. Otherwise, or if it cannot be parsed, the
 * date is shown as received in black.
 */
package com.bravoto.betting.betsking.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.bravoto.betting.betsking.R
import com.bravoto.betting.core.base.adapters.SimpleRecyclerViewAdapter
import com.bravoto.betting.core.base.adapters.holders.SimpleRecyclerViewHolder
import com.bravoto.betting.core.interfaces.AdapterItemClickListener
import com.bravoto.betting.core.models.responses.ResponseModel_Admin_Announcements
import com.bravoto.betting.core.widgets.AppNetworkImageView
import org.jetbrains.anko.find
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class Adapter_Announcement(private val callback: AdapterItemClickListener<ResponseModel_Admin_Announcements.AnnouncementModel>) : SimpleRecyclerViewAdapter<ResponseModel_Admin_Announcements.AnnouncementModel, Adapter_Announcement.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_announcement, parent, false)
        return ViewHolder(view)
    }


    /**
     * Views are looked up once in initViews and kept in nullable fields, so setViewContent can
     * rebind a recycled row without searching again.
     */
    inner class ViewHolder(v: View) : SimpleRecyclerViewHolder<ResponseModel_Admin_Announcements.AnnouncementModel>(v) {

        private var announcementImage: AppNetworkImageView? = null
        private var announcementTitle: AppCompatTextView? = null
        private var announcementContent: AppCompatTextView? = null
        private var announcementDate: AppCompatTextView? = null
        private var announcementAdmin: AppCompatTextView? = null

        override fun initViews(v: View) {
            announcementImage = v.find<AppNetworkImageView>(R.id.item_announcement_image)
            announcementTitle = v.find<AppCompatTextView>(R.id.item_announcement_title)
            announcementContent = v.find<AppCompatTextView>(R.id.item_announcement_content)
            announcementDate = v.find<AppCompatTextView>(R.id.item_announcement_date)
            announcementAdmin = v.find<AppCompatTextView>(R.id.item_announcement_admin)
        }

        override fun onItemClicked(v: View, position: Int, data: ResponseModel_Admin_Announcements.AnnouncementModel) {
            callback.onItemClicked(v, position, data)
        }

        @SuppressLint("SimpleDateFormat")
        override fun setViewContent(data: ResponseModel_Admin_Announcements.AnnouncementModel) {
            announcementImage?.setImageUrl(data.pic1)
            // The check is on the language code, so a "tr" locale gets Turkish text and every
            // other language falls back to English.
            if (Locale.getDefault().language.contains("tr")) {
                announcementTitle?.text = data.titleTr
                announcementContent?.apply { text = data.contentTr }
            } else {
                announcementTitle?.text = data.titleEn
                announcementContent?.apply { text = data.contentEn }
            }
            announcementAdmin?.text = data.adminId?.name
            // The parser expects day/month/year. Lenient mode rolls out-of-range fields over, so
            // day 32 of month 1 parses as day 1 of month 2.
            var sdf = SimpleDateFormat("dd/MM/yyyy")
            sdf.setLenient(true)
            var cal = Calendar.getInstance()
            var todaysDate = Calendar.getInstance()
            var currentYear = todaysDate.get(Calendar.YEAR)
            var currentMonth = todaysDate.get(Calendar.MONTH)
            var currentDay = todaysDate.get(Calendar.DAY_OF_MONTH)
            try {
                // SimpleDateFormat.parse reads from the start of the string and may ignore
                // trailing text, so a time part after the date does not cause a ParseException.
                cal.setTime(sdf.parse(data.createdAt))

                // Day, month and year must all match the current calendar. A date from the same
                // day in an earlier year therefore takes the else branch.
                if (currentMonth == cal.get(Calendar.MONTH) && currentDay == cal.get(Calendar.DAY_OF_MONTH) && currentYear == cal.get(Calendar.YEAR)) {

                    announcementDate?.apply {
                        text = context!!.getString(R.string.text_today)
                    }
                    // Every branch sets the colour explicitly, so a recycled row does not keep the
                    // accent colour from an earlier "today" item.
                    announcementDate?.apply {
                        setTextColor(ContextCompat.getColor(context!!, R.color.colorAccentDark))
                    }
                } else {
                    announcementDate?.text = data.createdAt
                    announcementDate?.apply { setTextColor(ContextCompat.getColor(context!!, R.color.st_black)) }
                }

            } catch (e: ParseException) {
                // An unparseable date is shown as received, like an older one.
                e.printStackTrace()
                // Same output as the not-today branch.
                announcementDate?.text = data.createdAt
                announcementDate?.apply { setTextColor(ContextCompat.getColor(context!!, R.color.st_black)) }
            }

        }
    }

}
