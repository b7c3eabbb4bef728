package com.bravoto.betting.betsking.utils

import android.os.Build

import com.bravoto.betting.betsking.BuildConfig

/**
 * The app version and the device that the backend registers with a push token.
 */
object DeviceInfoUtil {

    fun getVersionName(): String = BuildConfig.VERSION_NAME

    fun getBrand(): String = Build.BRAND

    fun getModel(): String = Build.MODEL
}
