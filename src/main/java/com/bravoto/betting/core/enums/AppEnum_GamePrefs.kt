/*
 * Four game preference values: ODD, BANKO, SUPRISE and ALL.
 */
package com.bravoto.betting.core.enums

enum class AppEnum_GamePrefs{
    ODD,
    BANKO,
    SUPRISE,
    ALL
}
