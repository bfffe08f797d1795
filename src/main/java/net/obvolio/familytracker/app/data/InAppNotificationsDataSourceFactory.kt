/*
 * Builds paging data sources of in-app notification items keyed by a pair of dates, giving each
 * one the same circle, members, places, end date, time difference, day limit and coroutine scope.
 * Each newly created source is published through a LiveData so observers can reach the current
 * one.
 */
package net.obvolio.familytracker.app.data

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import java.util.Date
import kotlin.Pair
import kotlinx.coroutines.CoroutineScope
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.Place
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.view.model.InAppNotificationItem

class InAppNotificationsDataSourceFactory(
		private val circle: Circle,
		private val users: List<User>,
		private val places: List<Place>,
		private val endDate: Date,
		private val timeDifference: Long,
		private val requestableDaysLimit: Int,
		private val coroutineScope: CoroutineScope
) : DataSource.Factory<Pair<Date, Date>, InAppNotificationItem>() {

	/**
	 * Only code in the same module can replace this value; others can only observe it.
	 */
	var notificationsCardDataSourceLiveData = MutableLiveData<InAppNotificationsDataSource>()
		internal set

	override fun create(): DataSource<Pair<Date, Date>, InAppNotificationItem> {
		val dataSource = InAppNotificationsDataSource(
				circle,
				users,
				places,
				timeDifference,
				endDate,
				requestableDaysLimit,
				coroutineScope
		)
		// postValue rather than setValue, because create() may run off the main thread; observers
		// receive the source later, on the main thread.
		notificationsCardDataSourceLiveData.postValue(dataSource)
		return dataSource
	}
}
