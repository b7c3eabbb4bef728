/*
 * Shows the admin announcements as a paged list that loads more as the user scrolls. initData
 * wires the list and requests page 0. callAnnouncements fetches page pageCount and merges it into
 * totalAnnouncementsArrays, then hands the whole list to the adapter. onScrollCompleted asks for
 * the next page only while the last page was full. onRefresh resets pageCount so the next response
 * replaces the list. Failures show a dialog chosen by status code, and a tapped announcement opens
 * its own screen.
 */
package com.bravoto.betting.betsking.fragments

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.afollestad.materialdialogs.MaterialDialog
import com.forms.sti.progresslitieigb.finishLoadingIGB
import com.bravoto.betting.betsking.R
import com.bravoto.betting.betsking.activities.Activity_Announcement_Betsking
import com.bravoto.betting.betsking.adapters.Adapter_Announcement
import com.bravoto.betting.betsking.network.ApiDelegate
import com.bravoto.betting.core.BaseFragment
import com.bravoto.betting.core.interfaces.AdapterItemClickListener
import com.bravoto.betting.core.models.responses.ResponseModel_Admin_Announcements
import com.bravoto.betting.core.models.responses.ResponseModel_Admin_Announcements.AnnouncementModel
import com.bravoto.betting.core.utils.AppConstants
import com.bravoto.betting.core.utils.extensions.startLottieGetList
import com.bravoto.betting.core.widgets.behaviour.RecyclerViewScrollListener
import com.bravoto.betting.core.widgets.behaviour.RecyclerViewScrollListener.ScrollCallback

class Fragment_Announcements : BaseFragment(), View.OnClickListener,
    AdapterItemClickListener<AnnouncementModel>,
    ScrollCallback, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Built on first use with this fragment as its ScrollCallback, so settled scrolls arrive in
     * onScrollCompleted.
     */
    private val mScrollListener: RecyclerViewScrollListener by lazy {
        RecyclerViewScrollListener(this)
    }

    /**
     * Built on first use with this fragment as its item click listener.
     */
    private val mAdapter: Adapter_Announcement by lazy {
        Adapter_Announcement(this)
    }

    /**
     * Size of the most recent page; it decides whether another page may exist.
     */
    var lastPageSize: Int = 0
    var gamesRecyclerView: RecyclerView? = null
    /**
     * Index of the next page to request; while it is 0, the next successful response replaces the
     * list instead of extending it.
     */
    var pageCount: Int = 0
    var swipeRefreshLayout: SwipeRefreshLayout? = null
    var title: AppCompatTextView? = null
    /**
     * Holds every loaded page in order; the adapter always receives this whole list, not only the
     * newest page.
     */
    var totalAnnouncementsArrays: ArrayList<AnnouncementModel>? =
        ArrayList()

    override fun initViews() {
        swipeRefreshLayout = view?.findViewById<SwipeRefreshLayout>(R.id.swipe_view) as SwipeRefreshLayout
        gamesRecyclerView = view?.findViewById<RecyclerView>(R.id.announcement_recycler_view) as RecyclerView
        title = view?.findViewById<AppCompatTextView>(R.id.games_title) as AppCompatTextView
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_announcement
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    override fun onPermissionsResult(requestCode: Int, grantedPermissions: Array<out String>, deniedPermissions: Array<out String>) {
    }

    override fun initData(savedInstanceState: Bundle?) {
        swipeRefreshLayout?.setOnRefreshListener(this)
        gamesRecyclerView?.apply {
            // One vertical span, giving a plain vertical list.
            layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
            adapter = mAdapter
            addOnScrollListener(mScrollListener)
        }
        title?.text = getString(R.string.announcement_screen_title)
        // pageCount starts at 0, so the first request fetches the first page.
        callAnnouncements()
    }

    /**
     * Requests page pageCount and appends the result, or replaces the list with page 0. The
     * counter only advances on success; after a failed call only a refresh asks again.
     */
    fun callAnnouncements() {
        // Scroll events that settle while this page loads ask for no other page.
        lastPageSize = 0
        // Starts the loading animation; both callbacks below stop it with finishLoadingIGB.
        mActivity.startLottieGetList(context!!, "")
        ApiDelegate.create()
            .getAnnouncements(pageCount)
            .enqueue(object : ApiDelegate.BaseCallBack<ResponseModel_Admin_Announcements>() {
                override fun onSuccess(response: ResponseModel_Admin_Announcements?) {
                    mActivity.finishLoadingIGB()

                    val data = response?.data
                    // Example with pages of 10, 10 and 4 items: after three calls pageCount is 3,
                    // the list holds 24 items, and lastPageSize 4 stops further scroll requests.
                    lastPageSize = data!!.size
                    // The clear happens before the increment, so it only applies to a page-0
                    // response, such as the first load or a refresh.
                    if (pageCount == 0) totalAnnouncementsArrays?.clear()
                    pageCount++
                    totalAnnouncementsArrays?.addAll(data)
                    mAdapter.setCollection(totalAnnouncementsArrays!!)

                }

                // pageCount is untouched and lastPageSize stays at the 0 set before the call, so
                // scrolling does not repeat the failed request.
                override fun onError(statusCode: Int?, errorMessage: String?) {
                    mActivity.finishLoadingIGB()

                    // 401 and 0 choose their dialog strings, 0 as a connection failure; 500 and
                    // any other status keep the server-error ones.
                    var title = R.string.text_server_error_title
                    var descr = R.string.text_server_error_desc

                    // Status codes that match no branch keep the server-error strings set above.
                    when (statusCode) {
                        AppConstants.StatusCodes.UNAUTHORIZED -> {
                            title = R.string.dialog_unauthorized_title
                            descr = R.string.dialog_unauthorized_content
                        }
                        AppConstants.StatusCodes.CONNECTION_FAIL -> {
                            descr = R.string.text_connection_error_desc
                            title = R.string.text_connection_error_title
                        }
                        AppConstants.StatusCodes.SERVER_ERROR -> {
                            title = R.string.text_server_error_title
                            descr = R.string.text_server_error_desc
                        }
                    }

                    // With no context, for example after the fragment is detached, no dialog is
                    // shown.
                    context?.let {
                        MaterialDialog(it).show {
                            title(title)
                            message(descr)
                            positiveButton(text = getString(R.string.dialog_button_ok)) {
                                dismiss()
                            }
                        }
                    }

                }
            })
    }

    override fun onClick(v: View?) {

    }

    /**
     * Opens the announcement detail screen and passes the tapped model under the key
     * "ACTIVITY_ANNOUNCEMENT_EXTRA".
     */
    override fun onItemClicked(v: View, position: Int, data: AnnouncementModel) {
        startActivity(
            Intent(context, Activity_Announcement_Betsking::class.java)
                .putExtra("ACTIVITY_ANNOUNCEMENT_EXTRA", data)
        )
    }

    /**
     * Requests the first page again, which replaces the list; the swipe spinner is hidden at once
     * because the loading animation shows progress.
     */
    override fun onRefresh() {
        // Resetting before the call makes the response clear the list and restart paging from the
        // first page.
        pageCount = 0
        callAnnouncements()
        swipeRefreshLayout?.isRefreshing = false
    }

    override fun onScrollCompleted(firstVisibleItem: Int, isLoadingMoreData: Boolean) {
        // A full page of 10 means more announcements may follow
        if (lastPageSize == 10) {
            callAnnouncements()
        }
    }

    companion object {
        /**
         * The bundle becomes the fragment's arguments only when one is given; otherwise the
         * arguments are left unset.
         */
        fun getInstance(bundle: Bundle? = null) = Fragment_Announcements().apply {
            bundle?.let {
                arguments = it
            }
        }
    }
}
