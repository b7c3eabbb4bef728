/*
 * Three device platforms a client can run on: ANDROID, iOS, WEB.
 */
package com.bravoto.betting.core.enums

enum class AppEnum_DeviceType{
    ANDROID,
    iOS,
    WEB
}
