// Stand-in for the members of the Anko library (org.jetbrains.anko) that the app calls; Anko is not
// served here.
package org.jetbrains.anko

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import java.io.Serializable

/** Marker of classes that log; logging itself is not used. */
interface AnkoLogger

/** Opens the url in whatever app views it; false when none does. */
fun Context.browse(url: String): Boolean = try {
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    true
} catch (e: ActivityNotFoundException) {
    false
}

inline fun <reified T : View> View.find(id: Int): T = findViewById<View>(id) as T

inline fun <reified T : View> Activity.find(id: Int): T = findViewById<View>(id) as T

inline fun <reified T : View> Dialog.find(id: Int): T = findViewById<View>(id) as T

/** Starts the activity with each pair as an extra. */
inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    startActivity(Intent(this, T::class.java).apply {
        for ((key, value) in params) putExtra(key, value as Serializable?)
    })

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)
