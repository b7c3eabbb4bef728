/*
 * Four named switches: SHOW_BANNER, SHOW_LOST, LIVE_TIPS and HOUR_DIFF.
 */
package com.bravoto.betting.core.enums

enum class AppEnumUserUtils{
    SHOW_BANNER,
    SHOW_LOST,
    LIVE_TIPS,
    HOUR_DIFF
}
