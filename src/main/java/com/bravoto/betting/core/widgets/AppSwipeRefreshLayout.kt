/*
 * Swipe-to-refresh layout whose progress spinner cycles between the app's primary and primary-dark
 * colors. Only the attribute-set constructor exists.
 */
package com.bravoto.betting.core.widgets

import android.content.Context
import android.util.AttributeSet

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bravoto.betting.core.R

class AppSwipeRefreshLayout : SwipeRefreshLayout {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setColorSchemeResources(
            R.color.colorPrimary, R.color.colorPrimaryDark
        )
    }

}
