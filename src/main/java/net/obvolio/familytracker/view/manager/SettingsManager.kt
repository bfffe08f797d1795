package net.obvolio.familytracker.view.manager

import kotlinx.coroutines.coroutineScope

import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.CircleMember
import net.obvolio.familytracker.app.data.database.entity.MemberConfig
import net.obvolio.familytracker.service.LocationManager

object SettingsManager {

    /**
     * Will turn on/off data sharing.
     *
     * @param isEnabled True, to turn data sharing on. False, to turn data sharing off.
     * @return Returns updated data sharing config.
     * @throws RuntimeException Could not update user's config.
     */
    @Throws(RuntimeException::class)
    suspend fun setDataSharingEnabled(isEnabled: Boolean): Boolean = coroutineScope {
        // Every failure is rethrown as one RuntimeException with the original as cause. This
        // includes a null update result and a missing database row.
        try {
            // A null result from the update is treated as failure.
            val user = UserManager.updateUserConfig(dataSharingEnabled = isEnabled)
                ?: throw RuntimeException()

            // We need to check updated data from database local and return it.
            val updatedUserConfig = AppDatabase.instance.userConfigDao().getImmediately(user.id)
                ?: throw RuntimeException("Updated user config but cannot get updated object from database.")

            // Runs only after the updated config was read back. If either earlier step throws, the
            // location request is not refreshed.
            LocationManager.updateBackgroundLocationUpdatesRequest()

            // Returns the value stored in the database, which callers should use instead of the
            // requested isEnabled.
            updatedUserConfig.dataSharingEnabled
        } catch (exception: Exception) {
            throw RuntimeException("Could not update user's config.", exception)
        }
    }

    /**
     * Will turn on/off data sharing.
     *
     * @param isEnabled True, to turn data sharing on. False, to turn data sharing off.
     * @param circleMember Circle member that will be updated.
     * @return Returns updated data sharing config.
     * @throws RuntimeException Could not update circle member's data sharing config.
     */
    @Throws(RuntimeException::class)
    suspend fun setCircleDataSharingEnabled(isEnabled: Boolean, circleMember: CircleMember): Boolean = coroutineScope {
        try {
            val updatedCircleMember = CircleMemberManager.updateCircleMemberConfig(circleMember, isEnabled)

            // We need to check updated data from database local and return it.
            val updatedMemberConfig = AppDatabase.instance.memberConfigDao().getByCircleMemberIdImmediately(updatedCircleMember.id)
                ?: throw RuntimeException("Updated circle member config but cannot get updated object from database.")

            LocationManager.updateBackgroundLocationUpdatesRequest()

            updatedMemberConfig.dataSharingEnabled
        } catch (exception: Exception) {
            throw RuntimeException("Could not update circle member's data sharing config.", exception)
        }
    }

    /**
     * Will set health data sharing in the current circle
     *
     * @param newMemberConfig Data member that will be updated.
     * @return Returns updated health data sharing config.
     * @throws RuntimeException Could not update circle member's data sharing config.
     */
    @Throws(RuntimeException::class)
    suspend fun setCircleHealthDataSharingEnabled(newMemberConfig: MemberConfig): Boolean = coroutineScope {
        try {
            // Health sharing changes do not refresh the background location request, unlike the
            // two methods above.
            val updatedCircleMember = CircleMemberManager.updateCircleMemberSharedSettings(newMemberConfig)

            // We need to check updated data from database local and return it.
            val updatedMemberConfig = AppDatabase.instance.memberConfigDao().getByCircleMemberIdImmediately(updatedCircleMember.id)
                ?: throw RuntimeException("Updated circle member config but cannot get updated object from database.")

            // Returns the stored health flag, not necessarily the one in newMemberConfig.
            updatedMemberConfig.healthDataSharingEnabled
        } catch (exception: Exception) {
            throw RuntimeException("Could not update circle member's data sharing config.", exception)
        }
    }
}
