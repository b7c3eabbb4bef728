/*
 * Holder for SimpleBaseAdapter rows: views are found once at construction, then setViewContent
 * fills them on each getView.
 */
package com.bravoto.betting.core.base.adapters.holders

import android.view.View
import kotlinx.android.extensions.LayoutContainer

abstract class SimpleViewHolder<T>(override val containerView: View) : LayoutContainer {
    init {
        findViews(containerView)
    }

    abstract fun setViewContent(position: Int, data: T)
    abstract fun findViews(v: View)
}
