// Stand-in for the Facebook SDK's Graph API part (com.facebook), not served here: a "me" request
// answers the requested fields of the profile that the access token was issued for.
package com.facebook

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import org.json.JSONObject

class GraphRequest private constructor(
    private val accessToken: AccessToken?,
    private val callback: GraphJSONObjectCallback
) {

    var parameters: Bundle = Bundle()

    fun executeAsync() {
        Handler(Looper.getMainLooper()).post {
            val profile = accessToken?.profile ?: JSONObject()
            val fields = parameters.getString("fields")?.split(",")?.map { it.trim() }
            val answer = JSONObject()
            for (key in profile.keys()) {
                if (fields == null || key in fields) answer.put(key, profile.get(key))
            }
            callback.onCompleted(answer, GraphResponse(answer))
        }
    }

    fun interface GraphJSONObjectCallback {
        fun onCompleted(jsonObject: JSONObject?, response: GraphResponse)
    }

    companion object {
        @JvmStatic
        fun newMeRequest(accessToken: AccessToken?, callback: GraphJSONObjectCallback) = GraphRequest(accessToken, callback)
    }
}
