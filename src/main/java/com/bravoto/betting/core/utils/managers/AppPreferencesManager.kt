/*
 * Reads and writes string values in the app's private shared preferences file. The file is fetched
 * through the application instance on each access. Writes use apply, so they are saved in the
 * background and the call does not wait for the disk.
 */
package com.bravoto.betting.core.utils.managers

import android.content.Context
import android.content.SharedPreferences

import com.bravoto.betting.core.AppSmarTips
import com.bravoto.betting.core.utils.AppConstants

/**
 * String values kept in the app's shared preferences file.
 */
object AppPreferencesManager {

    private val preferences: SharedPreferences
        get() = AppSmarTips.instance.getSharedPreferences(AppConstants.PREFERENCES, Context.MODE_PRIVATE)

    fun getStringValue(key: String): String? = preferences.getString(key, null)

    fun saveStringValue(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    fun removeValue(key: String) {
        preferences.edit().remove(key).apply()
    }
}
