/*
 * Top-level Kotlin extensions for Android views, strings, numbers, files, fragments and
 * bottom-sheet dialogs, plus helpers that start a Lottie loading overlay. The listener helpers
 * wrap a platform watcher or listener and pass the widget itself, not the new text, to a callback.
 * The formatting helpers turn phone numbers, amounts and counts into display strings. The fragment
 * helpers begin a transaction, add or replace a fragment, push a back-stack entry and commit
 * allowing state loss. The functions share no state.
 */
package com.bravoto.betting.core.utils.extensions

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.telephony.PhoneNumberFormattingTextWatcher
import android.telephony.PhoneNumberUtils
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SearchView
import androidx.core.os.ConfigurationCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.viewpager.widget.ViewPager
import com.forms.sti.progresslitieigb.ManagerLoadingIGB
import com.forms.sti.progresslitieigb.Model.Setting
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.bravoto.betting.core.BaseActivity
import com.bravoto.betting.core.BaseFragment
import com.bravoto.betting.core.R
import com.bravoto.betting.core.utils.AppConstants
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern
import kotlin.math.roundToInt

fun TextInputEditText.onPhoneTextChange(callback: (TextInputEditText) -> Unit) {
    val locales = ConfigurationCompat.getLocales(this.context.resources.configuration)
    // The formatting watcher uses the country of the first configured locale, and super runs first
    // so the callback sees the text after it has been reformatted.
    this.addTextChangedListener(object : PhoneNumberFormattingTextWatcher(
        locales[0].country
    ) {
        override fun afterTextChanged(s: Editable?) {
            super.afterTextChanged(s)
            callback(this@onPhoneTextChange)
        }
    })
}

fun TextInputEditText.onTextChange(callback: (TextInputEditText) -> Unit) {
    this.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        // Only after-change events reach the callback, so it fires once per edit, with the whole
        // field.
        override fun afterTextChanged(s: Editable?) {
            callback(this@onTextChange)
        }
    })
}

fun TextInputEditText.setPhoneDigitLimit() {
    // Only an exact match with Locale.US gets the limit, and assigning the array replaces any
    // filters already set; other locales keep their filters unchanged.
    if (Locale.getDefault() == Locale.US) {
        filters = arrayOf(InputFilter.LengthFilter(14))
    }
}

fun AppCompatTextView.setHtmlText(text: String) {
    // Flag 0 is HtmlCompat's legacy mode, the same one used by the button and checkbox overloads
    // below.
    this.text = HtmlCompat.fromHtml(text, 0)
}

fun AppCompatButton.setHtmlText(text: String) {
    this.text = HtmlCompat.fromHtml(text, 0)
}

fun AppCompatCheckBox.setHtmlText(text: String) {
    this.text = HtmlCompat.fromHtml(text, 0)
}

fun String.isPasswordMRStyle(): Boolean {
    // Needs at least one lowercase letter, one uppercase letter and one digit, and six or more
    // characters in total, all drawn from the allowed letters, digits and punctuation.
    val pattern = Pattern.compile("^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)[a-zA-Z\\d$-/:-?{-~!\"^_`\\[\\]]{6,}$")
    val matcher = pattern.matcher(this)
    return matcher.matches()
}

fun String.filterLength(minLength: Int): Boolean {
    // The comparison is strict and ignores surrounding whitespace: " abc " with minLength 3 gives
    // false, and "abcd" gives true.
    return trim().length > minLength
}

fun String.formatPhone(context: Context): String {
    val locales = ConfigurationCompat.getLocales(context.resources.configuration)

    return try {

        // API 21 and later use the country-aware overload; older releases fall back to the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            PhoneNumberUtils.formatNumber(this@formatPhone, locales[0].country)
        } else {
            PhoneNumberUtils.formatNumber(this@formatPhone)
        }
    } catch (e: Exception) {
        this
    }
}

fun Double.formatThousand(context: Context?): String? {
    if (this >= 1000) {
        var value = this.toFloat()
        val suffixes: Array<String> = arrayOf("", "K", "M", "B", "T", "P", "E")
        var index = 0
        // Divide down by thousands while the next step still stays at or above one
        while (value / 1000 >= 1) {
            index++
            value /= 1000
        }
        return "$"+DecimalFormat("#.##").format(value) + suffixes[index]
    } else {
        // Amounts under 1000 are only rounded, so 12.4 becomes "$12".
        return "$"+this.roundToInt()
    }
}

fun View.isVisible(): Boolean {
    return this.visibility == View.VISIBLE
}

fun ViewPager.onPageChange(callback: (ViewPager) -> Unit) {
    addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        // Only page selection reaches the callback; scroll events are ignored.
        override fun onPageSelected(position: Int) {
            callback(this@onPageChange)
        }

    })
}

fun SearchView.onTextChange(callback: (SearchView) -> Unit) {
    setOnQueryTextListener(object : SearchView.OnQueryTextListener {
        override fun onQueryTextSubmit(query: String?): Boolean {
            // Returning true reports a submit as handled, so SearchView skips its default submit
            // action.
            return true
        }

        override fun onQueryTextChange(newText: String?): Boolean {
            callback(this@onTextChange)
            return true
        }

    })
}

val Int.formatted: String
    get() {
        // Always groups with US separators, so 1234567 becomes "1,234,567" whatever the device
        // locale, while the Double version follows the default locale.
        val numberFormat: NumberFormat = NumberFormat.getNumberInstance(Locale.US)
        return numberFormat.format(this)
    }

val Double.formatted: String
    get() {
        val numberFormat: NumberFormat = NumberFormat.getNumberInstance(Locale.getDefault())
        return numberFormat.format(this)
    }

inline fun FragmentManager.inTransaction(func: FragmentTransaction.() -> Unit) {
    beginTransaction().apply {
        // commitAllowingStateLoss lets the commit go through after state is saved, but the change
        // can be lost if the activity is then recreated.
        func()
    }.commitAllowingStateLoss()
}

fun String.getNumbers(): String? {
    // Every non-digit is removed, so "+1 (555) 12" becomes "155512".
    return replace("[^0-9]".toRegex(), "")
}

fun Date.getDayDifference(): Int =
    ((this.time - System.currentTimeMillis()) / AppConstants.A_DAY_IN_MS).toInt()

val TextInputEditText.input: String
    get() = this.text.toString()

fun TextInputLayout.hideHint() {
    this.isHintEnabled = false
}

fun TextInputEditText.clearText() {
    this.text?.clear()
}

fun TextInputEditText.disable() {
    this.setBackgroundResource(android.R.color.transparent)
    this.isEnabled = false
}

fun File.copyFileToAnother(file: File) {
    // The destination is overwritten, and `use` closes both streams even when the copy throws.
    FileInputStream(this).use { input ->
        FileOutputStream(file).use { output ->
            input.copyTo(output)
        }
    }
}

fun File.writeBitmap(bitmap: Bitmap, format: Bitmap.CompressFormat, quality: Int) {
    // The bitmap is compressed straight into the file's stream, which is flushed and then closed
    // by `use`.
    outputStream().use { out ->
        bitmap.compress(format, quality, out)
        out.flush()
    }
}

fun Context.getQuantity(
    resZero: Int,
    resPlural: Int,
    count: Int,
    currSelection: Int,
    vararg params: Any
): String = if (currSelection != 0) this.resources.getQuantityString(
    resPlural,
    count,
    currSelection,
    *params
) else this.getString(resZero)

fun BottomSheetDialog.setBottomSheetView(context: Context?, layoutId: Int): View {
    // With a null parent, the root layout's params are not applied when inflating.
    val bottomSheetView = LayoutInflater.from(context).inflate(layoutId, null)
    setContentView(bottomSheetView)
    this.setCanceledOnTouchOutside(true)
    // Clearing the background of the sheet container lets the inflated layout's own background and
    // shape show through.
    window?.findViewById<View>(R.id.design_bottom_sheet)
        ?.setBackgroundResource(android.R.color.transparent)
    return bottomSheetView
}

fun BottomSheetDialog.show(func: BottomSheetDialog.() -> Unit) {
    // The configuration block runs before show, so listeners and content are set in time for
    // display.
    this.apply(func)
    this.show()
}

fun BottomSheetDialog.expandOnShow() {
    this.setOnShowListener {
        // The sheet container is looked up inside the show listener because it is in place by
        // then, and it is forced into the expanded state.
        val view = findViewById<View>(R.id.design_bottom_sheet)
        BottomSheetBehavior.from(view!!).state = BottomSheetBehavior.STATE_EXPANDED
    }
}


fun BottomSheetDialog.hideInputOnDismiss() {
    this.setOnDismissListener {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).
        hideSoftInputFromWindow(window?.decorView?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }
}

fun BaseActivity.addFragment(fragment: Fragment, frameId: Int, backStackTag: String? = null) {
    val transaction: FragmentTransaction = mFragmentManager.beginTransaction()
    // add keeps the existing fragments in the frame, and the back-stack entry lets Back remove the
    // new one.
    transaction.add(frameId, fragment)
    transaction.addToBackStack(backStackTag)
    transaction.commitAllowingStateLoss()
}

fun BaseFragment.replaceFragment(fragment: Fragment, frameId: Int, backStackTag: String? = null) {
    // Returns without doing anything when the fragment is not attached or has no manager.
    if (!this.isAdded) {
        return
    }
    val fragmentManager = mFragmentManager ?: return
    val transaction: FragmentTransaction = fragmentManager.beginTransaction()
    transaction.replace(frameId, fragment)
    transaction.addToBackStack(backStackTag)
    transaction.commitAllowingStateLoss()
}

fun BaseActivity.replaceFragment(fragment: Fragment, frameId: Int, backStackTag: String? = null) {
    // A finishing activity skips the transaction.
    if (isFinishing) {
        return
    }
    val transaction: FragmentTransaction = mFragmentManager.beginTransaction()
    transaction.replace(frameId, fragment)
    transaction.addToBackStack(backStackTag)
    transaction.commitAllowingStateLoss()
}

fun <T> List<T>.replace(newValue: T, block: (T) -> Boolean): List<T> {
    // Returns a new list in which every element matching block is swapped for newValue; for
    // example, [1, 2, 1] with `it == 1` and newValue 9 gives [9, 2, 9].
    return map { if (block(it)) newValue else it }
}

/**
 * Splits only on single spaces, and trim removes the blank ends left by leading or trailing
 * spaces.
 */
fun String.capitalizeWords(): String = split(" ").map { it.capitalize() }.joinToString(" ").trim()

/**
 * Doubles single quotes and turns hyphens into spaces, so "O'Neil-Smith" becomes "O''Neil Smith".
 */
fun String.escapeAmpersand(): String = this.replace("'", "''").replace("-", " ")

fun Context.startLottiePayment(context: Context?, messageStr: String?) {
    val loadingContext = context!!
    // The three loader functions differ only in the raw Lottie animation; each builds a 500 by 500
    // Setting with the message and starts loading on the context passed in.
    val setting = Setting()
    val manager = ManagerLoadingIGB()
    setting.message = messageStr!!
    setting.srcLottieJson = R.raw.payment_betsking_loading
    setting.hight = 500
    setting.width = 500
    manager.beginLoading(setting, loadingContext)
}

fun Context.startLottieLogin(context: Context?, messageStr: String?) {
    val loadingContext = context!!
    val setting = Setting()
    val manager = ManagerLoadingIGB()
    setting.message = messageStr!!
    setting.srcLottieJson = R.raw.loading
    setting.hight = 500
    setting.width = 500
    manager.beginLoading(setting, loadingContext)
}

fun Context.startLottieGetList(context: Context?, messageStr: String?) {
    val loadingContext = context!!
    val setting = Setting()
    val manager = ManagerLoadingIGB()
    setting.message = messageStr!!
    setting.srcLottieJson = R.raw.get_list
    setting.hight = 500
    setting.width = 500
    manager.beginLoading(setting, loadingContext)
}
