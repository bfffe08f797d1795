package net.obvolio.familytracker.app.manager

import java.util.Date
import net.obvolio.familytracker.api.client.HealthApiClient
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.models.BloodPressureRequest
import net.obvolio.familytracker.app.models.DailyHealthDataRequest
import net.obvolio.familytracker.app.models.HeartRateRequest
import net.obvolio.familytracker.util.DateUtils

object HealthManager {

	suspend fun upsertHealthData(
		circleMemberId: String,
		dailyHealthDataRequest: DailyHealthDataRequest
	) {
		HealthApiClient.upsertHealthData(circleMemberId, listOf(dailyHealthDataRequest))
	}

	// Adds the reading to today's health data of the current user in every unlocked circle,
	// then stores it in Health Connect.
	suspend fun upsertHeartRate(heartRateValue: Double) {
		val heartRate =
			HeartRateRequest(heartRateValue, DateUtils.utcDateToISO8601(TimelineManager.getDate() ?: Date())!!)
		// The day key and the reading time both use the timeline's selected date, or now when none
		// is set.
		val sod = DateUtils.getStartOfDayInMillis(TimelineManager.getDate() ?: Date())
		CircleManager.getAllCirclesImmediately().forEach { circle ->
			if (circle.isLocked()) return@forEach
			// Skips the circle when there is no current user or the user has no member entry in
			// it.
			val circleMember =
				CircleMemberManager.getCircleMember(getCurrentUser()?.id ?: return@forEach, circle.id)
					?: return@forEach
			val dailyHealthData = AppDatabase.getInstance().dailyHealthDataDao()
				.getImmediately(sod, circleMember.id)
			// With no cached record for that day, a new day is sent that holds only this reading.
			if (dailyHealthData == null) {
				HealthApiClient.upsertHealthData(
					circleMember.id,
					listOf(
						DailyHealthDataRequest(
							day = DateUtils.utcDateToISO8601(Date(sod))!!,
							heartRate = mutableListOf(heartRate)
						)
					),
				)
			} else {
				// The whole day is re-sent with the new reading appended, so the upsert carries
				// every earlier reading of that day along with this one.
				dailyHealthData.requestDailyHealthData.apply {
					this.heartRate.add(heartRate)
					HealthApiClient.upsertHealthData(circleMember.id, listOf(this))
				}
			}
		}
		// Runs once after the loop, even when no circle was updated. toLong() drops the fraction,
		// so 72.9 is stored as 72.
		HealthConnectManager.insertHeartRate(heartRateValue.toLong())
	}

	// Adds the reading to today's health data of the current user in every unlocked circle,
	// then stores it in Health Connect.
	suspend fun upsertBloodPressure(systolic: Double, diastolic: Double) {
		val bloodPressure = BloodPressureRequest(
			systolic = systolic,
			diastolic = diastolic,
			time = DateUtils.utcDateToISO8601(TimelineManager.getDate() ?: Date())!!
		)
		val sod = DateUtils.getStartOfDayInMillis(TimelineManager.getDate() ?: Date())
		CircleManager.getAllCirclesImmediately().forEach { circle ->
			if (circle.isLocked()) return@forEach
			val circleMember =
				CircleMemberManager.getCircleMember(getCurrentUser()?.id ?: return@forEach, circle.id)
					?: return@forEach
			val dailyHealthData = AppDatabase.getInstance().dailyHealthDataDao()
				.getImmediately(sod, circleMember.id)
			if (dailyHealthData == null) {
				HealthApiClient.upsertHealthData(
					circleMember.id,
					listOf(
						DailyHealthDataRequest(
							day = DateUtils.utcDateToISO8601(Date(sod))!!,
							bloodPressure = mutableListOf(bloodPressure)
						)
					),
				)
			} else {
				// The existing day is re-sent whole, with this reading added to its blood pressure
				// list.
				dailyHealthData.requestDailyHealthData.apply {
					this.bloodPressure.add(bloodPressure)
					HealthApiClient.upsertHealthData(circleMember.id, listOf(this))
				}
			}
		}
		// Runs once after the loop, even when no circle was updated.
		HealthConnectManager.insertBloodPressure(systolic = systolic, diastolic = diastolic)
	}
}
