/*
 * Acts only when scrolling comes to rest with a StaggeredGridLayoutManager attached. Other layout
 * managers and empty lists are ignored.
 */
package com.bravoto.betting.core.widgets.behaviour

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Tells the callback when a list's scrolling settles with its last item in view, the moment to load
 * the next page.
 */
class RecyclerViewScrollListener(private val callback: ScrollCallback) : RecyclerView.OnScrollListener() {

    interface ScrollCallback {
        fun onScrollCompleted(firstVisibleItem: Int, isLoadingMoreData: Boolean)
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        val layoutManager = recyclerView.layoutManager as? StaggeredGridLayoutManager ?: return
        if (newState != RecyclerView.SCROLL_STATE_IDLE || layoutManager.itemCount == 0) return

        // Each span reports its own first and last visible positions, so the smallest first and
        // the largest last are taken. Example: with 10 items and last positions [8, 9], 9 >= 9
        // fires the callback. The only call passes true as the loading flag.
        val firstVisibleItem = layoutManager.findFirstVisibleItemPositions(null).minOrNull() ?: return
        val lastVisibleItem = layoutManager.findLastVisibleItemPositions(null).maxOrNull() ?: return
        if (lastVisibleItem >= layoutManager.itemCount - 1) {
            callback.onScrollCompleted(firstVisibleItem, true)
        }
    }
}
