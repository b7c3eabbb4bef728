/*
 * Models the user-detail payload read from JSON: the response type fills the generic base response
 * with UserModel, whose fields Gson matches to JSON keys through @SerializedName. Every field is
 * nullable and starts as null, so a key missing from the payload leaves that field null instead of
 * failing. Date-like values such as birthday, premiumTill and lastLogin stay raw strings, and
 * nothing here parses them.
 */
package com.bravoto.betting.core.models.responses

import com.google.gson.annotations.SerializedName
import com.bravoto.betting.core.enums.AppEnum_DeviceType
import com.bravoto.betting.core.enums.AppEnum_MembersheepType
import com.bravoto.betting.core.enums.AppEnum_UserSourceType
import com.bravoto.betting.core.models.Model_BaseResponse
import java.io.Serializable

class ResponseModel_UserDetail  : Model_BaseResponse<ResponseModel_UserDetail.UserModel>(){
    /**
     * Being an inner class, each instance is tied to an enclosing ResponseModel_UserDetail.
     */
    inner class UserModel : Serializable{

        @SerializedName("birthday")
        var birthday : String? = null
        @SerializedName("email")
        var email : String? = null
        @SerializedName("hashId")
        var hashId : String? = null
        @SerializedName("id")
        var id : Int? = null
        @SerializedName("premiumTill")
        var premiumTill : String? = null
        @SerializedName("createdAt")
        var createdAt : String? = null
        @SerializedName("nameSurname")
        var nameSurname : String? = null
        @SerializedName("registeredVia")
        var registeredVia : AppEnum_UserSourceType? = null
        @SerializedName("socialId")
        var socialId : String? = null
        @SerializedName("status")
        var status : String? = null
        @SerializedName("type")
        var type : AppEnum_MembersheepType? = null

        @SerializedName("avatar")
        var avatar : String? = null
        @SerializedName("lastLogin")
        var lastLogin : String? = null
        @SerializedName("location")
        var location : String? = null

        inner class AppUserSettings: Serializable{
            @SerializedName("brand")
            var brand : String? = null
            @SerializedName("createdAt")
            var createdAt : String? = null
            @SerializedName("model")
            var model : String? = null
            @SerializedName("platform")
            var platform : AppEnum_DeviceType? = null
            @SerializedName("token")
            var token : String? = null
            @SerializedName("status")
            var status : String? = null
            @SerializedName("version")
            var version : String? = null
            /**
             * Nullable, so an absent key stays null, which callers must tell apart from false.
             */
            @SerializedName("hasNightSilence")
            var hasNightSilence : Boolean? = null
        }

    }
}
