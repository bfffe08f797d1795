/*
 * Builds a JSON object mapping every member id of a circle to a colour name, starting from a
 * single member id. It looks up that member, then its circle, then all members of that circle. Any
 * failure is logged and yields null.
 */
package net.obvolio.familytracker.api.client

import com.google.gson.JsonObject

import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.app.enums.MemberColorIcon
import net.obvolio.familytracker.util.DataParser
import net.obvolio.familytracker.util.Logger

suspend fun initializeCircleMemberColorsJsonObjectWork(circleMemberId: String): JsonObject? {
    return try {
        val circleMembersColorMap = HashMap<String, String>()
        // A missing member or circle is turned into an exception so that the catch below returns
        // null.
        val circleMember = CircleMemberManager.getCircleMember(circleMemberId) ?: throw RuntimeException("Circle member is null")
        val circle = CircleManager.getCircle(circleMember.circleId) ?: throw RuntimeException("Circle is null")

        CircleMemberManager.getCircleMembers(circle.id).map {
            // Every member gets the same VIOLET name, so a circle of three members gives three
            // entries with equal values.
            circleMembersColorMap[it.id] = MemberColorIcon.VIOLET.nameToCamelCase()
        }

        DataParser.fromMapToObject(circleMembersColorMap)
    } catch (e: Exception) {
        Logger.error(e)
        null
    }
}
