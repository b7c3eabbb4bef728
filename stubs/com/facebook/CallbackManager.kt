// Stand-in for the Facebook SDK's sign-in part (com.facebook), not served here: hands activity
// results to the callbacks registered for their request codes.
package com.facebook

import android.content.Intent

interface CallbackManager {

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    object Factory {
        @JvmStatic
        fun create(): CallbackManager = Registry()
    }

    /** The callbacks by request code. */
    class Registry : CallbackManager {
        private val callbacks = HashMap<Int, (Int, Intent?) -> Unit>()

        fun register(requestCode: Int, callback: (Int, Intent?) -> Unit) {
            callbacks[requestCode] = callback
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
            val callback = callbacks[requestCode] ?: return false
            callback(resultCode, data)
            return true
        }
    }
}
