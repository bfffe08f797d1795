/*
 * Holds one member's sharing flags and color mapping. Every field is mutable, and health sharing
 * defaults to enabled with no recorded change date.
 */
package net.obvolio.familytracker.app.data.database.entity

import com.google.gson.JsonObject
import java.util.Date

data class MemberConfig(
        var id: String,
        var dataSharingEnabled: Boolean,
        var circleMemberId: String,
        var circleMembersColors: JsonObject,
        var healthDataSharingEnabled: Boolean = true,
        var healthDataSharingStateChangedDate: Date? = null
)
