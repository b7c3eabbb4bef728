// Stand-in for Firebase Instance ID (com.google.firebase.iid), not served here: an id made once per
// app process; it stands for the token too.
package com.google.firebase.iid

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class InstanceIdResult internal constructor(val id: String, val token: String)

class FirebaseInstanceId private constructor() {

    private val id = UUID.randomUUID().toString()

    fun getInstanceId(): Task<InstanceIdResult> = Tasks.forResult(InstanceIdResult(id, id))

    companion object {
        private val instance = FirebaseInstanceId()

        @JvmStatic
        fun getInstance() = instance
    }
}
