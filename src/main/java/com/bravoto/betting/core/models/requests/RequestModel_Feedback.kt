/*
 * Feedback request body holding free text, an optional rating and the app version.
 */
package com.bravoto.betting.core.models.requests

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class RequestModel_Feedback : Serializable {

    @SerializedName("feedback")
    var feedback: String? = null

    @SerializedName("rating")
    var rating: Int? = null

    @SerializedName("version")
    var version: String? = null

    /**
     * It is preset to ANDROID, so callers set only feedback, rating and version.
     */
    @SerializedName("platform")
    var platform: String = "ANDROID"
}
