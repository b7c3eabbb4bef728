package com.bravoto.betting.core.models.custom

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A store purchase as the purchase data JSON of a billing result names its fields.
 */
class PurchaseModel : Serializable {

    @SerializedName("orderId")
    var orderId: String? = null

    @SerializedName("packageName")
    var packageName: String? = null

    @SerializedName("productId")
    var productId: String? = null

    @SerializedName("purchaseToken")
    var purchaseToken: String? = null
}
