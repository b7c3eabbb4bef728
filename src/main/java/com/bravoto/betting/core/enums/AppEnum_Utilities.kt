/*
 * Three utility flags, each also named in AppEnumUserUtils: HOUR_DIFF, SHOW_LOST, SHOW_BANNER.
 */
package com.bravoto.betting.core.enums

enum class AppEnum_Utilities {
    HOUR_DIFF, SHOW_LOST, SHOW_BANNER
}
