/*
 * Login request body that carries the email, the token and the login source type, with the
 * platform preset to ANDROID.
 */
package com.bravoto.betting.core.models.requests

import com.google.gson.annotations.SerializedName
import com.bravoto.betting.core.enums.AppEnum_UserSourceType

import java.io.Serializable

class RequestModel_Login : Serializable {

    @SerializedName("email")
    var email: String? = null

    /**
     * By default Gson writes an enum by its constant name under the key loginType.
     */
    @SerializedName("loginType")
    var loginType: AppEnum_UserSourceType? = null

    @SerializedName("token")
    var token: String? = null

    @SerializedName("platform")
    var platform: String = "ANDROID"
}
