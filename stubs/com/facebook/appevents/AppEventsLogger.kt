// Stand-in for the Facebook SDK's app events part (com.facebook.appevents), not served here.
package com.facebook.appevents

import android.app.Application

class AppEventsLogger {
    companion object {
        /** Marks the app as active for Facebook's analytics, which do not exist here. */
        @JvmStatic
        fun activateApp(application: Application, applicationId: String?) {
        }
    }
}
