/*
 * Declares the payload returned when a token is saved: a single VersionModel that groups
 * AppSettingsData, a VersionInfoModel and a list of UtilsModel entries. Gson fills every nested
 * object by its @SerializedName key. The enum-typed fields must match AppEnumUserUtils constants.
 */
package com.bravoto.betting.core.models.responses

import com.google.gson.annotations.SerializedName
import com.bravoto.betting.core.enums.AppEnumUserUtils
import com.bravoto.betting.core.models.Model_BaseResponse
import java.io.Serializable
import java.util.ArrayList

class ResponseModel_SaveToken : Model_BaseResponse<ResponseModel_SaveToken.VersionModel>()
{
    inner class VersionModel : Serializable
    {
        @SerializedName("appSettingsData")
        var appSettingsData: AppSettingsData? = null
        @SerializedName("versionInfo")
        var versionInfo: VersionInfoModel? = null
        // utils stays null when the key is absent, which is distinct from an empty list.
        @SerializedName("utils")
        var utils: ArrayList<UtilsModel>? = null
    }
    inner class VersionInfoModel : Serializable
    {
        @SerializedName("platform")
        var platform: String? = null
        @SerializedName("versionCode")
        var versionCode: String? = null
        @SerializedName("versionNumber")
        var versionNumber: String? = null
        @SerializedName("marketUrl")
        var marketUrl: String? = null
        @SerializedName("defaultPlaceholder")
        var defaultPlaceholder: String? = null
        @SerializedName("changeLog")
        var changeLog: String? = null
        @SerializedName("instagramUrl")
        var instagramUrl: String? = null
        @SerializedName("facebookUrl")
        var facebookUrl: String? = null
        // The version codes and their minimums are strings, so comparing them needs parsing to
        // numbers first; as strings, "10" sorts before "9".
        @SerializedName("minVersionCode")
        var minVersionCode: String? = null
        @SerializedName("minVersionNumber")
        var minVersionNumber: String? = null
        @SerializedName("notifsOnProd")
        var notifsOnProd: Boolean? = null
    }

    inner class UtilsModel : Serializable
    {
        // A utilityName that matches no AppEnumUserUtils constant is read as null by Gson, leaving
        // the entry with only its value.
        @SerializedName("utilityName")
        var utilityName: AppEnumUserUtils? = null

        @SerializedName("utilityValue")
        var utilityValue: Int? = null
    }

    inner class AppSettingsData : Serializable
    {
        // brand, model, version and platform are all typed as AppEnumUserUtils, so each JSON
        // string must match one of that enum's constants or it reads as null.
        @SerializedName("brand")
        var brand: AppEnumUserUtils? = null

        @SerializedName("model")
        var model: AppEnumUserUtils? = null

        @SerializedName("version")
        var version: AppEnumUserUtils? = null

        @SerializedName("platform")
        var platform: AppEnumUserUtils? = null

        @SerializedName("hasNightSilence")
        var hasNightSilence: Boolean? = null
    }
}
