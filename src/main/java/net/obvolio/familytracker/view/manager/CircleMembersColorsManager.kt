/*
 * Builds per-member color maps for a circle by looking up each member's id in a server-supplied
 * map from id to color. Both methods follow the same rule and differ only in the key: one uses the
 * member id, the other the member object.
 */
package net.obvolio.familytracker.view.manager

import net.obvolio.familytracker.app.data.database.entity.CircleMember
import net.obvolio.familytracker.app.enums.MemberColorIcon

object CircleMembersColorsManager {

    var defaultColors: Int = 0
    var colorsList: ArrayList<Int> = arrayListOf()

    /**
     * Members missing from the server map get VIOLET's camel-case name. Server entries for ids not
     * in circleMembers are dropped, and an empty member list gives an empty map.
     */
    fun getAllCircleMembersColors(
        circleMembersColorsFromServer: Map<String, String>,
        circleMembers: List<CircleMember>,
    ): HashMap<String, String> {
        val circleMemberWithColorsMap: HashMap<String, String> = hashMapOf()

        circleMembers
            .forEach { circleMember: CircleMember ->
                circleMembersColorsFromServer[circleMember.id]
                    ?.let { color ->
                        circleMemberWithColorsMap[circleMember.id] = color
                    } ?: run {
                    circleMemberWithColorsMap[circleMember.id] = MemberColorIcon.VIOLET.nameToCamelCase()
                }
            }

        return circleMemberWithColorsMap
    }

    /**
     * Same lookup and VIOLET fallback as above; whether two members share one key depends on
     * CircleMember equality.
     */
    fun getAllCircleMembersColorsMap(
        circleMembersColorsFromServer: Map<String, String>,
        circleMembers: List<CircleMember>,
    ): HashMap<CircleMember, String> {
        val circleMemberWithColorsMap: HashMap<CircleMember, String> = hashMapOf()

        circleMembers
            .forEach { circleMember: CircleMember ->
                circleMembersColorsFromServer[circleMember.id]
                    ?.let { color ->
                        circleMemberWithColorsMap[circleMember] = color
                    } ?: run {
                    circleMemberWithColorsMap[circleMember] = MemberColorIcon.VIOLET.nameToCamelCase()
                }
            }

        return circleMemberWithColorsMap
    }

}
