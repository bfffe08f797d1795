/*
 * Turns the "items" array of a memberships response into CircleMember entities one item at a time,
 * so a bad item is logged and skipped instead of failing the whole list. For the current user's
 * own membership, it first looks for a stored member config.
 */
package net.obvolio.familytracker.api.client

import com.google.gson.JsonObject

import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.CircleMember
import net.obvolio.familytracker.extension.getNonNullJsonArray
import net.obvolio.familytracker.util.Logger

suspend fun parseCircleMembersFromResponse(membershipsJsonObject: JsonObject): List<CircleMember> {
    val circleMembers = mutableListOf<CircleMember>()

    // Each item is cast to JsonObject. A non-object item throws, is caught below and is dropped.
    membershipsJsonObject.getNonNullJsonArray("items").map {
        try {
            val member = CircleMemberApiClient.getCircleMemberFromResponse(it as JsonObject)

            // The current user's own membership gets a default config if none is stored locally
            if (member.userId == getCurrentUser()!!.id) {
                // The config is looked up by membership id, not by user id.
                val config = AppDatabase.getInstance().memberConfigDao().getByCircleMemberIdImmediately(member.id)
                if (config == null) {
                    CircleMemberManager.updateCircleMemberConfig(member, true)
                }
            }

            circleMembers.add(member)
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    // The surviving members keep the order of the response array.
    return circleMembers
}
