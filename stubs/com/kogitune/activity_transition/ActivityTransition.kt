// Stand-in for the activity_transition library (com.kogitune.activity_transition), not served here.
// Only pre-Lollipop paths of the app call it; it opens and closes screens without the animation.
package com.kogitune.activity_transition

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

class ActivityTransition private constructor(private val intent: Intent) {

    private var duration = 0

    fun to(view: View): ActivityTransition = this

    fun duration(duration: Int): ActivityTransition {
        this.duration = duration
        return this
    }

    fun start(savedInstanceState: Bundle?): ExitActivityTransition = ExitActivityTransition()

    companion object {
        @JvmStatic
        fun with(intent: Intent) = ActivityTransition(intent)
    }
}

class ExitActivityTransition {

    fun exit(activity: Activity) {
        activity.finish()
        activity.overridePendingTransition(0, 0)
    }
}

class ActivityTransitionLauncher private constructor(private val activity: Activity) {

    private var fromView: View? = null

    fun from(view: View): ActivityTransitionLauncher {
        fromView = view
        return this
    }

    /** Where the shared view stands on screen, for the next screen to start from. */
    fun createBundle(): Bundle {
        val location = IntArray(2)
        fromView?.getLocationOnScreen(location)
        return Bundle().apply {
            putInt("activity_transition_left", location[0])
            putInt("activity_transition_top", location[1])
        }
    }

    fun launch(intent: Intent) {
        intent.putExtras(createBundle())
        activity.startActivity(intent)
        activity.overridePendingTransition(0, 0)
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity) = ActivityTransitionLauncher(activity)
    }
}
