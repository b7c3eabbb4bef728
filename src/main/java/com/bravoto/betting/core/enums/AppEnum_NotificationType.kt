/*
 * Seven notification categories, from INFORMATION through PREMIUM_EXPIRED.
 */
package com.bravoto.betting.core.enums

enum class AppEnum_NotificationType {
    INFORMATION, PAYMENT, WON, GIFT, NEWS, NEW_GAMES, PREMIUM_EXPIRED
}
