/*
 * Lists subscription packages from the RevenueCat current offering in a two-column grid, runs a
 * purchase when an item is tapped, and then shows a confirmation dialog. initData loads the
 * offering into appOfferings and the adapter; an item tap goes to buySubscription, which picks the
 * monthly or weekly package and starts the purchase. On success, callUserDetail reloads the user
 * profile from the backend, caches it, and opens the finish dialog. The dialog's OK button returns
 * RESULT_OK through onClick. A second path, onBillingComplete, parses purchase JSON and posts it
 * to the backend through paySubscription.
 */
package com.bravoto.betting.betsking.activities

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.android.billingclient.api.SkuDetails
import com.revenuecat.purchases.Offering
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PackageType
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.getOfferingsWith
import com.revenuecat.purchases.purchasePackageWith
import com.zaltato.callbacks.BillingCompleteCallback
import com.bravoto.betting.betsking.R
import com.bravoto.betting.betsking.adapters.Adapter_Packages
import com.bravoto.betting.betsking.network.ApiDelegate
import com.bravoto.betting.core.BaseActivity
import com.bravoto.betting.core.interfaces.AdapterItemButtonClickListener
import com.bravoto.betting.core.interfaces.AdapterItemClickListener
import com.bravoto.betting.core.models.custom.PurchaseModel
import com.bravoto.betting.core.models.requests.RequestModel_Pay_Subscription
import com.bravoto.betting.core.models.responses.ResponseModel_UserDetail
import com.bravoto.betting.core.utils.conversion.JsonConverterFactory
import com.bravoto.betting.core.widgets.behaviour.RecyclerViewScrollListener

class Activity_Packages_BetsKing : BaseActivity(), View.OnClickListener, AdapterItemClickListener<SkuDetails>, AdapterItemButtonClickListener<SkuDetails>, RecyclerViewScrollListener.ScrollCallback, BillingCompleteCallback {
    var packagesRecyclerView: RecyclerView? = null
    var packagesTitle: AppCompatTextView? = null
    var packagesDesc: AppCompatTextView? = null
    var packIds: List<String>? = null
    /**
     * Lazy, so the listener and adapter are built on first use in initData, after the activity
     * exists to act as their callback.
     */
    private val mScrollListener: RecyclerViewScrollListener by lazy { RecyclerViewScrollListener(this) }
    private val mAdapter: Adapter_Packages by lazy { Adapter_Packages(this, this) }

    /**
     * Set only in the offerings success callback of initData; buySubscription reads it, so a
     * purchase needs offerings to have loaded first.
     */
    var appOfferings: Offering?=null
    /**
     * Maps an SKU to a package of the current offering by one period letter. For example, a 15th
     * character of "w" selects appOfferings.weekly.
     */
    private fun buySubscription(data: SkuDetails) {
        val sku = data.sku
        // The 15th character of the SKU marks the period: "m" monthly, "w" weekly
        val key = sku.substring(14,15)

        // Stays null when the letter is neither "m" nor "w" or when offerings have not loaded, and
        // the purchase call below needs it non-null.
        var packs:Package? = null
        when(key){
            "m"->{
                packs = appOfferings?.monthly
            }

            "w"->{
                packs = appOfferings?.weekly
            }
        }

        // On success the profile is reloaded rather than trusting local state, so the finish
        // dialog shows the server's premium end date.
        Purchases.sharedInstance.purchasePackageWith(
            this,
            packs!!,
            onError = { error, userCancelled ->
// Error making purchase
                Toast.makeText(this,"error",Toast.LENGTH_SHORT).show()
            },
            onSuccess = { product, info ->

                info.entitlements["BetskingPremium"]?.isActive
                callUserDetail()
            }
        )

    }

    /**
     * Non-cancelable, so the user leaves only through the OK button, which onClick turns into
     * RESULT_OK and finish.
     */
    private fun showPaymentFinishDialog(model: ResponseModel_UserDetail?) {
        val dialog = MaterialDialog(this)
        dialog.customView(R.layout.dialog_payment_finish)
        dialog.cancelable(false)
        dialog.show()
        val dialogView: View? = dialog.getCustomView()
        val btnDismiss = dialogView!!.findViewById<AppCompatButton>(R.id.payment_dialog_ok_button)
        val paymentDialogExpiresAt = dialogView.findViewById<AppCompatTextView>(R.id.payment_dialog_expires_at)
        btnDismiss.setOnClickListener(this)
        // Fills the string resource's placeholder with premiumTill from the response; a null model
        // or data passes null in its place.
        paymentDialogExpiresAt.text = getString(R.string.dialog_payment_finish_content, model?.data?.premiumTill)
        dialog.show()
    }

    /**
     * Shows the shared progress overlay while the user-detail request runs, then hides it on
     * either outcome.
     */
    fun callUserDetail() {
        val llProgressBar = findViewById<View>(R.id.llProgressBar)
        llProgressBar.visibility = View.VISIBLE
        ApiDelegate.create().getUserDetail(0, true).enqueue(object : ApiDelegate.BaseCallBack<ResponseModel_UserDetail?>() {
            override fun onSuccess(data: ResponseModel_UserDetail?) {
                // Expects the response to carry a data object; the profile is cached before the
                // dialog is shown.
                mDataCache.saveUserFullProfile(data?.data!!)
                showPaymentFinishDialog(data)
                llProgressBar.visibility = View.GONE
            }

            override fun onError(code: Int?, errorBody: String?) {
                llProgressBar.visibility = View.GONE
            }
        })
    }

    override fun initViews() {
        packagesRecyclerView = findViewById(R.id.packages_recyclerview)
        packagesTitle = findViewById(R.id.package_screen_title)
        packagesDesc = findViewById(R.id.package_screen_description)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_packages_betsking
    }

    override fun getAnalyticsScreenName(): String? {
        return Activity_Packages_BetsKing::class.java.simpleName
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
        if (packagesRecyclerView != null) {
            // Two vertical columns of packages.
            packagesRecyclerView!!.layoutManager = StaggeredGridLayoutManager(
                2,
                StaggeredGridLayoutManager.VERTICAL
            )
            packagesRecyclerView!!.adapter = mAdapter
            packagesRecyclerView!!.addOnScrollListener(mScrollListener)
        }

        // A failed offerings load leaves appOfferings null and the grid empty.
        Purchases.sharedInstance.getOfferingsWith(
            onError = { error ->
            },
            onSuccess = { offerings ->
                appOfferings = offerings.current

                var packs = ArrayList<Package>()
                appOfferings!!.availablePackages.forEach {
                    // Drops CUSTOM packages, so an offering with monthly, weekly and custom
                    // packages puts two items in the grid.
                    if(it.packageType != PackageType.CUSTOM)
                        packs.add(it)
                }
                mAdapter.setCollection(packs)
            })
    }

    /**
     * Passes activity results to paymentBuilder only when one exists.
     */
    override fun onActivityResultFetched(requestCode: Int, resultCode: Int, data: Intent?) {
        if (paymentBuilder == null) {
            return
        }
        paymentBuilder!!.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Returns early on null or empty purchase data; otherwise it decodes the JSON into a
     * PurchaseModel and sends it to the backend.
     */
    override fun onBillingComplete(purchaseData: String?, billingType: String?) {
        if (TextUtils.isEmpty(purchaseData)) return
        val purchase = if (TextUtils.isEmpty(purchaseData)) null else JsonConverterFactory.getInstance().fromJson(
            purchaseData!!,
            PurchaseModel::class.java
        )

        paySubscription(purchase)

    }

    /**
     * Only the finish dialog's OK button is handled here.
     */
    override fun onClick(view: View?) {
        when(view?.id){
            R.id.payment_dialog_ok_button -> {
                setResult(RESULT_OK)
                finish()
            }
        }
    }

    /**
     * A tap on an item's button and a tap on the item itself both start the same purchase.
     */
    override fun onItemButtonClicked(v: View, data: SkuDetails) {
        buySubscription(data)
    }

    override fun onItemClicked(view: View, index: Int, data: SkuDetails) {
        buySubscription(data)
    }

    /**
     * Scroll completion is not acted on; there is no paging of packages.
     */
    override fun onScrollCompleted(firstVisibleItemPosition: Int, loadingMoreItems: Boolean) {}


    /**
     * Copies the order id, product id, token and package name into the request, and any of these
     * may be null. On success it caches the returned profile and shows the finish dialog; on error
     * it toasts the error body only when one was returned.
     */
    fun paySubscription(purchase: PurchaseModel?) {
        val modelRequest = RequestModel_Pay_Subscription()
        modelRequest.orderId = purchase?.orderId
        modelRequest.productName = purchase?.productId
        modelRequest.purchaseToken = purchase?.purchaseToken
        modelRequest.packageName = purchase?.packageName
        ApiDelegate.create().paySubscription(modelRequest).enqueue(object : ApiDelegate.BaseCallBack<ResponseModel_UserDetail?>() {
            override fun onSuccess(data: ResponseModel_UserDetail?) {
                mDataCache.saveUserFullProfile(data?.data!!)
                showPaymentFinishDialog(data)
            }

            override fun onError(code: Int?, errorBody: String?) {
                if (errorBody != null) {
                    Toast.makeText(this@Activity_Packages_BetsKing, errorBody, Toast.LENGTH_SHORT).show()
                }
            }
        })
    }
}
