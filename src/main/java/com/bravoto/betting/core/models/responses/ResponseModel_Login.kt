/*
 * Declares the login response payload as a single LoginDataModel, which Gson fills with id, token,
 * status and createdAt.
 */
package com.bravoto.betting.core.models.responses

import com.google.gson.annotations.SerializedName
import com.bravoto.betting.core.models.Model_BaseResponse
import java.io.Serializable

class ResponseModel_Login : Model_BaseResponse<ResponseModel_Login.LoginDataModel>()
{
    inner class LoginDataModel : Serializable
    {
        // id is a non-null Int starting at 0, unlike the nullable String fields.
        @SerializedName("id")
        var id: Int = 0

        @SerializedName("token")
        var token: String? = null

        @SerializedName("status")
        var status: String? = null

        @SerializedName("createdAt")
        var createdAt: String? = null
    }
}
