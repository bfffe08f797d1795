/*
 * Holds link-preview fields and converts them to and from JSON under the keys url, site_name,
 * title, description and image.
 */
package net.obvolio.familytracker.util

import org.json.JSONObject

class UrlPreviewInfo(
        val url: String,
        val siteName: String,
        val title: String,
        val description: String,
        val imageUrl: String) {
    /**
     * Each field parses the string again. getString throws JSONException if a key is absent, so
     * all five keys are required.
     */
    constructor(jsonString: String) : this(
            JSONObject(jsonString).getString("url"),
            JSONObject(jsonString).getString("site_name"),
            JSONObject(jsonString).getString("title"),
            JSONObject(jsonString).getString("description"),
            JSONObject(jsonString).getString("image"))

    /**
     * Writes the same keys the string constructor reads, so its output parses back.
     */
    fun toJsonString() = JSONObject().apply {
        put("url", url)
        put("site_name", siteName)
        put("title", title)
        put("description", description)
        put("image", imageUrl)
    }.toString()
}
