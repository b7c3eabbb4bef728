/*
 * Feeds list-style views from an immutable list that setCollection or deleteItem replace, each
 * followed by a full refresh. getView chooses a layout per item, reuses or builds the row's
 * holder, then hands it the position and item. Holders are cached in each row's tag, keyed by
 * layout id, so rows of several layouts can share one adapter.
 */
package com.bravoto.betting.core.base.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.annotation.LayoutRes
import com.bravoto.betting.core.base.adapters.holders.SimpleViewHolder

abstract class SimpleBaseAdapter<T, VH : SimpleViewHolder<T>> : BaseAdapter() {

    private var list = listOf<T>()

    fun setCollection(data: List<T>) {
        this.list = data
        notifyDataSetChanged()
    }

    @LayoutRes abstract fun getItemLayout(data: T): Int

    abstract fun getViewHolder(rowView: View): VH

    override fun getCount() = list.size

    override fun getItem(position: Int) = list[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun hasStableIds() = true

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        val item = getItem(position)
        val rootView: View
        val viewHolder: SimpleViewHolder<T>
        // Inflate only when no row of this item's layout is recycled. The holder goes into the tag
        // under the layout id, so a reused row skips finding its views again.
        val layout = getItemLayout(item)
        if (convertView?.getTag(layout) == null) {
            rootView =
                    LayoutInflater.from(parent?.context).inflate(layout, parent, false)
            viewHolder = getViewHolder(rootView)
            rootView.setTag(layout, viewHolder)
        } else {
            rootView = convertView
            @Suppress("UNCHECKED_CAST")
            viewHolder = rootView.getTag(layout) as VH
        }
        // Content is set on every call because a recycled row still shows its previous item.
        viewHolder.setViewContent(position, item)
        return rootView
    }

    fun deleteItem(position: Int) {
        // This builds a new list without that index, for example [a, b, c] with position 1 gives
        // [a, c]; an out-of-range position removes nothing.
        list = list.filterIndexed { index, _ -> index != position }
        notifyDataSetChanged()
    }
}
