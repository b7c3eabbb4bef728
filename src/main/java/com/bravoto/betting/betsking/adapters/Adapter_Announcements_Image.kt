/*
 * Supplies ViewPager pages that each show one network image from the given URL list. A page is
 * inflated on demand in instantiateItem, loads its URL, is added to the container and is returned
 * as its own key. destroyItem removes that same view. Page state is neither saved nor restored.
 */
package com.bravoto.betting.betsking.adapters

import android.content.Context
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.bravoto.betting.betsking.R
import com.bravoto.betting.core.widgets.AppNetworkImageView
import java.util.ArrayList

class Adapter_Announcements_Image(private val context: Context, private val imageUrls: ArrayList<String>) : PagerAdapter() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)


    override fun getCount(): Int {
       return imageUrls.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageLayout = inflater.inflate(R.layout.list_item_announcement_image, container, false)!!

        val imageView = imageLayout
                .findViewById(R.id.image) as AppNetworkImageView
        imageView.setImageUrl(imageUrls[position])
            // The child index does not set the page position; ViewPager matches a page to its item
            // through isViewFromObject.
            container.addView(imageLayout, 0)
        return imageLayout
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key.
        return view == `object`
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {}

    /**
     * Returning null saves no adapter state, so restoreState has nothing to apply.
     */
    override fun saveState(): Parcelable? {
        return null
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

}
