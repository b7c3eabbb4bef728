/*
 * Response whose data is a list of announcements, each with En and Tr titles and content, three
 * picture fields, a creation time and the posting admin. Success, error and timing fields come
 * from Model_BaseResponse.
 */
package com.bravoto.betting.core.models.responses

import com.google.gson.annotations.SerializedName
import com.bravoto.betting.core.models.Model_BaseResponse

import java.io.Serializable
import java.util.ArrayList

class ResponseModel_Admin_Announcements : Model_BaseResponse<ArrayList<ResponseModel_Admin_Announcements.AnnouncementModel>>() {
    /**
     * Declared inner, so Kotlin code can only build one from an outer response instance, and each
     * instance keeps a reference to that instance.
     */
    inner class AnnouncementModel : Serializable {

        @SerializedName("adminId")
        var adminId: AdminId? = null

        @SerializedName("contentEn")
        var contentEn: String? = null

        @SerializedName("contentTr")
        var contentTr: String? = null

        /**
         * Kept as a raw string, so any date parsing is left to callers.
         */
        @SerializedName("createdAt")
        var createdAt: String? = null

        @SerializedName("pic1")
        var pic1: String? = null

        @SerializedName("pic2")
        var pic2: String? = null

        @SerializedName("pic3")
        var pic3: String? = null

        @SerializedName("titleEn")
        var titleEn: String? = null

        @SerializedName("titleTr")
        var titleTr: String? = null

    }

    /**
     * Inner class like AnnouncementModel; it is filled from the nested adminId JSON object.
     */
    inner class AdminId : Serializable {

        @SerializedName("avatar")
        var avatar: String? = null

        @SerializedName("lastLogin")
        var lastLogin: String? = null

        @SerializedName("name")
        var name: String? = null
    }
}
