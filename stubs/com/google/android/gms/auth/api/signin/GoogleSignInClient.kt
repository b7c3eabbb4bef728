// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin), not served here.
package com.google.android.gms.auth.api.signin

import android.content.Intent
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class GoogleSignInClient internal constructor(private val options: GoogleSignInOptions) {

    /** The sign-in request; on a phone Google Play services answers it. */
    val signInIntent: Intent
        get() = Intent(GoogleSignIn.ACTION_SIGN_IN)
            .putExtra(GoogleSignIn.EXTRA_SERVER_CLIENT_ID, options.serverClientId)
            .putExtra(GoogleSignIn.EXTRA_REQUEST_EMAIL, options.requestsEmail)

    /** Nothing is kept signed in on this side, so there is nothing to drop. */
    fun signOut(): Task<Void> = Tasks.forResult(null)
}
