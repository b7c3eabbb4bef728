// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin), not served here. Whoever
// answers the sign-in request (on a phone Google Play services, here the start driver or a test)
// puts the account's ID token and e-mail into the result intent under the keys below.
package com.google.android.gms.auth.api.signin

import android.app.Activity
import android.content.Intent
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object GoogleSignIn {
    const val ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN"
    const val EXTRA_SERVER_CLIENT_ID = "serverClientId"
    const val EXTRA_REQUEST_EMAIL = "requestEmail"
    const val EXTRA_ID_TOKEN = "idToken"
    const val EXTRA_EMAIL = "email"

    @JvmStatic
    fun getClient(activity: Activity, options: GoogleSignInOptions) = GoogleSignInClient(options)

    /** The account the result carries; a result without one fails the task as a cancelled sign-in. */
    @JvmStatic
    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> {
        val idToken = data?.getStringExtra(EXTRA_ID_TOKEN)
        return if (idToken.isNullOrEmpty()) {
            Tasks.forException(ApiException(Status(CommonStatusCodes.CANCELED)))
        } else {
            Tasks.forResult(GoogleSignInAccount(idToken, data.getStringExtra(EXTRA_EMAIL)))
        }
    }
}
