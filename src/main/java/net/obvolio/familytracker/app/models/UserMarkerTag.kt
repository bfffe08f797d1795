/*
 * Mutable marker tag with an isOfLine flag and a nullable last location update time.
 */
package net.obvolio.familytracker.app.models

data class UserMarkerTag(
    var tag: String,
    var isOfLine: Boolean,
    var lastLocationUpdateTime: Long?
)
