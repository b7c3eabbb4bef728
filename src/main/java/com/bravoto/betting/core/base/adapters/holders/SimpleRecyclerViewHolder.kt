/*
 * Prepares its views in the constructor and listens for clicks on the whole row. The adapter
 * stores each bound item through setData, and a click passes the view, current adapter position
 * and that item to onItemClicked.
 */
package com.bravoto.betting.core.base.adapters.holders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer

abstract class SimpleRecyclerViewHolder<T>(override val containerView: View) :
        RecyclerView.ViewHolder(containerView),
        LayoutContainer,
        View.OnClickListener {

    private var data: T? = null

    init {
        // Runs inside the base constructor, before any subclass property initializers.
        initViews(itemView)
        itemView.setOnClickListener(this)
    }

    abstract fun initViews(v: View)

    abstract fun setViewContent(data: T)

    abstract fun onItemClicked(v: View, position: Int, data: T)

    override fun onClick(v: View) {
        // A click before any setData, or after setData(null), throws here.
        if (data == null) throw NullPointerException("View Holder data cannot be null.")
        onItemClicked(v, adapterPosition, data!!)
    }

    fun setData(data: T?) {
        this.data = data
    }
}
