// Stand-in for the billing helper library's callback (com.zaltato.callbacks), not served here.
package com.zaltato.callbacks

interface BillingCompleteCallback {
    fun onBillingComplete(purchaseData: String?, billingType: String?)
}
