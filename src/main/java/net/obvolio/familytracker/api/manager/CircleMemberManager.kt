/*
 * Gives the app one entry point for circle members: reads go to the AppDatabase DAOs, either as
 * LiveData that re-emits when the table changes or as suspend calls that return a one-off
 * snapshot, while every change goes through CircleMemberApiClient, whose returned CircleMember is
 * handed back to the caller. Joining a circle is passed on to CircleManager. The ring-device
 * methods all start from the current user's own member record in the target's circle, found
 * through currentUser, and compare ids against the blacklists stored on member records.
 */
package net.obvolio.familytracker.api.manager

import androidx.lifecycle.LiveData
import net.obvolio.familytracker.api.client.CircleMemberApiClient
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.CircleMember
import net.obvolio.familytracker.app.data.database.entity.MemberConfig
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.app.enums.Role
import net.obvolio.familytracker.app.storage.Preferences

object CircleMemberManager {

    /**
     * Throws the same RuntimeException whether currentUser is null or no matching row exists, so a
     * caller can't tell those two cases apart.
     */
    suspend fun getOwnCircleMember(circle: Circle): CircleMember {
        return if (currentUser != null) {
            AppDatabase.getInstance().circleMemberDao().getByUserAndCircleId(currentUser!!.id, circle.id)
                ?: throw RuntimeException("Couldn't get circle member object inside ${circle.name}.")
        } else {
            throw RuntimeException("Couldn't get circle member object inside ${circle.name}.")
        }
    }

    suspend fun getRemoteCirclesMembers(): List<CircleMember> {
        return CircleMemberApiClient.getCirclesMembers()
    }

    suspend fun getRemoteCircleMembers(circle: Circle): List<CircleMember> {
        return CircleMemberApiClient.getCircleMembers(circle)
    }

    /**
     * Suspend snapshot by circle id; the overload taking a Circle below returns LiveData instead.
     */
    suspend fun getCircleMembers(circleId: String): List<CircleMember> {
        return AppDatabase.getInstance().circleMemberDao().getByCircleIdImmediately(circleId)
    }

    suspend fun getCircleMember(circleMemberId: String): CircleMember? {
        return AppDatabase.getInstance().circleMemberDao().getImmediately(circleMemberId)
    }

    suspend fun getCircleMember(user: User, circle: Circle): CircleMember? {
        return AppDatabase.getInstance().circleMemberDao().getByUserAndCircleId(user.id, circle.id)
    }

    suspend fun getCircleMember(userId: String, circleId: String): CircleMember? {
        return AppDatabase.getInstance().circleMemberDao().getByUserAndCircleId(userId, circleId)
    }

    fun getCircleMembers(circle: Circle): LiveData<List<CircleMember>> {
        return AppDatabase.getInstance().circleMemberDao().getByCircleId(circle.id)
    }

    fun getCircleUsers(circle: Circle): LiveData<List<User>> {
        return AppDatabase.getInstance().userDao().getCircleUsers(circle.id)
    }

    suspend fun getCircleUsersImmediately(circle: Circle): List<User> {
        return AppDatabase.getInstance().userDao().getCircleUsersImmediately(circle.id)
    }

    /**
     * The invitation code is passed unchanged to CircleManager.joinCircle, which also produces the
     * new member.
     */
    suspend fun createCircleMember(invitationCode: String): CircleMember {
        return CircleManager.joinCircle(invitationCode)
    }

    suspend fun updateCircleMemberRole(
        circleMember: CircleMember,
        newRole: Role,
        isAlertContact: Boolean
    ): CircleMember {
        return CircleMemberApiClient.updateCircleMemberRole(circleMember, newRole, isAlertContact)
    }

    /**
     * Throws when no config row exists for the member; the String overload below returns null in
     * that case.
     */
    suspend fun getMemberConfigImmediately(circleMember: CircleMember): MemberConfig {
        return AppDatabase.getInstance().memberConfigDao().getByCircleMemberIdImmediately(circleMember.id)
            ?: throw RuntimeException("Couldn't get circle member object from database.")
    }

    suspend fun getMemberConfigImmediately(circleMemberId: String): MemberConfig? {
        return AppDatabase.getInstance().memberConfigDao().getByCircleMemberIdImmediately(circleMemberId)
    }

    fun getMemberConfig(circleMember: CircleMember): LiveData<MemberConfig> {
        return AppDatabase.getInstance().memberConfigDao().getByCircleMemberId(circleMember.id)
    }

    /**
     * Null flags or a null colour map are passed on as null to the API client.
     */
    suspend fun updateCircleMemberConfig(
        circleMember: CircleMember,
        dataSharingEnabled: Boolean? = null,
        configMembersColorsMap: Map<String, String>? = null
    ): CircleMember {
        // Any failure here, a missing row or a database error, becomes a null memberConfig, so the
        // update is still sent.
        val memberConfig = try {
            getMemberConfigImmediately(circleMember)
        } catch (ex: Exception) {
            null
        }
        return CircleMemberApiClient.updateCircleMemberConfig(
            circleMember,
            memberConfig,
            dataSharingEnabled,
            configMembersColorsMap
        )
    }

    suspend fun updateCircleMemberSharedSettings(newMemberConfig: MemberConfig): CircleMember {
        return CircleMemberApiClient.updateCircleMemberSharedSettings(newMemberConfig)
    }

    suspend fun updateCircleMembersAlertContacts(circleMembers: List<CircleMember>): Boolean {
        return CircleMemberApiClient.updateCircleMembersAlertContact(circleMembers)
    }

    suspend fun removeCircleMember(circleMember: CircleMember): Boolean {
        return CircleMemberApiClient.removeCircleMember(circleMember)
    }

    suspend fun requestLastState(circleMember: CircleMember): Boolean {
        return CircleMemberApiClient.requestLastState(circleMember)
    }

    suspend fun notifyMemberForLocationAccuracy(circleMember: CircleMember): Boolean {
        return CircleMemberApiClient.notifyMemberForLocationAccuracy(circleMember)
    }

    /**
     * The blacklist lives on the caller's own member record in the target's circle, and canRingMe
     * reads it to decide whether the target may ring this user.
     */
    suspend fun addToRingDeviceBlacklist(targetCircleMember: CircleMember): Boolean {
        val myCircleMember =
            AppDatabase.getInstance().circleMemberDao()
                .getByUserAndCircleId(currentUser!!.id, targetCircleMember.circleId)
        // No own member in that circle means no API call and a false result.
        if (null == myCircleMember) {
            return false
        }
        val newBlackList = myCircleMember.ringDeviceBlacklist.toMutableList()
        // An id that is already listed counts as success with no network call, so repeated calls
        // are idempotent.
        if (newBlackList.contains(targetCircleMember.id)) {
            return true
        }
        newBlackList.add(targetCircleMember.id)
        val updatedCircleMember =
            CircleMemberApiClient.updateCircleMemberBlackList(myCircleMember, newBlackList)
        // Success is judged from the server's reply rather than the local copy: with an own list
        // of [a] and target b, [a, b] is sent, and the result is true only if the returned list
        // contains b.
        return updatedCircleMember.ringDeviceBlacklist.contains(targetCircleMember.id)
    }

    suspend fun removeFromRingDeviceBlacklist(targetCircleMember: CircleMember): Boolean {
        val myCircleMember =
            AppDatabase.getInstance().circleMemberDao()
                .getByUserAndCircleId(currentUser!!.id, targetCircleMember.circleId)
        if (null == myCircleMember) {
            return false
        }
        val newBlackList = myCircleMember.ringDeviceBlacklist.toMutableList()
        // An id that is already absent counts as success without an API call.
        if (!newBlackList.contains(targetCircleMember.id)) {
            return true
        }
        newBlackList.remove(targetCircleMember.id)
        val updatedCircleMember =
            CircleMemberApiClient.updateCircleMemberBlackList(myCircleMember, newBlackList)
        // True only when the server's returned list no longer holds the target's id.
        return !updatedCircleMember.ringDeviceBlacklist.contains(targetCircleMember.id)
    }

    /**
     * To check if it is possible to ring selected [targetCircleMember]
     */
    suspend fun isRingable(targetCircleMember: CircleMember): Boolean {
        // Prefers the stored Preferences.currentCircleMemberId and only falls back to a database
        // lookup in the target's circle when that id is null; a missing record makes the method
        // return false.
        val myCircleMemberId = Preferences.currentCircleMemberId ?: run {
            val myCircleMember =
                AppDatabase.getInstance().circleMemberDao()
                    .getByUserAndCircleId(currentUser!!.id, targetCircleMember.circleId)
            myCircleMember?.id
        }
            ?: return false
        // Ringable unless the target's own blacklist holds this user's member id, the reverse of
        // the check in canRingMe.
        return !targetCircleMember.ringDeviceBlacklist.contains(myCircleMemberId)
    }

    /**
     * To check if selected [targetCircleMember] is allowed to ring me
     */
    suspend fun canRingMe(targetCircleMember: CircleMember): Boolean {
        // Any exception, including one thrown by currentUser!!, gives false.
        return try {
            val myCircleMember =
                AppDatabase.getInstance().circleMemberDao()
                    .getByUserAndCircleId(currentUser!!.id, targetCircleMember.circleId)
            if (null == myCircleMember) {
                false
            } else {
                // For example, an own blacklist of [x] and a target with id x gives false, so x
                // may not ring this device.
                !myCircleMember.ringDeviceBlacklist.contains(targetCircleMember.id)
            }
        } catch (ex: Exception) {
            false
        }
    }

    /**
     * The API client's result isn't returned, so callers learn of failure only through an
     * exception.
     */
    suspend fun ringMemberDevice(circleMember: CircleMember) {
        CircleMemberApiClient.ringMemberDevice(circleMember)
    }

    /**
     * Looks configs up by user id, across every circle the user belongs to.
     */
    suspend fun getMemberConfigs(user: User): List<MemberConfig> {
        return AppDatabase.getInstance().memberConfigDao().getMemberConfigs(user.id)
    }
}
