/*
 * Three notification kinds, INFORMATION, WON and CAMPAIGN, unlike AppEnum_NotificationType.
 */
package com.bravoto.betting.core.enums

enum class AppEnum_Notification_Type {
    INFORMATION, WON, CAMPAIGN
}
