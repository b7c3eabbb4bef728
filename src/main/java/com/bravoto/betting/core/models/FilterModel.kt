/*
 * Gson-mapped set of game-list filter flags, plus a game preference enum that defaults to ALL.
 */
package com.bravoto.betting.core.models

import com.google.gson.annotations.SerializedName
import com.bravoto.betting.core.enums.AppEnum_GamePrefs

import java.io.Serializable

class FilterModel : Serializable {

    @SerializedName("showBasket")
    var showBasket: Boolean = false

    @SerializedName("showFootball")
    var showFootball: Boolean = false

    @SerializedName("showPremiumGames")
    var showPremiumGames: Boolean = false

    /**
     * The property name differs from its JSON key sortByTime, and the annotated key is the one
     * Gson reads and writes.
     */
    @SerializedName("sortByTime")
    var showSortByTime: Boolean = false

    /**
     * This is the only flag that starts true, so finished games stay shown unless turned off.
     */
    @SerializedName("showFinishedGames")
    var showFinishedGames: Boolean = true

    @SerializedName("selectedPrefs")
    var selectedPrefs: AppEnum_GamePrefs = AppEnum_GamePrefs.ALL
}
