/*
 * Backs a RecyclerView with a list that setCollection swaps in whole. Binding gives each item to
 * its holder twice: once stored for click reporting, once for drawing. Subclasses only build
 * holders.
 */
package com.bravoto.betting.core.base.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bravoto.betting.core.base.adapters.holders.SimpleRecyclerViewHolder

abstract class SimpleRecyclerViewAdapter<T, VH : SimpleRecyclerViewHolder<in T>> :
        RecyclerView.Adapter<VH>() {

    private var data: List<T> = emptyList()

    fun setCollection(collection: List<T>) {
        this.data = collection
        notifyDataSetChanged()
    }

    fun isEmpty() = itemCount == 0

    override fun getItemCount() = data.size

    protected fun getItemAt(i: Int) = data[i]

    /**
     * Ids are positions, so an item's id shifts when the list changes.
     */
    override fun getItemId(position: Int) = position.toLong()

    // Stable ids are always enabled, whatever the caller asks for.
    override fun setHasStableIds(hasStableIds: Boolean) {
        super.setHasStableIds(true)
    }

    override fun onBindViewHolder(recyclerHolder: VH, position: Int) {
        val item = getItemAt(position)
        // Stored first so a click on this row reports the item now bound, not a recycled one.
        recyclerHolder.setData(item)
        recyclerHolder.setViewContent(item)
    }

    abstract override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH
}
