// Stand-in for the billing helper library (com.zaltato.core), not served here: listing details come
// from stubs/billing/products.json, and a billing result is handed to the activity's callback.
package com.zaltato.core

import android.app.Activity
import android.content.Intent
import billing.StoreProducts
import com.zaltato.callbacks.BillingCompleteCallback
import com.zaltato.utils.Billingargs
import org.json.JSONObject

class ZaltaTo {

    class ListingDetails(val title: String, val description: String, val priceText: String, val currency: String)

    class PaymentBuilder(private val activity: Activity) {

        fun getSubscriptionListingDetails(productId: String?): ListingDetails {
            val product = StoreProducts.products.firstOrNull { it.productId == productId }
                ?: throw IllegalArgumentException("Unknown product $productId")
            val sku = JSONObject(product.skuJson)
            return ListingDetails(sku.getString("title"), sku.getString("description"), sku.getString("price"),
                sku.getString("price_currency_code"))
        }

        /** True when the result was a completed purchase, handed to the activity's BillingCompleteCallback. */
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
            if (resultCode != Activity.RESULT_OK || data == null ||
                data.getIntExtra(Billingargs.RESPONSE_CODE, -1) != Billingargs.BILLING_RESPONSE_RESULT_OK) return false
            (activity as? BillingCompleteCallback)?.onBillingComplete(
                data.getStringExtra(Billingargs.INAPP_PURCHASE_DATA), Billingargs.PRODUCT_TYPE_SUBSCRIPTION)
            return true
        }
    }
}
