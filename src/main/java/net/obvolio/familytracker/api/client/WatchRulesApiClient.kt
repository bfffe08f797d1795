/*
 * Sends watch-rule changes for a circle to the server and reads a circle's rules back, keeping the
 * local database in step with what the server reports. Each public set method switches to the IO
 * dispatcher and calls setWatchRule, which builds a JSON body, PATCHes it and parses the reply
 * with getWatchRuleFromResponse. getWatchRules GETs one circle's rules, parses each item with the
 * same parser, then passes the stored rules for that circle and the fetched list to
 * deleteAllUnavailableIn. Every rule the parser returns has already been upserted, so callers
 * never need to store it themselves.
 */
package net.obvolio.familytracker.api.client

import com.google.gson.JsonObject

import java.util.ArrayList
import java.util.HashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import net.obvolio.familytracker.api.core.ApiClient
import net.obvolio.familytracker.api.core.ApiError
import net.obvolio.familytracker.api.core.HttpMethod
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.dao.deleteAllUnavailableIn
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.CircleMember
import net.obvolio.familytracker.app.data.database.entity.Place
import net.obvolio.familytracker.app.data.database.entity.WatchRule
import net.obvolio.familytracker.app.enums.WatchRuleEventType
import net.obvolio.familytracker.extension.getBoolean
import net.obvolio.familytracker.extension.getNonNullJsonArray
import net.obvolio.familytracker.extension.getNonNullString
import net.obvolio.familytracker.extension.getString
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.DataParser

object WatchRulesApiClient : ApiClient() {

	private const val KEY_CIRCLE_ID = "circleId"
	private const val KEY_WATCHED_USER_ID = "watchedUserId"
	private const val KEY_EVENT_TYPE = "eventType"
	private const val KEY_EVENT_PAYLOAD = "eventPayload"
	private const val KEY_NOTIFY = "notify"
	private const val KEY_WATCH_RULE_ID = "id"
	private const val KEY_CIRCLE = "circle"
	private const val KEY_ITEMS = "items"
	private const val KEY_PLACE_ID = "placeId"

	/**
	 * GET_API and PATCH_API hold the same path. The two calls are told apart only by the HTTP
	 * method.
	 */
	private const val GET_API = "api/watch-rules"
	private const val PATCH_API = "api/watch-rules"

	/**
	 * Returns the WatchRule parsed from the server reply. It is null when the reply has no event
	 * type or an unknown one.
	 */
	suspend fun setLowBatteryWatchRuleOnCircleMember(watchedCircleMember: CircleMember, isNotificationsEnabled: Boolean) =
			withContext(Dispatchers.IO) {
				setWatchRule(watchedCircleMember.circleId, watchedCircleMember.userId, WatchRuleEventType.LOW_BATTERY, null, isNotificationsEnabled)
			}

	suspend fun setCheckInWatchRuleOnCircleMember(watchedCircleMember: CircleMember, isNotificationsEnabled: Boolean) =
			withContext(Dispatchers.IO) {
				setWatchRule(watchedCircleMember.circleId, watchedCircleMember.userId, WatchRuleEventType.CHECK_IN, null, isNotificationsEnabled)
			}

	suspend fun setTopSpeedWatchRuleOnCircleMember(watchedCircleMember: CircleMember, isNotificationsEnabled: Boolean) =
			withContext(Dispatchers.IO) {
				setWatchRule(watchedCircleMember.circleId, watchedCircleMember.userId, WatchRuleEventType.HIGH_SPEED_LIMIT, null, isNotificationsEnabled)
			}

	suspend fun setAllCirclePlacesWatchRuleOnCircleMember(
			watchedCircleMember: CircleMember,
			eventType: WatchRuleEventType,
			isNotificationsEnabled: Boolean
	) = withContext(Dispatchers.IO) {
		// Passing a null place means no eventPayload is sent. The event type chosen by the caller
		// then applies to every place of the circle, unlike setPlaceWatchRuleOnCircleMember.
		setWatchRule(watchedCircleMember.circleId, watchedCircleMember.userId, eventType, null, isNotificationsEnabled)
	}

	suspend fun setPlaceWatchRuleOnCircleMember(watchedCircleMember: CircleMember, place: Place, eventType: WatchRuleEventType, isNotificationsEnabled: Boolean) =
			withContext(Dispatchers.IO) {
				setWatchRule(watchedCircleMember.circleId, watchedCircleMember.userId, eventType, place, isNotificationsEnabled)
			}

	suspend fun setLowBatteryWatchRuleOnAllCircleMembers(circle: Circle, isNotificationsEnabled: Boolean) =
			withContext(Dispatchers.IO) {
				// A null watched user id makes setWatchRule leave out the watchedUserId key, so
				// the rule targets the whole circle.
				setWatchRule(circle.id, null, WatchRuleEventType.LOW_BATTERY, null, isNotificationsEnabled)
			}

	suspend fun setCheckInWatchRuleOnAllCircleMembers(circle: Circle, isNotificationsEnabled: Boolean) =
			withContext(Dispatchers.IO) {
				setWatchRule(circle.id, null, WatchRuleEventType.CHECK_IN, null, isNotificationsEnabled)
			}

	suspend fun setTopSpeedWatchRuleOnAllCircleMembers(circle: Circle, isNotificationsEnabled: Boolean) =
			withContext(Dispatchers.IO) {
				setWatchRule(circle.id, null, WatchRuleEventType.HIGH_SPEED_LIMIT, null, isNotificationsEnabled)
			}

	suspend fun setPlaceWatchRuleOnAllCircleMembers(circle: Circle, place: Place, eventType: WatchRuleEventType, isNotificationsEnabled: Boolean) =
			withContext(Dispatchers.IO) {
				setWatchRule(circle.id, null, eventType, place, isNotificationsEnabled)
			}

	// A missing watched user id applies the rule to all circle members
	private suspend fun setWatchRule(
			circleId: String,
			watchedUserId: String?,
			eventType: WatchRuleEventType,
			place: Place?,
			isNotificationsEnabled: Boolean
	): WatchRule? {
		val body = JsonObject()
		body.addProperty(KEY_CIRCLE_ID, circleId)
		// The key is left out entirely, not sent as JSON null.
		watchedUserId?.let { body.addProperty(KEY_WATCHED_USER_ID, it) }
		body.addProperty(KEY_EVENT_TYPE, eventType.eventName)
		// For a place with id "p1", the body gains "eventPayload": {"placeId": "p1"}.
		place?.let {
			val payload = JsonObject()
			payload.addProperty(KEY_PLACE_ID, it.id)
			body.add(KEY_EVENT_PAYLOAD, payload)
		}
		body.addProperty(KEY_NOTIFY, isNotificationsEnabled)

		// The body is converted to a map before sending. The reply must be a JSON object,
		// otherwise asJsonObject throws.
		val response = call(
				api = PATCH_API,
				requestBody = DataParser.fromJsonObjectToMap(body),
				httpMethod = HttpMethod.PATCH
		).asJsonObject

		return getWatchRuleFromResponse(response)
	}

	suspend fun getWatchRules(circle: Circle): List<WatchRule> {
		// Sent as the query parameter circle=<circle id>.
		val parameters = HashMap<String, String?>()
		parameters[KEY_CIRCLE] = circle.id

		try {
			val user = getCurrentUser()
			CrashlyticsManager.log("Get Watch rules started, userId:${user?.id}, circleId:${circle.id}")
			val response = call(
					api = GET_API,
					queryParameters = parameters,
					httpMethod = HttpMethod.GET
			).asJsonObject

			val watchRules = ArrayList<WatchRule>()

			for (watchRuleJson in response.getNonNullJsonArray(KEY_ITEMS)) {
				try {
					// A non-object item fails the cast. That exception is caught below, so the
					// item is skipped like any other rule that fails to parse.
					val watchRuleResponse = getWatchRuleFromResponse(watchRuleJson as JsonObject)
					watchRuleResponse?.let {
						watchRules.add(it)
					}
				} catch (e: Exception) {
					// Rules that fail to parse are skipped
					if (e is RuntimeException && e.message == "Ignore this exception") {
						// Do nothing
					}
				}
			}

			// This runs only after every item has been parsed and upserted. A rule that was
			// skipped or rejected therefore does not appear in watchRules when the stored rules
			// are compared against it.
			withContext(Dispatchers.IO) {
				val db = AppDatabase.getInstance().watchRuleDao()
				val dbWatchRules = db.getByCircleIdImmediately(circle.id)
				dbWatchRules.deleteAllUnavailableIn(watchRules, db)
			}

			CrashlyticsManager.log("Get Watch rules is successful")
			return watchRules
		} catch (e: ApiError) {
			// Only ApiError is wrapped here. Any other exception from the call or the database
			// step propagates unchanged.
			throw RuntimeException("Error getting watch rules, cause: ", e)
		}
	}

	internal suspend fun getWatchRuleFromResponse(watchRuleJsonObject: JsonObject): WatchRule? {
		// This check runs before any required field is read, so a rule with no event type returns
		// null instead of failing on the event-type read below.
		if (watchRuleJsonObject.getString(KEY_EVENT_TYPE) == null) {
			return null
		}

		val id = watchRuleJsonObject.getNonNullString(KEY_WATCH_RULE_ID)
		val circleId = watchRuleJsonObject.getNonNullString(KEY_CIRCLE_ID)
		// Null for a rule that covers the whole circle.
		val watchedUserId = watchRuleJsonObject.getString(KEY_WATCHED_USER_ID)
		val eventTypeName = watchRuleJsonObject.getNonNullString(KEY_EVENT_TYPE)
		val eventPayload = watchRuleJsonObject[KEY_EVENT_PAYLOAD]
		// Defaults to true when the notify key is absent.
		val isNotificationsEnabled = watchRuleJsonObject.getBoolean(KEY_NOTIFY, true)
		// An event name that WatchRuleEventType does not recognise returns null before the upsert,
		// so nothing is written to the database.
		val eventType = WatchRuleEventType.getEvent(eventTypeName) ?: return null
		val watchRule = WatchRule(id, circleId, eventType, eventPayload, watchedUserId, isNotificationsEnabled)

		// Every successfully parsed rule is written here, both after a PATCH and for each item of
		// a GET.
		AppDatabase.getInstance().watchRuleDao().upsert(watchRule)

		return watchRule
	}
}
