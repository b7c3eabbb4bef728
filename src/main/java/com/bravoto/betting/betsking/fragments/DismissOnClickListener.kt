/*
 * Closes the given Material dialog whenever the view it is attached to is clicked.
 */
package com.bravoto.betting.betsking.fragments

import android.view.View
import com.afollestad.materialdialogs.MaterialDialog

class DismissOnClickListener(private val dialog: MaterialDialog) : View.OnClickListener {
    override fun onClick(v: View) = dialog.dismiss()
}
