// Stand-in for the RevenueCat SDK (com.revenuecat.purchases), not served here: offerings, packages
// and entitlements as the app reads them.
package com.revenuecat.purchases

import com.android.billingclient.api.SkuDetails

/**
 * Data holders for offerings and entitlements; unlike the SDK, Offering has only monthly and
 * weekly shortcuts.
 */
enum class PackageType { UNKNOWN, CUSTOM, LIFETIME, ANNUAL, SIX_MONTH, THREE_MONTH, TWO_MONTH, MONTHLY, WEEKLY }

class Package(val identifier: String, val packageType: PackageType, val product: SkuDetails, val offering: String)

class Offering(val identifier: String, val availablePackages: List<Package>) {
    val monthly: Package? get() = availablePackages.firstOrNull { it.packageType == PackageType.MONTHLY }
    val weekly: Package? get() = availablePackages.firstOrNull { it.packageType == PackageType.WEEKLY }
}

class Offerings(val current: Offering?, val all: Map<String, Offering>)

class EntitlementInfo(val identifier: String, val isActive: Boolean, val productIdentifier: String)

class EntitlementInfos(val all: Map<String, EntitlementInfo>) {
    operator fun get(identifier: String): EntitlementInfo? = all[identifier]
}

class PurchaserInfo(val entitlements: EntitlementInfos)

class PurchasesError(val message: String)
