/*
 * Two membership levels a user can hold: FREE and PREMIUM.
 */
package com.bravoto.betting.core.enums

enum class AppEnum_MembersheepType {
    FREE, PREMIUM
}
