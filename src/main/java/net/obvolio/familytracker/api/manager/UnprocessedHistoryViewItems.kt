/*
 * Builds one page of a circle member's history timeline as a flat list of day headers and activity
 * cards. invoke takes a two-day window from the timeline date, loads the member's activities
 * through HistoryManager and their location-update events from the database, and turns each
 * activity that has events into a HistoryCard. Idle activities are matched to a circle place or
 * given an address, and the changed activity is upserted. Cards are sorted newest first and
 * grouped by day, and the caller's createdHeaders set is shared across pages so each day header is
 * emitted only once.
 */
package net.obvolio.familytracker.api.manager

import java.util.Date

import kotlinx.coroutines.delay

import net.obvolio.familytracker.app.Constants
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.CircleMember
import net.obvolio.familytracker.app.data.database.entity.HistoryEvent
import net.obvolio.familytracker.app.data.model.HistoryCard
import net.obvolio.familytracker.app.data.model.HistoryEventType
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.extension.getLocationAddress
import net.obvolio.familytracker.extension.isInPlace
import net.obvolio.familytracker.extension.startOfDay
import net.obvolio.familytracker.service.mqtt.MQTTEventType
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.model.HistoryCardHeader
import net.obvolio.familytracker.view.model.HistoryItem

internal class UnprocessedHistoryViewItems(
	private val pageNumber: Int,
	private val circleMember: CircleMember,
	private val createdHeaders: MutableSet<HistoryCardHeader>,
) {
	suspend operator fun invoke(): List<HistoryItem> {
		Logger.debug("DDDD", pageNumber.toString())

		delay(50)

		// Falls back to the wall clock when TimelineManager has no date, so the window then ends
		// at the present moment.
		val currentDate = TimelineManager.getDate() ?: Date()
		val currentDateTimeInMilli = currentDate.time
		// Each page covers two days, counted back from the current timeline date
		val endDate = Date(currentDateTimeInMilli - ((pageNumber - 1) * 2 * Constants.oneDayInMillis))
		// Page 1 covers [now - 2 days, now] and page 2 covers [now - 4 days, now - 2 days].
		val startDate = Date(currentDateTimeInMilli - (pageNumber * 2 * Constants.oneDayInMillis))

		Logger.debug("HistoryManager", "Preparing history items")

		val historyItems = mutableListOf<HistoryItem>()
		val historyActivities =
			HistoryManager.getHistoryActivities(circleMember, startDate, endDate).toMutableList()
		Logger.debug(
			"HistoryManager",
			"${historyActivities.size} History activities for ${circleMember.id} :{${
				historyActivities.map {
					it.contextId
				}
			}}"
		)

		val startTime = Date().time
		// The query is limited to LOCATION_UPDATED events for this member's user and circle,
		// across the ids of every activity in the window.
		val historyEvents = AppDatabase
			.getInstance()
			.historyEventDao()
			.getBy(
				activityIds = historyActivities.map { historyActivity -> historyActivity.id },
				userId = circleMember.userId,
				circleId = circleMember.circleId,
				eventTypes = listOf(MQTTEventType.LOCATION_UPDATED),
			)
		val endTime = Date().time
		Logger.debug(
			"HistoryManager",
			"Getting ${historyEvents.size} history events from db took ${(endTime - startTime)}"
		)

		val cardsStart = Date().time
		val historyCards = mutableListOf<HistoryCard>()
		// A LinkedHashMap keeps each activity's events in the order the DAO returned them, so
		// firstOrNull below takes the first returned event.
		val groupedEventsByActivityId = LinkedHashMap<String, MutableList<HistoryEvent>>()
		historyEvents.forEach { historyEvent ->
			groupedEventsByActivityId.getOrPut(historyEvent.activityId) { mutableListOf() }.add(
				historyEvent
			)
		}

		// Get places
		val places = CircleManager.getCircle(circleMember.circleId)?.getPlacesImmediately()
		historyActivities.forEach { historyActivity ->
			val activityEvents = groupedEventsByActivityId[historyActivity.id]
			// An activity with no loaded location events is dropped entirely, whatever its type.
			if (activityEvents.isNullOrEmpty()) {
				Logger.debug(
					"HistoryCorrectionManager",
					"This history activity (${historyActivity.id} with context id ${historyActivity.contextId}) has no events so we won't show it"
				)
				return@forEach
			}

			val eventType = HistoryEventType.fromContextType(historyActivity.contextType)

			// Non-idle activities get a card of the type mapped from their context type, with no
			// place or address lookup.
			if (!historyActivity.isIdle()) {
				val historyCard = HistoryCard(
					activityId = historyActivity.id,
					circleMemberId = circleMember.id,
					type = eventType,
					startTime = historyActivity.startTime,
					endTime = historyActivity.endTime,
					activity = historyActivity,
					events = activityEvents,
					payload = hashMapOf(),
				)
				historyCards.add(historyCard)
			}
			else {
				//idle
				var foundPlace = false

				// Only the first event's location is tested, and the first place containing it
				// wins; when places is null or nothing matches, this block does nothing and the
				// activity falls through to the checks below.
				places?.firstOrNull { place ->
					activityEvents.firstOrNull()?.location?.isInPlace(place) == true
				}?.let { place ->
					foundPlace = true
					// The place name is written into the activity and persisted before the card is
					// added, so the stored activity carries it too.
					historyActivity.idlingAddress = place.name
					val historyCard = HistoryCard(
						activityId = historyActivity.id,
						circleMemberId = circleMember.id,
						type = HistoryEventType.STATIONARY_IN_PLACE,
						startTime = historyActivity.startTime,
						endTime = historyActivity.endTime,
						activity = historyActivity,
						events = activityEvents,
						payload = hashMapOf("placeId" to place.id),
					)
					AppDatabase.getInstance().historyActivityDao().upsert(historyActivity)
					historyCards.add(historyCard)
				}

				// A place match ends handling here, so the insignificant filter below applies only
				// to unmatched idle activities.
				if (foundPlace) {
					return@forEach
				}

				// A null insignificant flag counts as significant, so the activity is still shown.
				if (historyActivity.insignificant == true) {
					Logger.debug(
						"HistoryCorrectionManager",
						"This idle history activity (${historyActivity.id} with context id ${historyActivity.contextId}) is insignificant so we won't show it"
					)
					return@forEach
				}

				// The address is null when there is no event, location or address; it is stored as
				// null and the card is still created.
				val address = activityEvents.firstOrNull()?.location?.getLocationAddress()?.mainAreaName
				historyActivity.idlingAddress = address
				AppDatabase.getInstance().historyActivityDao().upsert(historyActivity)

				val historyCard = HistoryCard(
					activityId = historyActivity.id,
					circleMemberId = circleMember.id,
					type = eventType,
					startTime = historyActivity.startTime,
					endTime = historyActivity.endTime,
					activity = historyActivity,
					events = activityEvents,
					payload = hashMapOf(),
				)
				historyCards.add(historyCard)
			}
		}

		val cardsEnd = Date().time
		val cardsDuration = (cardsEnd - cardsStart)

		Logger.debug("HistoryManager", "Creating history cards took $cardsDuration")
		val groupingStart = Date().time
		// Sorting before groupBy keeps both the day keys and the cards in each day newest first,
		// because groupBy preserves encounter order: cards at day2 15:00, day1 09:00 and day2
		// 08:00 give keys day2, day1 with day2 holding [15:00, 08:00].
		val groupedCardsByDates =
			historyCards
				.sortedByDescending { it.startTime }
				.groupBy { it.startTime.startOfDay }

		val groupingEnd = Date().time
		val groupingDuration = (groupingEnd - groupingStart)

		Logger.debug("HistoryManager", "Grouping history cards by dates took $groupingDuration")

		val headersStart = Date().time
		// A header is added only if no earlier header falls on the same day, so a day begun on a
		// previous page gets its cards appended without a second header.
		groupedCardsByDates.keys.forEach { time ->
			val historyCardHeader = HistoryCardHeader(time.startOfDay)
			if (!createdHeaders
					.any { DateUtils.isSameDay(it.startTime, historyCardHeader.startTime) }
			) {
				createdHeaders.add(historyCardHeader)
				historyItems.add(historyCardHeader)
			}

			groupedCardsByDates[time].let {
				if (!it.isNullOrEmpty()) {
					historyItems.addAll(it)
				}
				else {
					Logger.debug(
						"HistoryCorrectionManager",
						"No history cards between ($startDate and $endDate)"
					)
				}
			}
		}

		val headersEnd = Date().time
		val headersDuration = (headersEnd - headersStart)

		Logger.debug(
			"HistoryManager",
			"Creating and adding headers to history cards by dates took $headersDuration"
		)

		Logger.debug(
			"HistoryManager",
			"Finished history items views preparation, size = ${historyItems.size} in time: ${(headersEnd - currentDateTimeInMilli)}"
		)

		Logger.debug(
			"HistoryCorrectionManager",
			"${historyItems.size} History cards for ${circleMember.id} :${historyCards.map { it.activityId }}"
		)

		// The returned list puts each new header directly before its day's cards, and
		// createdHeaders has been updated as a side effect for the next page.
		return historyItems
	}
}
