/*
 * Generic response envelope that Gson fills, holding a typed data payload with a success flag,
 * error text and response time.
 */
package com.bravoto.betting.core.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

open class Model_BaseResponse<T> : Serializable {

    @SerializedName("data")
    var data: T? = null

    @SerializedName("errorMessage")
    var errorMessage: String? = null

    @SerializedName("responseTime")
    var responseTime: Int = 0

    /**
     * It defaults to false, so a body lacking this key reads as a failure.
     */
    @SerializedName("success")
    var success: Boolean = false

}
