/*
 * Shows the signed-in user's profile from the shared data cache and sends taps on its rows to
 * dialogs, other apps and server calls. initData depends on the view fields that initViews binds;
 * while those fields are null, its ?. calls skip every view. initData then makes this fragment the
 * click listener for each row and fills in the avatar, name, user number, premium state and
 * notification switch. onClick chooses the action by view id, including ids inside the about-us
 * dialog, whose views use the same listener. Server calls go through ApiDelegate callbacks that
 * show a toast, update the cache or put the switch back.
 */
package com.bravoto.betting.betsking.fragments

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.RatingBar
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.app.ActivityCompat

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.bravoto.betting.betsking.BuildConfig
import com.bravoto.betting.betsking.R
import com.bravoto.betting.betsking.activities.Activity_Login_BetsKing
import com.bravoto.betting.betsking.activities.Activity_Packages_BetsKing
import com.bravoto.betting.betsking.network.ApiDelegate
import com.bravoto.betting.betsking.utils.DeviceInfoUtil
import com.bravoto.betting.core.BaseFragment
import com.bravoto.betting.core.models.Model_BaseResponse
import com.bravoto.betting.core.models.requests.RequestModel_Feedback
import com.bravoto.betting.core.models.requests.RequestModel_SaveToken
import com.bravoto.betting.core.models.responses.ResponseModel_SaveToken
import com.bravoto.betting.core.utils.AppConstants
import com.bravoto.betting.core.widgets.AppNetworkImageView

import org.jetbrains.anko.browse

/**
 * Implements View.OnClickListener so that one onClick handles both the profile rows and the social
 * and mail views of the about-us dialog.
 */
class Fragment_Profile : BaseFragment(), View.OnClickListener {

    /**
     * All view fields are nullable and stay null until initViews assigns them.
     */
    var profileAvatar: AppNetworkImageView? = null
    var profileFullName: AppCompatTextView? = null
    var profileUserId: AppCompatTextView? = null
    var profilePremiumExpiresDate: AppCompatTextView? = null
    var profileLogout: AppCompatTextView? = null
    var profileSettingsButton: AppCompatTextView? = null
    var profileRateUsButton: AppCompatTextView? = null
    var profileShareButton: AppCompatTextView? = null
    var profilePremiumButton: AppCompatTextView? = null
    var profileContactUs: AppCompatTextView? = null
    var notificationToggle: AppCompatTextView? = null
    var notificationSwitch: SwitchCompat? = null

    companion object {

        /**
         * Arguments are set only for a non-null bundle, so getInstance() with no argument leaves
         * the fragment's arguments null.
         */
        fun getInstance(bundle: Bundle? = null): Fragment_Profile {
            val profileFragment = Fragment_Profile()
            if (bundle != null) {
                profileFragment.arguments = bundle
            }
            return profileFragment
        }
    }

    private fun callLogoutService() {
        ApiDelegate.create()
            .userLogout()
            .enqueue(object : ApiDelegate.BaseCallBack<Model_BaseResponse<String>>(){
                override fun onSuccess(data: Model_BaseResponse<String>?) {
                    // Caches are cleared before finishAffinity closes every activity in the task,
                    // and only then is the login screen started. On error the user stays on this
                    // screen and is told.
                    Toast.makeText(requireActivity(), data?.data.toString(), Toast.LENGTH_SHORT).apply { show() }
                    mDataCache.clearCaches()
                    ActivityCompat.finishAffinity(mActivity)
                    startActivity(Intent(context, Activity_Login_BetsKing::class.java))
                }

                override fun onError(errorCode: Int?, message: String?) {
                    // The toast appears only while the fragment still has a context, and it shows
                    // a fixed string rather than the server's message.
                    context?.let { Toast.makeText(it, R.string.text_server_error_desc, Toast.LENGTH_SHORT).show() }
                }

            })
    }

    private fun facebookPageUrl(): String{
        val packageManager = context?.packageManager
        return try {
            val versionNumber = packageManager?.getPackageInfo("com.facebook.katana", 0)?.versionCode!!
            // Pick the Facebook deep link form by the installed app version
            if (versionNumber >= 3002850){
                "fb://facewebmodal/f?href=" + AppConstants.facebookLinks.FACEBOOK_URL
            } else {
                "fb://page/" + AppConstants.facebookLinks.FACEBOOK_PAGE_ID
            }
        } catch (e: PackageManager.NameNotFoundException){
            AppConstants.facebookLinks.FACEBOOK_URL
        }
    }

    private fun sendFeedback(feedbackStr: String?, rate: Int?, versionNo: String?){
        // Only a rating of exactly 0 stops the request; a null rating still goes out as null.
        if (rate != null && rate == 0){ return }

        val feedbackRequest = RequestModel_Feedback().apply {
            feedback = feedbackStr
            rating = rate
            version = versionNo
        }

        ApiDelegate.create()
            .sendFeedback(feedbackRequest)
            .enqueue(object : ApiDelegate.BaseCallBack<Model_BaseResponse<String>>(){
                override fun onSuccess(data: Model_BaseResponse<String>?) {
                    Toast.makeText(requireActivity(), data?.data!!, Toast.LENGTH_SHORT).apply { show() }
                }

                override fun onError(errorCode: Int?, message: String?) {
                    context?.let { Toast.makeText(it, message.toString(), Toast.LENGTH_SHORT).apply { show() } }
                }
            })
    }

    /**
     * A mailto: ACTION_SENDTO intent reaches only apps that handle email, and the chooser lets the
     * user pick one of them.
     */
    private fun sendMail() {
        val mailIntent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:")
            putExtra(Intent.EXTRA_EMAIL, arrayOf(getString(R.string.text_mail)))
            putExtra(Intent.EXTRA_SUBJECT, getString(R.string.text_mail_subject))
        }
        startActivity(Intent.createChooser(mailIntent, getString(R.string.text_send_mail)))
    }

    /**
     * Exactly one of the two views is visible: a null or empty premiumTill shows the "be premium"
     * button, and any other value shows the label prefix followed by the date as stored.
     */
    private fun setPremiumTexts() {
        val premiumExpiresString = mDataCache.userFullProfile?.premiumTill
        if (TextUtils.isEmpty(premiumExpiresString)) {
            profilePremiumExpiresDate?.visibility = View.GONE
            profilePremiumButton?.visibility = View.VISIBLE
        } else {
            profilePremiumExpiresDate?.visibility = View.VISIBLE
            profilePremiumExpiresDate?.text = getString(R.string.profile_screen_premium_till) + mDataCache.userFullProfile?.premiumTill
            profilePremiumButton?.visibility = View.GONE
        }
    }

    /**
     * Each lookup is cast to a non-null type, so a null root view or a missing id throws here
     * instead of leaving the field null.
     */
    override fun initViews() {
        profileAvatar = view?.findViewById<View>(R.id.profile_avatar) as AppNetworkImageView
        profileFullName = view?.findViewById<View>(R.id.profile_fullname) as AppCompatTextView
        profileUserId = view?.findViewById<View>(R.id.profile_user_id) as AppCompatTextView
        profilePremiumExpiresDate = view?.findViewById<View>(R.id.profile_premium_expires_text) as AppCompatTextView
        profileLogout = view?.findViewById<View>(R.id.profile_logout) as AppCompatTextView
        // Despite its name, this field holds the about-us row, which onClick answers with the
        // about dialog.
        profileSettingsButton = view?.findViewById<View>(R.id.profile_about_us) as AppCompatTextView
        profileRateUsButton = view?.findViewById<View>(R.id.profile_rate) as AppCompatTextView
        profileShareButton = view?.findViewById<View>(R.id.profile_share) as AppCompatTextView
        profilePremiumButton = view?.findViewById<View>(R.id.profile_be_premium_text) as AppCompatTextView
        // The toggle text and the switch both change the same notification setting, in different
        // ways inside onClick.
        notificationToggle = view?.findViewById<View>(R.id.settings_notification_toggle) as AppCompatTextView
        notificationSwitch = view?.findViewById<View>(R.id.settings_notification_switch) as SwitchCompat
        profileContactUs = view?.findViewById<View>(R.id.profile_contact_us) as AppCompatTextView
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_profile_betsonovo
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // PAYMENT_PROCESS_START is the request code used when opening the packages screen in onClick.
        // Premium texts are refreshed only when that screen returns RESULT_OK.
        if (resultCode == Activity.RESULT_OK && requestCode == AppConstants.RequestCodes.PAYMENT_PROCESS_START) {
            setPremiumTexts()
        }
    }

    /**
     * Nothing is done with permission results here.
     */
    override fun onPermissionsResult(
        requestCode: Int,
        grantedPermissions: Array<out String>,
        deniedPermissions: Array<out String>
    ) {
    }

    override fun initData(savedInstanceState: Bundle?) {
        profileSettingsButton?.setOnClickListener(this)
        profileRateUsButton?.setOnClickListener(this)
        profileShareButton?.setOnClickListener(this)
        profilePremiumButton?.setOnClickListener(this)
        profileLogout?.setOnClickListener(this)
        profileContactUs?.setOnClickListener(this)
        notificationToggle?.setOnClickListener(this)
        notificationSwitch?.setOnClickListener(this)

        // Each value is read from mDataCache.userFullProfile, so a cache that has not been filled
        // gives null values for the avatar and the name.
        profileAvatar?.setImageUrl(mDataCache.userFullProfile?.avatar)

        profileFullName?.text = mDataCache.userFullProfile?.nameSurname

        if (profileUserId != null) {
            // The shown user number is the account id offset by 5000
            profileUserId?.text = getString(R.string.profile_screen_user_no) + (mDataCache.userFullProfile?.id!! + 5000).toString()
        }

        setPremiumTexts()
        // The switch shows the inverse of night silence: hasNightSilence true leaves it unchecked,
        // and false leaves it checked.
        notificationSwitch?.isChecked = !(mDataCache.userSettings?.appSettingsData?.hasNightSilence!!)
    }

    /**
     * customView must be set before getCustomView can return the inflated layout. The Facebook,
     * Twitter, Instagram and mail views are handled by this fragment's onClick, while the OK
     * button only dismisses the dialog.
     */
    private fun showAboutUsDialog() {
        val dialog = MaterialDialog(context!!)
        dialog.customView(R.layout.dialog_about_us)
        dialog.show()

        val contentLayout = dialog.getCustomView()
        val version = contentLayout.findViewById<AppCompatTextView>(R.id.about_dialog_version)
        val mail = contentLayout.findViewById<AppCompatTextView>(R.id.about_dialog_mail)
        val buttonFacebook = contentLayout.findViewById<FrameLayout>(R.id.about_dialog_fb)
        val buttonTwitter = contentLayout.findViewById<FrameLayout>(R.id.about_dialog_twitter)
        val buttonInstagram = contentLayout.findViewById<AppCompatImageView>(R.id.about_dialog_inst)
        val buttonOk = contentLayout.findViewById<AppCompatButton>(R.id.about_dialog_ok_button)

        buttonFacebook.setOnClickListener(this)
        buttonTwitter.setOnClickListener(this)
        buttonInstagram.setOnClickListener(this)
        buttonOk.setOnClickListener { dialog.dismiss() }

        version.text = DeviceInfoUtil.getVersionName()
        mail.text = getString(R.string.text_mail)
        mail.setOnClickListener(this)
    }

    /**
     * rateValue is a local that the rating listener updates and the send button reads, so each
     * dialog keeps its own value. Ratings below 4 stars lead to written feedback and ratings of 4
     * or more lead to the store page.
     */
    private fun showRateUsDialog() {
        val newRatingDialog = MaterialDialog(context!!)
        newRatingDialog.customView(R.layout.dialog_rate_us)
        newRatingDialog.show()

        var rateValue = 0

        val rateUsBar = newRatingDialog.findViewById<RatingBar>(R.id.ratingBar)
        val rateUsFeedback = newRatingDialog.findViewById<AppCompatEditText>(R.id.rating_bar_feedback)
        val rateUsSendButton = newRatingDialog.findViewById<AppCompatButton>(R.id.rating_bar_send_button)

        rateUsBar.setOnRatingBarChangeListener { ratingBar, rating, _ ->
            rateValue = rating.toInt()
            // The feedback field is shown only while the rating is below 4, so at 4 or more stars
            // its text is never sent.
            rateUsFeedback.visibility = if (rating < 4) View.VISIBLE else View.GONE
            ratingBar.tag = rating
        }

        rateUsSendButton.setOnClickListener {
            // The rating is truncated, so 0.5 stars gives 0 and a tap on send does nothing,
            // leaving the dialog open. 3.5 stars gives 3 and sends feedback, and 4.0 stars opens
            // the market.
            if (rateValue == 0){ return@setOnClickListener }

            if (rateValue < 4){
                sendFeedback(rateUsFeedback.text.toString(), rateValue, DeviceInfoUtil.getVersionName())
            } else {
                redirectToMarket()
            }

            // The dialog is dismissed only after a non-zero rating has been handled.
            newRatingDialog.dismiss()
        }
    }

    /**
     * Flips the switch in code, then saves the new state. Setting isChecked does not fire the
     * switch's OnClickListener, so the setting is sent once.
     */
    fun notificationPrefByToggle() {
        if (notificationSwitch!!.isChecked) {
            notificationSwitch?.isChecked = false
        } else {
            notificationSwitch?.isChecked = true
        }

        setNotificationSetting(notificationSwitch?.isChecked)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.profile_about_us -> {
                showAboutUsDialog()
            }
            R.id.profile_rate -> {
                showRateUsDialog()
            }
            R.id.profile_share -> {
                // Shares a plain-text store link built from this app's package name through the
                // system chooser.
                val sendIntent: Intent = Intent().apply {
                    action = Intent.ACTION_SEND
                    putExtra(
                        Intent.EXTRA_TEXT,
                        "https://play.google.com/store/apps/details?id=${context?.packageName}"
                    )
                    type = "text/plain"
                }
                val shareIntent = Intent.createChooser(sendIntent, null)
                startActivity(shareIntent)
            }
            R.id.profile_be_premium_text -> {
                // Go to premium get screen
                startActivityForResult(
                    Intent(requireActivity(), Activity_Packages_BetsKing::class.java),
                    AppConstants.RequestCodes.PAYMENT_PROCESS_START
                )
            }
            R.id.settings_notification_toggle -> {
                notificationPrefByToggle()
            }
            R.id.settings_notification_switch -> {
                // The tap has already flipped the switch.
                setNotificationSetting(notificationSwitch?.isChecked)
            }
            R.id.profile_logout -> {
                callLogoutService()
            }
            R.id.about_dialog_mail, R.id.profile_contact_us -> {
                sendMail()
            }
            R.id.about_dialog_twitter -> {

                try {
                    // If nothing handles the twitter: scheme, startActivity throws, and the catch
                    // opens a fallback https address in its place.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=sampleaccount")))
                } catch (e: Exception){
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/+ExampleInvite")))
                }

            }
            R.id.about_dialog_fb -> {
                val intent = Intent(Intent.ACTION_VIEW)
                // The URI comes from facebookPageUrl, which picks the app or web form at tap time.
                intent.data = Uri.parse(facebookPageUrl())
                startActivity(intent)
            }
            R.id.about_dialog_inst -> {
                val uri = Uri.parse("http://instagram.com/_u/sampleprofile")
                val instagramIntent = Intent(Intent.ACTION_VIEW, uri)

                // Limiting the intent to the Instagram package makes startActivity throw
                // ActivityNotFoundException when that app is missing. The catch then opens the web
                // profile without a package restriction.
                instagramIntent.setPackage("com.instagram.android")

                try {
                    startActivity(instagramIntent)
                } catch (e: ActivityNotFoundException) {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://instagram.com/sampleprofile")
                        )
                    )
                }

            }
        }
    }

    fun redirectToMarket() {
        context?.browse("market://details?id=" + BuildConfig.APPLICATION_ID)
    }

    /**
     * isNotificationEnabled must be non-null, because it is forced with !! when the request is
     * built and again in onError. The saved flag is the inverse of it: enabled true sends
     * hasNightSilence false.
     */
    fun setNotificationSetting(isNotificationEnabled: Boolean?) {
        val tokenRequest = RequestModel_SaveToken().apply {
            // Every double-quote character is removed from the cached token before it is sent.
            token = mDataCache.userNotifToken?.replace("\"", "")
            version = DeviceInfoUtil.getVersionName()
            brand = DeviceInfoUtil.getBrand()
            model = DeviceInfoUtil.getModel()
            hasNightSilence = !isNotificationEnabled!!
        }
        ApiDelegate
            .create()
            .saveToken(tokenRequest)
            .enqueue(object : ApiDelegate.BaseCallBack<ResponseModel_SaveToken>() {
                override fun onSuccess(data: ResponseModel_SaveToken?) {
                    // The settings returned by the server replace the cached ones, and the next
                    // initData reads its hasNightSilence value from them.
                    mDataCache.saveSettings(data?.data!!)
                }

                override fun onError(errorCode: Int?, message: String?) {
                    // The switch goes back to the state that is still saved.
                    notificationSwitch?.isChecked = !isNotificationEnabled!!
                }
            })
    }
}
