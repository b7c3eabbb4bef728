/*
 * Wraps the Material bottom navigation bar so the view is its own item-selection listener. It
 * forwards only the selected item's id to one optional callback and always accepts the selection.
 * Icons get the same tint whether checked or not.
 */
package com.bravoto.betting.core.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.MenuItem
import android.view.View

import androidx.core.content.ContextCompat

import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.bravoto.betting.core.R

import java.util.HashMap

class AppBottomNavigationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BottomNavigationView(
    context, attrs, defStyleAttr
), BottomNavigationView.OnNavigationItemSelectedListener {
    private val mapBadges: HashMap<Int, View> = hashMapOf()
    /**
     * Stays null until setCallback is called. Until then, selections still succeed but nobody is
     * told.
     */
    private var callback: OnNavigationItemSelectedListener? = null

    init {
        // Registering itself here routes every selection through onNavigationItemSelected below,
        // which forwards it to the callback.
        setOnNavigationItemSelectedListener(this)


        // The first row matches unchecked items and the second matches checked ones. Both map to
        // st_green, so selection never changes the icon color.
        val states = arrayOf(
            intArrayOf(-android.R.attr.state_checked),
            intArrayOf( android.R.attr.state_checked)
        )

        val colors = intArrayOf(
            ContextCompat.getColor(context, R.color.st_green),
            ContextCompat.getColor(context, R.color.st_green)
        )
        itemIconTintList = ColorStateList(states, colors)
    }

    /**
     * Returns null when no view has this id or when the found view is not a navigation item view.
     */
    fun getTabById(idRes: Int): BottomNavigationItemView? {
        val view = findViewById<View>(idRes)
        return if (view is BottomNavigationItemView) {
            view
        } else null
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        callback?.onNavigationItemSelected(item.itemId)
        // Returning true lets every tap become the checked item, whatever the callback does.
        return true
    }

    fun setCallback(callback: OnNavigationItemSelectedListener) {
        this.callback = callback
    }

    interface OnNavigationItemSelectedListener {
        fun onNavigationItemSelected(itemId: Int?)
    }

}
