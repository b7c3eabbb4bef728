/*
 * Callback for a tapped list row; it receives the view, the row's position and its data.
 */
package com.bravoto.betting.core.interfaces

import android.view.View

interface AdapterItemClickListener<T> {
    fun onItemClicked(v: View, index: Int, data: T)
}
