/*
 * Callback for a button inside a list row; it receives the view and the row's data.
 */
package com.bravoto.betting.core.interfaces

import android.view.View

interface AdapterItemButtonClickListener<T> {
    fun onItemButtonClicked(v: View, data: T)
}
