package net.obvolio.familytracker.app.manager

import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.storage.Preferences

object HealthManager {
    private var healthConnectPermissionRequested = false

    // Height (cm) and weight (kg) from the user's health profile, falling back to age-based averages
    private suspend fun getHeightAndWeight(): Pair<Double, Double>? {
        val user = currentUser ?: return null

        val id = user.id ?: return null

        val userHealthProfile = UserManager.getUserHealthProfile(id)
        val height = userHealthProfile?.height?.toDouble()
        val weight = userHealthProfile?.weight?.toDouble()
        // Profile values are used as-is only when both are present. If one is missing, the known
        // one is kept and the other comes from the age tables.
        return if (height != null && weight != null) height to weight
        else {
            // With no stored age, this returns null even if height or weight is known.
            val age = Preferences.userAge?.toInt() ?: return null
            val calculatedHeight = height ?: getAverageHeight(age)
            val calculatedWeight = weight ?: getAverageWeight(age)
            calculatedHeight to calculatedWeight
        }
    }

    // Function to get the average weight based on age
    private fun getAverageWeight(age: Int, isMale: Boolean = true): Double {
        val averageWeightsMale = mapOf(
            6 to 20.0, 7 to 22.0, 8 to 25.0, 9 to 28.0, 10 to 32.0,
            11 to 36.0, 12 to 41.0, 13 to 45.0, 14 to 50.0, 15 to 56.0,
            16 to 60.0, 17 to 64.0, 18 to 68.0, 19 to 70.0, 20 to 72.0,
            21 to 73.0, 22 to 74.0, 23 to 75.0, 24 to 75.5, 25 to 76.0
        )

        val averageWeightsFemale = mapOf(
            6 to 19.0, 7 to 21.0, 8 to 24.0, 9 to 27.0, 10 to 31.0,
            11 to 35.0, 12 to 40.0, 13 to 44.0, 14 to 49.0, 15 to 53.0,
            16 to 55.0, 17 to 57.0, 18 to 58.0, 19 to 58.5, 20 to 59.0,
            21 to 59.5, 22 to 60.0, 23 to 60.2, 24 to 60.5, 25 to 61.0
        )

        // Ages outside 6..25 get the age-25 value. isMale defaults to true, so callers here always
        // get the male table.
        return if (isMale) averageWeightsMale[age] ?: 76.0 else averageWeightsFemale[age] ?: 61.0
    }

    // Function to get the average height based on age
    private fun getAverageHeight(age: Int, isMale: Boolean = true): Double {
        // Average heights in cm for males and females by age (ages 6 to 25)
        val averageHeightsMale = mapOf(
            6 to 115.0, 7 to 121.0, 8 to 127.0, 9 to 133.0, 10 to 138.0,
            11 to 144.0, 12 to 149.0, 13 to 156.0, 14 to 163.0, 15 to 169.0,
            16 to 173.0, 17 to 175.0, 18 to 176.0, 19 to 176.5, 20 to 177.0,
            21 to 177.3, 22 to 177.5, 23 to 177.6, 24 to 177.7, 25 to 177.8
        )

        val averageHeightsFemale = mapOf(
            6 to 114.0, 7 to 120.0, 8 to 126.0, 9 to 132.0, 10 to 138.0,
            11 to 144.0, 12 to 150.0, 13 to 156.0, 14 to 159.0, 15 to 161.0,
            16 to 162.0, 17 to 162.5, 18 to 163.0, 19 to 163.2, 20 to 163.5,
            21 to 163.6, 22 to 163.7, 23 to 163.8, 24 to 163.9, 25 to 164.0
        )

        return if (isMale) averageHeightsMale[age] ?: 177.8 else averageHeightsFemale[age] ?: 164.0
    }

    private suspend fun getCaloriesBySteps(steps: Double) = getHeightAndWeight()?.let { (height, weight) ->
        val strideLength = (height / 100) * 0.413 // Convert height from cm to meters
        val distance = (steps * strideLength) / 1000 // Convert to kilometers
        // Burn per km is weight × 0.57. For example, 7.34 km at 76 kg gives about 318.
        distance * (weight * 0.57)
    }


    private suspend fun getCaloriesByDistance(distance: Double) = getHeightAndWeight()?.let { (_, weight) ->
        distance * (weight * 0.57)
    }

    private suspend fun getDistance(steps: Double) = getHeightAndWeight()?.let { (height, weight) ->
        val strideLength = (height / 100) * 0.413 // Convert height from cm to meters
        (steps * strideLength) / 1000 // Convert to kilometers
    }

    /**
     * Inverse of getDistance, with distance in km. For example, 7.34 km at 177.8 cm gives about
     * 10000 steps.
     */
    private suspend fun getSteps(distance: Double): Double? = getHeightAndWeight()?.let { (height, _) ->
        val strideLength = (height / 100) * 0.413 // Convert height from cm to meters
        (distance * 1000) / strideLength
    }

    /**
     * Resetting the flag lets the Health Connect permission be requested again.
     */
    fun clear() {
        healthConnectPermissionRequested = false
    }
}
