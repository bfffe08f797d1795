/*
 * Converts between JSON text, Gson JSON trees, and Kotlin maps and lists, and reads JSON text from
 * the app's assets. Map serialization uses a builder that keeps null values. List and map
 * deserialization use a shared Gson instance, with a TypeToken so Gson knows the generic target
 * type.
 */
package net.obvolio.familytracker.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import net.obvolio.familytracker.app.app
import java.io.IOException
import java.nio.charset.Charset

object DataParser {
    private var gsonBuilder = GsonBuilder()
    private var gson = Gson()

    fun fromJsonStringToElement(jsonString: String) = JsonParser.parseString(jsonString)

    fun fromJsonStringToObject(jsonString: String) = JsonParser.parseString(jsonString).asJsonObject

    /**
     * serializeNulls makes entries whose value is null appear as JSON nulls instead of being
     * dropped from the output.
     */
    fun fromJsonMapToString(map: Map<out Any, Any?>): String =
        gsonBuilder.serializeNulls().create().toJson(map)

    /**
     * Goes through a string so the map comes back as a JsonObject tree.
     */
    fun fromMapToObject(map: Map<out Any, Any?>) = fromJsonMapToString(map).let(::fromJsonStringToObject)

    fun fromJsonListToString(list: List<Any>): String = gson.toJson(list)

    /**
     * Blank input and parse failures both give an empty list, and failures are logged. With
     * element type Any, Gson turns JSON numbers into Double and nested objects into maps.
     */
    fun fromJsonStringToList(json: String): List<Any> {
        if (json.isBlank()) return emptyList()
        return try {
            gson.fromJson<List<Any>>(
                json,
                object : TypeToken<List<Any>>() {}.type
            )
        } catch (e: Exception) {
            Logger.error(e)
            emptyList()
        }
    }

    fun fromJsonObjectToMap(jsonObject: JsonObject): MutableMap<String, Any> =
        gson.fromJson<HashMap<String, Any>>(
            jsonObject,
            object : TypeToken<HashMap<String, Any>>() {}.type
        )

    fun fromJsonStringToMap(json: String): MutableMap<String, Any> =
        gson.fromJson<HashMap<String, Any>>(
            json,
            object : TypeToken<HashMap<String, Any>>() {}.type
        )

    /**
     * Returns null when the asset cannot be opened or read. The bytes are decoded with the
     * platform default charset.
     */
    fun getJsonFromAssets(fileName: String): String? {
        val jsonString: String
        try {
            val inputStream = app.assets.open(fileName)
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            jsonString = String(buffer, Charset.defaultCharset())
        } catch (ex: IOException) {
            ex.printStackTrace()
            return null
        }

        return jsonString
    }
}
