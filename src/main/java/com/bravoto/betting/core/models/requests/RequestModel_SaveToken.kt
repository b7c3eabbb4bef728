/*
 * Push-token registration body with device brand, model, app version and a night-silence choice;
 * the platform is preset to ANDROID.
 */
package com.bravoto.betting.core.models.requests

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class RequestModel_SaveToken : Serializable {

    @SerializedName("brand")
    var brand: String? = null

    /**
     * A nullable Boolean, so in this object an unset value stays distinct from false.
     */
    @SerializedName("hasNightSilence")
    var hasNightSilence: Boolean? = null

    @SerializedName("model")
    var model: String? = null

    @SerializedName("token")
    var token: String? = null

    @SerializedName("version")
    var version: String? = null

    @SerializedName("platform")
    var platform: String = "ANDROID"
}
