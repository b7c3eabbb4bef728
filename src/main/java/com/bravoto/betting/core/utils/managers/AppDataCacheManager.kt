/*
 * Persists the logged-in user's auth data, profile, filters, settings and notification token in
 * shared preferences, each under its own fixed key. Save methods turn objects into JSON with
 * Utils.serializeJSON, and the getters parse them back with the same JsonConverterFactory Gson, so
 * a value comes back in the shape it was saved with. Getters return null when the stored string is
 * null or empty. Reads and writes go through prefsManager, while removals go through
 * Utils.removePreference.
 */
package com.bravoto.betting.core.utils.managers

import android.text.TextUtils

import com.bravoto.betting.core.AppSmarTips
import com.bravoto.betting.core.models.FilterModel
import com.bravoto.betting.core.models.responses.ResponseModel_Login
import com.bravoto.betting.core.models.responses.ResponseModel_SaveToken
import com.bravoto.betting.core.models.responses.ResponseModel_UserDetail
import com.bravoto.betting.core.utils.Utils
import com.bravoto.betting.core.utils.conversion.JsonConverterFactory

import java.io.Serializable

object AppDataCacheManager {

    /**
     * This in-memory map is keyed by ApiKeyEnumType, is separate from the preference keys below,
     * and is not written to storage here.
     */
    val cache = HashMap<ApiKeyEnumType, Serializable>()
    /**
     * This is read once, when the object is first used, so AppSmarTips.instance must already be
     * set by then.
     */
    private val prefsManager = AppSmarTips.instance.sharedPreferencesManager

    enum class ApiKeyEnumType {
        ALIAS,
        WISH_LIST_ITEMS,
        COUNTRIES,
        PROVIDERS,
        CURRENCIES,
        CURRENT_PARTNER
    }

    fun clearCaches() {
        // Only the auth, profile and filter entries are removed; the notification token and
        // settings keys stay in place.
        Utils.removePreference("LOGGED_IN_USER_AUTH_TOKEN")
        Utils.removePreference("LOGGED_IN_USER_DATA")
        Utils.removePreference("LOGGED_IN_USER_FILTERS")
    }

    fun clearFilter() {
        Utils.removePreference("LOGGED_IN_USER_FILTERS")
    }

    /**
     * @return user's auth data
     */
    val userAuthData: ResponseModel_Login.LoginDataModel?
        get() {
            val json = prefsManager.getStringValue("LOGGED_IN_USER_AUTH_TOKEN")
            // A missing string and an empty string both map to null, so the non-null assertion
            // below only ever sees text.
            return if (TextUtils.isEmpty(json)) null else {
                 JsonConverterFactory.getInstance().fromJson(
                     json!!,
                     ResponseModel_Login.LoginDataModel::class.java
                 )
            }
        }




    /**
     * @return user's filters
     */
    val userFilters: FilterModel?
        get() {
            val json = prefsManager.getStringValue("LOGGED_IN_USER_FILTERS")
            return if (TextUtils.isEmpty(json)) null else JsonConverterFactory.getInstance().fromJson(json!!, FilterModel::class.java)
        }

    /**
     * @return user's full profile
     */
    val userFullProfile: ResponseModel_UserDetail.UserModel?
        get() {
            val json = prefsManager.getStringValue("LOGGED_IN_USER_DATA")
            return if (TextUtils.isEmpty(json)) null else JsonConverterFactory.getInstance().fromJson(json!!, ResponseModel_UserDetail.UserModel::class.java)
        }

    /**
     * @return user's push notification token
     */
    val userNotifToken: String?
        get() = prefsManager.getStringValue("LOGGED_IN_USER_NOTIF_TOKEN")

    /**
     * @return app's settings
     */
    val userSettings: ResponseModel_SaveToken.VersionModel?
        get() {
            val json = prefsManager.getStringValue("LOGGED_IN_USER_SETTINGS")
            return if (TextUtils.isEmpty(json)) null else JsonConverterFactory.getInstance().fromJson(json!!, ResponseModel_SaveToken.VersionModel::class.java)
        }

    /**
     * save app's user filters
     */
    fun saveFilters(data: FilterModel) {
        // This overwrites any earlier filters. clearFilter or clearCaches deletes them.
        prefsManager.saveStringValue( "LOGGED_IN_USER_FILTERS", Utils.serializeJSON(data))
    }

    /**
     * save app's config settings
     */
    fun saveSettings(data: ResponseModel_SaveToken.VersionModel) {
        // Stored under the key that userSettings reads, and clearCaches leaves it in place.
        prefsManager.saveStringValue( "LOGGED_IN_USER_SETTINGS", Utils.serializeJSON(data))
    }

    /**
     * save app's user auth data
     *
     */
    fun saveUserAuthToken(data: ResponseModel_Login.LoginDataModel) {
             // Written here and read back by userAuthData; clearCaches deletes it.
             prefsManager.saveStringValue( "LOGGED_IN_USER_AUTH_TOKEN",
                                           Utils.serializeJSON(data))
    }

    /**
     * save app's user full details
     *
     */
    fun saveUserFullProfile(data: ResponseModel_UserDetail.UserModel) {
        // Stored under LOGGED_IN_USER_DATA, the key that userFullProfile reads and clearCaches
        // removes.
        prefsManager.saveStringValue( "LOGGED_IN_USER_DATA", Utils.serializeJSON(data))
    }

    /**
     * save app's user notification token
     *
     */
    fun saveUserNotificationToken(data: String) {
             // stored raw, as userNotifToken reads it back raw
             prefsManager.saveStringValue( "LOGGED_IN_USER_NOTIF_TOKEN",
                                           data)
    }
}
