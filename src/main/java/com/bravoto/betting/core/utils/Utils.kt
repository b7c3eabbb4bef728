/*
 * Collects stateless helpers for image decoding, price and date parsing, store and device queries,
 * and JSON conversion. The helpers keep no state: each call works only from its arguments, the
 * Android services it asks for, and the shared objects it forwards to. JSON goes through the
 * single Gson held by JsonConverterFactory, so text written by serializeJSON is read back by
 * deserializeJSON with the same date format. Preference removal is forwarded to
 * AppPreferencesManager under this object's lock.
 */
package com.bravoto.betting.core.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.bravoto.betting.betsking.BuildConfig

import com.google.android.material.snackbar.Snackbar
import com.zaltato.core.ZaltaTo
import com.bravoto.betting.core.models.responses.ResponseModel_PaymentPacks
import com.bravoto.betting.core.utils.conversion.JsonConverterFactory
import com.bravoto.betting.core.utils.managers.AppPreferencesManager

import java.io.FileNotFoundException
import java.util.Date
import java.util.regex.Pattern

import org.jetbrains.anko.browse

object Utils {

    fun decodeBitmapImage(image: Int, context: Context): Bitmap {
        // First decode with inJustDecodeBounds=true to check
        // dimensions
        val options = BitmapFactory.Options()
        // The bounds-only pass fills outWidth and outHeight without allocating pixels, so the real
        // size is known before the sample size is chosen.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeResource(context.resources, image, options)

        // Calculate inSampleSize
        // Raw height and width of image
        val width = options.outWidth
        val height = options.outHeight

        // Each side is divided by 600 with integer division and the smaller result is kept: a
        // 1200x1800 image gives min(2, 3) = 2 and decodes at half size. Anything under 600 on a
        // side gives 0, which BitmapFactory treats like 1, so the image is not scaled down.
        val inSampleSize = Math.min(width / 600, height / 600)

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false
        options.inSampleSize = inSampleSize

        return BitmapFactory.decodeResource(context.resources, image, options)
    }

    @Throws(FileNotFoundException::class)
    fun decodeBitmapImageUri(context: Context, uri: Uri): Bitmap {
        // First decode with inJustDecodeBounds=true to check
        // dimensions
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        // If the resolver returns a null stream, this bounds pass is skipped.
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }

        // Calculate inSampleSize
        val width = options.outWidth
        val height = options.outHeight

        val inSampleSize = Math.min(width / 600, height / 600)

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false
        options.inSampleSize = inSampleSize
        // A second stream is opened because use consumed and closed the first one during the
        // bounds pass. The sampling rule is the same as in decodeBitmapImage.
        return context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }!!
    }


    fun extractNumber(str: String): Pair<String, String> {
        // extract the number from a string like "$23,23"
        var currency = ""
        val price: StringBuilder = StringBuilder()
        var cent = false

        if (TextUtils.isEmpty(str)) {
            return Pair("", "")
        }

        // Each non-digit before the first digit overwrites currency, and the first non-digit after
        // a digit ends the scan. For example, "US$5,00" ends with currency "$" and returns ("$",
        // "5").
        for (c in str.toCharArray()) {
            if (Character.isDigit(c)) {
                price.append(c)
                cent = true
            } else if (!cent) {
                currency = c.toString()
            } else {
                break
            }
        }
        return Pair(currency, price.toString())
    }

    fun getProductDetailsFromGooglePlay(
        data: ArrayList<ResponseModel_PaymentPacks.PackageModel>,
        paymentBuilder: ZaltaTo.PaymentBuilder
    ): ArrayList<ResponseModel_PaymentPacks.PackageModel> {

        val temp = ArrayList<String>()

        for (i in data.indices) {
            // Each pack's packId is looked up in the store's subscription listing. The pack is
            // then overwritten in place with the listing's price text, name, description and
            // currency, and the same list is returned.
            val skuDetails = paymentBuilder.getSubscriptionListingDetails(data[i].packId)
            data[i].packPriceFromPlay = skuDetails.priceText

            // The name is the title text before its last '(', trimmed. For example, "Gold Pack
            // (Extra)" gives "Gold Pack".
            val index = skuDetails.title.lastIndexOf("(")

            data[i].packName = skuDetails.title.subSequence(0, index).toString().trim()
            data[i].packExtra = skuDetails.description
            data[i].currency = skuDetails.currency

            data[0].packId?.let { temp.add(it) }
        }

        return data
    }

    /**
     * Returns null for a null uri or context, or when there is no row or DATA column. Otherwise
     * it returns the DATA column of the first row.
     */
    fun getRealPathFromURI(context: Context?, contentUri: Uri?): String? {
        val proj = arrayOf(MediaStore.Images.Media.DATA)

        var result: String? = null
        if (contentUri != null) {

            val cursor = context?.contentResolver?.query(contentUri, proj, null, null, null)
            val hasRow = cursor?.moveToFirst() == true

            val columnIndex = cursor?.getColumnIndex(proj[0])
            // When cursor is null, hasRow is false and && stops before columnIndex!! is evaluated.
            if (hasRow && columnIndex!! >= 0) result = cursor?.getString(columnIndex)
            cursor?.close()
        }
        return result
    }

    fun getScreenHeight(activity: Activity): Int {
        val size = Point()
        val display = activity.windowManager.defaultDisplay
        display.getSize(size)
        return size.y
    }

    /**
     * checks whether or not smartphone is compatible with activity transition anim.
     * @return true if compatible, false otherwise
     */
    fun isCompatibleForTransitionAnim(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
    }

    fun isConnected(context: Context?): Boolean {
        // A null context or a null service gives false rather than an exception, because every
        // step uses safe calls.
        val connectivityManager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val activeNetwork = connectivityManager?.activeNetworkInfo

        // check is there network
        if (activeNetwork != null && activeNetwork.isConnected) {
            return true
        }
        return false
    }

    fun isEmailValid(mail: String): Boolean {
        // The empty check runs first. Otherwise the whole string, not just part of it, must match
        // Android's EMAIL_ADDRESS pattern.
        return mail.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(mail).matches()
    }

    /**
     * Null gives null. "/Date(1234567890123+0100)/" gives that many milliseconds; whatever the
     * regex leaves must parse as a Long, or parseLong throws NumberFormatException.
     */
    fun parseMsTimestampToDate(msJsonDateTime: String?): Date? {
        if (msJsonDateTime == null) {
            return null
        }
        //The date is in the following format (Date(123456756456-0100)), so this parses the timestamp ignoring the timezone
        val timestampRegex = Pattern.compile("/(Date\\((-?\\d+)([+\\-].*)?\\))/")
        // Each match is replaced by group 2 alone, the signed millisecond count, which drops the
        // slashes, "Date(" and any offset. For example, "/Date(-5000)/" becomes "-5000". Text with
        // no match passes through unchanged, so a bare "1500" also parses.
        val timestampStr = timestampRegex.matcher(msJsonDateTime).replaceAll("$2")
        val timestamp = java.lang.Long.parseLong(timestampStr)
        return Date(timestamp)
    }

    /**
     * redirects smartphone to google market's app's page
     */
    fun redirectToMarket(context: Context?) {
        // An application ID containing ".test" or ".staging" loses its last dotted segment. For
        // example, "com.example.app.staging" opens the listing for "com.example.app".
        val packageId = BuildConfig.APPLICATION_ID.let {
            if (it.contains(".test") || it.contains(".staging")) {
                BuildConfig.APPLICATION_ID.substring(0, BuildConfig.APPLICATION_ID.lastIndexOf("."))
            } else
                BuildConfig.APPLICATION_ID
        }
        // Anko's browse starts a view intent for the market URI, and a null context skips the
        // call.
        context?.browse("market://details?id=${packageId}")

    }

    @Synchronized
    fun removePreference(key: String) {
        AppPreferencesManager.removeValue(key)
    }

    fun serializeJSON(data: Any): String = JsonConverterFactory.getInstance().toJson(data)

    /**
     * Null or empty input returns null without calling Gson. The reified T lets T::class.java be
     * taken at the call site.
     */
    inline fun <reified T> deserializeJSON(data: String?): T? {
        return if (TextUtils.isEmpty(data)) null
        else
            JsonConverterFactory.getInstance().fromJson<T>(data!!, T::class.java)
    }

    fun showSnackbar(view: View, message: String) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show()
    }

    fun toggleKeyboard(activity: Activity, show: Boolean) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val currentViewWithKeyboard = activity.currentFocus
        // With no focused view there is no window to target, so nothing happens.
        if (currentViewWithKeyboard != null) {
            if (show) {
                imm.showSoftInput(currentViewWithKeyboard, InputMethodManager.SHOW_IMPLICIT)
            } else {
                imm.hideSoftInputFromWindow(currentViewWithKeyboard.windowToken, 0)
            }
        }
    }
}
