/*
 * Shows purchasable packages as list rows: each row gets a RevenueCat Package and shows its store
 * title, price and an optional badge. A tap on the row goes to callback, and a tap on the pay
 * button goes to buttonCallback. Both pass the package's SkuDetails, not the Package. The pay
 * button keeps the bound Package in its tag, so a recycled row always reports the package it
 * currently shows.
 */
package com.bravoto.betting.betsking.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.android.billingclient.api.SkuDetails
import com.revenuecat.purchases.Package
import com.bravoto.betting.betsking.R
import com.bravoto.betting.core.base.adapters.SimpleRecyclerViewAdapter
import com.bravoto.betting.core.base.adapters.holders.SimpleRecyclerViewHolder
import com.bravoto.betting.core.interfaces.AdapterItemButtonClickListener
import com.bravoto.betting.core.interfaces.AdapterItemClickListener

class Adapter_Packages(
    private val callback: AdapterItemClickListener<SkuDetails>,
    private val buttonCallback: AdapterItemButtonClickListener<SkuDetails>
) : SimpleRecyclerViewAdapter<Package, Adapter_Packages.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_packages_betsking, parent, false)
        )

    /**
     * Inner class so that its click handlers can reach the adapter's two callbacks.
     */
    inner class ViewHolder(v: View) : SimpleRecyclerViewHolder<Package>(v) {

        private var packageTitle: AppCompatTextView? = null
        private var packagePrice: AppCompatTextView? = null
        private var packagePref: AppCompatTextView? = null
        private var packagePayButton: AppCompatButton? = null

        // Looks up the row's four views once, and the binding code reuses them; each field stays
        // null if its id is absent, and the safe calls then skip it.
        override fun initViews(v: View) {
            packageTitle = v.findViewById(R.id.item_package_description)
            packagePrice = v.findViewById(R.id.item_package_price)
            packagePref = v.findViewById(R.id.item_package_pref)
            packagePayButton = v.findViewById(R.id.item_package_pay_button)
        }

        // Reads the Package that setViewContent stored in the button's tag, rather than a captured
        // value, because the holder is rebound to other packages as the list scrolls.
        override fun onClick(v: View) {
            (packagePayButton?.tag as Package).let {
                buttonCallback.onItemButtonClicked(v, it.product)
            }
        }

        override fun onItemClicked(v: View, position: Int, data: Package) {
            callback.onItemClicked(v, position, data.product)
        }

        // Keeps the text before the last "(" and trims it, so "Weekly Plan (Bets)" gives "Weekly
        // Plan"; the title is expected to contain at least one "(".
        fun packageTitleOf(sku: SkuDetails): String {
            val limit = sku.title.lastIndexOf("(")
            return sku.title
                .subSequence(0, limit)
                .toString()
                .trim()
        }

        override fun setViewContent(data: Package) {
            packageTitle?.text = packageTitleOf(data.product)
            packagePrice?.text = data.product.price

            val skuId = data.product.sku

            // The month check comes first, so an id containing both "month" and "week" gets the
            // best-price badge; ids with neither hide the badge with GONE, which also frees its
            // space.
            if (skuId.contains("month")) {
                packagePref?.visibility = View.VISIBLE
                packagePref?.text =
                    packagePref?.context?.getString(R.string.packages_best_price)
            } else if (skuId.contains("week")) {
                packagePref?.visibility = View.VISIBLE
                packagePref?.text =
                    packagePref?.context?.getString(R.string.packages_popular)
            } else {
                packagePref?.visibility = View.GONE
            }

            packagePayButton?.setOnClickListener(this)
            // Setting the tag on every bind replaces the previous package of a recycled row.
            packagePayButton?.tag = data

        }
    }
}
