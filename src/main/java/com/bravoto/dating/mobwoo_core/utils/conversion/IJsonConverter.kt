package com.bravoto.dating.mobwoo_core.utils.conversion

/**
 * Converts between JSON text and objects.
 */
interface IJsonConverter {

    fun <T> fromJson(json: String, clazz: Class<T>): T

    fun toJson(any: Any): String
}
