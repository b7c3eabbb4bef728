// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging), not served here: a push
// message as its delivery intent carries it, the notification part under "gcm.notification." keys.
package com.google.firebase.messaging

import android.os.Bundle

class RemoteMessage(bundle: Bundle) {

    val data: Map<String, String> = bundle.keySet()
        .filter { !it.startsWith(NOTIFICATION_PREFIX) }
        .mapNotNull { key -> bundle.getString(key)?.let { key to it } }
        .toMap()

    val notification: Notification? = bundle.getString(NOTIFICATION_PREFIX + "body")?.let { Notification(it) }

    class Notification(val body: String?)

    companion object {
        const val NOTIFICATION_PREFIX = "gcm.notification."
    }
}
