/*
 * Declares the payment packs payload as a list of PackageModel, each describing one pack that Gson
 * fills from its @SerializedName keys.
 */
package com.bravoto.betting.core.models.responses

import com.google.gson.annotations.SerializedName
import com.bravoto.betting.core.models.Model_BaseResponse
import java.io.Serializable
import java.util.ArrayList

class ResponseModel_PaymentPacks : Model_BaseResponse<ArrayList<ResponseModel_PaymentPacks.PackageModel>>()
{
    inner class PackageModel : Serializable
    {
        @SerializedName("packId")
        var packId: String? = null

        // platform is the only non-null field, and it starts as ANDROID when an instance is
        // constructed in Kotlin.
        @SerializedName("platform")
        var platform: String = "ANDROID"

        @SerializedName("packName")
        var packName: String? = null

        // Prices are kept as strings, with packPrice and packPriceFromPlay read from separate
        // keys; no arithmetic is done on them here.
        @SerializedName("packPrice")
        var packPrice: String? = null

        @SerializedName("packPriceFromPlay")
        var packPriceFromPlay: String? = null

        @SerializedName("packExtra")
        var packExtra: String? = null

        @SerializedName("divider")
        var divider: Int? = null

        @SerializedName("currency")
        var currency: String? = null

        @SerializedName("bestOffer")
        var bestOffer: Boolean? = null

        @SerializedName("popular")
        var popular: Boolean? = null
    }
}
