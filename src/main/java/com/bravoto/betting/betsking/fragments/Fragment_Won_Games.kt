/*
 * Shows the user's won games in a paged list loaded from the API, with swipe-to-refresh and a
 * per-game editor comment dialog. initViews binds the views and initData wires the refresh
 * listener, a one-column layout, the adapter and the scroll listener before requesting the first
 * page. callWonGames and its callback share pageCount and lastPageSize: a successful page is
 * appended to totalGamesArrays and the whole list goes to the adapter. onScrollCompleted asks for
 * the next page only after a full page, and onRefresh resets pageCount to 0 so the next result
 * replaces the list.
 */
package com.bravoto.betting.betsking.fragments

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.forms.sti.progresslitieigb.finishLoadingIGB
import com.bravoto.betting.betsking.R
import com.bravoto.betting.betsking.adapters.Adapter_Won_Games
import com.bravoto.betting.betsking.network.ApiDelegate
import com.bravoto.betting.core.BaseFragment
import com.bravoto.betting.core.interfaces.AdapterItemButtonClickListener
import com.bravoto.betting.core.interfaces.AdapterItemClickListener
import com.bravoto.betting.core.models.responses.ResponseModel_GamesFuture
import com.bravoto.betting.core.utils.AppConstants
import com.bravoto.betting.core.utils.extensions.startLottieGetList
import com.bravoto.betting.core.widgets.AppNetworkImageView
import com.bravoto.betting.core.widgets.behaviour.RecyclerViewScrollListener
import java.util.Locale

class Fragment_Won_Games : BaseFragment(), View.OnClickListener,
        AdapterItemClickListener<ResponseModel_GamesFuture.GameModel>,
        AdapterItemButtonClickListener<ResponseModel_GamesFuture.GameModel>,
        RecyclerViewScrollListener.ScrollCallback,
        SwipeRefreshLayout.OnRefreshListener {


    companion object {
        /**
         * Arguments are set only when a bundle is given, so a null bundle leaves the fragment's
         * arguments untouched.
         */
        fun getInstance(bundle: Bundle? = null) = Fragment_Won_Games().apply {
            if (bundle != null) {
                this.arguments = bundle
            }
        }
    }

    /**
     * The view fields stay null until initViews assigns them, which is why later code reaches them
     * through safe calls.
     */
    var swipeRefreshLayout: SwipeRefreshLayout? = null
    var gamesRecyclerView: RecyclerView? = null
    var emptyView: LinearLayout? = null
    var title: AppCompatTextView? = null
    /**
     * Holds the size of the latest non-empty page, and is 0 while a request is pending or after an
     * empty page.
     */
    var lastPageSize: Int = 0
    /**
     * Counts the pages loaded since the last refresh and doubles as the page index sent to
     * getWonGames, so after two pages it is 2 and the next request asks for page 2.
     */
    var pageCount: Int = 0
    /**
     * Collects every game loaded so far and is cleared only when a first page arrives.
     */
    var totalGamesArrays: ArrayList<ResponseModel_GamesFuture.GameModel>? = arrayListOf()
    /**
     * Reports scroll ends back to this fragment through onScrollCompleted.
     */
    private val mScrollListener by lazy { RecyclerViewScrollListener(this) }

    /**
     * Gets this fragment for both arguments, since it implements both the item-click and the
     * item-button-click listener.
     */
    private val mAdapter by lazy { Adapter_Won_Games(this, this) }

    override fun initViews() {
        swipeRefreshLayout = view?.findViewById<View>(R.id.swipe_view) as SwipeRefreshLayout;
        gamesRecyclerView = view?.findViewById<View>(R.id.games_recycler_view) as RecyclerView
        emptyView = view?.findViewById<View>(R.id.games_empty_view) as LinearLayout
        title = view?.findViewById<View>(R.id.games_title) as AppCompatTextView;
    }

    override fun getLayoutId() = R.layout.fragment_won_games_betsonovo

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    override fun onPermissionsResult(requestCode: Int,
                                     grantedPermissions: Array<out String>,
                                     deniedPermissions: Array<out String>) {
    }


    override fun initData(savedInstanceState: Bundle?) {

        swipeRefreshLayout?.setOnRefreshListener(this);
        // A staggered grid with a span count of 1 lays the games out as one vertical column.
        gamesRecyclerView?.layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        gamesRecyclerView?.adapter = mAdapter
        gamesRecyclerView?.addOnScrollListener(mScrollListener)
        callWonGames();
    }


    fun callWonGames() {
        // Scroll events that settle while this page loads ask for no other page.
        lastPageSize = 0
        // The loading animation started here is stopped by finishLoadingIGB in both onError and
        // onSuccess.
        mActivity.startLottieGetList(context!!, "")
        ApiDelegate.create().getWonGames(pageCount).enqueue(object : ApiDelegate.BaseCallBack<ResponseModel_GamesFuture>() {
            override fun onError(statusCode: Int?, errorMessage: String?) {
                mActivity.finishLoadingIGB()
                // These defaults cover any status the when below does not match, and also a null
                // status.
                var dialogTitle: Int = R.string.text_server_error_title
                var dialogMessage: Int = R.string.text_server_error_desc

                // A statusCode of 0 is treated as a connection failure; 401 has its own dialog and
                // 500 or any other status the server-error one.
                when (statusCode) {
                    AppConstants.StatusCodes.UNAUTHORIZED -> {
                        dialogTitle = R.string.dialog_unauthorized_title
                        dialogMessage = R.string.dialog_unauthorized_content
                    }
                    AppConstants.StatusCodes.SERVER_ERROR -> {
                        dialogTitle = R.string.text_server_error_title
                        dialogMessage = R.string.text_server_error_desc
                    }
                    AppConstants.StatusCodes.CONNECTION_FAIL -> {
                        dialogTitle = R.string.text_connection_error_title
                        dialogMessage = R.string.text_connection_error_desc
                    }

                }
                // The dialog is built with the fragment's context, so a fragment that is no longer
                // attached shows none.
                MaterialDialog(context ?: return)
                        .title(dialogTitle)
                        .message(dialogMessage)
                        .positiveButton(null, getString(R.string.dialog_button_ok)) {
                            it.dismiss()
                        }
                        .show()
            }
            // Runs for each successful response; only a non-empty page changes the paging state or
            // the adapter.
            override fun onSuccess(t: ResponseModel_GamesFuture?) {
                mActivity.finishLoadingIGB()
                val data = t?.data
                // A missing or empty page returns early, so pageCount keeps the value from the
                // last page that had games and lastPageSize stays 0, which stops further paging.
                if (data == null || data.size == 0) {
                    return
                }
                // A first page, as a refresh asks for, replaces the games loaded so far.
                if (pageCount == 0) totalGamesArrays?.clear()
                // onScrollCompleted reads the size of the latest page.
                lastPageSize = data.size
                // The increment comes after the pageCount == 0 check, so that check still sees 0
                // for a first page.
                pageCount++;
                if (totalGamesArrays != null) {
                    totalGamesArrays!!.addAll(data)
                }

                // The adapter gets the whole accumulated list each time, not just the new page.
                mAdapter.setCollection(totalGamesArrays!!);

            }
        })
    }


    override fun onClick(v: View?) {
    }

    /**
     * Each name uses the Tr field and falls back to the En field when the Tr one is null or empty,
     * since TextUtils.isEmpty is true for both.
     */
    private fun showEditorCommentDialog(data: ResponseModel_GamesFuture.GameModel?) {


        val homeName = if (TextUtils.isEmpty(data?.home?.teamNameTr))
            data?.home?.teamNameEn else data?.home?.teamNameTr

        val awayName = if (TextUtils.isEmpty(data?.away?.teamNameTr))
            data?.away?.teamNameEn else data?.away?.teamNameTr

        val leagueName = if (TextUtils.isEmpty(data?.league?.leagueNameTr))
            data?.league?.leagueNameEn else data?.league?.leagueNameTr

        val time = data?.gameAt

        val dialog = MaterialDialog(context!!)
                .customView(R.layout.dialog_editors_comment, null,
                        false, false)

        // The dialog is shown before its custom view is looked up and filled in.
        dialog.show()

        val customView = dialog.getCustomView()

        val homeTeamTv: AppCompatTextView =
                customView.findViewById(R.id.dialog_editors_comment_home_team)
        val awayTeamTv: AppCompatTextView =
                customView.findViewById(R.id.dialog_editors_comment_away_team)
        val comment: AppCompatTextView =
                customView.findViewById(R.id.dialog_editors_comment_text)
        val homeFlag: AppNetworkImageView =
                customView.findViewById(R.id.dialog_editors_comment_home_flag)
        val awayFlag: AppNetworkImageView =
                customView.findViewById(R.id.dialog_editors_comment_away_flag)
        val btnClose: AppCompatButton =
                customView.findViewById(R.id.dialog_editors_comment_close)
        val leagueNameTv: AppCompatTextView =
                customView.findViewById(R.id.dialog_editors_comment_league)
        val timeTv: AppCompatTextView =
                customView.findViewById(R.id.dialog_editors_comment_date)


        btnClose.setOnClickListener {
            dialog.dismiss()
        }

        // Both flags load from URLs carried by the game's home and away teams.
        awayFlag.setImageUrl(data?.away?.flagUrl)
        homeFlag.setImageUrl(data?.home?.flagUrl)
        leagueNameTv.text = leagueName
        timeTv.text = time
        homeTeamTv.text = homeName
        awayTeamTv.text = awayName


        // Any default language code containing "tr", such as "tr", shows notesTr; every other
        // language shows notesEn.
        if (Locale.getDefault().language.contains("tr")) {
            comment.text = data?.notesTr
        } else {
            comment.text = data?.notesEn
        }


    }

    /**
     * Only the comment icon is handled; clicks on other buttons in an item do nothing.
     */
    override fun onItemButtonClicked(v: View, data: ResponseModel_GamesFuture.GameModel) {
        when (v.id) {

            R.id.item_game_comment_icon -> {
                showEditorCommentDialog(data)
            }

        }
    }

    override fun onItemClicked(v: View, index: Int, data: ResponseModel_GamesFuture.GameModel) {
    }

    override fun onRefresh() {
        // This requests the first page again, which replaces the games in the list.
        pageCount = 0
        callWonGames();
        // The spinner is cleared as soon as the request is queued, before the response arrives;
        // the loading animation started in callWonGames covers the wait.
        swipeRefreshLayout?.isRefreshing = false
    }

    /**
     * firstVisibleItem and isLoadingMoreData are not read; lastPageSize alone decides whether to
     * load more.
     */
    override fun onScrollCompleted(firstVisibleItem: Int, isLoadingMoreData: Boolean) {
        // A full page of 10 means there may be more games to load
        if (lastPageSize == 10) {
            // For example, after a page of 10 games this requests page pageCount, while a page of
            // 7 leaves lastPageSize at 7 and no further page is requested.
            callWonGames()
        }
    }

}
