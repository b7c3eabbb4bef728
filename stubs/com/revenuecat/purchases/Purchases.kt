// Stand-in for the RevenueCat SDK (com.revenuecat.purchases), not served here. Its products come
// from stubs/billing/products.json; purchases are charged to the store account, and no account on
// these machines pays: a purchase ends in onError, restores and purchaser info show no entitlement.
package com.revenuecat.purchases

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import billing.StoreProducts
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails

/** The store account that purchases are charged to; by default it owns nothing and cannot pay. */
open class StoreAccount {
    open fun purchase(activity: Activity, product: SkuDetails): Purchase? = null
    open fun ownedPurchases(): List<Purchase> = emptyList()
}

class Purchases private constructor(val appUserID: String?) {

    private val handler = Handler(Looper.getMainLooper())

    internal fun answer(block: () -> Unit) {
        handler.post(block)
    }

    internal val offerings: Offerings
        get() {
            val packages = StoreProducts.products.map {
                Package(it.packageIdentifier, PackageType.valueOf(it.packageType), SkuDetails(it.skuJson), StoreProducts.offering)
            }
            val offering = Offering(StoreProducts.offering, packages)
            return Offerings(offering, mapOf(offering.identifier to offering))
        }

    internal val purchaserInfo: PurchaserInfo
        get() {
            val productIds = StoreProducts.products.map { it.productId }
            val owned = storeAccount.ownedPurchases().flatMap { it.skus }.firstOrNull { it in productIds }
            val entitlements = if (owned == null) emptyMap() else
                mapOf(StoreProducts.entitlement to EntitlementInfo(StoreProducts.entitlement, true, owned))
            return PurchaserInfo(EntitlementInfos(entitlements))
        }

    companion object {
        private var debugLogsEnabled = false

        @JvmStatic
        var storeAccount: StoreAccount = StoreAccount()

        @JvmStatic
        lateinit var sharedInstance: Purchases
            private set

        @JvmStatic
        fun setDebugLogsEnabled(enabled: Boolean) {
            debugLogsEnabled = enabled
        }

        @JvmStatic
        fun configure(context: Context, apiKey: String, appUserID: String? = null): Purchases {
            sharedInstance = Purchases(appUserID)
            return sharedInstance
        }
    }
}
