// Stand-in for the Facebook SDK's sign-in part (com.facebook.login), not served here. Signing in
// starts a sign-in request for result; whoever answers it (on a phone the Facebook app, here the
// start driver or a test) puts who signed in into the result intent under the keys below.
package com.facebook.login

import android.app.Activity
import android.content.Intent
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import org.json.JSONObject

class LoginManager private constructor() {

    private var permissions: Set<String> = emptySet()

    fun logInWithReadPermissions(activity: Activity, permissions: Collection<String>) {
        this.permissions = permissions.toSet()
        val request = Intent(ACTION_LOGIN).putStringArrayListExtra(EXTRA_PERMISSIONS, ArrayList(permissions))
        activity.startActivityForResult(request, LOGIN_REQUEST_CODE)
    }

    fun logOut() {
        AccessToken.setCurrentAccessToken(null)
    }

    fun registerCallback(callbackManager: CallbackManager?, callback: FacebookCallback<LoginResult>) {
        (callbackManager as? CallbackManager.Registry)?.register(LOGIN_REQUEST_CODE) { resultCode, data ->
            val token = data?.getStringExtra(EXTRA_ACCESS_TOKEN)
            val error = data?.getStringExtra(EXTRA_ERROR)
            when {
                resultCode == Activity.RESULT_CANCELED && error == null -> callback.onCancel()
                error != null || token.isNullOrEmpty() -> callback.onError(FacebookException(error ?: "No access token"))
                else -> {
                    val accessToken = AccessToken(token, JSONObject(data.getStringExtra(EXTRA_PROFILE) ?: "{}"))
                    AccessToken.setCurrentAccessToken(accessToken)
                    callback.onSuccess(LoginResult(accessToken, permissions))
                }
            }
        }
    }

    companion object {
        const val ACTION_LOGIN = "com.facebook.LOGIN"
        const val LOGIN_REQUEST_CODE = 64206
        const val EXTRA_PERMISSIONS = "permissions"
        const val EXTRA_ACCESS_TOKEN = "access_token"
        /** JSON object of the signed-in profile: id, name, email. */
        const val EXTRA_PROFILE = "profile"
        const val EXTRA_ERROR = "error"

        private val instance = LoginManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
