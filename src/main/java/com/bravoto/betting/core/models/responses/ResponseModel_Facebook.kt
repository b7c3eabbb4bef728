/*
 * Gson target for a Facebook profile payload that maps the first_name and last_name keys to
 * camelCase properties; each field stays null when its key is absent.
 */
package com.bravoto.betting.core.models.responses

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ResponseModel_Facebook : Serializable {

    @SerializedName("email")
    var email: String? = null

    @SerializedName("first_name")
    var firstName: String? = null

    @SerializedName("id")
    var id: String? = null

    @SerializedName("last_name")
    var lastName: String? = null

    @SerializedName("name")
    var name: String? = null

}
