/*
 * Seven sport kinds, FOOTBALL through TENNIS, in this declared order.
 */
package com.bravoto.betting.core.enums

enum class AppEnum_GameType {
    FOOTBALL, BASKETBALL, CRICKET, HOCKEY, BASEBALL, AMERICAN_FOOTBALL, TENNIS
}
