/*
 * Restores store purchases through RevenueCat and, once the premium entitlement is active, reloads
 * the user's profile from the server and closes. A restore starts when the layout's OK button is
 * pressed, and current purchaser info is also fetched on every resume. Both paths end in
 * configureContent, which calls callUserDetail only if "BetskingPremium" is active. A successful
 * profile call caches the profile, shows the premium end date in a toast and finishes the screen.
 * Purchase errors appear as short toasts.
 */
package com.bravoto.betting.betsking.activities

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import com.revenuecat.purchases.PurchaserInfo
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.getPurchaserInfoWith
import com.revenuecat.purchases.restorePurchasesWith
import com.bravoto.betting.betsking.R
import com.bravoto.betting.betsking.network.ApiDelegate
import com.bravoto.betting.core.BaseActivity
import com.bravoto.betting.core.models.responses.ResponseModel_UserDetail

class Activity_Respore_Purchase: BaseActivity() {

    override fun initViews() {

    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_restore_purchase
    }

    override fun getAnalyticsScreenName(): String? {
        return Activity_Respore_Purchase::class.java.simpleName
    }

    override fun getTransitionViewId(): Int {
        return 0
    }

    override fun onPermissionsResult(
        requestCode: Int,
        grantedPermissions: Array<out String>,
        deniedPermissions: Array<out String>
    ) {

    }

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<AppCompatButton>(R.id.payment_dialog_ok_button).setOnClickListener {
            // The error lambda passes only the message text to the String overload, while the
            // success lambda hands the restored PurchaserInfo to the same check used on resume.
            Purchases.sharedInstance.restorePurchasesWith({ showError(it.message) }) {
                configureContent(it)
            }
        }
    }

    override fun onActivityResultFetched(requestCode: Int, resultCode: Int, data: Intent?) {
    }


    override fun onResume() {
        super.onResume()
        // Because this runs on each resume, a user who already holds the entitlement is sent
        // through the profile refresh without pressing the button.
        Purchases.sharedInstance.getPurchaserInfoWith(::showError, ::configureContent)
    }

    /**
     * The `== true` comparison makes a missing entitlement (null) behave like an inactive one, so
     * nothing happens.
     */
    private fun configureContent(purchaserInfo: PurchaserInfo) {
        // access latest purchaserInfo
        if (purchaserInfo.entitlements["BetskingPremium"]?.isActive == true) {
            callUserDetail()
        }
    }

    fun callUserDetail() {
        val call = ApiDelegate.create().getUserDetail(0, true)
        call.enqueue(object : ApiDelegate.BaseCallBack<ResponseModel_UserDetail?>() {

            override fun onError(statusCode: Int?, errorMessage: String?) {

            }

            override fun onSuccess(data: ResponseModel_UserDetail?) {
                // The profile is cached before the toast reads premiumTill from the same response.
                mDataCache.saveUserFullProfile(data?.data!!)
                Toast.makeText(
                    this@Activity_Respore_Purchase, getString(
                        R.string.dialog_payment_finish_content,
                        data?.data?.premiumTill
                    ), Toast.LENGTH_SHORT
                ).show()
                // Finishing here ends the restore flow after a successful refresh.
                finish()

            }
        })
    }

    /**
     * This overload fits getPurchaserInfoWith's error callback so it can be passed as a function
     * reference.
     */
    fun showError(error: PurchasesError) {
        showError(error.message)
    }

    fun showError(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

}
