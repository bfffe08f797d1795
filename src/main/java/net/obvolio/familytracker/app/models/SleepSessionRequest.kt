package net.obvolio.familytracker.app.models

import com.google.gson.annotations.SerializedName

/**
 * Request counterpart of SleepSession, with both times held as ISO 8601 Strings. They are sent
 * under the startDate and endDate keys that HealthApiClient reads back from the server.
 */
data class SleepSessionRequest(
    @SerializedName("startDate") val startDateTime: String,
    @SerializedName("endDate") val endDateTime: String
)
