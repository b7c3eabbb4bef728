/*
 * Subscription payment request with order, package, product and purchase token; unlike its
 * siblings it does not implement Serializable.
 */
package com.bravoto.betting.core.models.requests

import com.google.gson.annotations.SerializedName

class RequestModel_Pay_Subscription {

    /**
     * The Kotlin name is orderId, but the JSON key is originalTransactionOrderId.
     */
    @SerializedName("originalTransactionOrderId")
    var orderId: String? = null

    @SerializedName("packageName")
    var packageName: String? = null

    @SerializedName("productName")
    var productName: String? = null

    @SerializedName("purchaseToken")
    var purchaseToken: String? = null
}
