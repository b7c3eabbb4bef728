/*
 * Base for game list screens that share one layout holding a RecyclerView and an empty view.
 * initViews finds both, and initData hands loading over to the subclass through initAfterVisible.
 * The fragment itself serves as click, item click and scroll callback.
 */
package com.bravoto.betting.core.fragments

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.bravoto.betting.core.BaseFragment
import com.bravoto.betting.core.R
import com.bravoto.betting.core.dummy.DummyObjects
import com.bravoto.betting.core.interfaces.AdapterItemClickListener
import com.bravoto.betting.core.widgets.behaviour.RecyclerViewScrollListener

abstract class BaseGamesFragment : BaseFragment(), View.OnClickListener,
        AdapterItemClickListener<DummyObjects.DummyProfile>, RecyclerViewScrollListener.ScrollCallback {

    var gamesRecyclerView: RecyclerView? = null
    var emptyView: LinearLayout? = null
    abstract fun initAfterVisible()
    /**
     * Created on first access with this fragment as its callback, so the scroll callback is wired
     * to the listener.
     */
    val mScrollListener by lazy { RecyclerViewScrollListener(this) }

    override fun getLayoutId() = R.layout.fragment_base_games_layout

    override fun initData(bundle: Bundle?) {
        initAfterVisible()
    }

    override fun initViews() {
        // The casts are non-null, so a missing view or id throws here rather than leaving the
        // field null.
        gamesRecyclerView = view?.findViewById<View>(R.id.games_recycler_view) as RecyclerView
        emptyView = view?.findViewById<View>(R.id.games_empty_view) as LinearLayout
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        TODO("not implemented")
    }

    override fun onPermissionsResult(
        requestCode: Int,
        grantedPermissions: Array<out String>,
        deniedPermissions: Array<out String>
    ) {
        TODO("not implemented")
    }

}
