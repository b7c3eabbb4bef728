// Stand-in for the RevenueCat SDK (com.revenuecat.purchases), not served here: its Kotlin calls with
// lambdas. Answers come on the main thread, as the SDK's do.
package com.revenuecat.purchases

import android.app.Activity
import com.android.billingclient.api.Purchase

fun Purchases.getOfferingsWith(onError: (PurchasesError) -> Unit = {}, onSuccess: (Offerings) -> Unit) {
    answer { onSuccess(offerings) }
}

fun Purchases.purchasePackageWith(
    activity: Activity,
    packageToPurchase: Package,
    onError: (PurchasesError, Boolean) -> Unit = { _, _ -> },
    onSuccess: (Purchase, PurchaserInfo) -> Unit
) {
    answer {
        val purchase = Purchases.storeAccount.purchase(activity, packageToPurchase.product)
        if (purchase == null) onError(PurchasesError("The store declined the purchase: no payment is possible here"), false)
        else onSuccess(purchase, purchaserInfo)
    }
}

fun Purchases.getPurchaserInfoWith(onError: (PurchasesError) -> Unit = {}, onSuccess: (PurchaserInfo) -> Unit) {
    answer { onSuccess(purchaserInfo) }
}

fun Purchases.restorePurchasesWith(onError: (PurchasesError) -> Unit = {}, onSuccess: (PurchaserInfo) -> Unit) {
    answer { onSuccess(purchaserInfo) }
}
