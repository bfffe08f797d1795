/*
 * Supplies an observable in-app notification count for a circle, or a constant zero when there is
 * no circle.
 */
package net.obvolio.familytracker.view.fragment

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import net.obvolio.familytracker.api.manager.InAppNotificationsManager
import net.obvolio.familytracker.app.data.database.entity.Circle

/**
 * Load the data count of In app notifications.
 */
internal suspend fun loadInAppNotificationsCount(circle: Circle?): LiveData<Int> {
    return if (circle == null) {
        // This value is already set, so observers get zero at once without querying the manager.
        MutableLiveData(0)
    } else {
        InAppNotificationsManager.getTotalCountLiveData(circle, true)
    }
}
