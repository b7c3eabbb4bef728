/*
 * Callback for a filter entry tapped in a list; it receives the view, the entry's position and its
 * data.
 */
package com.bravoto.betting.core.interfaces

import android.view.View

interface AdapterItemFilterClickListener<T> {
    fun onItemFilterClicked(v: View, index: Int, data: T)
}
