/*
 * Handles the games-list response for a Fragment_Games, reading and writing that fragment's public
 * state directly. Every outcome first ends the loading animation. Errors choose a title and
 * message from the status code and show a dialog that only dismisses. The exception is
 * unauthorized, which shows a dialog the user cannot cancel; its OK clears the caches, finishes
 * the activity stack and opens login. Success stores and sorts the list, then passes it through
 * the filter or sets it straight on the adapter. It then applies the current tab, refreshes the
 * adapter and switches between the empty view and the list.
 */
package com.bravoto.betting.betsking.fragments

import android.content.Intent
import android.view.View
import androidx.core.app.ActivityCompat
import com.afollestad.materialdialogs.MaterialDialog
import com.forms.sti.progresslitieigb.finishLoadingIGB
import com.bravoto.betting.betsking.R
import com.bravoto.betting.betsking.activities.Activity_Login_BetsKing
import com.bravoto.betting.betsking.network.ApiDelegate
import com.bravoto.betting.core.enums.AppEnum_GameType
import com.bravoto.betting.core.models.responses.ResponseModel_GamesFuture
import com.bravoto.betting.core.models.responses.ResponseModel_GamesFuture.GameModel
import com.bravoto.betting.core.utils.AppConstants

class FutureGamesCallBack(private val fragment: Fragment_Games) : ApiDelegate.BaseCallBack<ResponseModel_GamesFuture>() {

    override fun onError(statusCode: Int?, errorMessage: String?) {
        finishLoadingIGB(fragment.mActivity)
        // A null statusCode matches no branch below, so it also shows these server-error strings.
        var title = R.string.text_server_error_title
        var desc = R.string.text_server_error_desc

        // Status 0 maps to the connection-error strings; 500 and any other status keep the
        // server-error strings. Both are shown by the dialog at the end.
        when (statusCode) {

            AppConstants.StatusCodes.CONNECTION_FAIL -> {
                title = R.string.text_connection_error_title
                desc = R.string.text_connection_error_desc
            }

            AppConstants.StatusCodes.SERVER_ERROR -> {
                title = R.string.text_server_error_title
                desc = R.string.text_server_error_desc
            }

            AppConstants.StatusCodes.UNAUTHORIZED -> {
                // These values reach only this dialog, because the branch returns before the
                // shared dialog below.
                title = R.string.dialog_unauthorized_title
                desc = R.string.dialog_unauthorized_content
                fragment.context?.let {
                    MaterialDialog(it)
                        .apply {
                            // Not cancelable, so OK is the only way out of this dialog.
                            cancelable(false)
                            title(title)
                            message(desc)
                            positiveButton(text = fragment.getString(R.string.dialog_button_ok)) {
                                // Caches are cleared before finishAffinity ends this activity and
                                // those below it in the task, and only then is login started.
                                fragment.mDataCache.clearCaches()
                                ActivityCompat.finishAffinity(fragment.mActivity)
                                // `context` here resolves to the dialog's own context, through the
                                // apply receiver.
                                fragment.startActivity(Intent(context, Activity_Login_BetsKing::class.java))
                            }
                        }.show()
                }
                // Returning skips the generic dialog. If the fragment has no context, no dialog is
                // shown at all.
                return
            }
        }

        // A fragment that has left its screen shows no dialog.
        MaterialDialog(fragment.context ?: return)
            .apply {
                title(title)
                message(desc)
                // The button only dismisses the dialog, so the list and views stay as they were
                // before the error.
                positiveButton(text = fragment.getString(R.string.dialog_button_ok)) { dismiss() }
            }.show()
    }

    override fun onSuccess(t: ResponseModel_GamesFuture?) {
        finishLoadingIGB(fragment.mActivity)
        // A fragment whose tab was left has no view to show the games in.
        if (fragment.view == null) return
        // The `!!` throws when the response or its data is null, after the animation has already
        // ended. sortWith below sorts in place, so gamesList must be a mutable list.
        fragment.gamesList = t?.data!!
        // Stable sorts: live games first, basketball before the rest within each group
        fragment.gamesList.apply {
            // Comparing b's flag to a's puts true first. For a basketball game a and a football
            // game b, compareValues(false, true) is negative, so a stays ahead.
            if (size > 1) sortWith(Comparator<GameModel> { a, b ->
                compareValues(
                    b.league?.gameType == AppEnum_GameType.BASKETBALL,
                    a.league?.gameType == AppEnum_GameType.BASKETBALL

                )
            })
        }

        fragment.gamesList.apply {
            // This sort runs second and is stable, so the basketball order survives inside both
            // the live group and the non-live group.
            if (size > 1) sortWith(Comparator<GameModel> { a, b -> compareValues(b.live, a.live) })
        }

        // apply returns the non-null filter, so run executes only when no filter is set. With a
        // filter set, filterGames decides what reaches the adapter.
        fragment.filter?.apply {
            fragment.filterGames(fragment.gamesList)
        } ?: run {
            fragment.mAdapter.setCollection(fragment.gamesList)
        }

        when {

            // At most one tab method runs; a tabState that matches none of these runs nothing.
            fragment.tabState == fragment.STATE_ALL -> {
                fragment.allGamesTab()

            }

            fragment.tabState == fragment.STATE_FOOTBALL -> {
                fragment.footballTab()

            }

            fragment.tabState == fragment.STATE_BASKET -> {
                fragment.basketTab()
            }

        }

        // Called after the filter or setCollection and after the tab method, so the adapter
        // redraws their combined result.
        fragment.mAdapter.notifyDataSetChanged()
        // The check uses the raw response size rather than the filtered list. A filter that
        // removes every game therefore still shows the list instead of the empty view.
        if (t?.data?.size == 0) {
            fragment.emptyView?.visibility = View.VISIBLE
            fragment.gamesRecyclerView?.visibility = View.GONE
        } else {
            fragment.emptyView?.visibility = View.GONE
            fragment.gamesRecyclerView?.visibility = View.VISIBLE
        }

    }

}
