/*
 * Typed readers for Gson JsonObject fields come in two kinds. The nullable getters return null
 * when the key is absent or holds JSON null. The NonNull getters read the value directly and
 * rethrow any failure as an Exception whose message names the key and target type, keeping the
 * original as its cause. Conversions use Gson's asX accessors, so a present value of the wrong
 * shape still throws, even in the nullable getters. Uri values go through Uri.parse, and dates go
 * through DateUtils.fromString with a format the caller supplies.
 */
package net.obvolio.familytracker.extension

import android.net.Uri

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import java.text.ParseException
import java.util.Date

import net.obvolio.familytracker.util.DateUtils

fun JsonObject.getJsonObject(key: String): JsonObject? =
    get(key)?.let { if (it.isJsonNull) null else it.asJsonObject }

fun JsonObject.getNonNullJsonObject(key: String): JsonObject =
    try {
        get(key).asJsonObject
    } catch (ex: Exception) {
        // A missing key makes get return null, so the resulting NullPointerException is wrapped
        // here as well.
        throw Exception("Cannot parse value of $key as a JsonObject!", ex)
    }

fun JsonObject.getJsonArray(key: String): JsonArray? =
    get(key)?.let { if (it.isJsonNull) null else it.asJsonArray }

fun JsonObject.getNonNullJsonArray(key: String): JsonArray =
    try {
        get(key).asJsonArray
    } catch (ex: Exception) {
        throw Exception("Cannot parse value of $key as a JsonArray!", ex)
    }

fun JsonObject.getString(key: String): String? = get(key)?.let { if (it.isJsonNull) null else it.asString }

fun JsonObject.getNonNullString(key: String): String =
    try {
        get(key).asString
    } catch (ex: Exception) {
        throw Exception("Cannot parse value of $key as a String!", ex)
    }

/**
 * Gson's asInt also accepts numeric strings, so "5" reads as 5, while a non-numeric string throws
 * rather than returning null.
 */
fun JsonObject.getInteger(key: String): Int? = get(key)?.let { if (it.isJsonNull) null else it.asInt }

fun JsonObject.getNonNullInteger(key: String): Int =
    try {
        get(key).asInt
    } catch (ex: Exception) {
        throw Exception("Cannot parse value of $key as an Integer!", ex)
    }

fun JsonObject.getFloat(key: String): Float? = get(key)?.let { if (it.isJsonNull) null else it.asFloat }

@Throws(Exception::class)
fun JsonObject.getNonNullFloat(key: String): Float =
    try {
        get(key).asFloat
    } catch (ex: Exception) {
        throw Exception("Cannot parse value of $key as a Float!", ex)
    }

fun JsonObject.getDouble(key: String): Double? = get(key)?.let { if (it.isJsonNull) null else it.asDouble }

fun JsonObject.getNonNullDouble(key: String): Double =
    try {
        get(key).asDouble
    } catch (ex: Exception) {
        throw Exception("Cannot parse value of $key as a Double!", ex)
    }

fun JsonObject.getLong(key: String): Long? = get(key)?.let { if (it.isJsonNull) null else it.asLong }

fun JsonObject.getNonNullLong(key: String): Long =
    try {
        get(key).asLong
    } catch (ex: Exception) {
        throw Exception("Cannot parse value of $key as a Long!", ex)
    }

/**
 * An absent key and JSON null both yield defaultValue, so {"a":null} read with default true
 * returns true.
 */
fun JsonObject.getBoolean(key: String, defaultValue: Boolean): Boolean =
    get(key)?.let { if (it.isJsonNull) defaultValue else it.asBoolean } ?: defaultValue

fun JsonObject.getNullableBoolean(key: String): Boolean? =
    get(key)?.let { if (it.isJsonNull) null else it.asBoolean }

fun JsonObject.getUri(key: String): Uri? = get(key)?.let { if (it.isJsonNull) null else Uri.parse(it.asString) }

@Throws(Exception::class)
fun JsonObject.getNonNullUri(key: String): Uri =
    try {
        Uri.parse(get(key).asString)
    } catch (ex: Exception) {
        throw Exception("Cannot parse value of $key as a Uri!", ex)
    }

/**
 * Exceptions from DateUtils.fromString propagate unwrapped here, unlike in getNonNullDate.
 */
@Throws(ParseException::class)
fun JsonObject.getDate(key: String, dateFormat: String): Date? =
    get(key)?.let { if (it.isJsonNull) null else DateUtils.fromString(it.asString, dateFormat) }

@Throws(Exception::class)
fun JsonObject.getNonNullDate(key: String, dateFormat: String): Date =
    try {
        DateUtils.fromString(get(key).asString, dateFormat)
    } catch (ex: Exception) {
        throw Exception("Cannot parse value of $key as a Date!", ex)
    }
