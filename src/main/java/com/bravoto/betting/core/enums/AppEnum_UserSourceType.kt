/*
 * Two user source values a user may come from: FACEBOOK, GOOGLE.
 */
package com.bravoto.betting.core.enums

enum class AppEnum_UserSourceType {
    FACEBOOK, GOOGLE
}
