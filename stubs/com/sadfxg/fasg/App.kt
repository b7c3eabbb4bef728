// Stand-in for the Application base class of an outside library that is not served here.
package com.sadfxg.fasg

import android.app.Application

/**
 * The Application the app's own one extends; the number is the library's setting, unused here.
 */
open class App(private val setting: Int) : Application()
