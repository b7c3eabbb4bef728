/*
 * Holds one Gson, built once with AppConstants.JSON_DATE_FORMAT, behind IJsonConverter.
 * getInstance returns the object itself, so every caller shares the same date handling.
 */
package com.bravoto.betting.core.utils.conversion

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.bravoto.betting.core.utils.AppConstants
import com.bravoto.dating.mobwoo_core.utils.conversion.IJsonConverter

object JsonConverterFactory : IJsonConverter {
    val gson: Gson = GsonBuilder().setDateFormat(AppConstants.JSON_DATE_FORMAT).create()

    fun getInstance(): JsonConverterFactory = this

    override fun <T> fromJson(json: String, clazz: Class<T>): T = gson.fromJson<T>(json, clazz)

    override fun toJson(any: Any): String = gson.toJson(any)
}
