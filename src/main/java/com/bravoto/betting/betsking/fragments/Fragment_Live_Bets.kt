/*
 * Shows a screen titled for live betting with a one-column games list. initData relies on the
 * three view fields that initViews looks up; any that are null are skipped by the ?. calls. The
 * screen starts with the empty view shown and the list hidden. callFutureGames shows a loading
 * animation while it requests future games. It ends the animation on both outcomes and shows a
 * toast only on error. Clicking a game's button opens the packages screen only when the cached
 * profile has no premium end date. Clicking the game itself always opens it.
 */
package com.bravoto.betting.betsking.fragments

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.forms.sti.progresslitieigb.finishLoadingIGB
import com.bravoto.betting.betsking.R
import com.bravoto.betting.betsking.activities.Activity_Packages_BetsKing
import com.bravoto.betting.betsking.adapters.Adapter_Games
import com.bravoto.betting.betsking.network.ApiDelegate
import com.bravoto.betting.core.BaseFragment
import com.bravoto.betting.core.interfaces.AdapterItemButtonClickListener
import com.bravoto.betting.core.interfaces.AdapterItemClickListener
import com.bravoto.betting.core.models.responses.ResponseModel_GamesFuture
import com.bravoto.betting.core.models.responses.ResponseModel_GamesFuture.GameModel
import com.bravoto.betting.core.utils.extensions.startLottieGetList
import com.bravoto.betting.core.widgets.behaviour.RecyclerViewScrollListener

class Fragment_Live_Bets : BaseFragment(),View.OnClickListener,
    AdapterItemClickListener<GameModel>,
    AdapterItemButtonClickListener<GameModel>,
    RecyclerViewScrollListener.ScrollCallback {
    /**
     * The fragment itself receives the scroll callbacks, but onScrollCompleted is empty, so
     * scrolling loads nothing more.
     */
    private val mScrollListener by lazy { RecyclerViewScrollListener(this) }

    /**
     * Built on first use, with the fragment acting as both the item click listener and the button
     * click listener.
     */
    private val mAdapter by lazy { Adapter_Games(this, this) }
    var gamesRecyclerView: RecyclerView? = null
    var emptyView: LinearLayout? = null
    var title: AppCompatTextView? = null


    override fun initViews() {
        // The `as` casts target non-null types, so a missing view, or a fragment with no view yet,
        // throws instead of leaving the field null.
        gamesRecyclerView = view?.findViewById<View>(R.id.games_recycler_view) as RecyclerView
        emptyView = view?.findViewById<View>(R.id.games_empty_view) as LinearLayout
        title = view?.findViewById<View>(R.id.games_title) as AppCompatTextView
    }

    override fun getLayoutId(): Int = R.layout.fragment_games_betsonovo

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    override fun onPermissionsResult(requestCode: Int, grantedPermissions: Array<out String>, deniedPermissions: Array<out String>) {}

    override fun initData(savedInstanceState: Bundle?) {
        gamesRecyclerView?.apply {
            // One span in the vertical direction gives a single-column list.
            layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
            adapter = mAdapter
            addOnScrollListener(mScrollListener)
        }

        title?.text="Canlı Bahis"
        title?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nav_stopwatch_selected,0,0,0)
        title?.setCompoundDrawablePadding(16)
        // Nothing in this class ever reverses these two visibilities, so the list stays hidden.
        emptyView?.visibility = View.VISIBLE
        gamesRecyclerView?.visibility = View.GONE
    }
    fun callFutureGames(){
        // context!! throws if the fragment is not attached when this is called.
        mActivity.startLottieGetList(context!!,"Maç listesi alınıyor..")
        ApiDelegate.create().getFutureGames().enqueue(object : ApiDelegate.BaseCallBack<ResponseModel_GamesFuture>(){
            override fun onError(statusCode: Int?, errorMessage: String?) {
                finishLoadingIGB(mActivity)
                activity?.let { Toast.makeText(it,"FAIL", Toast.LENGTH_SHORT).show() }
            }

            override fun onSuccess(t: ResponseModel_GamesFuture?) {
                // The response is discarded, so a successful call adds nothing to the adapter.
                finishLoadingIGB(mActivity)
            }
        })

    }

    override fun onClick(v: View?) {

    }

    companion object {
        fun getInstance(bundle: Bundle? = null): Fragment_Live_Bets {
            val fragment = Fragment_Live_Bets()
            // Arguments are set only when a bundle is passed; a null bundle leaves them unset.
            bundle?.apply { fragment.arguments = this }
            return fragment
        }
    }

    override fun onItemButtonClicked(v: View, data: GameModel) {
        // Users who have a premium end date get no action. The request code 1 result is ignored,
        // because handleActivityResult is empty.
        if (mDataCache.userFullProfile?.premiumTill == null) {
            startActivityForResult(
                Intent(requireActivity(), Activity_Packages_BetsKing::class.java),
                1
            )
        }
    }

    override fun onItemClicked(v: View, index: Int, data: GameModel) {
        // Unlike the button path, this opens the packages screen regardless of premium status.
        startActivity(Intent(context,Activity_Packages_BetsKing::class.java).putExtra("ACTIVITY_WEB_BUNDLE_EXTRA",true))
    }

    override fun onScrollCompleted(firstVisibleItem: Int, isLoadingMoreData: Boolean) {}

}
