/*
 * Keeps the day-by-day health records and health goals on the server and in the local database
 * reached through AppDatabase in step. Every public suspend function moves to Dispatchers.IO,
 * builds query, path and body maps for the inherited call, and turns the JSON reply into entities
 * with parseHealthData or parseHealthGoal. It then writes those entities through the matching DAO,
 * so what callers get back is also what is stored locally. Uploads first merge each outgoing day
 * with the stored row for that day. Deletes touch the local row only after the server call has
 * returned a JSON object.
 */
package net.obvolio.familytracker.api.client

import com.google.gson.JsonObject
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obvolio.familytracker.api.core.ApiClient
import net.obvolio.familytracker.api.core.HttpMethod
import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.DailyHealthData
import net.obvolio.familytracker.app.data.database.entity.HealthGoal
import net.obvolio.familytracker.app.enums.HealthDataType
import net.obvolio.familytracker.app.models.BloodGlucose
import net.obvolio.familytracker.app.models.BloodGlucoseRequest
import net.obvolio.familytracker.app.models.BloodPressure
import net.obvolio.familytracker.app.models.BloodPressureRequest
import net.obvolio.familytracker.app.models.DailyHealthDataRequest
import net.obvolio.familytracker.app.models.HeartRate
import net.obvolio.familytracker.app.models.HeartRateRequest
import net.obvolio.familytracker.app.models.SleepSession
import net.obvolio.familytracker.app.models.SleepSessionRequest
import net.obvolio.familytracker.extension.getDouble
import net.obvolio.familytracker.extension.getInteger
import net.obvolio.familytracker.extension.getJsonArray
import net.obvolio.familytracker.extension.getNonNullDouble
import net.obvolio.familytracker.extension.getNonNullInteger
import net.obvolio.familytracker.extension.getNonNullString
import net.obvolio.familytracker.extension.getString
import net.obvolio.familytracker.extension.roundToNearestTenth
import net.obvolio.familytracker.extension.toISO8601
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.Logger

object HealthApiClient : ApiClient() {

    private const val POST_UPDATE_DATA_API = "api/health-data"
    private const val POST_GET_GOAL_API = "api/health-goal"

    /**
     * Path templates with an {id} placeholder that is filled from pathParameters under KEY_ID. The
     * goal template serves both the DELETE in deleteHealthGoal and the PATCH in updateHealthGoal.
     */
    private const val PATH_DELETE_DATA_API = "$POST_UPDATE_DATA_API/{id}"
    private const val PATH_DELETE_GOAL_API = "$POST_GET_GOAL_API/{id}"

    // body parameters for the request
    private const val KEY_DAYS = "days"


    /**
     * Timestamp key read from each heart-rate, blood-glucose and blood-pressure entry inside a day
     * record.
     */
    private const val KEY_CREATE_DATE = "createdDate"

    // query parameters for the request
    private const val KEY_MEMBERSHIP_ID = "membershipId"
    /**
     * Sent as the query parameter for circle-wide goals, and read back as an optional field of
     * each parsed goal.
     */
    private const val KEY_CIRCLE_ID = "circleId"

    // response parameters for the request
    private const val KEY_DATA = "data"

    /**
     * Keys read from goal and day responses. The start and end keys are also reused for the
     * getHealthData query range and for each sleep session's bounds.
     */
    private const val KEY_ID = "id"
    private const val KEY_START_DATE = "startDate"
    private const val KEY_END_DATE = "endDate"
    private const val KEY_HEALTH_DATA_TYPE = "healthDataType"
    private const val KEY_DAILY_GOAL_VALUE = "dailyGoalValue"

    /**
     * Array key of the circle-goal response. The member-goal response is a bare array and does not
     * use it.
     */
    private const val KEY_GOALS = "goals"

    /**
     * Keys of one day record, shared by parseHealthData and the DailyHealthDataRequest objects
     * sent in upsertHealthData.
     */
    private const val KEY_DAY_DATE = "dayDate"
    private const val KEY_STEPS = "steps"
    private const val KEY_DISTANCE = "distance"
    private const val KEY_BURNED_CALORIES = "burnedCalories"
    private const val KEY_WEIGHT = "weight"
    private const val KEY_BODY_FAT = "bodyFat"

    private const val KEY_HEART_RATE = "heartRate"
    private const val KEY_BLOOD_GLUCOSE = "bloodGlucose"
    private const val KEY_BLOOD_PRESSURE = "bloodPressure"

    private const val KEY_SLEEP_SESSIONS = "sleepSessions"


    private const val KEY_VALUE = "value"

    private const val KEY_SYSTOLIC = "systolic"
    private const val KEY_DIASTOLIC = "diastolic"

    /**
     * The request objects are changed in place during the merge below, so the caller's list holds
     * the merged values afterwards. This happens even when the call later returns early because
     * sharing is off. The result is the list of days the server echoes under "data", not the
     * input.
     */
    suspend fun upsertHealthData(
            circleMemberId: String,
            healthData: List<DailyHealthDataRequest>): List<DailyHealthData> {

        return withContext(Dispatchers.IO) {

            // An empty input returns at once, with no database read, no sharing check and no
            // network call.
            if (healthData.isEmpty()) {
                return@withContext listOf()
            }


            // Merge with the locally stored day record so that no larger or already known values are lost
            healthData.onEach { healthData ->

                val offlineData: DailyHealthData? =
                        AppDatabase.getInstance().dailyHealthDataDao()
                                .getImmediately(
                                        DateUtils.iso8601ToLocalDate(healthData.dayDate).time,
                                        circleMemberId)
                // Steps and burned calories keep the larger of the incoming and stored values, and
                // the stored Double is truncated by toInt. Example: incoming 1200 steps against a
                // stored 1500.0 sends 1500. Incoming 1800 against the same stored value sends
                // 1800. The stored row is looked up by the epoch time that
                // DateUtils.iso8601ToLocalDate gives for dayDate, the same conversion
                // parseHealthData uses when it saves days.
                if (offlineData?.steps != null && healthData.steps < offlineData.steps!!)
                    healthData.steps = offlineData.steps!!.toInt()

                // Distance is compared and copied as a Double, with no truncation.
                if (offlineData?.distance != null && healthData.distance < offlineData.distance!!)
                    healthData.distance = offlineData.distance!!

                if (offlineData?.burnedCalories != null && healthData.burnedCalories < offlineData.burnedCalories!!)
                    healthData.burnedCalories = offlineData.burnedCalories!!.toInt()

                // Weight and body fat are only filled in when the request has none. An incoming
                // value, even a smaller one, always wins over the stored one.
                if (offlineData?.weight != null && healthData.weight == null)
                    healthData.weight = offlineData.weight

                if (offlineData?.bodyFat != null && healthData.bodyFat == null)
                    healthData.bodyFat = offlineData.bodyFat

                // Measurement lists are replaced as a whole, never unioned. Example: 2 incoming
                // heart rates against 3 stored sends the 3 stored ones, and the 2 incoming
                // readings are dropped. With equal counts the incoming list is kept. Stored epoch
                // millis are turned back into ISO-8601 text, and the !! throws if utcDateToISO8601
                // returns null.
                if (offlineData != null && healthData.heartRate.size < offlineData.heartRate.size)
                    healthData.heartRate =
                            offlineData.heartRate.map { HeartRateRequest(it.value, DateUtils.utcDateToISO8601(Date(it.createdDate))!!) }

                if (offlineData != null && healthData.bloodGlucose.size < offlineData.bloodGlucose.size)
                    healthData.bloodGlucose =
                            offlineData.bloodGlucose.map {
                                BloodGlucoseRequest(
                                        it.value,
                                        DateUtils.utcDateToISO8601(Date(it.createdDate))!!)
                            }

                // Same rule for blood pressure: the stored list replaces the request only when it
                // is longer. Both systolic and diastolic values are carried over.
                if (offlineData != null && healthData.bloodPressure.size < offlineData.bloodPressure.size)
                    healthData.bloodPressure =
                            offlineData.bloodPressure.map {
                                BloodPressureRequest(
                                        it.systolic,
                                        it.diastolic,
                                        DateUtils.utcDateToISO8601(Date(it.createdDate))!!)
                            }

                // Same rule for sleep sessions. Both the start and end epochs are converted back
                // to ISO-8601 text.
                if (offlineData != null && healthData.sleepSessions.size < offlineData.sleepSessions.size)
                    healthData.sleepSessions =
                            offlineData.sleepSessions.map {
                                SleepSessionRequest(
                                        DateUtils.utcDateToISO8601(Date(it.startDate))!!,
                                        DateUtils.utcDateToISO8601(Date(it.endDate))!!)
                            }
            }

  
            // The member is sent as a query parameter, and the merged day list goes as the "days"
            // body field.
            val queryParams: MutableMap<String, Any> = mutableMapOf()
            queryParams[KEY_MEMBERSHIP_ID] = circleMemberId

            val requestBody: MutableMap<String, Any> = mutableMapOf()
            requestBody[KEY_DAYS] = healthData


            // Only an explicit false blocks the upload. A null config, or a null flag, still lets
            // it go ahead. The check runs after the local merge, so a blocked upload still leaves
            // the caller's requests merged.
            val config = CircleMemberManager.getMemberConfigImmediately(circleMemberId)
            if(config?.healthDataSharingEnabled == false){
                return@withContext listOf()
            }
            // Sent as PATCH to the collection path, so one request carries every day in the list.
            val response = call(
                    POST_UPDATE_DATA_API,
                    requestBody = requestBody,
                    queryParameters = queryParams,
                    httpMethod = HttpMethod.PATCH
            )

            val registeredHealthData = mutableListOf<DailyHealthData>()

            // The reply must be an object holding a "data" array. Each day is parsed on its own,
            // so one malformed day is logged and skipped while the rest are still returned and
            // stored.
            val responseData = response.asJsonObject.getAsJsonArray(KEY_DATA)
            for (dayElement in responseData) {
                try {
                    val healthDataObject = dayElement.asJsonObject
                    registeredHealthData.add(parseHealthData(healthDataObject))
                } catch (e: Exception) {
                    Logger.error(e)
                }
            }
            // Only the days the server returned are upserted. Local rows for days missing from the
            // reply are left untouched.
            AppDatabase.getInstance().dailyHealthDataDao()
                    .upsert(registeredHealthData)

            return@withContext registeredHealthData
        }
    }

    /**
     * Fetches the member's days between two dates over GET and returns them after upserting them
     * locally. The outer catch logs and rethrows, so callers still see request or date-format
     * failures, while single bad days are dropped.
     */
    suspend fun getHealthData(
            circleMemberId: String,
            startDate: Date,
            endDate: Date
    ): List<DailyHealthData> {

        return withContext(Dispatchers.IO) {
            try {

                val queryParams: MutableMap<String, Any> = mutableMapOf()
                queryParams[KEY_MEMBERSHIP_ID] = circleMemberId
                // toISO8601 may return null, and a null here aborts before any request is made.
                queryParams[KEY_START_DATE] = startDate.toISO8601()
                        ?: throw Exception("StartDate is null")
                queryParams[KEY_END_DATE] = endDate.toISO8601()
                        ?: throw Exception("End Date is null")


                val response =
                        call(
                                POST_UPDATE_DATA_API,
                                requestBody = null,
                                queryParameters = queryParams,
                                httpMethod = HttpMethod.GET
                        )

                val registeredHealthData = mutableListOf<DailyHealthData>()

                val responseData = response.asJsonObject.getAsJsonArray(KEY_DATA)
                for (dayElement in responseData) {
                    try {
                        val healthDataObject = dayElement.asJsonObject
                        registeredHealthData.add(parseHealthData(healthDataObject))
                    } catch (e: Exception) {
                        Logger.error(e)
                    }
                }
                // Debug trace of how many days survived parsing.
                Logger.debug("DDDDDDD", "registeredHealthData size = ${registeredHealthData.size}")
                AppDatabase.getInstance().dailyHealthDataDao()
                        .upsert(registeredHealthData)
                return@withContext registeredHealthData
            } catch (e: Exception) {
                Logger.error(e)
                throw e
            }

        }
    }

    /**
     * Deletes one stored day by its record id. The local row is removed only after the call
     * returns. The asJsonObject access also makes a non-object reply throw, which leaves the local
     * copy in place.
     */
    suspend fun deleteDailyHealthData(dayRecordId: String){
        withContext(Dispatchers.IO) {

            try {
                val pathParameters: MutableMap<String, Any> = mutableMapOf()
                pathParameters[KEY_ID] = dayRecordId

                val response = call(
                        PATH_DELETE_DATA_API,
                        requestBody = null,
                        queryParameters = null,
                        pathParameters = pathParameters,
                        httpMethod = HttpMethod.DELETE
                )

                // The result is discarded: the line only checks that the reply is a JSON object
                // before the local delete runs.
                response.asJsonObject
                AppDatabase.getInstance().dailyHealthDataDao().deleteDailyHealthData(dayRecordId)


            } catch (e: Exception) {
                Logger.error(e)
                throw e
            }
        }
    }

    /**
     * Creates a goal for one member. The body has no end date, and the type is sent as its
     * lowercase enum name. The goal returned and stored is the server's reply, including the id it
     * assigned. There is no catch here, so failures propagate unlogged unless they come from
     * parseHealthGoal.
     */
    suspend fun postMemberHealthGoal(
            circleMemberId: String,
            startDate: Date,
            healthDataType: HealthDataType,
            dailyGoalValue: Double
    ): HealthGoal {

        return withContext(Dispatchers.IO) {

            val queryParams: MutableMap<String, Any> = mutableMapOf()
            queryParams[KEY_MEMBERSHIP_ID] = circleMemberId

            val requestBody: MutableMap<String, Any> = mutableMapOf()
            requestBody[KEY_START_DATE] = startDate.toISO8601() ?: throw Exception("StartDate is null")
            // parseHealthGoal uppercases this field before HealthDataType.valueOf. Enum names
            // therefore have to match the server's strings apart from case.
            requestBody[KEY_HEALTH_DATA_TYPE] = healthDataType.name.lowercase()
            requestBody[KEY_DAILY_GOAL_VALUE] = dailyGoalValue

            val response = call(
                    POST_GET_GOAL_API,
                    requestBody = requestBody,
                    queryParameters = queryParams,
                    httpMethod = HttpMethod.POST
            )

            val healthGoalJsonObject = response.asJsonObject

            val healthGoal = parseHealthGoal(healthGoalJsonObject)
            AppDatabase.getInstance().healthGoalDao().upsert(healthGoal)

            return@withContext healthGoal

        }
    }

    /**
     * Creates a circle-wide goal. It differs from postMemberHealthGoal by using the circleId query
     * parameter and by sending an end date.
     */
    suspend fun postCircleHealthGoal(
            circleId: String,
            startDate: Date,
            endDate: Date,
            healthDataType: HealthDataType,
            dailyGoalValue: Double
    ): HealthGoal {

        return withContext(Dispatchers.IO) {

            val queryParams: MutableMap<String, Any> = mutableMapOf()
            queryParams[KEY_CIRCLE_ID] = circleId

            val requestBody: MutableMap<String, Any> = mutableMapOf()
            requestBody[KEY_START_DATE] = startDate.toISO8601() ?: throw Exception("StartDate is null")
            requestBody[KEY_END_DATE] = endDate.toISO8601() ?: throw Exception("EndDate is null")
            requestBody[KEY_HEALTH_DATA_TYPE] = healthDataType.name.lowercase()
            requestBody[KEY_DAILY_GOAL_VALUE] = dailyGoalValue

            val response = call(
                    POST_GET_GOAL_API,
                    requestBody = requestBody,
                    queryParameters = queryParams,
                    httpMethod = HttpMethod.POST
            )

            val healthGoalJsonObject = response.asJsonObject

            val healthGoal = parseHealthGoal(healthGoalJsonObject)
            AppDatabase.getInstance().healthGoalDao().upsert(healthGoal)

            return@withContext healthGoal

        }
    }

    /**
     * Changes only the daily value of an existing goal through a PATCH on the goal's id path. The
     * value passes through roundToNearestTenth first, while both post methods send it unchanged.
     * Errors are logged and rethrown.
     */
    suspend fun updateHealthGoal(
            id: String,
            dailyGoalValue: Double
    ): HealthGoal {
        return withContext(Dispatchers.IO) {
            try {

                val pathParameters: MutableMap<String, Any> = mutableMapOf()
                pathParameters[KEY_ID] = id

                val requestBody: MutableMap<String, Any> = mutableMapOf()
                requestBody[KEY_DAILY_GOAL_VALUE] = dailyGoalValue.roundToNearestTenth()


                // No query parameters are passed, unlike the other goal calls.
                val response = call(
                        PATH_DELETE_GOAL_API,
                        requestBody = requestBody,
                        pathParameters = pathParameters,
                        httpMethod = HttpMethod.PATCH
                )

                val healthGoalJsonObject = response.asJsonObject

                val healthGoal = parseHealthGoal(healthGoalJsonObject)
                AppDatabase.getInstance().healthGoalDao().upsert(healthGoal)

                return@withContext healthGoal
            } catch (e: Exception) {
                Logger.error(e)
                throw e
            }
        }
    }

    /**
     * Fetches a member's goals. This response is a bare JSON array, while getCircleHealthGoals
     * expects an object with a "goals" array. Each element is parsed separately, so a bad goal is
     * logged and skipped.
     */
    suspend fun getMemberHealthGoals(
            circleMemberId: String
    ): List<HealthGoal> {

        return withContext(Dispatchers.IO) {
            val queryParams: MutableMap<String, Any> = mutableMapOf()
            queryParams[KEY_MEMBERSHIP_ID] = circleMemberId

            val response = call(
                    POST_GET_GOAL_API,
                    requestBody = null,
                    queryParameters = queryParams,
                    httpMethod = HttpMethod.GET
            )

            val healthGoalsJsonArray = response.asJsonArray
            val healthGoals = mutableListOf<HealthGoal>()
            healthGoalsJsonArray.forEach {
                try {
                    val healthGoalJsonObject = it.asJsonObject
                    healthGoals.add(parseHealthGoal(healthGoalJsonObject))
                } catch (e: Exception) {
                    Logger.error(e)
                }
            }
            // Upsert only: goals already removed on the server stay in the local table.
            AppDatabase.getInstance().healthGoalDao().upsert(healthGoals)

            return@withContext healthGoals
        }
    }

    /**
     * Fetches a circle's goals from the "goals" array of the reply. Parsing and storing follow the
     * same skip-on-error rule as the member variant.
     */
    suspend fun getCircleHealthGoals(
            circleId: String
    ): List<HealthGoal> {

        return withContext(Dispatchers.IO) {

            val queryParams: MutableMap<String, Any> = mutableMapOf()
            queryParams[KEY_CIRCLE_ID] = circleId

            val response = call(
                    POST_GET_GOAL_API,
                    requestBody = null,
                    queryParameters = queryParams,
                    httpMethod = HttpMethod.GET
            )

            val responseData = response.asJsonObject.getAsJsonArray(KEY_GOALS)
            val healthGoals = mutableListOf<HealthGoal>()
            responseData.forEach {
                try {
                    val healthGoalJsonObject = it.asJsonObject
                    healthGoals.add(parseHealthGoal(healthGoalJsonObject))
                } catch (e: Exception) {
                    Logger.error(e)
                }
            }
            AppDatabase.getInstance().healthGoalDao().upsert(healthGoals)

            return@withContext healthGoals
        }
    }

    /**
     * Deletes a goal on the server, then locally. It follows the same pattern as
     * deleteDailyHealthData: the local delete runs only if the call returned a JSON object, and
     * errors are logged and rethrown.
     */
    suspend fun deleteHealthGoal(id: String) {
        withContext(Dispatchers.IO) {

            try {
                val pathParameters: MutableMap<String, Any> = mutableMapOf()
                pathParameters[KEY_ID] = id

                val response = call(
                        PATH_DELETE_GOAL_API,
                        requestBody = null,
                        queryParameters = null,
                        pathParameters = pathParameters,
                        httpMethod = HttpMethod.DELETE
                )

                response.asJsonObject
                AppDatabase.getInstance().healthGoalDao().deleteHealthGoal(id)

            } catch (e: Exception) {
                Logger.error(e)
                throw e
            }
        }
    }

    /**
     * Builds one DailyHealthData from a day object. The id, membershipId and dayDate are required,
     * while the numeric totals may be null. Any failure is logged and rethrown, which is what lets
     * the callers' per-day loops skip a bad day.
     */
    private fun parseHealthData(healthDataJsonObject: JsonObject): DailyHealthData {
        try {

        val id = healthDataJsonObject.getNonNullString(KEY_ID)
        val membershipId = healthDataJsonObject.getNonNullString(KEY_MEMBERSHIP_ID)
        val dayDate = DateUtils.iso8601ToLocalDate(healthDataJsonObject.getNonNullString(KEY_DAY_DATE)).time

        // Steps and burned calories are read as integers here and widened to Double for the
        // entity, for example 1500 becomes 1500.0. The merge in upsertHealthData later truncates
        // them back.
        val steps = healthDataJsonObject.getInteger(KEY_STEPS)
        val distance = healthDataJsonObject.getDouble(KEY_DISTANCE)
        val burnedCalories = healthDataJsonObject.getInteger(KEY_BURNED_CALORIES)
        val bodyFat = healthDataJsonObject.getDouble(KEY_BODY_FAT)
        val weight = healthDataJsonObject.getDouble(KEY_WEIGHT)

        val heartRate = healthDataJsonObject.getJsonArray(KEY_HEART_RATE)

        // Heart-rate values are read as integers and stored as Doubles. Each createdDate string
        // becomes epoch millis through the same DateUtils conversion used for dayDate.
        val heartRates = arrayListOf<HeartRate>()
        heartRate?.forEach {
            val value = it.asJsonObject.getNonNullInteger(KEY_VALUE)
            val createdDate = it.asJsonObject.getNonNullString(KEY_CREATE_DATE)
            val createdDateEpoch = DateUtils.iso8601ToLocalDate(createdDate).time
            heartRates.add(HeartRate(value.toDouble(), createdDateEpoch))
        }

        val bloodGlucose = healthDataJsonObject.getJsonArray(KEY_BLOOD_GLUCOSE)
        val bloodGlucoses = arrayListOf<BloodGlucose>()
        bloodGlucose?.forEach {
            // Glucose values are read directly as Doubles, so fractional readings are kept.
            val value = it.asJsonObject.getNonNullDouble(KEY_VALUE)
            val createdDate = it.asJsonObject.getNonNullString(KEY_CREATE_DATE)
            val createdDateEpoch = DateUtils.iso8601ToLocalDate(createdDate).time
            bloodGlucoses.add(BloodGlucose(value, createdDateEpoch))
        }

        val bloodPressure = healthDataJsonObject.getJsonArray(KEY_BLOOD_PRESSURE)
        val bloodPressures = arrayListOf<BloodPressure>()
        bloodPressure?.forEach {
            // Systolic and diastolic are read as integers and widened to Double, for example
            // 120/80 becomes 120.0/80.0.
            val systolic = it.asJsonObject.getNonNullInteger(KEY_SYSTOLIC)
            val diastolic = it.asJsonObject.getNonNullInteger(KEY_DIASTOLIC)
            val createdDate = it.asJsonObject.getNonNullString(KEY_CREATE_DATE)
            val createdDateEpoch = DateUtils.iso8601ToLocalDate(createdDate).time
            bloodPressures.add(BloodPressure(systolic.toDouble(), diastolic.toDouble(), createdDateEpoch))
        }

        // Gson's own getAsJsonArray is used here rather than the getJsonArray extension. A missing
        // key yields null, which the safe call below turns into an empty session list.
        val sleep = healthDataJsonObject.getAsJsonArray(KEY_SLEEP_SESSIONS)
        val sleepSessions = arrayListOf<SleepSession>()
        sleep?.forEach {
            val startDate = it.asJsonObject.getNonNullString(KEY_START_DATE)
            val endDate = it.asJsonObject.getNonNullString(KEY_END_DATE)
            val startDateEpoch = DateUtils.iso8601ToLocalDate(startDate).time
            val endDateEpoch = DateUtils.iso8601ToLocalDate(endDate).time
            sleepSessions.add(SleepSession(startDateEpoch, endDateEpoch))
        }



        // The arguments are positional: blood pressure comes before blood glucose, unlike the
        // order they are parsed in. Swapping them would store each list in the other's field.
        return DailyHealthData(
                id,
                membershipId,
                dayDate,
                steps?.toDouble(),
                distance,
                burnedCalories?.toDouble(),
                weight,
                bodyFat,
                heartRates,
                bloodPressures,
                bloodGlucoses,
                sleepSessions)
          
    }catch (e: Exception) {
        Logger.error(e)
        throw e
    }
    }

    /**
     * Builds one HealthGoal. The id, startDate, type and value are required. circleId,
     * membershipId and endDate are optional, and a missing endDate gives a null end epoch.
     * Failures are logged and rethrown, so list callers skip the goal while single-goal callers
     * fail.
     */
    private fun parseHealthGoal(healthGoalJsonObject: JsonObject): HealthGoal {
        
        try {
        val id = healthGoalJsonObject.getNonNullString(KEY_ID)

        val circleId = healthGoalJsonObject.getString(KEY_CIRCLE_ID)
        val membershipId = healthGoalJsonObject.getString(KEY_MEMBERSHIP_ID)


        val startDate = healthGoalJsonObject.getNonNullString(KEY_START_DATE)
        val startDateEpoch = DateUtils.iso8601ToLocalDate(startDate).time

        val endDate = healthGoalJsonObject.getString(KEY_END_DATE)
        val endDateEpoch = if (endDate != null) DateUtils.iso8601ToLocalDate(endDate).time else null

        // The type string is uppercased before valueOf, so "abc" is looked up as "ABC". An unknown
        // name throws IllegalArgumentException, which the catch logs and rethrows.
        val healthDataType =
                HealthDataType.valueOf(
                        healthGoalJsonObject.getNonNullString(
                                KEY_HEALTH_DATA_TYPE).uppercase())
        val dailyGoalValue = healthGoalJsonObject.getNonNullDouble(KEY_DAILY_GOAL_VALUE)

                // The constructor takes membershipId before circleId, the reverse of the order
                // they are read above.
                return HealthGoal(
                id,
                membershipId,
                circleId,
                dailyGoalValue,
                startDateEpoch,
                endDateEpoch,
                healthDataType)

        } catch (e: Exception) {
        Logger.error(e)
        throw e
         }
    }

}
