/*
 * Collects the app's fixed keys, numeric codes, URLs, durations and date formatters in one
 * singleton, grouped into nested objects by where each value is used: preference keys, settings
 * field names, bundle extras, permission names, status codes and request codes. Callers read
 * values by qualified name, for example AppConstants.UserPrefs.LOGGED_IN_USER_AUTH_TOKEN. Members
 * marked const are inlined into calling code at compile time. Plain val members, including the
 * formatters and the camera path, are built once when AppConstants is first accessed.
 */
package com.bravoto.betting.core.utils

import android.Manifest
import android.os.Environment
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The suppression only silences the IDE spell checker and has no effect at run time.
 */
@Suppress("SpellCheckingInspection")
object AppConstants {

    /**
     * Each key's stored string equals its constant's name, and stored data is looked up by that
     * string. Changing a value leaves anything saved under the old key unread. The tooltip keys
     * below follow the same pattern.
     */
    object UserPrefs {
        const val PREF_CLIENT_SETTINGS: String = "PREF_CLIENT_SETTINGS"
        const val LOGGED_IN_USER_AUTH_TOKEN: String = "LOGGED_IN_USER_AUTH_TOKEN"
        const val LOGGED_IN_USER_SETTINGS: String = "LOGGED_IN_USER_SETTINGS"
        const val LOGGED_IN_USER_STATISTICS: String = "LOGGED_IN_USER_STATISTICS"
        const val LOGGED_IN_USER_MAIL: String = "LOGGED_IN_USER_MAIL"
        const val LOGGED_IN_USER_PASS: String = "LOGGED_IN_USER_PASS"
        const val LOGGED_IN_USER_DATA: String = "LOGGED_IN_USER_DATA"
        const val LOGGED_IN_USER_REGISTRY: String = "LOGGED_IN_USER_REGISTRY"
        const val LOGGED_IN_USER_ADDRESSES: String = "LOGGED_IN_USER_ADDRESSES"
        const val LOGGED_IN_USER_NOTIF_TOKEN: String = "LOGGED_IN_USER_NOTIF_TOKEN"
        const val LOGGED_IN_USER_LOGIN_PLATFORM: String = "LOGGED_IN_USER_LOGIN_PLATFORM"
        const val LOGGED_IN_USER_GIFT_STATS: String = "LOGGED_IN_USER_GIFT_STATS"
        const val LOGGED_IN_USER_GIFT_LIST_LAYOUT: String = "LOGGED_IN_USER_GIFT_LIST_LAYOUT"
        const val LOGGED_IN_USER_FILTERS: String = "LOGGED_IN_USER_FILTERS"
        const val PREF_USER_GCM_TOKEN: String = "PREF_USER_GCM_TOKEN"
        const val LOGGED_IN_USER_SESSION_COUNT: String = "LOGGED_IN_USER_SESSION_COUNT"
        const val LOGGED_IN_USER_SYNC_INFO_SHOWN: String = "LOGGED_IN_USER_SYNC_INFO_SHOWN"
        const val LOGGED_IN_USER_SNAP_INFO_SHOWN: String = "LOGGED_IN_USER_SNAP_INFO_SHOWN"
        const val LOGGED_IN_USER_WEB_MERCHANT_WIDGET_INFO_SHOWN: String = "LOGGED_IN_USER_WEB_MERCHANT_WIDGET_INFO_SHOWN"
        const val LOGGED_IN_USER_REFRESH_GIFTS: String = "LOGGED_IN_USER_REFRESH_GIFTS"
        const val LOGGED_IN_USER_RATING_DISABLED: String = "LOGGED_IN_USER_RATING_DISABLED"

        const val TOOLTIP_GIFTS = "TOOLTIP_GIFTS"
        const val TOOLTIP_IDEAS = "TOOLTIP_IDEAS"
        const val TOOLTIP_NOTIFICATIONS = "TOOLTIP_NOTIFICATIONS"
        const val TOOLTIP_MORE = "TOOLTIP_MORE"
        const val TOOLTIP_SYNC = "TOOLTIP_SYNC"
        const val TOOLTIP_SHARE_REGISTRY = "TOOLTIP_SHARE_REGISTRY"
        const val TOOLTIP_VISITOR_VIEW = "TOOLTIP_VISITOR_VIEW"
        const val TOOLTIP_EDIT_GIFT = "TOOLTIP_EDIT_GIFT"
    }


    object facebookLinks {
        val FACEBOOK_PAGE_ID: String = "exampleapp"
        val FACEBOOK_URL: String = "https://www.facebook.com/exampleapp/"
    }

    /**
     * These values use different casing from the constant names, for example IS_ALLOW_LINK_SWAP
     * maps to "IsAllowLinkswap". Lookups match the string exactly, so the casing must be kept as
     * written.
     */
    object UserSettings {
        const val IS_EMAIL_ON_GIFT_BUY = "IsEmailOnGiftBuy"
        const val IS_TEXT_ON_GIFT_BUY = "IsTextOnGiftBuy"
        const val TEXT_ON_GIFT_BUY_PHONE_NUMBER = "TextOnGiftBuyPhoneNumber"
        const val WISHLIST_TYPE = "WishListType"
        const val IS_REGISTRY_PRIVATE = "IsRegistryPrivate"
        const val IS_ALLOW_LINK_SWAP = "IsAllowLinkswap"
        const val VISITOR_VIEW_SORT = "VisitorViewSort"
        const val IS_VISITORS_MUST_SIGN_GUESTBOOK = "IsVisitorsMustSignGuestbook"
        const val IS_ENABLE_GIVE_AS_CASH_GIFT = "IsEnableGiveAsCashGift"
        const val IS_PUBLISH_PROFILE_ON_WEB = "IsPublishProfileOnWeb"
        const val VISITOR_PASSWORD = "VisitorPassword"
        const val WIRELESS_SERVICE_PROVIDER = "WirelessServiceProvider"
    }

    object ApiParams {
        val USER_EMAIL: String = "userEmail"

        val USER_GENDER_1: String = "UserGender1"
        val USER_GENDER_2: String = "UserGender2"

        val SHOW_RECORDING_URL: String = "https://www.app.example/Members/GoToVisitorView.aspx?OpenCustomizeVisitorView=3"
    }

    object BusTags {
        const val FRAGMENT_SCROLL_TAG = "FRAGMENT_SCROLL_TAG"
        const val NOTIFICATION_EVENT = "NOTIFICATION_EVENT"
    }

    object Args {
        val REGISTRATION_COMPLETE: String = "REGISTRATION_COMPLETE"
        val SENT_TOKEN_TO_SERVER: String = "SENT_TOKEN_TO_SERVER"
    }

    /**
     * These mirror the platform's Manifest.permission strings. A runtime request only succeeds for
     * permissions that are also declared in the app manifest.
     */
    object Permissions {
        val GET_ACCOUNTS_PERMISSION: String = Manifest.permission.GET_ACCOUNTS
        val READ_EXTERNAL_STORAGE_PERMISSION: String = Manifest.permission.READ_EXTERNAL_STORAGE
        val WRITE_EXTERNAL_STORAGE_PERMISSION: String = Manifest.permission.WRITE_EXTERNAL_STORAGE
        val CALL_PHONE_PERMISSION: String = Manifest.permission.CALL_PHONE
        val READ_CONTACTS_PERMISSION: String = Manifest.permission.READ_CONTACTS
        val WRITE_CONTACTS_PERMISSION: String = Manifest.permission.WRITE_CONTACTS
        val ACCESS_FINE_LOCATION_PERMISSION: String = Manifest.permission.ACCESS_FINE_LOCATION
        val ACCESS_COARSE_LOCATION_PERMISSION: String = Manifest.permission.ACCESS_COARSE_LOCATION
        val CAMERA_PERMISSION: String = Manifest.permission.CAMERA
    }

    /**
     * 401 and 500 are standard HTTP statuses. 0 is not a valid HTTP status, so it can mark a
     * request that got no response without clashing with a real code.
     */
    object StatusCodes {
        const val UNAUTHORIZED: Int = 401
        const val CONNECTION_FAIL: Int = 0
        const val SERVER_ERROR: Int = 500
    }

    object Parameters {
        const val NOTIFICATION_TYPE: String = "NOTIFICATION_TYPE"
        const val NOTIFICATION_MESSAGE: String = "NOTIFICATION_MESSAGE"
    }

    /**
     * The two codes differ, so a result callback can tell which flow returned.
     */
    object RequestCodes {
        const val SOCIAL_SIGN_UP: Int = 4019
        const val PAYMENT_PROCESS_START: Int = 4001
    }

    /**
     * The sender and the receiver of a Bundle must use the same key. The type stored under each
     * key is decided by the callers, not here.
     */
    object BundleExtra {
        const val ACTIVITY_WEB_BUNDLE_EXTRA: String = "ACTIVITY_WEB_BUNDLE_EXTRA"
        const val FRAGMENT_RECYCLER_VIEW_BUNLE_EXTRA: String = "FRAGMENT_RECYCLER_VIEW_BUNLE_EXTRA"
        const val ACTIVITY_ANNOUNCEMENT_EXTRA: String = "ACTIVITY_ANNOUNCEMENT_EXTRA"
        const val IS_CONNECTED: String = "IS_CONNECTED"
        const val USER_FORCED_LOGOUT: String = "USER_FORCED_LOGOUT"
        const val COUNT: String = "COUNT"
        const val DATA: String = "DATA"
        const val DATA_EXTRA: String = "DATA_EXTRA"
        const val TYPE: String = "TYPE"
        const val USER_NEWLY_SIGNED_UP: String = "USER_NEWLY_SIGNED_UP"
        const val USER_NEWLY_SIGNED_IN: String = "USER_NEWLY_SIGNED_IN"
        const val BACKGROUND: String = "BACKGROUND"
        const val IMAGE: String = "IMAGE"
    }

    val ACTIVITY_BUNDLE_EXTRA: String = "androidx.multidex_BUNDLE_EXTRA"
    const val APP_ACCESS_TOKEN: String = "APP_ACCESS_TOKEN"
    const val APP_NOTIFICATION_BUNDLE_EXTRA: String = "APP_NOTIFICATION_BUNDLE_EXTRA"
    const val ANDROID_APP: Int = 12
    const val ANDROID_SCANNER: Int = 20

    /**
     * The external storage directory is read once, on first access to AppConstants. The path has
     * no file extension, unlike the cropped name below.
     */
    val CAMERA_PHOTO_PATH: String = Environment.getExternalStorageDirectory().toString() + "/mw_cam_shot"

    /**
     * This is only a file name, not a path, so callers must join it with a directory themselves.
     */
    val CAMERA_PHOTO_PATH_CROPPED: String = "mw_cam_shot_cropped.jpg"

    /**
     * The URL ends with "id=", so the package name is appended directly.
     */
    val MARKET_URL: String = "https://play.google.com/store/apps/details?id="

    /**
     * This URL already has a query string, so further parameters follow with "&". The details URL
     * has none, so its first parameter needs "?".
     */
    val GOOGLE_PLACES_AUTO_COMPLETE_URL: String = "https://maps.googleapis.com/maps/api/place/autocomplete/json?types=address"
    val GOOGLE_PLACES_DETAILS_URL: String = "https://maps.googleapis.com/maps/api/place/details/json"

    val APPLICATION_JSON: String = "application/json"
    val PREFERENCES: String = "androidx.multidex_preferences"
    
    val BETSKING_ENTITLEMENTS: String = "BetskingPremium"

    /**
     * 365 × 86,400,000 = 31,536,000,000 ms, which ignores leap days. It exceeds Int's maximum of
     * 2,147,483,647, hence the L suffix.
     */
    val A_YEAR_DAYS_IN_MS: Long = 31536000000L
    val A_DAY_IN_MS: Long = 86400000L
    /**
     * This value is in seconds, not milliseconds: 7 × 3,600 = 25,200. Multiply by 1,000 before
     * combining it with the millisecond values above.
     */
    val SEVEN_HOURS_IN_SECS: Long = 25200L

    /**
     * The quoted 'T' is a literal. The pattern has no zone or fractional seconds, and sdf_mr sets
     * no time zone, so parsed text is read in the device's default zone.
     */
    val JSON_DATE_FORMAT: String = "yyyy-MM-dd'T'HH:mm:ss"

    /**
     * Locale.ROOT keeps digits and field text independent of the device language.
     */
    val sdf_mr: SimpleDateFormat = SimpleDateFormat(JSON_DATE_FORMAT, Locale.ROOT)

    val sdf: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT)

    val sdf_dd: SimpleDateFormat = SimpleDateFormat("MM/dd/yyyy", Locale.ROOT)

    val sdf_hh: SimpleDateFormat = SimpleDateFormat("HH:mm", Locale.ROOT)

    /**
     * This uses the same pattern as sdf_dd but is a separate instance.
     */
    val sdf_registry: SimpleDateFormat = SimpleDateFormat("MM/dd/yyyy", Locale.ROOT)

    /**
     * The year has two digits. When parsing, SimpleDateFormat places the year within 80 years
     * before and 20 years after the time the formatter was created.
     */
    val sdf_purchaser: SimpleDateFormat = SimpleDateFormat("MM/dd/yy", Locale.ROOT)

    /**
     * MMMM prints the full month name, taken from the root locale rather than the device's.
     */
    val sdf_notification_header: SimpleDateFormat = SimpleDateFormat("MMMM yyyy", Locale.ROOT)

    val sdf_thank_note_hidden: SimpleDateFormat = SimpleDateFormat("MMMM dd, yyyy", Locale.ROOT)

    /**
     * hh with a gives 12-hour time. A time of 14:05 prints its hour as 02 followed by the
     * afternoon marker, while sdf_hh prints 14:05.
     */
    val sdf_guestbook_header: SimpleDateFormat = SimpleDateFormat("MM/dd/yyyy, hh:mm a", Locale.ROOT)

}
