package com.bravoto.betting.betsking.utils

import android.view.View

import com.bravoto.betting.core.utils.AppConstants

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

private const val GAME_ROW_DATE_FORMAT = "dd/MM/yyyy HH:mm"

/**
 * Parses a game's gameAt with AppConstants.sdf_mr. Null when there is no text or it does not
 * parse. Rows are bound on the main thread only.
 */
fun String?.toDate(): Date? {
    val text = this ?: return null
    return try {
        AppConstants.sdf_mr.parse(text)
    } catch (e: ParseException) {
        null
    }
}

fun Date.addHours(hours: Int): Date = Date(time + hours * 3600000L)

/**
 * The date as a game row shows it, or the receiver (the raw text) when there is no date.
 */
fun String?.dateToString(date: Date?): String? =
    if (date == null) this else SimpleDateFormat(GAME_ROW_DATE_FORMAT, Locale.ROOT).format(date)

/**
 * Shows the view, or hides it without keeping its space.
 */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}
