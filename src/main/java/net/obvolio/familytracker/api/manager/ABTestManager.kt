/*
 * Reports the create-or-join screen variation number taken straight from RemoteConfigManager.
 */
package net.obvolio.familytracker.api.manager

import net.obvolio.familytracker.service.RemoteConfigManager

object ABTestManager {
    fun getCreateOrJoinCircleScreenStyleNumber(): Int = RemoteConfigManager.createOrJoinUIVariationId
}
