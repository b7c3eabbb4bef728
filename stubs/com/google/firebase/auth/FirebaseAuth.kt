// Stand-in for Firebase Authentication (com.google.firebase.auth), not served here: signing in with
// a Google credential completes once the credential holds an ID token.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class AuthCredential internal constructor(val provider: String, val idToken: String?)

class AuthResult internal constructor(val credential: AuthCredential)

class FirebaseAuthException(message: String) : Exception(message)

object GoogleAuthProvider {
    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?) = AuthCredential("google.com", idToken)
}

class FirebaseAuth private constructor() {

    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> =
        if (credential.idToken.isNullOrEmpty()) Tasks.forException(FirebaseAuthException("The credential holds no ID token"))
        else Tasks.forResult(AuthResult(credential))

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance() = instance
    }
}
