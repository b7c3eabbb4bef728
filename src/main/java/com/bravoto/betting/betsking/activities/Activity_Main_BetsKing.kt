/*
 * Runs the main screen: a bottom navigation bar swaps fragments into the container, and startup
 * ties together push-notification handling, token upload, server settings, update prompts and
 * subscription restore. initData reads the notification extras, clears the menu and sends the
 * cached push token. The token-save callback stores settings, checks versions and inflates one of
 * two menus; only then, for a notification launch, does it call setActionFromNotification. The
 * navigation listener, setActionFromNotification and the save callbacks share navMenuItemId,
 * isNotificationEvent and notifType. Alongside this, the user profile is fetched and the purchases
 * library is configured before restoreSubs, whose restore dialog can trigger another profile
 * fetch.
 */
package com.bravoto.betting.betsking.activities

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.getPurchaserInfoWith
import com.revenuecat.purchases.restorePurchasesWith
import com.bravoto.betting.betsking.BuildConfig
import com.bravoto.betting.betsking.R
import com.bravoto.betting.betsking.fragments.Fragment_Announcements
import com.bravoto.betting.betsking.fragments.Fragment_Games
import com.bravoto.betting.betsking.fragments.Fragment_Live_Bets
import com.bravoto.betting.betsking.fragments.Fragment_Profile
import com.bravoto.betting.betsking.fragments.Fragment_Won_Games
import com.bravoto.betting.betsking.network.ApiDelegate
import com.bravoto.betting.betsking.utils.DeviceInfoUtil
import com.bravoto.betting.core.AppSmarTips
import com.bravoto.betting.core.BaseActivity
import com.bravoto.betting.core.BaseFragment
import com.bravoto.betting.core.enums.AppEnumUserUtils
import com.bravoto.betting.core.enums.AppEnum_NotificationType
import com.bravoto.betting.core.models.requests.RequestModel_SaveToken
import com.bravoto.betting.core.models.responses.ResponseModel_SaveToken
import com.bravoto.betting.core.models.responses.ResponseModel_UserDetail
import com.bravoto.betting.core.utils.AppConstants
import com.bravoto.betting.core.utils.extensions.replaceFragment

class Activity_Main_BetsKing : BaseActivity() {

    /**
     * Bottom bar found in initViews; its menu is inflated later, from the token-save callbacks.
     */
    private var mBottomNav: BottomNavigationView? = null
    /**
     * Id of the item whose fragment was last put in the container. It is null until the first
     * swap, so any selection then counts as new; a selection equal to it is treated as a reselect.
     */
    private var navMenuItemId: Int? = null

    /**
     * Set by setActionFromNotification so the listener swallows the next selection of a different
     * item; it does this once and then clears the flag.
     */
    private var isNotificationEvent: Boolean = false
    /**
     * Read from the launch intent; when non-null, both token-save callbacks finish with
     * setActionFromNotification.
     */
    private var notifType: AppEnum_NotificationType? = null
    /**
     * Text shown by showInfoDialog for INFORMATION, GIFT and PREMIUM_EXPIRED notifications.
     */
    private var notifMessage: String? = null
    /**
     * Badge view added to the third bar item for NEWS notifications; hidden again when
     * announcements is selected.
     */
    private var notificationBadgeNews: View? = null

    /**
     * Chooses a fragment for the tapped item and puts it in the container. Returning true lets the
     * bar mark the item selected; returning false leaves the selection as it was.
     */
    private val mOnNavigationItemSelectedListener = object : BottomNavigationView.OnNavigationItemSelectedListener {
        override fun onNavigationItemSelected(item: MenuItem): Boolean {
            val selectedItemId = navMenuItemId
            val itemId = item.itemId

            if (selectedItemId == null || selectedItemId != itemId) {

                // Right after a notification launch navMenuItemId is still null, so the first tap
                // on any item lands here and is consumed without a fragment swap.
                if (isNotificationEvent) {
                    isNotificationEvent = false
                    return false
                }

                val fragment = when (item.itemId) {
                    R.id.nav_daily_games -> {

                        Fragment_Games.getInstance(Bundle())
                    }

                    R.id.nav_live_betting -> {
                        Fragment_Live_Bets.getInstance(Bundle())
                    }

                    R.id.nav_won_cooupons -> {
                        Fragment_Won_Games.getInstance(Bundle())
                    }

                    R.id.nav_announcements -> {
                        // Opening announcements hides the NEWS badge if one was added.
                        notificationBadgeNews?.visibility = View.GONE
                        Fragment_Announcements.getInstance(Bundle())
                    }
                    R.id.nav_profile -> {
                        Fragment_Profile.getInstance(Bundle())
                    }

                    else -> {
                        // Any other id is refused and no fragment is loaded.
                        return false
                    }
                }

                replaceFragment(fragment, R.id.container)
                // Recorded only after the swap, so a later tap on the same item goes to the
                // reselect branch.
                navMenuItemId = item.itemId
                return true
            } else {
                // Reselecting the shown item posts true on the event bus under a tag built from
                // the item id, e.g. FRAGMENT_SCROLL_TAG_ followed by the nav_profile id. Whatever
                // subscribes to that tag receives it, and the fragment is not replaced.
                mEventBus.post(true, "FRAGMENT_SCROLL_TAG_${item.itemId}")
                return false
            }
        }
    }

    /**
     * Compares this build with the server's latest and minimum version codes from the token-save
     * answer and shows at most one update dialog.
     */
    private fun checkForUpdates(model: ResponseModel_SaveToken) {
        // A null anywhere in the chain makes these null.
        val newVersion: Int? = model.data?.versionInfo?.versionCode?.toInt()
        val minVersion: Int? = model.data?.versionInfo?.minVersionCode?.toInt()

        // version code of this build
        val currentVersion = BuildConfig.VERSION_CODE

        // Current 30 with versionCode 32 and minVersionCode 28 or 30 gives the cancellable "should
        // update" dialog. With minVersionCode 31 it gives the forced, non-cancellable one. When
        // the current version is not below versionCode, no dialog is shown. Both codes must be
        // present, because the !! throws on null.
        if (currentVersion < newVersion!! && currentVersion >= minVersion!!) {
            showUpdateDialog(R.string.text_message_should_update, true)
        } else if (currentVersion < newVersion && currentVersion < minVersion!!) {
            showUpdateDialog(R.string.text_message_forces_update, false)
        }
    }

    private fun restoreSubs() {
        // Fetches the current purchaser info; only an active entitlement plus a cached premiumTill
        // skips the restore. The cached profile is read when this callback runs, so it may or may
        // not reflect the profile request started in initData.
        Purchases.sharedInstance.getPurchaserInfoWith { purchaserInfo ->
            val proAccess = purchaserInfo.entitlements[AppConstants.BETSKING_ENTITLEMENTS]
            if (proAccess != null && proAccess.isActive) {
                val profile = mDataCache.userFullProfile
                // the server already knows about the premium state
                if (profile?.premiumTill != null) {
                    return@getPurchaserInfoWith
                }
            }
            // Restore runs when the entitlement is missing, inactive, or active without a cached
            // premiumTill. An active entitlement after restore opens the restore dialog.
            Purchases.sharedInstance.restorePurchasesWith { purchaserInfo ->
                val proAccess = purchaserInfo.entitlements[AppConstants.BETSKING_ENTITLEMENTS]
                if (proAccess != null && proAccess.isActive) {
                    showRestorePayment()
                }
            }
        }
    }

    /**
     * Routes a notification launch: loads the fragment for notifType, runs its side action, checks
     * the matching bar item, then attaches the listener. It is called only from the token-save
     * callbacks after a menu was inflated, so getItem has items to index.
     */
    private fun setActionFromNotification() {
        isNotificationEvent = true
        val currentFragment: BaseFragment?
        // position of the bottom navigation item to check
        val navIndex: Int

        when (notifType) {
            AppEnum_NotificationType.WON -> {
                navIndex = 1
                currentFragment = Fragment_Won_Games.getInstance(Bundle())
            }

            AppEnum_NotificationType.NEW_GAMES -> {
                navIndex = 0
                currentFragment = Fragment_Games.getInstance(Bundle())
            }
            AppEnum_NotificationType.NEWS -> {
                navIndex = 2
                currentFragment = Fragment_Announcements.getInstance(Bundle())
                // The badge goes on the third bar item, the same index navIndex points at here.
                setNotificationBadge()
            }
            AppEnum_NotificationType.INFORMATION -> {
                navIndex = 0
                currentFragment = Fragment_Games.getInstance(Bundle())
                showInfoDialog()
            }

            AppEnum_NotificationType.PAYMENT -> {
                navIndex = 0
                currentFragment = Fragment_Games.getInstance(Bundle())
                // The games fragment is still loaded underneath the packages screen.
                startActivity(Intent(this, Activity_Packages_BetsKing::class.java))
            }
            AppEnum_NotificationType.GIFT -> {
                navIndex = 3
                currentFragment = Fragment_Profile.getInstance(Bundle())
                showInfoDialog()
            }

            AppEnum_NotificationType.PREMIUM_EXPIRED -> {
                navIndex = 3
                currentFragment = Fragment_Profile.getInstance(Bundle())
                showInfoDialog()
                // Refreshes the cached profile after expiry; no toast, since toHome is false.
                callUserDetail(false)
            }


            else -> {
                navIndex = 0
                currentFragment = null
            }
        }
        // An unknown type loads no fragment but still checks the first item.
        if (currentFragment != null) {
            replaceFragment(currentFragment, R.id.container)
        }

        // The item is checked before the listener is attached, and navMenuItemId stays null on
        // this path, which is what routes the next tap into the isNotificationEvent branch. The !!
        // throws if the bar was not found.
        mBottomNav!!.menu.getItem(navIndex).isChecked = true;
        mBottomNav?.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
    }

    private fun setNotificationBadge() {

        // Takes the bar's first child as its menu view and the item view at index 2; both casts
        // throw if the layout differs.
        val bottomNavigationMenuView = mBottomNav?.getChildAt(0) as BottomNavigationMenuView
        val itemView = bottomNavigationMenuView.getChildAt(2) as BottomNavigationItemView

        // Inflated with attachToRoot false and then added by hand, so each call adds another badge
        // view to the item.
        notificationBadgeNews = LayoutInflater.from(this)
            .inflate(R.layout.item_notification_badge, itemView, false)

        itemView.addView(notificationBadgeNews)
    }

    /**
     * Reuses the about-us layout, hiding its social links and version title so only the help text,
     * filled with notifMessage, and the OK button remain.
     */
    private fun showInfoDialog() {

        val dialog = MaterialDialog(this)
        dialog.customView(R.layout.dialog_about_us)
        dialog.show()
        val customView = dialog.getCustomView()

        val contentText = customView.findViewById<AppCompatTextView>(R.id.about_dialog_version_title)
        val helpText = customView.findViewById<AppCompatTextView>(R.id.about_dialog_help_title)

        val fbLayout = customView.findViewById<FrameLayout>(R.id.about_dialog_fb)
        val twitterLayout = customView.findViewById<FrameLayout>(R.id.about_dialog_twitter)
        val instLayout = customView.findViewById<AppCompatImageView>(R.id.about_dialog_inst)
        val okButton = customView.findViewById<AppCompatButton>(R.id.about_dialog_ok_button)

        twitterLayout.visibility = View.GONE
        fbLayout.visibility = View.GONE
        contentText.visibility = View.GONE
        instLayout.visibility = View.GONE

        okButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dialog.dismiss()

            }

        })

        helpText.setText(notifMessage)
    }

    /**
     * Same layout as showInfoDialog, with the version and mail rows also hidden; the help text and
     * OK label come from string resources.
     */
    private fun showRestorePayment() {

        val dialog = MaterialDialog(this)
        dialog.customView(R.layout.dialog_about_us)
        dialog.show()
        val customView = dialog.getCustomView()

        val versionText = customView.findViewById<AppCompatTextView>(R.id.about_dialog_version)
        val contentText = customView.findViewById<AppCompatTextView>(R.id.about_dialog_version_title)
        val emailText = customView.findViewById<AppCompatTextView>(R.id.about_dialog_mail)
        val helpText = customView.findViewById<AppCompatTextView>(R.id.about_dialog_help_title)

        val fbLayout = customView.findViewById<FrameLayout>(R.id.about_dialog_fb)
        val twitterLayout = customView.findViewById<FrameLayout>(R.id.about_dialog_twitter)
        val instLayout = customView.findViewById<AppCompatImageView>(R.id.about_dialog_inst)
        val okButton = customView.findViewById<AppCompatButton>(R.id.about_dialog_ok_button)

        fbLayout.visibility = View.GONE
        twitterLayout.visibility = View.GONE
        instLayout.visibility = View.GONE
        versionText.visibility = View.GONE
        emailText.visibility = View.GONE
        contentText.visibility = View.GONE


        helpText.text = getString(R.string.dialog_tax_content)
        okButton.text = getString(R.string.dialog_button_save)

        // OK refetches the profile with toHome true, so a successful answer ends with the
        // premium-until toast.
        okButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
                callUserDetail(true)

            }
        })
    }

    /**
     * message is a string resource id. A cancellable dialog offers a cancel button; otherwise back
     * and outside taps don't close it and the negative label is empty.
     */
    private fun showUpdateDialog(message: Int, cancellable: Boolean) {

        val dialog = MaterialDialog(this)
        dialog.title(R.string.dialog_update_title)
        dialog.message(message)
        dialog.cancelable(cancellable)
        // Opens the store page for this package through the market scheme, falling back to the web
        // store page when no app handles that scheme.
        dialog.positiveButton(null, getString(R.string.dialog_button_update), {
            val appPackageName = packageName // getPackagename() from Context or Activity object
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
            } catch (anfe: ActivityNotFoundException) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
            }
        })
        dialog.negativeButton(text = if (cancellable) (getString(R.string.dialog_button_cancel)) else ("")
        ) { dialog.dismiss() }
        dialog.show()
    }

    /**
     * Fetches the user profile and replaces the cached one; errors are ignored. With toHome true,
     * success also shows a toast with premiumTill formatted into the payment-finish string.
     */
    fun callUserDetail(toHome: Boolean) {


        val call = ApiDelegate.create().getUserDetail(0, toHome)
        val baseCallBack = object : ApiDelegate.BaseCallBack<ResponseModel_UserDetail>() {
            override fun onError(statusCode: Int?, errorMessage: String?) {}
            override fun onSuccess(data: ResponseModel_UserDetail?) {

                // A null body or null data throws here, before the toast.
                mDataCache.saveUserFullProfile(data?.data!!)

                if (toHome) {
                    val message = getString(R.string.dialog_payment_finish_content, data?.data!!.premiumTill)
                    val toast = Toast.makeText(this@Activity_Main_BetsKing, message, Toast.LENGTH_SHORT)
                    toast.show()
                }
            }
        }
        call.enqueue(baseCallBack)
    }

    override fun initViews() {
        mBottomNav = findViewById(R.id.navigation)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_main_betsonovo
    }

    override fun getAnalyticsScreenName(): String {
        return Activity_Main_BetsKing::class.java.simpleName
    }

    override fun getTransitionViewId(): Int
        = 0

    override fun onPermissionsResult(requestCode: Int, grantedPermissions: Array<out String>, deniedPermissions: Array<out String>) {
        TODO("not implemented")
    }

    /**
     * Reads the notification extras. Notification and normal launches differ only in whether the
     * listener is attached and daily games selected at this point.
     */
    override fun initData(savedInstanceState: Bundle?) {
        notifType = intent.getSerializableExtra("NOTIFICATION_TYPE") as AppEnum_NotificationType?
        notifMessage = intent.getSerializableExtra("NOTIFICATION_MESSAGE") as String?

        if (notifType != null) {
            sendNotificationToken()
            savedInstanceState?.clear()
        } else {
            // On a normal launch the listener is attached first. If the menu already holds
            // nav_daily_games, this selection runs the listener, which loads the games fragment
            // and records its id before the menu is cleared below.
            mBottomNav?.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
            mBottomNav?.setSelectedItemId(R.id.nav_daily_games)
            sendNotificationToken()
        }

        // The menu stays empty until the token-save response picks the live-betting or standard
        // menu, or the standard one when the save fails. When no notification token is cached,
        // nothing is sent and no menu is inflated.
        mBottomNav?.menu?.clear()

        // Runs alongside the token upload; the two responses can arrive in either order.
        callUserDetail(false)

        Purchases.setDebugLogsEnabled(true)
        val profile = mDataCache.userFullProfile
        // The cached profile's hashId becomes the purchases user id. configure must come before
        // restoreSubs, which uses Purchases.sharedInstance.
        Purchases.configure(this, "YOUR_REVENUECAT_API_KEY", profile?.hashId)

        restoreSubs()


    }


    override fun onActivityResultFetched(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    override fun onBackPressed() {
        // finishAffinity closes this activity and those below it in the task that share its
        // affinity, so back leaves the app rather than returning to an earlier screen.
        ActivityCompat.finishAffinity(mActivity)
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Only runs when a cached token is non-empty. It waits for a Firebase instance ID but sends
     * the cached token, not that result. Only success is listened for, so a failed task sends
     * nothing and leaves the menu empty.
     */
    fun sendNotificationToken() {
        if (!TextUtils.isEmpty(mDataCache.userNotifToken)) {

            val instanceId = FirebaseInstanceId.getInstance()
            instanceId.getInstanceId().addOnSuccessListener(object : OnSuccessListener<InstanceIdResult> {
                override fun onSuccess(instanceIdResult: InstanceIdResult) {

                    val requestModel = RequestModel_SaveToken()
                    // Double quotes are stripped from the cached token before sending.
                    requestModel.token = mDataCache.userNotifToken?.replace("\"", "")
                    requestModel.version = DeviceInfoUtil.getVersionName()
                    requestModel.brand = DeviceInfoUtil.getBrand()
                    requestModel.model = DeviceInfoUtil.getModel()
                    // Night silence defaults to true when no settings are cached.
                    requestModel.hasNightSilence = mDataCache.userSettings?.appSettingsData?.hasNightSilence
                            ?: true

                    val call = ApiDelegate.create().saveToken(requestModel)
                    val baseCallBack = object : ApiDelegate.BaseCallBack<ResponseModel_SaveToken>() {
                        override fun onError(statusCode: Int?, errorMessage: String?) {
                            // A server-error status also shows the unauthorized dialog; every
                            // error still falls through to the standard menu and the notification
                            // action.
                            if (statusCode == AppConstants.StatusCodes.SERVER_ERROR) {
                                val dialog = MaterialDialog(this@Activity_Main_BetsKing)
                                dialog.title(R.string.dialog_unauthorized_title)
                                dialog.message(R.string.dialog_unauthorized_content)
                                dialog.positiveButton(text = getString(R.string.dialog_button_ok)) { dialog.dismiss() }
                                dialog.show()
                            }
                            // Without the answer's settings the standard menu is shown.
                            mBottomNav?.inflateMenu(R.menu.activity_main_betsonovo_bottom_nav_menu)
                            if (notifType != null)
                                setActionFromNotification()
                        }

                        override fun onSuccess(data: ResponseModel_SaveToken?) {

                            // Saves the returned settings before anything reads them; a null body
                            // or null data throws here, before any menu is inflated.
                            AppSmarTips.instance.appDataCache.saveSettings(data?.data!!)

                            // Runs before the menu is inflated, so a throw from its null checks
                            // skips the rest of this callback.
                            checkForUpdates(data!!)

                            // Builds a utility-name-to-value map from the cached settings; with
                            // duplicate names, the last one wins. Example: utils holding LIVE_TIPS
                            // with value 1 give the live-betting menu, while 0, a missing entry or
                            // missing settings give the standard one.
                            val liveTipsValue = mDataCache.userSettings?.utils?.map {
                                Pair(it.utilityName, it.utilityValue)
                            }?.toMap()?.get(AppEnumUserUtils.LIVE_TIPS)

                            if (liveTipsValue != null && liveTipsValue == 1) {
                                mBottomNav?.inflateMenu(R.menu.activity_main_betsonovo_bottom_nav_menu_live_betting)
                            } else
                                mBottomNav?.inflateMenu(R.menu.activity_main_betsonovo_bottom_nav_menu)

                            if (notifType != null)
                                setActionFromNotification()
                        }
                    }
                    call.enqueue(baseCallBack)
                }
            })
        }
    }
}
