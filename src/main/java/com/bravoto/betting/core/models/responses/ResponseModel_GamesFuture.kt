/*
 * Describes the JSON payload of a games response, where the base response carries a list of
 * GameModel. Each game nests a League (which holds a Country), two Teams (each with a Country) and
 * a Prediction. Gson fills all of these from the @SerializedName keys, so the keys, not the Kotlin
 * names, must match the server.
 */
package com.bravoto.betting.core.models.responses

import com.google.gson.annotations.SerializedName
import com.bravoto.betting.core.enums.AppEnum_GameType
import com.bravoto.betting.core.models.Model_BaseResponse
import java.io.Serializable
import java.util.ArrayList

class ResponseModel_GamesFuture : Model_BaseResponse<ArrayList<ResponseModel_GamesFuture.GameModel>>()
{
    inner class GameModel : Serializable
    {
        @SerializedName("code")
        var code: String? = null

        @SerializedName("league")
        var league: League? = null

        @SerializedName("home")
        var home: Team? = null

        @SerializedName("away")
        var away: Team? = null

        // gameAt stays the raw string from the JSON; nothing in this model parses it as a date.
        @SerializedName("gameAt")
        var gameAt: String? = null

        @SerializedName("prediction")
        var prediction: Prediction? = null

        // The scores are nullable Int, so a missing score (null) stays distinct from a real score
        // of 0. homeScore pairs with rivalScore, and the FirstHalf fields pair the same way.
        @SerializedName("homeScore")
        var homeScore: Int? = null

        @SerializedName("rivalScore")
        var rivalScore: Int? = null

        @SerializedName("homeScoreFirstHalf")
        var homeScoreFirstHalf: Int? = null

        @SerializedName("rivalScoreFirstHalf")
        var rivalScoreFirstHalf: Int? = null

        // won has three states: true, false, or null when the key is missing or null.
        @SerializedName("won")
        var won: Boolean? = null

        // The Tr and En variants arrive as separate keys and are stored side by side; nothing here
        // picks one.
        @SerializedName("notesTr")
        var notesTr: String? = null

        @SerializedName("notesEn")
        var notesEn: String? = null

        @SerializedName("premium")
        var premium: Boolean? = null

        @SerializedName("surprise")
        var surprise: Boolean? = null

        @SerializedName("banko")
        var banko: Boolean? = null

        @SerializedName("single")
        var single: Boolean? = null

        @SerializedName("live")
        var live: Boolean? = null
    }

    inner class Country : Serializable
    {
        @SerializedName("countryAbbr")
        var countryAbbr: String? = null

        @SerializedName("countryNameTr")
        var countryNameTr: String? = null

        @SerializedName("countryNameEn")
        var countryNameEn: String? = null

        @SerializedName("flagUrl")
        var flagUrl: String? = null
    }

    inner class League : Serializable
    {
        @SerializedName("leagueNameAbbr")
        var leagueNameAbbr: String? = null

        @SerializedName("leagueNameTr")
        var leagueNameTr: String? = null

        @SerializedName("leagueNameEn")
        var leagueNameEn: String? = null

        // The key is countryId, but its value is read as a nested Country object, so the JSON must
        // carry an object there.
        @SerializedName("countryId")
        var countryId: Country? = null

        // A gameType string that matches no AppEnum_GameType constant is read as null by Gson.
        @SerializedName("gameType")
        var gameType: AppEnum_GameType? = null
    }

    inner class Team : Serializable
    {
        @SerializedName("teamNameAbbr")
        var teamNameAbbr: String? = null

        @SerializedName("teamNameTr")
        var teamNameTr: String? = null

        // The property is named country, while the JSON key stays countryId; changing the
        // annotation breaks the mapping.
        @SerializedName("countryId")
        var country: Country? = null

        @SerializedName("teamNameEn")
        var teamNameEn: String? = null

        @SerializedName("flagUrl")
        var flagUrl: String? = null
    }

    inner class Prediction : Serializable
    {
        @SerializedName("predictionTr")
        var predictionTr: String? = null

        @SerializedName("predictionEn")
        var predictionEn: String? = null
    }
}
